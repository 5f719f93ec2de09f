/*
 * Searches for proposals on a worker thread and delivers the TimelineResponseDTO, or the
 * ServiceException, to a TaskListener, with an optional non-cancelable loading dialog over the
 * calling activity. execute(requestDTO, listener) stores the listener, posts initSpinner to the UI
 * thread when a layout id was given, and starts the AsyncTask. doInBackground runs
 * execOnBackground and routes the outcome to the listener through the activity's UI thread when
 * the activity is still reachable. It then posts endSpinner so the dialog closes. progressDialog
 * is only touched from code running on the UI thread.
 */
package com.torrodex.sportmeeting.tasks.search;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.SearchLogic;
import com.torrodex.sportmeeting.model.dto.FindProposalRequestDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Built without an activity, the task never shows a dialog and calls the listener on its worker
 * thread; -1 in any int field means that resource was not given.
 */
public class FindProposalTask extends AsyncTask<FindProposalRequestDTO, Integer, TimelineResponseDTO> implements ServiceExceptionListener {

    private WeakReference<Activity> activityReference;
    /**
     * Left null unless execute(requestDTO, listener) sets it; in that case the result is computed
     * but nobody is told.
     */
    private TaskListener<FindProposalRequestDTO, TimelineResponseDTO> listener;
    private Dialog progressDialog;
    private int loadingView;
    private int progressText;
    private int loadingText;

    /**
     * With all ids at -1, execute skips the dialog entirely.
     */
    public FindProposalTask(final Activity activity) {
        this(activity, -1, -1, -1);
    }

    public FindProposalTask() {
        this(null, -1, -1, -1);
    }

    public FindProposalTask(final int loadingView, final int progressText, final int loadingText) {
        this(null, loadingView, progressText, loadingText);
    }

    public FindProposalTask(final Activity activity, final int loadingView, final int progressText, final int loadingText) {
        super();
        if(activity != null)
            this.activityReference = new WeakReference<>(activity);
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    public void execute(final FindProposalRequestDTO requestDTO) {
        // Show the loading dialog on the UI thread when a layout was given
        if (loadingView != -1) {
            Activity activity = null;
            if(activityReference != null)
                activity = activityReference.get();
            if(activity != null) {
                // The Thread serves only as a Runnable: the UI thread calls its run(), which
                // forwards to initSpinner, and no new thread starts.
                activity.runOnUiThread(new Thread(new Runnable() {
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT)
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");

        // From Honeycomb on, executeOnExecutor with the thread pool keeps this search from waiting
        // behind other AsyncTasks, which plain execute runs one at a time there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            super.execute(requestDTO);
        else
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestDTO);
    }

    private void initSpinner() {
        Activity activity = null;
        if(activityReference != null)
            activity = activityReference.get();

        if(activity != null) {
            this.progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            // Back can't close the dialog; it stays until endSpinner runs.
            this.progressDialog.setCancelable(false);
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            this.progressDialog.setContentView(this.loadingView);

            // findViewById returns null when the layout has no view with progressText, and the
            // initial text is then skipped.
            TextView loadingTextView = (TextView) this.progressDialog.findViewById(this.progressText);

            if(loadingTextView != null)
                loadingTextView.setText(this.loadingText);

            this.progressDialog.show();
        }
    }

    private void endSpinner(){
        Activity activity = null;
        if(activityReference != null)
            activity = activityReference.get();

        // Dismissing requires a still-referenced activity and a created dialog; the caught
        // IllegalArgumentException keeps a failed dismiss inside this method.
        if(activity != null && progressDialog != null)
            try{ this.progressDialog.dismiss(); } catch(IllegalArgumentException ex) { }
    }

    /**
     * Puts the given text into the dialog on the UI thread. It has no effect until the dialog
     * exists.
     */
    public void updateProgress(final String progress)
    {
        Activity activity = null;
        if(activityReference != null)
            activity = activityReference.get();

        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog != null) {
                        TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);

                        if (loadingTextView != null)
                            loadingTextView.setText(progress);
                    }
                }
            });
        }
    }

    @Override
    public final TimelineResponseDTO doInBackground(FindProposalRequestDTO... data) {
        // Only the first argument is read; the execute overloads pass exactly one.
        final FindProposalRequestDTO dto = data[0];
        TimelineResponseDTO responseDTO = null;
        try {
            // One ResponseInfo is created per run, given to execOnBackground and then passed on to
            // onServiceResponse.
            final ResponseInfo responseInfo = new ResponseInfo();
            final TimelineResponseDTO tempResponse = execOnBackground(dto, responseInfo);
            responseDTO = tempResponse;

            Activity activity = null;
            if(activityReference != null)
                activity = activityReference.get();

            // The activity read once above picks the thread: a live activity gets the callback
            // posted to its UI thread, otherwise the next check calls the listener right here on
            // the worker; a cancelled task skips both.
            if(activity != null && listener != null && !isCancelled())
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onServiceResponse(dto, tempResponse, responseInfo);
                    }
                });
            if(activity == null && listener != null && !isCancelled())
                listener.onServiceResponse(dto, tempResponse, responseInfo);

        } catch (final ServiceException ex) {
            // A cancelled task skips onServiceError; the block after this one still closes the
            // dialog.
            if(!isCancelled()) {
                Activity activity = null;
                if(activityReference != null)
                    activity = activityReference.get();

                if(activity != null && listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // endSpinner runs before onServiceError in the same runnable, so the
                            // listener sees the dialog already gone.
                            endSpinner();

                            listener.onServiceError(dto, ex);
                        }
                    });
                }
                if(activity == null && listener != null) {
                    endSpinner();

                    listener.onServiceError(dto, ex);
                }
            }
            // For example, with the listener null, the activity alive and the search throwing,
            // nothing above runs, so this posts endSpinner; with a listener and no cancel, the
            // runnable above has already done it.
            if((isCancelled() || listener == null) && activityReference != null) {
                Activity activity = activityReference.get();
                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endSpinner();
                        }
                    });
                }
            }
            return null;
        }
        // Also taken when cancel arrived during the search: the listener is skipped but the dialog
        // still closes.
        if (loadingView != -1) {
            Activity activity = null;
            if(activityReference != null)
                activity = activityReference.get();

            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endSpinner();
                    }
                });
            }
        }
        return responseDTO;
    }

    /**
     * Logs the stack trace only if the task is not cancelled, an activity is still referenced and
     * ex isn't null; nothing else happens.
     */
    @Override
    public void onServiceError(final ServiceException ex) {
        ServiceException exception = ex;
        Activity activity = null;
        if(activityReference != null)
            activity = activityReference.get();

        if(!isCancelled()) {
            if(activity != null)
                if(exception != null)
                    exception.printStackTrace();
        }
    }

    /**
     * Delegates to the SearchLogic singleton; since doInBackground is final, this public method is
     * where a subclass can swap the work.
     */
    public TimelineResponseDTO execOnBackground(FindProposalRequestDTO requestDTO, ResponseInfo responseInfo) throws ServiceException {
        return SearchLogic.getInstance().findProposal(requestDTO, responseInfo);
    }

    /**
     * The listener is set before starting so doInBackground sees it; a second execute on one
     * instance makes AsyncTask throw IllegalStateException, after the dialog step has already been
     * posted.
     */
    public void execute(final FindProposalRequestDTO requestDTO, final TaskListener<FindProposalRequestDTO, TimelineResponseDTO> listener) {
        this.listener = listener;
        execute(requestDTO);
    }

}

/*
 * Runs one request for the user's sport proposals off the UI thread through TimelineLogic, and
 * passes either the response or a ServiceException to a TaskListener. execute(request, listener)
 * stores the listener and calls execute(request). That method may post a full-screen loading
 * dialog to the UI thread and then starts the AsyncTask. doInBackground calls execOnBackground,
 * forwards the outcome and posts the dialog's dismissal. The Activity is held only weakly, and
 * each UI step first checks that it is still alive. Without a live Activity, callbacks run on the
 * background thread and no dialog appears.
 */
package com.torrodex.sportmeeting.tasks.timeline;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.TimelineLogic;
import com.torrodex.sportmeeting.model.dto.RequestMyTimelineDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class GetMySportProposalsTask extends AsyncTask<RequestMyTimelineDTO, Integer, TimelineResponseDTO> implements
ServiceExceptionListener {

    /**
     * Weak so that a running task does not keep a finished Activity in memory; it is null when no
     * Activity was given, and get() may return null later.
     */
    private WeakReference<Activity> activityReference;
    /**
     * Created on the UI thread by initSpinner; it stays null when no loading view is configured,
     * which endSpinner and updateProgress both check.
     */
    private Dialog progressDialog;
    private int loadingText;
    private int progressText;
    /**
     * Layout resource id for the dialog; -1 means no dialog is shown and no spinner step is
     * posted.
     */
    private int loadingView;
    /**
     * Set only through execute(request, listener); while it is null, neither results nor errors
     * are forwarded.
     */
    private TaskListener<RequestMyTimelineDTO, TimelineResponseDTO> listener;

    public GetMySportProposalsTask(Activity activity) {
        this(activity, -1, -1, -1);
    }

    public GetMySportProposalsTask() {
        this(null, -1, -1, -1);
    }

    public GetMySportProposalsTask(int loadingView, int progressText, int loadingText) {
        this(null, loadingView, progressText, loadingText);
    }

    public GetMySportProposalsTask(Activity activity, int loadingView, int progressText, int loadingText) {
        if(activity != null) {
            activityReference = new WeakReference<Activity>(activity);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * The dialog is posted before the task starts, so every later endSpinner post from
     * doInBackground lands behind it in the UI queue.
     */
    public void execute(final RequestMyTimelineDTO request) {
        if(loadingView != -1) {
            Activity activity = null;
            if(activityReference != null) activity = activityReference.get();
            if(activity != null) {
                // The Thread serves only as a Runnable: runOnUiThread calls its run() on the UI
                // thread, and no separate thread is started.
                activity.runOnUiThread(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        if (Build.VERSION.SDK_INT < 4) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        }

        // Below API 11 the default execute is used; from API 11 on, the thread pool executor lets
        // this task run in parallel with other AsyncTasks.
        if (Build.VERSION.SDK_INT < 11) {
            super.execute(request);
        }
        else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    private void initSpinner() {
        Activity activity = null;
        if(activityReference != null) activity = activityReference.get();
        if(activity != null) {
            // Uses a no-title theme and a transparent background so only the loadingView content
            // is visible; the dialog cannot be cancelled, so it stays up until endSpinner.
            progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            progressDialog.setCancelable(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setContentView(loadingView);
            final TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
            if(loadingTextView != null) {
                loadingTextView.setText(loadingText);
            }
            progressDialog.show();
        }
    }

    private void endSpinner() {
        Activity activity = null;
        if(activityReference != null) activity = activityReference.get();
        if(activity != null) {
            if(progressDialog != null) {
                // An IllegalArgumentException from dismiss is swallowed so that a failed dismissal
                // does not crash the task.
                try {
                    progressDialog.dismiss();
                }
                catch (IllegalArgumentException ex){
                }
            }
        }
    }

    /**
     * Callable from any thread, for example during execOnBackground; the change is posted to the
     * UI thread and does nothing if no dialog was created.
     */
    public void updateProgress(final String progress) {
        Activity activity = null;
        if(activityReference != null) activity = activityReference.get();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if(progressDialog != null) {
                        TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
                        if(loadingTextView != null) {
                            loadingTextView.setText(progress);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads only params[0]; a cancelled task notifies no listener. On failure it returns null, and
     * because onPostExecute is not overridden the return value is never used.
     */
    @Override
    public final TimelineResponseDTO doInBackground(final RequestMyTimelineDTO... params) {

        final RequestMyTimelineDTO request = params[0];
        final TimelineResponseDTO tempResponse;

        try {
            final ResponseInfo responseInfo = new ResponseInfo();
            tempResponse = this.execOnBackground(request, responseInfo);

            Activity activity = null;
            if(activityReference != null) activity = activityReference.get();

            if(activity != null && listener != null && !isCancelled()) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listener.onServiceResponse(request, tempResponse, responseInfo);
                    }
                });
            }
            // With no live Activity the listener runs on this worker thread, so in that case it
            // must not touch views.
            if(activity == null && listener != null && !isCancelled()) {
                listener.onServiceResponse(request, tempResponse, responseInfo);
            }
        } catch (final ServiceException ex) {
            // endSpinner runs before onServiceError, so the dialog is already gone when the
            // listener reacts.
            if(!isCancelled()) {
                Activity activity = null;
                if(activityReference != null) activity = activityReference.get();


                if(activity != null && listener != null) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            endSpinner();
                            listener.onServiceError(request, ex);
                        }
                    });
                }
                if(activity == null && listener != null) {
                    endSpinner();
                    listener.onServiceError(request, ex);
                }
            }

            // Posted even when a dismissal already ran above, so the dialog also closes for a
            // cancelled task or one without a listener.
            if(loadingView != -1) {
                Activity activity = null;
                if(activityReference != null) activity = activityReference.get();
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

        // Posted after the listener's post, so on the UI thread the listener runs while the dialog
        // is still showing.
        if(loadingView != -1) {
            Activity activity = null;
            if(activityReference != null) activity = activityReference.get();
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        endSpinner();
                    }
                });
            }
        }
        return tempResponse;
    }

    @Override
    public void onServiceError(ServiceException ex) {
        Activity activity = activityReference != null ? activityReference.get() : null;

        if(!isCancelled() && activity!=null && ex!=null) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread; getMySportProposals may fill responseInfo and throws
     * ServiceException on failure.
     */
    public TimelineResponseDTO execOnBackground(final RequestMyTimelineDTO request, final ResponseInfo responseInfo) throws ServiceException {
        return TimelineLogic.getInstance().getMySportProposals(request, responseInfo);
    }

    /**
     * The listener has to be stored before execute starts the task, because doInBackground reads
     * the field on another thread.
     */
    public void execute(RequestMyTimelineDTO requestDTO,
            TaskListener<RequestMyTimelineDTO, TimelineResponseDTO> listener) {
        this.listener = listener;
        execute(requestDTO);
    }
}

/*
 * Runs one request for the user's sport timeline off the UI thread through TimelineLogic, and
 * delivers the response or a ServiceException to a TaskListener. execute(request, listener)
 * records the listener and calls execute(request), which may post a full-screen loading dialog to
 * the UI thread before it starts the AsyncTask. doInBackground calls execOnBackground, hands the
 * outcome to the listener and posts the dialog's dismissal. The Activity is weakly held and
 * checked before each UI step; without it, no dialog appears and callbacks run on the background
 * thread.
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

public class GetMySportTimelineTask extends AsyncTask<RequestMyTimelineDTO, Integer, TimelineResponseDTO> implements
ServiceExceptionListener {

    /**
     * Weak so that the task does not keep a finished Activity in memory; it is null when no
     * Activity was passed in.
     */
    private WeakReference<Activity> activityReference;
    /**
     * Set by initSpinner on the UI thread and null before that or when there is no loading view.
     */
    private Dialog progressDialog;
    /**
     * String resource id that initSpinner passes to setText in the view named by progressText.
     */
    private int loadingText;
    private int progressText;
    /**
     * Layout resource id for the dialog; -1 means no dialog and no spinner posts.
     */
    private int loadingView;
    /**
     * Assigned only by execute(request, listener); when it is null, no outcome is reported.
     */
    private TaskListener<RequestMyTimelineDTO, TimelineResponseDTO> listener;

    public GetMySportTimelineTask(Activity activity) {
        this(activity, -1, -1, -1);
    }

    public GetMySportTimelineTask() {
        this(null, -1, -1, -1);
    }

    public GetMySportTimelineTask(int loadingView, int progressText, int loadingText) {
        this(null, loadingView, progressText, loadingText);
    }

    public GetMySportTimelineTask(Activity activity, int loadingView, int progressText, int loadingText) {
        if(activity != null) {
            activityReference = new WeakReference<Activity>(activity);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * The spinner is posted ahead of the task start, so any later endSpinner post from
     * doInBackground runs after it on the UI thread.
     */
    public void execute(final RequestMyTimelineDTO request) {
        if(loadingView != -1) {
            Activity activity = null;
            if(activityReference != null) activity = activityReference.get();
            if(activity != null) {
                // Here the Thread is used only as a Runnable whose run() executes on the UI
                // thread; it is never started.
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

        // From API 11 on, THREAD_POOL_EXECUTOR runs this task in parallel with other AsyncTasks.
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
            // A transparent, title-less and non-cancellable dialog that shows only loadingView
            // until endSpinner dismisses it.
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
                // IllegalArgumentException from dismiss is swallowed so that a failed dismissal
                // cannot crash the task.
                try {
                    progressDialog.dismiss();
                }
                catch (IllegalArgumentException ex){
                }
            }
        }
    }

    /**
     * Any thread may call this; the text change is posted to the UI thread and is skipped if no
     * dialog exists.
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
     * Only params[0] is read, and nothing is reported after cancellation. On a ServiceException
     * the result is null, and since onPostExecute is not overridden the return value goes unused.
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
            // With no live Activity the listener runs on the worker thread, so it must not touch
            // views.
            if(activity == null && listener != null && !isCancelled()) {
                listener.onServiceResponse(request, tempResponse, responseInfo);
            }
        } catch (final ServiceException ex) {
            // The dialog is closed before onServiceError is called, so the listener reacts with
            // the dialog already gone.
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

            // This dismissal is posted even after one has run, which covers a cancelled task or
            // one without a listener.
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

        // Posted after the listener's post, so the listener runs on the UI thread while the dialog
        // is still up.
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
     * Runs on the worker thread; getMySportTimeline may fill responseInfo and throws
     * ServiceException when it fails.
     */
    public TimelineResponseDTO execOnBackground(final RequestMyTimelineDTO request, final ResponseInfo responseInfo) throws ServiceException {
        return TimelineLogic.getInstance().getMySportTimeline(request, responseInfo);
    }

    /**
     * The listener is stored before the task starts, because doInBackground reads it on another
     * thread.
     */
    public void execute(RequestMyTimelineDTO requestDTO,
            TaskListener<RequestMyTimelineDTO, TimelineResponseDTO> listener) {
        this.listener = listener;
        execute(requestDTO);
    }
}

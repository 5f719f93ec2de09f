/*
 * Runs one request for the user's sport status off the UI thread through TimelineLogic, and passes
 * either the response or a ServiceException to a TaskListener. execute(request, listener) stores
 * the listener and calls execute(request), which may post a loading dialog to the UI thread before
 * it starts the AsyncTask. doInBackground calls execOnBackground, forwards the outcome to the
 * listener and posts a dismissal of the dialog. Each UI step first checks that the weakly held
 * Activity is still alive; without one, no dialog appears and callbacks run on the background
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

public class GetMySportStatusTask extends AsyncTask<RequestMyTimelineDTO, Integer, TimelineResponseDTO> implements
ServiceExceptionListener {

    /**
     * Weak so that a pending task does not keep a closed Activity in memory; it is null when the
     * constructor got no Activity.
     */
    private WeakReference<Activity> activityReference;
    /**
     * Assigned by initSpinner on the UI thread and null until then, so endSpinner and
     * updateProgress both test it first.
     */
    private Dialog progressDialog;
    private int loadingText;
    private int progressText;
    /**
     * Layout resource id for the dialog; the -1 default turns off every spinner step.
     */
    private int loadingView;
    /**
     * Only execute(request, listener) sets this; while it is null, the result and any error are
     * dropped.
     */
    private TaskListener<RequestMyTimelineDTO, TimelineResponseDTO> listener;

    public GetMySportStatusTask(Activity activity) {
        this(activity, -1, -1, -1);
    }

    public GetMySportStatusTask() {
        this(null, -1, -1, -1);
    }

    /**
     * With no Activity this constructor never shows a dialog, because each spinner step needs a
     * live Activity.
     */
    public GetMySportStatusTask(int loadingView, int progressText, int loadingText) {
        this(null, loadingView, progressText, loadingText);
    }

    public GetMySportStatusTask(Activity activity, int loadingView, int progressText, int loadingText) {
        if(activity != null) {
            activityReference = new WeakReference<Activity>(activity);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * The spinner is posted before the task starts, so later endSpinner posts from doInBackground
     * queue behind it on the UI thread.
     */
    public void execute(final RequestMyTimelineDTO request) {
        if(loadingView != -1) {
            Activity activity = null;
            if(activityReference != null) activity = activityReference.get();
            if(activity != null) {
                // runOnUiThread just calls the Thread's run() on the UI thread; the Thread itself
                // is never started.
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

        // From API 11 on, the thread pool executor lets this task run in parallel with other
        // AsyncTasks instead of waiting in a serial queue.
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
            // The dialog is full-screen, has no title or background and cannot be cancelled, so
            // only loadingView shows until endSpinner closes it.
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
                // A dismiss that throws IllegalArgumentException is ignored rather than crashing
                // the task.
                try {
                    progressDialog.dismiss();
                }
                catch (IllegalArgumentException ex){
                }
            }
        }
    }

    /**
     * Safe to call from the worker thread: the text update is posted to the UI thread, and it is
     * skipped if the dialog does not exist.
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
     * Uses params[0] only, and calls no listener once the task is cancelled; a ServiceException
     * yields null.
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
            // Without a live Activity the listener is called on the worker thread and must not
            // touch any view.
            if(activity == null && listener != null && !isCancelled()) {
                listener.onServiceResponse(request, tempResponse, responseInfo);
            }
        } catch (final ServiceException ex) {
            // The dialog is dismissed before onServiceError so that the listener sees the screen
            // without it.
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

            // Dismisses only in the cases the branch above skipped, a cancelled task or one
            // without a listener, so each error path closes the dialog once.
            if(loadingView != -1 && (isCancelled() || listener == null)) {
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

        // Queued after the listener's post, so the listener runs first while the dialog is still
        // visible.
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
     * Runs on the worker thread; getMySportStatus may fill responseInfo and signals failure with
     * ServiceException.
     */
    public TimelineResponseDTO execOnBackground(final RequestMyTimelineDTO request, final ResponseInfo responseInfo) throws ServiceException {
        return TimelineLogic.getInstance().getMySportStatus(request, responseInfo);
    }

    /**
     * The listener is stored before the task starts, because doInBackground reads it from another
     * thread.
     */
    public void execute(RequestMyTimelineDTO requestDTO,
            TaskListener<RequestMyTimelineDTO, TimelineResponseDTO> listener) {
        this.listener = listener;
        execute(requestDTO);
    }
}

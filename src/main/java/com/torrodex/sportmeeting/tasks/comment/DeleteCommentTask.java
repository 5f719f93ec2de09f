/*
 * Deletes a comment through CommentLogic on a background thread, optionally showing a
 * non-cancellable loading dialog while the request runs. A caller sets the listener with
 * execute(request, listener), and execute(request) queues the dialog onto the UI thread before
 * handing the request to AsyncTask. doInBackground fetches the response and then, if the activity
 * is alive, posts the listener callback followed by the dismissal. If the activity is gone, the
 * listener is called on the worker thread and the dialog steps are skipped. A ServiceException
 * goes to the listener's onServiceError instead, unless the task was cancelled.
 */
package com.torrodex.sportmeeting.tasks.comment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.CommentLogic;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.DeleteCommentRequestDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class DeleteCommentTask extends AsyncTask<DeleteCommentRequestDTO, Integer, DefaultResponseDTO> implements
        ServiceExceptionListener {

    /**
     * Weak, so a running task does not keep a finished activity in memory; it stays null for the
     * activity-less constructors.
     */
    private WeakReference<Activity> activityReference;
    /**
     * -1, the value the shorter constructors pass, disables the dialog; any other value is
     * inflated by initSpinner as the dialog layout.
     */
    private int loadingView;
    private int progressText;
    /**
     * String resource id placed into the progressText view when the dialog first appears.
     */
    private int loadingText;
    /**
     * Written by initSpinner and read by endSpinner and updateProgress, all on the UI thread.
     */
    private Dialog progressDialog;
    /**
     * Must be assigned before the task starts, because doInBackground reads it from the worker
     * thread.
     */
    private TaskListener<DeleteCommentRequestDTO, DefaultResponseDTO> listener;

    public DeleteCommentTask(Activity activity) {
        this(activity, -1, -1, -1);
    }

    public DeleteCommentTask() {
        this(null, -1, -1, -1);
    }

    /**
     * Without an activity initSpinner has nothing to attach the dialog to, so these ids are stored
     * but never displayed.
     */
    public DeleteCommentTask(int loadingView, int progressText, int loadingText) {
        this(null, loadingView, progressText, loadingText);
    }

    public DeleteCommentTask(Activity activity, int loadingView, int progressText, int loadingText) {
        super();
        if (activity != null) {
            this.activityReference = new WeakReference<Activity>(activity);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * When this is called on the UI thread the dialog is shown synchronously before the task is
     * queued; a second call on the same instance fails inside AsyncTask, which runs each instance
     * only once.
     */
    public void execute(final DeleteCommentRequestDTO deleteComment) {
        if (loadingView != -1) {
            Activity activity = null;
            if (activityReference != null)
                activity = activityReference.get();
            if (activity != null) {
                // The wrapping Thread is never started; its run() simply forwards to the inner
                // Runnable when runOnUiThread calls it.
                activity.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        // API 11 and newer pass THREAD_POOL_EXECUTOR explicitly so this task can run in parallel
        // with others, for example SDK 15 takes the last branch and SDK 8 the middle one.
        if (Build.VERSION.SDK_INT < 4) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        } else if (Build.VERSION.SDK_INT < 11) {
            super.execute(deleteComment);
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deleteComment);
        }
    }

    private void initSpinner() {
        Activity activity = null;
        if (activityReference != null)
            activity = activityReference.get();
        if (activity != null) {

            // Transparent background plus no title leaves only the loading layout visible across
            // the whole screen.
            progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            progressDialog.setCancelable(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(loadingView);
            // A missing view id yields null here, so the layout keeps its own text.
            TextView loadingText = (TextView) progressDialog.findViewById(progressText);
            if (loadingText != null) {
                loadingText.setText(this.loadingText);
            }

            progressDialog.show();
        }
    }

    /**
     * Skips dismissal when the activity is gone or no dialog was built.
     */
    private void endSpinner() {
        Activity activity = null;
        if (activityReference != null)
            activity = activityReference.get();
        if (activity != null) {
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // View not attached to window manager
                }
            }
        }
    }

    @Override
    public final DefaultResponseDTO doInBackground(final DeleteCommentRequestDTO... deleteComment) {
        // AsyncTask delivers the single request passed by execute as element 0.
        final DeleteCommentRequestDTO request = deleteComment[0];
        Activity activity = null;
        try {
            // Created per run and handed both to the logic call and to the listener, so the
            // listener sees what the call recorded.
            final ResponseInfo info = new ResponseInfo();
            final DefaultResponseDTO response = execOnBackground(request, info);
            if (activityReference != null)
                activity = activityReference.get();

            // The callback and then the dismissal are posted in that order, so on the UI thread
            // the listener runs while the dialog is still up.
            if ((activity != null) && (listener != null) && !isCancelled()) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listener.onServiceResponse(request, response, info);
                    }
                });
            }

            // Runs on the worker thread, so a listener used without an activity must avoid view
            // calls.
            if ((activity == null) && (listener != null) && !isCancelled()) {
                listener.onServiceResponse(request, response, info);
            }

            if (loadingView != -1) {
                // Fetched again since the activity can be collected between the two posts.
                if (activityReference != null)
                    activity = activityReference.get();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endSpinner();
                        }
                    });
                }
            }

            return response;
        } catch (final ServiceException ex) {
            // A cancelled task skips both the dismissal and the error report here.
            if (!isCancelled()) {
                if (activityReference != null)
                    activity = activityReference.get();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endSpinner();
                            if (listener != null) {
                                listener.onServiceError(request, ex);
                            }
                        }
                    });
                }
                // No activity: endSpinner finds none and returns, then the error reaches the
                // listener on this worker thread.
                if ((activity == null) && (listener != null)) {
                    endSpinner();
                    listener.onServiceError(request, ex);
                }
            }
        }
        // Only the failure path gets here, so AsyncTask receives null as the result.
        return null;
    }

    /**
     * Posts the text change to the UI thread; before initSpinner has built the dialog, or without
     * the TextView, nothing changes.
     */
    public void updateProgress(final String message) {
        Activity activity = null;
        if (activityReference != null)
            activity = activityReference.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        TextView loadingText = (TextView) progressDialog
                                .findViewById(progressText);
                        if (loadingText != null) {
                            loadingText.setText(message);
                        }
                    }
                }
            });
        }
    }

    /**
     * Prints the trace only when the task is not cancelled, the activity survives and an exception
     * was given; this class itself never invokes it.
     */
    @Override
    public void onServiceError(ServiceException e) {
        Activity activity = null;
        if (this.activityReference != null)
            activity = this.activityReference.get();
        if (!isCancelled() && (activity != null) && (e != null)) {
            e.printStackTrace();
        }
    }

    /**
     * Delete Comment execution
     *
     * @param deleteComment
     * @param serviceInfo
     * @return
     * @throws ServiceException
     */
    public DefaultResponseDTO execOnBackground(DeleteCommentRequestDTO deleteComment,
                                               ResponseInfo serviceInfo) throws ServiceException {
        // Runs on the worker thread and blocks until CommentLogic answers; a thrown
        // ServiceException is handled in doInBackground.
        return CommentLogic.getInstance().deleteComment(deleteComment, serviceInfo);
    }

    /**
     * Execute with listener. Keeps reference to listener. Asure anonymous
     * classes do not leak.
     *
     * @param deleteCommentRequestDTO
     * @param listener
     */
    public void execute(DeleteCommentRequestDTO deleteCommentRequestDTO,
                        TaskListener<DeleteCommentRequestDTO, DefaultResponseDTO> listener) {
        // A null listener still lets the request run and the dialog close, with no callback.
        this.listener = listener;
        execute(deleteCommentRequestDTO);
    }
}

/*
 * Sends a new comment through CommentLogic on a worker thread, optionally behind a full-screen
 * loading dialog, and reports the outcome to an optional listener. execute(request, listener)
 * stores the listener, and execute(request) posts dialog creation to the UI thread and starts
 * AsyncTask. doInBackground calls execOnBackground and, with a live activity, posts the listener
 * callback and then the dismissal to the UI thread. With no activity, the callback runs on the
 * worker thread. On a ServiceException the dialog is dismissed whether or not anyone is told, and
 * the listener's onServiceError runs only if the task was not cancelled.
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
import com.torrodex.sportmeeting.model.dto.SendCommentRequestDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class SendCommentTask extends AsyncTask<SendCommentRequestDTO, Integer, DefaultResponseDTO> implements
        ServiceExceptionListener {

    /**
     * Held weakly and re-read before each UI step; null when no activity was given.
     */
    private WeakReference<Activity> activityReference;
    /**
     * -1 switches the dialog off; otherwise it is the layout resource inflated as the dialog
     * content.
     */
    private int loadingView;
    /**
     * Id of the TextView inside that layout that receives the loading and progress text.
     */
    private int progressText;
    private int loadingText;
    /**
     * Built by initSpinner on the UI thread; null until then, or forever when there is no
     * activity.
     */
    private Dialog progressDialog;
    /**
     * doInBackground reads this on the worker thread, so it has to be set before execute starts
     * the task.
     */
    private TaskListener<SendCommentRequestDTO, DefaultResponseDTO> listener;

    public SendCommentTask(Activity activity) {
        this(activity, -1, -1, -1);
    }

    public SendCommentTask() {
        this(null, -1, -1, -1);
    }

    /**
     * No activity means initSpinner never runs, so these ids have no visible effect.
     */
    public SendCommentTask(int loadingView, int progressText, int loadingText) {
        this(null, loadingView, progressText, loadingText);
    }

    public SendCommentTask(Activity activity, int loadingView, int progressText, int loadingText) {
        super();
        if (activity != null) {
            this.activityReference = new WeakReference<Activity>(activity);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * Called on the UI thread, runOnUiThread runs initSpinner immediately, so the dialog shows
     * before the task is queued. AsyncTask allows one run per instance, so reuse fails in the
     * superclass.
     */
    public void execute(final SendCommentRequestDTO newComment) {
        if (loadingView != -1) {
            Activity activity = null;
            if (activityReference != null)
                activity = activityReference.get();
            if (activity != null) {
                // The Thread is only used as a Runnable: runOnUiThread calls its run(), which
                // forwards to the wrapped Runnable.
                activity.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        // For example, SDK 10 uses plain execute and SDK 14 passes the thread pool executor
        // explicitly; executeOnExecutor is unavailable below API 11.
        if (Build.VERSION.SDK_INT < 4) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        } else if (Build.VERSION.SDK_INT < 11) {
            super.execute(newComment);
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newComment);
        }
    }

    private void initSpinner() {
        Activity activity = null;
        if (activityReference != null)
            activity = activityReference.get();
        if (activity != null) {

            // Light full-screen theme without a title, with a transparent window so only the
            // layout content shows.
            progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            progressDialog.setCancelable(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(loadingView);
            // Null when progressText is not a view in the layout, leaving the inflated text.
            TextView loadingText = (TextView) progressDialog.findViewById(progressText);
            if (loadingText != null) {
                loadingText.setText(this.loadingText);
            }

            progressDialog.show();
        }
    }

    /**
     * Returns without effect when the activity is gone or no dialog exists.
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
    public final DefaultResponseDTO doInBackground(final SendCommentRequestDTO... newComment) {
        // Element 0 is the one request that execute passes.
        final SendCommentRequestDTO request = newComment[0];
        Activity activity = null;
        try {
            // New for each run; given to the logic call and then to the listener with the
            // response.
            final ResponseInfo info = new ResponseInfo();
            final DefaultResponseDTO response = execOnBackground(request, info);
            if (activityReference != null)
                activity = activityReference.get();

            // The callback is queued before the dismissal, so the listener runs while the dialog
            // is still showing.
            if ((activity != null) && (listener != null) && !isCancelled()) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listener.onServiceResponse(request, response, info);
                    }
                });
            }

            // Worker-thread callback: a listener used without an activity must not touch views.
            if ((activity == null) && (listener != null) && !isCancelled()) {
                listener.onServiceResponse(request, response, info);
            }

            if (loadingView != -1) {
                // Re-read since the activity may have been collected meanwhile.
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
            // A cancelled task reports nothing; the dialog is still dismissed.
            if (activityReference != null)
                activity = activityReference.get();
            // This block and the one below never both dismiss. Listener null and not cancelled:
            // only this block posts endSpinner. Listener set and cancelled: only this block.
            // Listener set, not cancelled and activity alive: only the next block, which dismisses
            // and then reports.
            if ((activity != null) && ((listener == null) || isCancelled())) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endSpinner();
                    }
                });
            }
            if (!isCancelled()) {
                if (activityReference != null)
                    activity = activityReference.get();
                if ((activity != null) && (listener != null)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endSpinner();
                            listener.onServiceError(request, ex);
                        }
                    });
                }
                // No activity: endSpinner does nothing and the error goes to the listener on the
                // worker thread.
                if ((activity == null) && (listener != null)) {
                    endSpinner();
                    listener.onServiceError(request, ex);
                }
            }
        }
        // Reached only on failure, giving AsyncTask a null result.
        return null;
    }

    /**
     * Usable from any thread, for example inside execOnBackground; the update is posted to the UI
     * thread and skipped without a dialog or its TextView.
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
     * Prints the stack trace only while not cancelled, with a live activity and a non-null
     * exception; this class does not call it itself.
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
     * Send Comment execution
     *
     * @param newComment
     * @param serviceInfo
     * @return
     * @throws ServiceException
     */
    public DefaultResponseDTO execOnBackground(SendCommentRequestDTO newComment,
                                               ResponseInfo serviceInfo) throws ServiceException {
        // Blocks the worker thread until CommentLogic returns; a ServiceException goes to
        // doInBackground's catch.
        return CommentLogic.getInstance().sendComment(newComment, serviceInfo);
    }

    /**
     * Execute with listener. Keeps reference to listener. Asure anonymous
     * classes do not leak.
     *
     * @param newCommentRequestDTO
     * @param listener
     */
    public void execute(SendCommentRequestDTO newCommentRequestDTO,
                        TaskListener<SendCommentRequestDTO, DefaultResponseDTO> listener) {
        // A null listener still sends the comment and closes the dialog, but nothing is reported.
        this.listener = listener;
        execute(newCommentRequestDTO);
    }
}

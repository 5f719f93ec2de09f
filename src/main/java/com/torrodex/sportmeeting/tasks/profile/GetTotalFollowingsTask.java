/*
 * Fetches how many users one user is following through ProfileLogic on a background thread, and
 * can show a blocking loading dialog meanwhile. execute(request, listener) saves the listener and
 * calls execute(request). That call shows the dialog through the activity's UI thread and starts
 * the task on the thread pool. doInBackground calls execOnBackground, reports success or a
 * ServiceException to the listener, and closes the dialog. The activity is held only through a
 * WeakReference, and each UI action first checks that it is still alive.
 */
package com.torrodex.sportmeeting.tasks.profile;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.ProfileLogic;
import com.torrodex.sportmeeting.model.dto.GetTotalFollowingsResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class GetTotalFollowingsTask extends AsyncTask<RequestByUserIdDTO, Integer, GetTotalFollowingsResponseDTO> implements ServiceExceptionListener {

    /**
     * Null when built without an activity; in that case no dialog appears and the listener is
     * called on the worker thread.
     */
    private WeakReference<Activity> activityReference;
    /**
     * Null unless the two-argument execute was used; without it the result is returned but not
     * reported.
     */
    private TaskListener<RequestByUserIdDTO, GetTotalFollowingsResponseDTO> listener;
    /**
     * Set by initSpinner on the UI thread and read by endSpinner and updateProgress.
     */
    private Dialog progressDialog;
    /**
     * Layout id for the dialog; -1 disables the dialog.
     */
    private int loadingView;
    /**
     * Id of the message TextView inside the dialog layout.
     */
    private int progressText;
    /**
     * String resource first shown in that TextView.
     */
    private int loadingText;

    public GetTotalFollowingsTask(final Activity activity) {
        this(activity, -1, -1, -1);
    }

    /**
     * No activity: every callback runs on the worker thread.
     */
    public GetTotalFollowingsTask() {
        this(null, -1, -1, -1);
    }

    /**
     * Resource ids are kept but unused for display, because showing the dialog requires an
     * activity.
     */
    public GetTotalFollowingsTask(final int loadingView, final int progressText, final int loadingText) {
        this(null, loadingView, progressText, loadingText);
    }

    /**
     * The other constructors fill in -1 for each missing resource id.
     */
    public GetTotalFollowingsTask(final Activity activity, final int loadingView, final int progressText, final int loadingText) {
        if (activity != null) {
            activityReference = new WeakReference<Activity>(activity);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * The dialog is requested before the task starts. From the UI thread it is shown immediately,
     * ahead of the background work.
     */
    public void execute(final RequestByUserIdDTO request) {
        if (loadingView != -1) {
            Activity a = null;
            if (activityReference != null) {
                a = activityReference.get();
            }
            if (a != null) {
                a.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }
        if (android.os.Build.VERSION.SDK_INT < 4) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        }
        // On Honeycomb and later, plain execute is serial, so the thread pool executor is chosen
        // explicitly.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            super.execute(request);
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    /**
     * Inflates loadingView into an untitled dialog that cannot be cancelled, on a transparent
     * background. It sets the initial message and shows the dialog. The activity must still exist.
     */
    @SuppressWarnings("deprecation")
    private void initSpinner() {
        Activity a = null;
        if (activityReference != null) {
            a = activityReference.get();
        }
        if (a != null) {
            progressDialog = new Dialog(a, android.R.style.Theme_Light_NoTitleBar);
            progressDialog.setCancelable(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            progressDialog.setContentView(this.loadingView);
            TextView messageTextView = (TextView) progressDialog.findViewById(this.progressText);
            if (messageTextView != null) {
                messageTextView.setText(this.loadingText);
            }
            progressDialog.show();
        }
    }

    /**
     * Ignores the IllegalArgumentException that dismiss throws once the dialog's window has been
     * detached.
     */
    private void endSpinner() {
        Activity a = null;
        if (activityReference != null) {
            a = activityReference.get();
        }
        if (a != null && progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * Posts a new message to the dialog's TextView; it does nothing without a live activity or an
     * open dialog.
     */
    public void updateProgress(final String message) {
        Activity a = null;
        if (activityReference != null) {
            a = activityReference.get();
        }
        if (a != null) {
            a.runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog != null) {
                        TextView messageTextView = (TextView) progressDialog.findViewById(progressText);
                        if (messageTextView != null) {
                            messageTextView.setText(message);
                        }
                    }
                }
            });
        }
    }

    @Override
    public final GetTotalFollowingsResponseDTO doInBackground(final RequestByUserIdDTO... params) {
        // Only params[0] is processed.
        final RequestByUserIdDTO request = params[0];
        GetTotalFollowingsResponseDTO response;
        try {
            final ResponseInfo responseInfo = new ResponseInfo();
            final GetTotalFollowingsResponseDTO tempResponse = execOnBackground(request, responseInfo);
            response = tempResponse;

            Activity a = null;
            if (activityReference != null) {
                a = activityReference.get();
            }
            // A live activity means the listener is called on the UI thread, and not at all once
            // the task is cancelled.
            if (a != null && listener != null && !isCancelled()) {
                a.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onServiceResponse(request, tempResponse, responseInfo);
                    }
                });
            }
            // No activity: the listener is called synchronously on this worker thread.
            if (a == null && listener != null && !isCancelled()) {
                listener.onServiceResponse(request, tempResponse, responseInfo);
            }
        } catch (final ServiceException ex) {
            // When the task has been cancelled, this failure path neither dismisses the dialog nor
            // notifies the listener.
            if (!isCancelled()) {
                Activity a = null;
                if (activityReference != null) {
                    a = activityReference.get();
                }
                // The dialog is closed on the UI thread even without a listener; the listener is
                // checked inside the Runnable.
                if (a != null) {
                    a.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endSpinner();
                            if (listener != null) {
                                listener.onServiceError(request, ex);
                            }
                        }
                    });
                }
                if (a == null && listener != null) {
                    endSpinner();
                    listener.onServiceError(request, ex);
                }
            }
            // Returning null signals that the call failed.
            return null;
        }
        // On success the dialog is closed only when one was requested and the activity is still
        // alive.
        if (loadingView != -1) {
            Activity a = null;
            if (activityReference != null) {
                a = activityReference.get();
            }
            if (a != null) {
                a.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endSpinner();
                    }
                });
            }
        }
        return response;
    }

    /**
     * Prints the stack trace only while the task is not cancelled and the activity is alive;
     * nothing else is done.
     */
    @Override
    public void onServiceError(final ServiceException ex) {
        Activity a = null;
        if (activityReference != null) {
            a = activityReference.get();
        }
        if (!isCancelled() && a != null && ex != null) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread; responseInfo is new for each run and is later passed to the
     * listener with the result.
     */
    public GetTotalFollowingsResponseDTO execOnBackground(final RequestByUserIdDTO request, final ResponseInfo responseInfo) throws ServiceException {
        return ProfileLogic.getInstance().getTotalFollowings(request, responseInfo);
    }

    /**
     * The listener is set before the task starts, so it is already present when doInBackground
     * reads it.
     */
    public void execute(final RequestByUserIdDTO requestDTO, final TaskListener<RequestByUserIdDTO, GetTotalFollowingsResponseDTO> listener) {
        this.listener = listener;
        this.execute(requestDTO);
    }
}

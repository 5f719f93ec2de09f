/*
 * Runs an image upload off the UI thread through the file logic singleton and hands the result or
 * the ServiceException to a TaskListener. Constructors store an optional weakly held activity plus
 * layout, view and string resource ids. The one-argument execute shows a transparent,
 * non-cancelable dialog when a loading view is given, then starts the AsyncTask. doInBackground
 * calls execOnBackground, reports the outcome on the activity's UI thread when the activity is
 * still reachable (otherwise on the worker thread), and closes the dialog. The listener must be
 * set through the two-argument execute, because doInBackground reads it after the service call
 * returns.
 */
package com.torrodex.sportmeeting.tasks.file;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.FileLogic;
import com.torrodex.sportmeeting.model.dto.SendImageRequestDTO;
import com.torrodex.sportmeeting.model.dto.SendImageResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Represent a task to send an image
 */
public class SendImageTask extends AsyncTask<SendImageRequestDTO, Integer, SendImageResponseDTO> implements ServiceExceptionListener {

    /** Listener to retrieve the information */
    private TaskListener<SendImageRequestDTO, SendImageResponseDTO> listener;

    // Activity reference
    private WeakReference<Activity> activityReference;
    // Progress dialog
    private Dialog progressDialog;

    // Progress view resource
    private int loadingView;
    /**
     * View id of the TextView inside the loading layout; loadingText is a string resource id
     * written into that view.
     */
    private int progressText;
    private int loadingText;

    /**
     * Constructor
     */
    public SendImageTask() {
        // A value of -1 means no dialog: execute skips initSpinner and the success path of
        // doInBackground skips endSpinner.
        this(null, -1, -1, -1);
    }

    /**
     * Constructor
     * @param loadingView Loading view
     * @param progressText Progress text resource
     * @param loadingText Progress loading resource
     */
    public SendImageTask(final int loadingView, final int progressText, final int loadingText) {
        // With no activity, no dialog can appear, since every UI step needs a reachable activity,
        // and listener callbacks run on the background thread.
        this(null, loadingView, progressText, loadingText);
    }

    /**
     * Constructor
     * @param activity Activity
     */
    public SendImageTask(final Activity activity) {
        this(activity, -1, -1, -1);
    }

    /**
     * Constructor
     * @param activity Activity
     * @param loadingView Loading view
     * @param progressText Progress text resource
     * @param loadingText Progress loading resource
     */
    public SendImageTask(final Activity activity, final int loadingView, final int progressText, final int loadingText) {
        if (activity != null) {
            // Held weakly so the activity can be collected while the task runs; each later use
            // re-reads get() and skips UI work when it returns null.
            activityReference = new WeakReference<Activity>(activity);
        }

        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * Start the execution
     */
    public void execute(final SendImageRequestDTO requestDTO) {
        // Initialize the spinner first
        if (loadingView != -1) {
            Activity activity = null;
            if (this.activityReference != null) {
                activity = this.activityReference.get();
            }

            if (activity != null) {
                // The Thread object serves only as a Runnable: runOnUiThread calls its run(),
                // which runs the inner runnable on the UI thread, and no new thread is started.
                activity.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        // Below API Level 4 the task is not supported
        if(Build.VERSION.SDK_INT < 4) {
            // Thrown after the dialog may already have been posted, so a dialog could appear for a
            // task that never runs.
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        } else if(Build.VERSION.SDK_INT < 11) {
            // executeOnExecutor is not available before API Level 11
            super.execute(requestDTO);
        } else {
            // From API Level 11 on, the thread pool executor is used
            // so that several tasks can run in parallel.
            super.executeOnExecutor(THREAD_POOL_EXECUTOR, requestDTO);
        }
    }

    /**
     * Initialize the spinner
     */
    private void initSpinner() {
        Activity activity = null;
        if (this.activityReference != null) {
            activity = this.activityReference.get();
        }

        // Control the existence of the activity
        if (activity != null) {

            this.progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            // Not cancelable, so the back key cannot close it; only endSpinner dismisses it.
            this.progressDialog.setCancelable(false);
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            this.progressDialog.setContentView(loadingView);
            // If progressText is not in the layout (for example -1), findViewById returns null and
            // the text is skipped.
            final TextView progressMessage = (TextView) this.progressDialog.findViewById(progressText);
            if (progressMessage != null) {
                progressMessage.setText(loadingText);
            }

            this.progressDialog.show();

        }
    }

    /**
     * Close the dialog
     */
    private void endSpinner() {
        Activity activity = null;
        if (this.activityReference != null) {
            activity = this.activityReference.get();
        }

        // Control the existence of the activity
        if (activity != null) {
            if (this.progressDialog != null) {
                try {
                    // dismiss can throw IllegalArgumentException when the dialog's window is no
                    // longer attached; the exception is ignored so closing never fails.
                    this.progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // Do nothing
                }
            }
        }
    }

    /**
     * Refresh the progress message with the given text
     */
    public void updateProgress(final String messageResource) {
        Activity activity = null;
        if (this.activityReference != null) {
            activity = this.activityReference.get();
        }

        // Control the existence of the activity
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog != null) {
                        final TextView progressMessage = (TextView) progressDialog.findViewById(progressText);
                        if (progressMessage != null) {
                            // The argument is set as literal text, unlike loadingText, which is
                            // passed as a resource id.
                            progressMessage.setText(messageResource);
                        }
                    }
                }
            });

        }
    }

    @Override
    public final SendImageResponseDTO doInBackground(final SendImageRequestDTO... params) {
        // Get the request
        final SendImageRequestDTO request = params[0];

        SendImageResponseDTO response;
        Activity activity = null;

        try {
            // Call the remote service
            final ResponseInfo info = new ResponseInfo();
            // A ServiceException thrown here skips the rest of the try block and goes to the error
            // branch.
            final SendImageResponseDTO tempResponse = execOnBackground(request, info);
            response = tempResponse;

            if (this.activityReference != null) {
                activity = this.activityReference.get();
            }

            // Send the response
            if (activity != null && this.listener != null && !isCancelled()) {
                // Posted from the worker thread, so the listener runs on the UI thread after
                // doInBackground has moved on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onServiceResponse(request, tempResponse, info);
                    }
                });
            }
            // Reached only when the activity is gone, so the listener then runs on the background
            // thread.
            if (activity == null && this.listener != null && !isCancelled()) {
                this.listener.onServiceResponse(request, tempResponse, info);
            }

        } catch (final ServiceException ex) {
            if (!this.isCancelled()) {
                activity = null;
                if (this.activityReference != null) {
                    activity = this.activityReference.get();
                }

                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog closes inside the same UI runnable, before the listener
                            // sees the error.
                            endSpinner();
                            if (listener != null) {
                                listener.onServiceError(request, ex);
                            }
                        }
                    });
                }
                // Here endSpinner has no effect, because it returns early without an activity.
                if (activity == null && this.listener != null) {
                    endSpinner();
                    this.listener.onServiceError(request, ex);
                }
            }

            // Null tells onPostExecute that the call failed.
            return null;
        }

        // This post is queued after the listener runnable from the try block, so on the UI thread
        // the listener runs before the dialog closes.
        if (loadingView != -1) {
            activity = null;
            if (this.activityReference != null) {
                activity = this.activityReference.get();
            }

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
    }

    @Override
    public void onServiceError(final ServiceException ex) {
        Activity activity = null;
        if (this.activityReference != null) {
            activity = this.activityReference.get();
        }

        // Only prints the stack trace; the listener is not involved.
        if (!isCancelled() && activity != null) {
            // Debug
            if (ex != null) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Execute the logic call of the task
     * @param requestDTO Request DTO
     * @param info Response information
     * @return Response
     */
    public SendImageResponseDTO execOnBackground(final SendImageRequestDTO requestDTO, final ResponseInfo info)
            throws ServiceException {
        // Public and non-final, so a subclass can replace the call that doInBackground makes.
        return FileLogic.getInstance().sendImage(requestDTO, info);
    }

    /**
     * Start the execution of the task
     * @param requestDTO Request DTO
     * @param listener Listener
     */
    public void execute(final SendImageRequestDTO requestDTO,
                        final TaskListener<SendImageRequestDTO, SendImageResponseDTO> listener) {
        // Setup the listener
        this.listener = listener;
        // Delegates to the one-argument execute, which shows the dialog and picks the executor.
        this.execute(requestDTO);
    }
}

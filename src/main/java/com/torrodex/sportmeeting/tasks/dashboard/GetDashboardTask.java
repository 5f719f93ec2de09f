package com.torrodex.sportmeeting.tasks.dashboard;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.DashboardLogic;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Represent a task to get the dashboard information
 */
public class GetDashboardTask extends AsyncTask<DefaultRequestDTO, Integer, TimelineResponseDTO> implements ServiceExceptionListener {

    /** Listener to retrieve the information */
    private TaskListener<DefaultRequestDTO, TimelineResponseDTO> listener;

    // Activity reference
    private WeakReference<Activity> activityReference;
    // Progress dialog
    private Dialog progressDialog;

    // Progress view resource
    private int loadingView;
    /**
     * Id of a TextView inside the loadingView layout. It is -1 when no spinner is used.
     */
    private int progressText;
    /**
     * String resource that is put into that TextView while the dashboard loads.
     */
    private int loadingText;

    /**
     * Constructor
     */
    public GetDashboardTask() {
        // Without an activity no spinner is ever shown, and listener callbacks run on the
        // background thread.
        this(null, -1, -1, -1);
    }

    /**
     * Constructor
     * @param loadingView Loading view
     * @param progressText Progress text resource
     * @param loadingText Progress loading resource
     */
    public GetDashboardTask(final int loadingView, final int progressText, final int loadingText) {
        // No activity is stored here, so these resources are kept but the spinner never appears.
        this(null, loadingView, progressText, loadingText);
    }

    /**
     * Constructor
     * @param activity Activity
     */
    public GetDashboardTask(final Activity activity) {
        this(activity, -1, -1, -1);
    }

    /**
     * Constructor
     * @param activity Activity
     * @param loadingView Loading view
     * @param progressText Progress text resource
     * @param loadingText Progress loading resource
     */
    public GetDashboardTask(final Activity activity, final int loadingView, final int progressText, final int loadingText) {
        if (activity != null) {
            // A weak reference lets the activity be collected while the request runs. Every use
            // re-reads it and tolerates null.
            activityReference = new WeakReference<Activity>(activity);
        }

        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * Start the execution
     */
    public void execute(final DefaultRequestDTO requestDTO) {
        // Initialize the spinner first
        if (loadingView != -1) {
            Activity activity = null;
            if (this.activityReference != null) {
                activity = this.activityReference.get();
            }

            if (activity != null) {
                // runOnUiThread only invokes run() on the UI thread. The wrapping Thread object is
                // never started.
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

            // The dialog is not cancelable, so the back key cannot close the spinner while the
            // request is pending.
            this.progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            this.progressDialog.setCancelable(false);
            // This must come before setContentView, because Android rejects window features
            // requested after content is set.
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            this.progressDialog.setContentView(loadingView);
            // This is null when the layout has no view with that id. The layout's own text then
            // stays.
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
                    // dismiss throws IllegalArgumentException when the dialog window is no longer
                    // attached, for example after the activity was torn down.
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
            // Views may only be touched on the UI thread. Nothing happens if the dialog was never
            // created.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog != null) {
                        final TextView progressMessage = (TextView) progressDialog.findViewById(progressText);
                        if (progressMessage != null) {
                            progressMessage.setText(messageResource);
                        }
                    }
                }
            });

        }
    }

    /**
     * This runs on a worker thread. Results are delivered from here rather than from
     * onPostExecute, so a cancelled task delivers nothing.
     */
    @Override
    public final TimelineResponseDTO doInBackground(final DefaultRequestDTO... params) {
        // Get the request
        final DefaultRequestDTO request = params[0];

        TimelineResponseDTO response;
        Activity activity = null;

        try {
            // Call the remote service
            final ResponseInfo info = new ResponseInfo();
            // This is a blocking call. A ServiceException jumps straight to the error branch.
            final TimelineResponseDTO tempResponse = execOnBackground(request, info);
            response = tempResponse;

            if (this.activityReference != null) {
                activity = this.activityReference.get();
            }

            // Send the response
            if (activity != null && this.listener != null && !isCancelled()) {
                // The listener runs on the UI thread only while the activity is still alive.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onServiceResponse(request, tempResponse, info);
                    }
                });
            }
            // Without an activity the listener is called on this worker thread, so it must not
            // touch views.
            if (activity == null && this.listener != null && !isCancelled()) {
                this.listener.onServiceResponse(request, tempResponse, info);
            }

        } catch (final ServiceException ex) {
            // After cancellation neither the listener nor endSpinner is called.
            if (!this.isCancelled()) {
                activity = null;
                if (this.activityReference != null) {
                    activity = this.activityReference.get();
                }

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
                if (activity == null && this.listener != null) {
                    // endSpinner returns without dismissing here, because it also requires the
                    // activity.
                    endSpinner();
                    this.listener.onServiceError(request, ex);
                }
            }

            // The spinner close below is skipped, because the error branch has already posted it.
            return null;
        }

        // This is posted after the listener's runnable, so the UI thread runs the listener first
        // and only then closes the spinner.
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

        // This only logs. The task listener is not called from here.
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
    public TimelineResponseDTO execOnBackground(final DefaultRequestDTO requestDTO, final ResponseInfo info)
            throws ServiceException {
        // Called from doInBackground, so the blocking dashboard request stays off the UI thread.
        return DashboardLogic.getInstance().getDashboard(requestDTO, info);
    }

    /**
     * Start the execution of the task
     * @param requestDTO Request DTO
     * @param listener Listener
     */
    public void execute(final DefaultRequestDTO requestDTO,
                        final TaskListener<DefaultRequestDTO, TimelineResponseDTO> listener) {
        // Setup the listener
        this.listener = listener;
        // The listener must be set before starting, since doInBackground reads it on the worker
        // thread. An AsyncTask runs only once, so each request needs a new task.
        this.execute(requestDTO);
    }
}

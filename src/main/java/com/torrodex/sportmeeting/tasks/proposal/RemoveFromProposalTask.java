package com.torrodex.sportmeeting.tasks.proposal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.ProposalLogic;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByProposalIdDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Runs one remove-from-proposal call off the main thread and reports the result to a TaskListener.
 * It can also show a full-screen dialog, built from a layout id, while the call runs. The Activity
 * is held only weakly, so every step that needs it reads the reference again and skips the UI work
 * once the Activity has been collected.
 */
public class RemoveFromProposalTask extends AsyncTask<RequestByProposalIdDTO, Integer, DefaultResponseDTO> implements ServiceExceptionListener {

    /**
     * This is null when no Activity was given, so every use checks it before calling get().
     */
    private WeakReference<Activity> activityReference;

    /**
     * This is a layout resource id for the dialog. A value of -1 means no dialog is shown, and
     * none is dismissed on success.
     */
    private int loadingView;

    private int progressText;

    private int loadingText;

    private Dialog progressDialog;

    private TaskListener<RequestByProposalIdDTO, DefaultResponseDTO> listener;

    /**
     * Constructor.
     * - loadingView, loadingText and progressText ids must be IDs created in your R.java file using in the same activity.
     */
    public RemoveFromProposalTask(Activity activity) {
        // Passing -1 for all three ids turns the loading dialog off.
        this(activity, -1, -1, -1);
    }

    /**
     * Constructor.
     * - loadingView, loadingText and progressText ids must be IDs created in your R.java file using in the same activity.
     */
    public RemoveFromProposalTask() {
        // With no Activity, listener callbacks run on the background thread instead of the UI
        // thread.
        this(null, -1, -1, -1);
    }

    /**
     * Constructor.
     * - loadingView, loadingText and progressText ids must be IDs created in your R.java file using in the same activity.
     */
    public RemoveFromProposalTask(int loadingView, int progressText, int loadingText) {
        // Without an Activity the dialog can never be shown, because initSpinner needs one.
        this(null, loadingView, progressText, loadingText);
    }

    /**
     * Constructor.
     * - loadingView, loadingText and progressText ids must be IDs created in your R.java file using in the same activity.
     */
    public RemoveFromProposalTask(Activity activity, int loadingView, int progressText, int loadingText) {
        if (activity != null) {
            this.activityReference = new WeakReference<Activity>(activity);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    public void execute(final RequestByProposalIdDTO request) {

        // Launches spinner if loadingView is defined.
        if (this.loadingView != -1) {
            // The dialog must be created on the UI thread, so initSpinner is posted through
            // runOnUiThread.
            final Activity activity = activityReference != null ? activityReference.get() : null;
            if (activity != null) {
                activity.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        // executeOnExecutor exists only from API 11, where plain execute runs tasks one at a time.
        // Naming THREAD_POOL_EXECUTOR lets these tasks run side by side.
        if (Build.VERSION.SDK_INT < 4) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        } else if (Build.VERSION.SDK_INT < 11) {
            super.execute(request);
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    /**
     * Builds an untitled dialog with a transparent background from loadingView. If the layout has
     * a progressText view, its text is set to loadingText. This must run on the UI thread.
     */
    private void initSpinner() {
        final Activity activity = activityReference != null ? activityReference.get() : null;

        if (activity != null) {
            progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            // The back button cannot close the dialog, so endSpinner is the only way it goes away.
            progressDialog.setCancelable(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(loadingView);
            TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
            if (loadingTextView != null) {
                loadingTextView.setText(loadingText);
            }
            progressDialog.show();
        }
    }

    /**
     * Dismissal is skipped once the Activity is gone. The catch covers a dialog whose window is no
     * longer attached.
     */
    private void endSpinner() {
        final Activity activity = activityReference != null ? activityReference.get() : null;
        if (activity != null && progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {

            }
        }
    }

    /**
     * Use this to update progress in the spinner.
     *
     * @param progress text to show
     */
    public void updateProgress(String progress) {
        final Activity activity = activityReference != null ? activityReference.get() : null;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Progress labels
                    if (progressDialog != null) {
                        TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
                        if (loadingTextView != null) {
                            loadingTextView.setText(progress);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the service and notifies the listener with the result or the error.
     *
     * @param dto the request, only the first one is used
     */
    @Override
    public final DefaultResponseDTO doInBackground(final RequestByProposalIdDTO... dto) {
        // Only the first argument is used, so an empty call throws ArrayIndexOutOfBoundsException.
        final RequestByProposalIdDTO request = dto[0];
        DefaultResponseDTO response;
        try {
            final ResponseInfo responseInfo = new ResponseInfo();
            final DefaultResponseDTO tempResponse = execOnBackground(request, responseInfo);
            response = tempResponse;

            // Only one of the two branches below can run. With a live Activity the listener is
            // called on the UI thread; otherwise it is called on this background thread.
            final Activity activity = activityReference != null ? activityReference.get() : null;
            if (activity != null && listener != null && !isCancelled()) {
                // Run your code in UI thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onServiceResponse(request, tempResponse, responseInfo);
                    }
                });
            }

            // This covers both a task built without an Activity and one whose Activity was
            // collected during the call.
            if (activity == null && listener != null && !isCancelled()) {
                // No activity: notify on the background thread
                listener.onServiceResponse(request, tempResponse, responseInfo);
            }
        } catch (final ServiceException ex) {
            // A cancelled task gets no error callback, and onPostExecute receives null for every
            // failed call.
            final boolean cancelled = isCancelled();
            final Activity activity = activityReference != null ? activityReference.get() : null;
            if (activity != null && (listener == null || cancelled)) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        endSpinner();
                    }
                });
            }
            if (!cancelled) {// it could have been cancelled while the service was running
                if (activity != null && listener != null) {
                    // Run your code in UI thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            endSpinner();
                            listener.onServiceError(request, ex);
                        }
                    });
                }

                // endSpinner does nothing here, since it also needs the Activity.
                if (activity == null && listener != null) {
                    // No activity: notify on the background thread
                    endSpinner();
                    listener.onServiceError(request, ex);
                }
            }
            return null;
        }

        // This post is queued after the listener post, so the listener runs while the dialog is
        // still showing.
        if (loadingView != -1) {
            final Activity activity = activityReference != null ? activityReference.get() : null;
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

    /**
     * Only logs the stack trace, and only while the task is not cancelled and its Activity is
     * alive.
     */
    @Override
    public void onServiceError(ServiceException ex) {
        final Activity activity = activityReference != null ? activityReference.get() : null;
        if (!isCancelled() && activity != null && ex != null) {
            ex.printStackTrace();
        }
    }

    /**
     * Call the service.
     *
     * @param request
     * @param responseInfo
     * @return DefaultResponseDTO
     * @throws ServiceException
     */
    public DefaultResponseDTO execOnBackground(final RequestByProposalIdDTO request, final ResponseInfo responseInfo) throws ServiceException {
        // doInBackground is final, so this is the one place a subclass can change the call. It
        // runs on the background thread.
        return ProposalLogic.getInstance().removeFromProposal(request, responseInfo);
    }

    /**
     * Executes RequestDTO.
     *
     * @param requestDTO RequestDTO with parameters necessary for this task
     * @param listener   Listener that will be executed after service.
     */
    public void execute(final RequestByProposalIdDTO requestDTO, final TaskListener<RequestByProposalIdDTO, DefaultResponseDTO> listener) {
        // The listener is set before starting so that doInBackground sees it. The single-argument
        // execute keeps whatever listener was set before, or none.
        this.listener = listener;
        this.execute(requestDTO);
    }
}

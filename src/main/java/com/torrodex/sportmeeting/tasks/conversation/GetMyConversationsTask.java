/*
 * Retrieves the current user's conversations through the ConversationLogic singleton on a worker
 * thread and gives the result to an optional TaskListener. execute can open a loading dialog on
 * the activity's UI thread before the AsyncTask starts. doInBackground calls execOnBackground and
 * hands the response or the ServiceException to the listener, through the UI thread while the
 * activity can be reached and directly on the worker thread otherwise. Both the success path and
 * the failure path close the dialog themselves when a loading layout was given, and only the
 * failure path returns null.
 */
package com.torrodex.sportmeeting.tasks.conversation;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.ConversationLogic;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetMyConversationsResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Delegate service class for GetMyConversations service.
 * 
 */
public class GetMyConversationsTask extends
        AsyncTask<DefaultRequestDTO, Integer, GetMyConversationsResponseDTO>
        implements ServiceExceptionListener {

    /**
     * Read by doInBackground, so set it through execute(request, listener) before the task runs;
     * when it is null the response is fetched and then discarded.
     */
    private TaskListener<DefaultRequestDTO, GetMyConversationsResponseDTO> listener;
    /**
     * Only initSpinner assigns it, so it stays null if no layout was given or the activity was
     * gone when execute ran.
     */
    private Dialog progressDialog;
    /**
     * -1 means no loading dialog; both dismissal steps in doInBackground check it.
     */
    private int loadingView = -1;
    /**
     * Id of the TextView inside the dialog layout whose text initSpinner and updateProgress
     * change.
     */
    private int progressText;
    /**
     * String resource id shown when the dialog opens.
     */
    private int loadingText;
    /**
     * A weak reference keeps the activity collectable while the request runs; with no activity it
     * stays null and every lookup yields null.
     */
    private WeakReference<Activity> activityReference;

    /**
     * Constructor with context
     * 
     * @param activity
     *            Activity we are working on
     */
    public GetMyConversationsTask(Activity activity) {
        // Gives callbacks an activity to run on, but with loadingView -1 no dialog is shown.
        this(activity, -1, -1, -1);
    }

    /**
     * Constructor without activity and without loading view
     */
    public GetMyConversationsTask() {
        this(null, -1, -1, -1);
    }

    /**
     * Constructor without activity
     * 
     * @param loadingView
     *            R.layout.[loadingView] to be shown as a progressDialog in Activity while running
     *            task logic
     */
    public GetMyConversationsTask(int loadingView, int progressText,
            int loadingText) {
        // Lacking an activity, initSpinner never runs, so these ids go unused.
        this(null, loadingView, progressText, loadingText);
    }

    /**
     * Constructor with context
     * 
     * @param activity
     *            Activity we are working on
     * @param loadingView
     *            R.layout.[loadingView] to be shown as a progressDialog in Activity while running
     *            task logic
     */
    public GetMyConversationsTask(Activity activity, int loadingView,
            int progressText, int loadingText) {
        if (activity != null) {
            this.activityReference = new WeakReference<Activity>(activity);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * Delegate method for default execution. Can be called even without Listener.
     * 
     * @param requestDTO
     *            Request for operation
     */
    public void execute(DefaultRequestDTO requestDTO) {
        // The dialog is prepared before the task is handed to the executor. On the UI thread
        // runOnUiThread runs initSpinner at once; elsewhere it is queued.
        if (this.loadingView != -1) {
            Activity activity = null;
            if (activityReference != null)
                activity = (Activity) this.activityReference.get();
            if (activity != null) {
                // The Thread is used only as a Runnable whose run method is called on the UI
                // thread; it is never started.
                activity.runOnUiThread(new Thread(new Runnable() {
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        // Example: SDK_INT 8 is below HONEYCOMB and uses the plain execute; SDK_INT 19 submits to
        // the thread-pool executor so the task does not wait behind other AsyncTasks; SDK_INT 3
        // throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
            throw new UnsupportedOperationException(
                    "This class can only be used on API 4 and newer.");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.execute(new DefaultRequestDTO[] { requestDTO });
        } else {
            super.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    new DefaultRequestDTO[] { requestDTO });
        }
    }

    private void initSpinner() {
        Activity activity = null;
        if (activityReference != null)
            activity = (Activity) this.activityReference.get();

        if (activity != null) {
            // A no-title theme and a transparent background show the layout as an overlay, and
            // making it non-cancelable keeps it open until endSpinner dismisses it.
            progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            progressDialog.setCancelable(false);
            // Must come before setContentView; Android refuses feature requests once content has
            // been added.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setContentView(this.loadingView);
            // The TextView is optional: a null lookup leaves the layout's own text.
            TextView loadingTextView = ((TextView) progressDialog.findViewById(progressText));
            if (loadingTextView != null)
                loadingTextView
                        .setText(this.loadingText);
            progressDialog.show();
        }
    }

    private void endSpinner() {
        Activity activity = null;
        if (activityReference != null)
            activity = (Activity) this.activityReference.get();
        // Returns without effect when there is no dialog or the activity cannot be reached.
        if (activity != null && progressDialog != null) {
            try {
                // The IllegalArgumentException dismiss throws for a window that is no longer
                // attached is ignored, so the task can end normally.
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // Caution, view not attached to window...
            }
        }
    }

    public void updateProgress(final String message) {
        Activity activity = null;
        if (activityReference != null)
            activity = (Activity) this.activityReference.get();
        // The worker thread can call this; the text change runs on the UI thread and is skipped
        // without a dialog.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog != null) {
                        TextView loadingTextView = ((TextView) progressDialog.findViewById(progressText));
                        if (loadingTextView != null)
                            loadingTextView
                                    .setText(message);
                    }
                }
            });
        }
    }

    @Override
    public final GetMyConversationsResponseDTO doInBackground(
            final DefaultRequestDTO... pRequests) {
        // Only the first element is used; execute always sends a single request.
        final DefaultRequestDTO request = pRequests[0];
        GetMyConversationsResponseDTO response;
        try {
            // Filled by the logic call and forwarded to the listener along with the response.
            final ResponseInfo responseInfo = new ResponseInfo();
            final GetMyConversationsResponseDTO tempResponse = execOnBackground(
                    request, responseInfo);
            response = tempResponse;
            Activity activity = null;

            if (activityReference != null)
                activity = (Activity) this.activityReference.get();
            // The success callback is skipped once the task is cancelled.
            if (activity != null && listener != null && (!isCancelled())) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onServiceResponse(request, tempResponse,
                                responseInfo);
                    }
                });
            }
            // No activity, so the listener runs on this worker thread and must not update views.
            if (activity == null && listener != null && (!isCancelled())) {
                this.listener.onServiceResponse(request, tempResponse,
                        responseInfo);
            }
        } catch (final ServiceException ex) {
            // Reports the failure only when the task was not cancelled; the dialog is dismissed
            // right before the error callback.
            if (!isCancelled()) {
                Activity activity = null;
                if (activityReference != null)
                    activity = (Activity) this.activityReference.get();
                if (activity != null && this.listener != null)
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            endSpinner();
                            listener.onServiceError(request, ex);
                        }
                    });
                // endSpinner cannot reach an activity on this branch, so only the listener call
                // does anything.
                if (activity == null && this.listener != null) {
                    endSpinner();
                    this.listener.onServiceError(request, ex);
                }

            }
            // Closes the dialog after a failure too, including when the task was cancelled or no
            // listener was set.
            if (this.loadingView != -1) {
                Activity activity = null;
                if (activityReference != null)
                    activity = (Activity) this.activityReference.get();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            endSpinner();
                        }
                    });
                }
            }
            // Returns early with null, which onPostExecute receives, so the success-path dismissal
            // below is not reached.
            return null;
        }
        // Queued after the listener runnable, so on the UI thread the listener sees the response
        // before the dialog goes away.
        if (this.loadingView != -1) {
            Activity activity = null;
            if (activityReference != null)
                activity = (Activity) this.activityReference.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        endSpinner();
                    }
                });
            }
        }
        return response;
    }

    @Override
    public void onServiceError(ServiceException ex) {
        Activity activity = null;
        if (activityReference != null)
            activity = (Activity) this.activityReference.get();
        // Just prints the stack trace, and only when the task is not cancelled, an activity exists
        // and ex is non-null.
        if (!isCancelled()) {
            if (activity != null && ex != null)
                ex.printStackTrace();
        }
    }

    /**
     * Template method called when service operation must be executed.
     */
    public GetMyConversationsResponseDTO execOnBackground(
            DefaultRequestDTO pRequest, ResponseInfo pResponseInfo)
            throws ServiceException {
        // Override point for the request itself; doInBackground is final, so callbacks and dialog
        // handling are not changed by subclasses.
        return ConversationLogic.getInstance().getMyConversations(pRequest,
                pResponseInfo);
    }

    /**
     * Delegate method for default execution with a custom Object Listener
     * 
     * @param requestDTO
     *            Request for operation
     * @param taskListener
     *            Listener for operation results and updates
     */
    public void execute(DefaultRequestDTO requestDTO,
            TaskListener<DefaultRequestDTO, GetMyConversationsResponseDTO> taskListener) {
        // The listener is stored before the task starts so the worker sees it; a second execute on
        // the same task makes AsyncTask throw IllegalStateException.
        this.listener = taskListener;
        this.execute(requestDTO);
    }

}

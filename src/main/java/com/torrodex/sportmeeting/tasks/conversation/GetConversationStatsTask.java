/*
 * Loads conversation statistics through the ConversationLogic singleton on a background thread and
 * reports the result to an optional TaskListener. The caller may give a loading layout, which is
 * shown as a dialog on the activity's UI thread before the AsyncTask starts and dismissed when the
 * work ends. doInBackground runs execOnBackground and sends the response or the ServiceException
 * to the listener, on the UI thread if the activity can still be reached and on the worker thread
 * otherwise. The success path and the failure path both end at one shared dismissal step, so the
 * dialog closes in the same way either way.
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
import com.torrodex.sportmeeting.model.dto.GetConversationStatsResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Delegate service class for GetConversationStats service.
 * 
 */
public class GetConversationStatsTask extends
        AsyncTask<DefaultRequestDTO, Integer, GetConversationStatsResponseDTO>
        implements ServiceExceptionListener {

    /**
     * Must be assigned before the task starts, because doInBackground reads it on the worker
     * thread; null means no one hears the result.
     */
    private TaskListener<DefaultRequestDTO, GetConversationStatsResponseDTO> listener;
    /**
     * Set only by initSpinner; it stays null when no layout was given or the activity had gone by
     * the time execute ran.
     */
    private Dialog progressDialog;
    /**
     * -1 is the "no dialog" value, and it also skips the final dismissal step in doInBackground.
     */
    private int loadingView = -1;
    /**
     * Id of a TextView looked up inside the dialog layout.
     */
    private int progressText;
    /**
     * String resource id, not text; it is passed to setText(int).
     */
    private int loadingText;
    /**
     * Held weakly so this task does not keep the activity in memory; it is never assigned when no
     * activity is given, so activity lookups then return null.
     */
    private WeakReference<Activity> activityReference;

    /**
     * Constructor with context
     * 
     * @param activity
     *            Activity we are working on
     */
    public GetConversationStatsTask(Activity activity) {
        // Callbacks go to this activity's UI thread, but with loadingView -1 no dialog appears.
        this(activity, -1, -1, -1);
    }

    /**
     * Constructor without activity and without loading view
     */
    public GetConversationStatsTask() {
        this(null, -1, -1, -1);
    }

    /**
     * Constructor without activity
     * 
     * @param loadingView
     *            R.layout.[loadingView] to be shown as a progressDialog in Activity while running
     *            task logic
     */
    public GetConversationStatsTask(int loadingView, int progressText,
            int loadingText) {
        // No activity means initSpinner never builds the dialog, whatever ids are given.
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
    public GetConversationStatsTask(Activity activity, int loadingView,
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
        // Runs before the task starts, so the dialog is up before any background work.
        // runOnUiThread runs it immediately when the caller is already on the UI thread.
        if (this.loadingView != -1) {
            Activity activity = null;
            if (activityReference != null)
                activity = (Activity) this.activityReference.get();
            if (activity != null) {
                // Only the run method of this Thread is used, on the UI thread; the thread is
                // never started.
                activity.runOnUiThread(new Thread(new Runnable() {
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        // Example: on SDK_INT 9 the default execute is used, while on SDK_INT 16 the thread-pool
        // executor lets this task run alongside other AsyncTasks; an SDK_INT below 4 throws.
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
            // With no title bar and a transparent background the loading layout fills the screen;
            // it cannot be cancelled, so it stays until endSpinner.
            progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            progressDialog.setCancelable(false);
            // The window feature has to be requested before setContentView, as Android requires.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setContentView(this.loadingView);
            // A missing view gives null here, and the text is then left unset.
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
        // Skipped when the dialog was never created or the activity can no longer be reached.
        if (activity != null && progressDialog != null) {
            try {
                // An IllegalArgumentException from dismiss is ignored, so the task still finishes
                // when the window has already gone.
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
        // Posts the text change to the UI thread, so the worker can call it; nothing happens
        // without an activity or a dialog.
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
    public final GetConversationStatsResponseDTO doInBackground(
            final DefaultRequestDTO... pRequests) {
        // Only one request is read, which matches the single-element array execute builds.
        final DefaultRequestDTO request = pRequests[0];
        GetConversationStatsResponseDTO response;
        try {
            // The logic call fills this in, and it is passed on to the listener with the response.
            final ResponseInfo responseInfo = new ResponseInfo();
            final GetConversationStatsResponseDTO tempResponse = execOnBackground(
                    request, responseInfo);
            response = tempResponse;
            Activity activity = null;

            if (activityReference != null)
                activity = (Activity) this.activityReference.get();
            // When cancelled, the listener gets no success callback.
            if (activity != null && listener != null && (!isCancelled())) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onServiceResponse(request, tempResponse,
                                responseInfo);
                    }
                });
            }
            // With no activity the callback happens on the worker thread, where views must not be
            // touched.
            if (activity == null && listener != null && (!isCancelled())) {
                this.listener.onServiceResponse(request, tempResponse,
                        responseInfo);
            }
        } catch (final ServiceException ex) {
            // Errors reach the listener only when the task is not cancelled; the dialog is
            // dismissed first in the same runnable.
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
                // Here endSpinner finds no activity and returns without effect; only the listener
                // call matters.
                if (activity == null && this.listener != null) {
                    endSpinner();
                    this.listener.onServiceError(request, ex);
                }

            }
            // Instead of returning, the failure falls through with a null result to the shared
            // dismissal below.
            response = null;
        }
        // Reached after success and after failure. On success the dismissal is queued after the
        // listener runnable, so the listener runs before the dialog closes.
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
        // Null after a ServiceException, otherwise the logic call's response; this is what
        // onPostExecute receives.
        return response;
    }

    @Override
    public void onServiceError(ServiceException ex) {
        Activity activity = null;
        if (activityReference != null)
            activity = (Activity) this.activityReference.get();
        // Prints the stack trace only when the task is not cancelled, an activity can be reached
        // and ex is non-null; the listener is not involved.
        if (!isCancelled()) {
            if (activity != null && ex != null)
                ex.printStackTrace();
        }
    }

    /**
     * Template method called when service operation must be executed.
     */
    public GetConversationStatsResponseDTO execOnBackground(
            DefaultRequestDTO pRequest, ResponseInfo pResponseInfo)
            throws ServiceException {
        // Subclasses replace the service call here; doInBackground is final, so everything around
        // the call stays fixed.
        return ConversationLogic.getInstance().getConversationStats(pRequest,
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
            TaskListener<DefaultRequestDTO, GetConversationStatsResponseDTO> taskListener) {
        // Must be set before execute starts the task; running a task that was already executed
        // makes AsyncTask throw IllegalStateException.
        this.listener = taskListener;
        this.execute(requestDTO);
    }

}

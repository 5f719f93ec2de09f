/*
 * Fetches the details of one conversation off the UI thread through the ConversationLogic
 * singleton and passes the outcome to an optional TaskListener. execute may first show a
 * full-screen loading dialog on the activity's UI thread, then starts the AsyncTask.
 * doInBackground calls execOnBackground and reports either the response or the ServiceException to
 * the listener. It posts that report to the UI thread while the activity can still be reached, and
 * otherwise calls the listener directly on the worker thread. The dialog field is written by
 * initSpinner and read by endSpinner and updateProgress, and all three run through runOnUiThread.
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
import com.torrodex.sportmeeting.model.dto.GetConversationDetailRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetConversationDetailResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Delegate service class for GetConversationDetail service.
 * 
 */
public class GetConversationDetailTask extends
        AsyncTask<GetConversationDetailRequestDTO, Integer, GetConversationDetailResponseDTO>
        implements ServiceExceptionListener {

    /**
     * Read by doInBackground on the worker thread, so it must be set before the task starts; when
     * it is null the result is computed but nobody is told.
     */
    private TaskListener<GetConversationDetailRequestDTO, GetConversationDetailResponseDTO> listener;
    /**
     * Created only by initSpinner, so it stays null when no loading layout was given or the
     * activity was already gone at execute time; endSpinner and updateProgress skip it then.
     */
    private Dialog progressDialog;
    /**
     * Layout resource for the dialog; -1 means no dialog is shown and the success path skips its
     * dismissal.
     */
    private int loadingView = -1;
    /**
     * Id of the TextView inside the dialog layout; its text is set when the dialog opens and again
     * by updateProgress.
     */
    private int progressText;
    /**
     * String resource id given to setText(int) when the dialog opens.
     */
    private int loadingText;
    /**
     * Weak, so the running task does not keep a finished activity alive; it stays null when no
     * activity is passed, and every activity lookup below then yields null.
     */
    private WeakReference<Activity> activityReference;

    /**
     * Constructor with context
     * 
     * @param activity
     *            Activity we are working on
     */
    public GetConversationDetailTask(Activity activity) {
        // loadingView -1 means no dialog is ever shown; the activity only serves to deliver
        // callbacks on its UI thread.
        this(activity, -1, -1, -1);
    }

    /**
     * Constructor without activity and without loading view
     */
    public GetConversationDetailTask() {
        this(null, -1, -1, -1);
    }

    /**
     * Constructor without activity
     * 
     * @param loadingView
     *            R.layout.[loadingView] to be shown as a progressDialog in Activity while running
     *            task logic
     */
    public GetConversationDetailTask(int loadingView, int progressText,
            int loadingText) {
        // Without an activity no dialog can be built, so these ids have no effect on their own.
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
    public GetConversationDetailTask(Activity activity, int loadingView,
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
    public void execute(GetConversationDetailRequestDTO requestDTO) {
        // The dialog is set up before the task starts. On the UI thread runOnUiThread runs
        // initSpinner at once; from any other thread it is queued.
        if (this.loadingView != -1) {
            Activity activity = null;
            if (activityReference != null)
                activity = (Activity) this.activityReference.get();
            if (activity != null) {
                // The Thread object serves only as a Runnable: runOnUiThread calls its run method
                // on the UI thread, and the thread itself is never started.
                activity.runOnUiThread(new Thread(new Runnable() {
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        // Example: SDK_INT 10 is below HONEYCOMB (11) and takes the plain execute, while SDK_INT
        // 21 uses the thread pool so this task runs beside other tasks instead of queueing behind
        // them; below DONUT (4) the task refuses to run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
            throw new UnsupportedOperationException(
                    "This class can only be used on API 4 and newer.");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.execute(new GetConversationDetailRequestDTO[] { requestDTO });
        } else {
            super.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    new GetConversationDetailRequestDTO[] { requestDTO });
        }
    }

    private void initSpinner() {
        Activity activity = null;
        if (activityReference != null)
            activity = (Activity) this.activityReference.get();

        if (activity != null) {
            // A theme without a title bar and a transparent window background make the loading
            // layout appear as an overlay; setCancelable(false) keeps Back from closing it while
            // the request runs.
            progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            progressDialog.setCancelable(false);
            // Android requires the window feature to be requested before setContentView adds
            // content.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setContentView(this.loadingView);
            // findViewById returns null when the layout has no view with this id, so the text is
            // only set when the view is found.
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
        // Does nothing if the dialog was never created or the activity is gone.
        if (activity != null && progressDialog != null) {
            try {
                // The IllegalArgumentException that dismiss can throw is swallowed, so a closing
                // activity cannot stop result delivery.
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
        // Callable from the worker thread because the text change is posted to the UI thread; it
        // is dropped when the activity is gone or no dialog exists.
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
    public final GetConversationDetailResponseDTO doInBackground(
            final GetConversationDetailRequestDTO... pRequests) {
        // Only the first request is used, and execute always passes exactly one.
        final GetConversationDetailRequestDTO request = pRequests[0];
        GetConversationDetailResponseDTO response;
        try {
            // Filled in by the logic call and handed to the listener together with the response.
            final ResponseInfo responseInfo = new ResponseInfo();
            final GetConversationDetailResponseDTO tempResponse = execOnBackground(
                    request, responseInfo);
            response = tempResponse;
            Activity activity = null;

            if (activityReference != null)
                activity = (Activity) this.activityReference.get();
            // A cancelled task never reports success to the listener.
            if (activity != null && listener != null && (!isCancelled())) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onServiceResponse(request, tempResponse,
                                responseInfo);
                    }
                });
            }
            // Without an activity the listener runs on this worker thread, so it must not touch
            // views.
            if (activity == null && listener != null && (!isCancelled())) {
                this.listener.onServiceResponse(request, tempResponse,
                        responseInfo);
            }
        } catch (final ServiceException ex) {
            // The error is reported only if the task is not cancelled, and the dialog is dismissed
            // just before the error callback runs.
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
                // endSpinner also finds no activity here, so only the listener call has an effect.
                if (activity == null && this.listener != null) {
                    endSpinner();
                    this.listener.onServiceError(request, ex);
                }

            }
            // The dialog is closed on every failure, whether or not a listener was told.
            Activity spinnerActivity = null;
            // This dismissal does not check loadingView; endSpinner still does nothing when no
            // dialog was created.
            if (activityReference != null)
                spinnerActivity = (Activity) this.activityReference.get();
            if (spinnerActivity != null)
                spinnerActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        endSpinner();
                    }
                });
            // The failure result is null, so onPostExecute receives null.
            return null;
        }
        // Posted after the listener's runnable, so on the UI thread the listener runs first and
        // the dialog is dismissed after it.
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
        // Only prints the stack trace, and only when the task is not cancelled, an activity can
        // still be reached and ex is non-null; no listener is told here.
        if (!isCancelled()) {
            if (activity != null && ex != null)
                ex.printStackTrace();
        }
    }

    /**
     * Template method called when service operation must be executed.
     */
    public GetConversationDetailResponseDTO execOnBackground(
            GetConversationDetailRequestDTO pRequest, ResponseInfo pResponseInfo)
            throws ServiceException {
        // Override point for the actual call; doInBackground is final, so reporting and dialog
        // handling stay the same for subclasses.
        return ConversationLogic.getInstance().getConversationDetail(pRequest,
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
    public void execute(GetConversationDetailRequestDTO requestDTO,
            TaskListener<GetConversationDetailRequestDTO, GetConversationDetailResponseDTO> taskListener) {
        // Stored before execute so doInBackground sees it; an AsyncTask runs only once, so calling
        // this a second time on the same task makes AsyncTask throw IllegalStateException.
        this.listener = taskListener;
        this.execute(requestDTO);
    }

}

/*
 * Sends an unfollow request through ProfileLogic on a background thread and reports the result to
 * an optional TaskListener. The caller builds the task, with or without an Activity and a loading
 * layout, and then calls execute. When a layout id was given, execute first shows a full-screen
 * dialog on the UI thread and then starts the AsyncTask. doInBackground calls execOnBackground,
 * passes the response or the ServiceException to the listener, and closes the dialog. The Activity
 * is held only through a WeakReference, and each UI step is skipped once it has been collected.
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
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class UnfollowTask extends AsyncTask<RequestByUserIdDTO, Integer, DefaultResponseDTO> implements ServiceExceptionListener {

    /**
     * Stays null when no Activity was passed, and every UI helper then returns without doing
     * anything.
     */
    private WeakReference<Activity> activityReference;
    /**
     * Layout resource id for the dialog, where -1 means no dialog is shown; progressText is the id
     * of a TextView in that layout, and loadingText is the string resource put into it.
     */
    private int loadingView;
    private int progressText;
    private int loadingText;

    /**
     * Set only by the two-argument execute; while it is null the response is still fetched but
     * nobody receives it.
     */
    private TaskListener<RequestByUserIdDTO, DefaultResponseDTO> listener;
    /**
     * Created on the UI thread by initSpinner and read later by endSpinner and updateProgress; it
     * stays null if no dialog was built.
     */
    private Dialog progressDialog;

    public UnfollowTask(Activity activity) {
        this(activity, -1, -1, -1);
    }

    public UnfollowTask() {
        this(null, -1, -1, -1);
    }

    public UnfollowTask(final int loadingView, final int progressText, final int loadingText) {
        this(null, loadingView, progressText, loadingText);
    }

    public UnfollowTask(Activity activity, final int loadingView, final int progressText, final int loadingText) {
        if (activity != null) {
            activityReference = new WeakReference<Activity>(activity);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * Call this once; to have a listener, call the two-argument overload, which stores it before
     * this runs.
     */
    public void execute(RequestByUserIdDTO request) {

        if (loadingView != -1) {
            Activity activity = null;
            if (this.activityReference != null) {
                activity = this.activityReference.get();
            }
            if (activity != null) {
                // runOnUiThread runs the action at once when already on the UI thread, so the
                // dialog is up before the background work starts; from any other thread it is only
                // queued.
                activity.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        int sdk = Build.VERSION.SDK_INT;
        // From HONEYCOMB on, THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks
        // instead of waiting in the default serial queue.
        if (sdk < Build.VERSION_CODES.DONUT) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        }
        else if (sdk < Build.VERSION_CODES.HONEYCOMB) {
            super.execute(request);
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    private void initSpinner() {
        Activity activity = null;
        if (this.activityReference != null) {
            activity = this.activityReference.get();
        }
        if (activity != null) {
            // The dialog cannot be cancelled, so it stays on screen until endSpinner dismisses it.
            progressDialog = new Dialog(activity,android.R.style.Theme_Light_NoTitleBar);
            progressDialog.setCancelable(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setContentView(loadingView);
            TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
            if(loadingTextView != null){
                loadingTextView.setText(loadingText);
            }
            progressDialog.show();
        }
    }

    /**
     * Dismisses only while the Activity is still reachable, and ignores an
     * IllegalArgumentException thrown by dismiss so that a failed dismissal does not propagate.
     */
    private void endSpinner(){
        Activity activity = null;
        if (this.activityReference != null) {
            activity = this.activityReference.get();
        }
        if (activity != null && progressDialog != null) {
            try {
                progressDialog.dismiss();
            }
            catch (IllegalArgumentException e) {

            }
        }
    }

    /**
     * Can be called from any thread, because the text change is posted to the UI thread; it is
     * dropped if the dialog was never created.
     */
    public void updateProgress(final String progress){
        Activity activity = null;
        if (this.activityReference != null) {
            activity = this.activityReference.get();
        }
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if(progressDialog != null){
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
     * Only params[0] is read, so an empty array throws ArrayIndexOutOfBoundsException. With a live
     * Activity the listener runs on the UI thread; without one it runs directly on this background
     * thread. Returns the response, or null after a ServiceException.
     */
    @Override
    public final DefaultResponseDTO doInBackground(final RequestByUserIdDTO... params) {

        DefaultResponseDTO response = null;
        final RequestByUserIdDTO request = params[0];
        Activity activity;
        DefaultResponseDTO tempResponse;
        try {
            ResponseInfo responseInfo = new ResponseInfo();
            tempResponse = this.execOnBackground(request, responseInfo);
            response = tempResponse;

            activity = null;
            if (this.activityReference != null) {
                activity = this.activityReference.get();
            }
            if (activity != null && this.listener != null) {
                if(!isCancelled()) {
                    // Queued before the endSpinner action further down, so the listener runs while
                    // the dialog is still showing.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            listener.onServiceResponse(request, tempResponse, responseInfo);
                        }
                    });
                }
            }

            if(activity == null && this.listener != null && !isCancelled()) {
                this.listener.onServiceResponse(request, tempResponse, responseInfo);
            }
        }
        catch (final ServiceException ex){
            activity = null;
            if (this.activityReference != null) {
                activity = this.activityReference.get();
            }
            // Unlike the success path, this closes the dialog whatever loadingView is; endSpinner
            // does nothing when progressDialog is null.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endSpinner();
                    }
                });
            }
            if(!isCancelled()) {
                if (activity != null && this.listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            endSpinner();
                            listener.onServiceError(request, ex);
                        }
                    });
                }

                // With no Activity, endSpinner finds nothing to dismiss and the listener is called
                // on the background thread.
                if (activity == null && this.listener != null) {
                    this.endSpinner();
                    this.listener.onServiceError(request, ex);
                }
            }
            return null;
        }

        if (loadingView != -1) {
            activity = null;
            if (activityReference != null) {
                activity = activityReference.get();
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

    /**
     * Only prints the stack trace, and only while the task is not cancelled and its Activity is
     * still alive.
     */
    @Override
    public void onServiceError(ServiceException e) {
        Activity activity = null;
        if (this.activityReference != null) {
            activity = this.activityReference.get();
        }

        if (!this.isCancelled() && activity != null) {
            if (e != null) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the background thread; the same responseInfo is later handed to the listener along
     * with the response.
     */
    public DefaultResponseDTO execOnBackground(RequestByUserIdDTO requestDTO, ResponseInfo responseInfo) throws ServiceException{

        DefaultResponseDTO response;
        response = ProfileLogic.getInstance().unfollow(requestDTO, responseInfo);

        return response;
    }

    public void execute(RequestByUserIdDTO requestDTO, TaskListener<RequestByUserIdDTO, DefaultResponseDTO> listener) {
        this.listener = listener;
        execute(requestDTO);
    }
}

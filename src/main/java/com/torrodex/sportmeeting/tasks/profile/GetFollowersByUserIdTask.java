/*
 * Fetches a UserListDTO of a user's followers for one RequestByUserIdPageDTO on a worker thread
 * and hands it, or the ServiceException, to a TaskListener, optionally behind a loading dialog.
 * execute(requestDTO, listener) records the listener and calls execute(requestDTO), which posts
 * initSpinner to the UI thread and starts the AsyncTask. doInBackground calls execOnBackground,
 * which delegates to ProfileLogic. Callbacks and dialog work go through the weakly held Activity's
 * UI thread while it is alive; without it the listener is called on the worker thread.
 */
package com.torrodex.sportmeeting.tasks.profile;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.ProfileLogic;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdPageDTO;
import com.torrodex.sportmeeting.model.dto.UserListDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Loads a page of a user's followers in the background, optionally showing a loading dialog.
 *
 * @see AsyncTask
 * @see TaskListener
 */
public class GetFollowersByUserIdTask extends
        android.os.AsyncTask<RequestByUserIdPageDTO, Integer, UserListDTO>
        implements ServiceExceptionListener {

    /**
     * Only set by execute(requestDTO, listener); when it is left null, the fetch runs without any
     * callback.
     */
    private TaskListener<RequestByUserIdPageDTO, UserListDTO> listener;
    /**
     * A WeakReference, so an Activity that has closed can still be reclaimed while the fetch runs;
     * it is null when the task is built without one.
     */
    private WeakReference<Activity>             activityReference;
    /**
     * Layout for the dialog, with -1 meaning none; progressText and loadingText are a view id in
     * that layout and the string resource shown in it.
     */
    private int                                 loadingView;
    private int                                 progressText;
    private int                                 loadingText;
    /**
     * Set only by initSpinner on the UI thread, so it stays null when no dialog was built.
     */
    private Dialog                              progressDialog;

    ///////////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructor
     * @see AsyncTask
     */
    public GetFollowersByUserIdTask(Activity activity) {
        // With only an Activity, callbacks reach the UI thread, but the layout is -1, so no dialog
        // is shown.
        this(activity, -1, -1, -1);
    }

    public GetFollowersByUserIdTask() {
        this(null, -1, -1, -1);
    }

    public GetFollowersByUserIdTask(int loadingView, int progressText, int loadingText) {
        // Without an Activity these dialog ids are stored but never used, since initSpinner needs
        // a live Activity.
        this(null, loadingView, progressText, loadingText);
    }

    public GetFollowersByUserIdTask(Activity activity, int loadingView, int progressText, int loadingText) {
        if (activity != null) {
            this.activityReference = new WeakReference<Activity>(activity);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Async methods
    ///////////////////////////////////////////////////////////////////////////

    public void execute(final RequestByUserIdPageDTO requestDTO) {
        // The dialog is requested only for a real layout and a live Activity; runOnUiThread runs
        // initSpinner straight away on the UI thread and queues it from any other thread.
        if (this.loadingView != -1) {
            Activity activity = null;
            if (this.activityReference != null)
                activity = this.activityReference.get();

            if (activity != null)
                activity.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initSpinner();
                    }
                }));
        }
        // Before API 11 the platform default executor is used; from API 11 the thread pool
        // executor lets this fetch run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.execute(requestDTO);
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestDTO);
        }
    }

    private void initSpinner() {
        Activity activity = null;
        if (this.activityReference != null)
            activity = this.activityReference.get();

        if (activity != null) {
            this.progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            // Back presses cannot cancel the dialog, and the transparent window background leaves
            // only the inflated layout visible.
            this.progressDialog.setCancelable(false);
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.progressDialog.setContentView(this.loadingView);

            // If progressText is not found in the layout, the dialog is shown without setting a
            // label.
            TextView loadingTextView = (TextView) this.progressDialog.findViewById(this.progressText);
            if (loadingTextView != null)
                loadingTextView.setText(this.loadingText);

            this.progressDialog.show();
        }
    }

    private void endSpinner() {
        Activity activity = null;
        if (this.activityReference != null)
            activity = this.activityReference.get();

        // Requires a live Activity and a built dialog; an IllegalArgumentException from dismiss is
        // caught and dropped.
        if (activity != null)
            if (this.progressDialog != null)
                try {
                    this.progressDialog.dismiss();
                } catch (IllegalArgumentException iae) {

                }
    }

    /**
     * Text updates are posted to the UI thread, so a worker thread may call this; it is ignored
     * until the dialog exists.
     */
    public void updateProgress(String msg) {
        Activity activity = null;
        if (this.activityReference != null)
            activity = this.activityReference.get();

        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
                        if (loadingTextView != null)
                            loadingTextView.setText(msg);
                    }
                }
            });
    }

    @Override
    public final UserListDTO doInBackground(RequestByUserIdPageDTO... args) {
        // Only the first request is used.
        final RequestByUserIdPageDTO request = args[0];
        UserListDTO response = null;

        try {

            final ResponseInfo responseInfo = new ResponseInfo();
            // Blocks this worker thread until ProfileLogic returns; the ResponseInfo passed here
            // is the one later given to onServiceResponse.
            final UserListDTO tempResponse = this.execOnBackground(request, responseInfo);

            response = tempResponse;

            Activity activity = null;
            if (this.activityReference != null)
                activity = this.activityReference.get();

            // With a live Activity the listener is posted to the UI thread before the dismissal
            // further down, so it runs while the dialog is still shown.
            if (activity != null && listener != null && !isCancelled()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onServiceResponse(request, tempResponse, responseInfo);
                    }
                });
            }

            // With no Activity the listener is invoked on the worker thread, where view access is
            // not allowed.
            if (activity == null && listener != null && !isCancelled())
                listener.onServiceResponse(request, tempResponse, responseInfo);

        } catch (final ServiceException ex) {
            // A cancelled task skips this block entirely, so its dialog is not dismissed here and
            // the listener is not told.
            if (!isCancelled()) {
                Activity activity = null;
                if (this.activityReference != null)
                    activity = this.activityReference.get();

                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            endSpinner();
                            if (listener != null)
                                listener.onServiceError(request, ex);
                        }
                    });
                }

                // endSpinner is a no-op here because no Activity exists; onServiceError then runs
                // on the worker thread.
                if (activity == null && listener != null) {
                    endSpinner();
                    listener.onServiceError(request, ex);
                }

            }
            // A failure leaves null as the task result.
            return null;
        }

        // The dismissal after success is tied only to loadingView and happens even when
        // cancellation suppressed the listener call.
        if (loadingView != -1) {
            Activity activity = null;
            if (this.activityReference != null)
                activity = this.activityReference.get();

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endSpinner();
                    }
                });
            }

        }

        // If the task was cancelled, AsyncTask hands this value to onCancelled instead of
        // onPostExecute.
        return response;
    }

    @Override
    public void onServiceError(ServiceException ex) {
        Activity activity = null;
        if (this.activityReference != null)
            activity = this.activityReference.get();

        // Reports only by printing the stack trace, and only for a non-null exception while the
        // task is not cancelled and an Activity remains.
        if (!isCancelled() && activity != null && ex != null)
            ex.printStackTrace();
    }

    /**
     * @see ProfileLogic#getFollowersByUserId(RequestByUserIdPageDTO, ResponseInfo)
     */
    public UserListDTO execOnBackground(RequestByUserIdPageDTO request, ResponseInfo responseInfo)
            throws ServiceException {
        // Called on the worker thread; a ServiceException from it ends up in the catch block of
        // doInBackground.
        return ProfileLogic.getInstance().getFollowersByUserId(request, responseInfo);
    }

    public void execute(RequestByUserIdPageDTO requestDTO,
            TaskListener<RequestByUserIdPageDTO, UserListDTO> listener) {
        // Stores the listener before starting, since doInBackground reads it; AsyncTask rejects a
        // second start of the same task with IllegalStateException.
        this.listener = listener;
        this.execute(requestDTO);
    }
}

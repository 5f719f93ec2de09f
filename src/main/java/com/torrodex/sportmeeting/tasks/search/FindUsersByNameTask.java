/*
 * Looks up users by name on a background thread and passes the UserListDTO or the ServiceException
 * to a TaskListener, with an optional loading dialog shown over the activity while it runs.
 * execute stores the listener, shows the dialog through runOnUiThread when loadingView isn't -1,
 * and launches the AsyncTask. doInBackground calls execOnBackground, delivers the result on the UI
 * thread when the weakly held activity is alive and on the worker thread otherwise, and posts
 * endSpinner. updateProgress lets a caller change the dialog text while the search runs.
 */
package com.torrodex.sportmeeting.tasks.search;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.SearchLogic;
import com.torrodex.sportmeeting.model.dto.FindUsersByNameRequestDTO;
import com.torrodex.sportmeeting.model.dto.UserListDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class FindUsersByNameTask extends AsyncTask<FindUsersByNameRequestDTO, Integer, UserListDTO> implements ServiceExceptionListener {

    /**
     * Held weakly; a null reference and a collected activity are handled alike, by skipping every
     * dialog step and every delivery on the UI thread.
     */
    private WeakReference<Activity> activityReference;
    private TaskListener<FindUsersByNameRequestDTO, UserListDTO> listener;
    private Dialog progressDialog;
    /**
     * A value of -1 here disables the dialog; progressText and loadingText only matter when a
     * layout is given.
     */
    private int loadingView;
    private int progressText;
    private int loadingText;

    public FindUsersByNameTask(final Activity activity) {
        this(activity, -1, -1, -1);
    }

    public FindUsersByNameTask() {
        this(null, -1, -1, -1);
    }

    /**
     * No activity is kept, so this constructor stores dialog ids that execute never acts on.
     */
    public FindUsersByNameTask(final int loadingView, final int progressText, final int loadingText) {
        this(null, loadingView, progressText, loadingText);
    }

    public FindUsersByNameTask(final Activity activity, final int loadingView, final int progressText, final int loadingText) {
        super();
        if(activity != null)
            this.activityReference = new WeakReference<>(activity);
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * A call with a single DTO binds to this overload over AsyncTask's varargs execute, since a
     * non-varargs match wins.
     */
    public void execute(final FindUsersByNameRequestDTO requestDTO) {
        // Show the loading dialog on the UI thread when a layout was given
        if (loadingView != -1) {
            Activity activity = null;
            if(activityReference != null)
                activity = activityReference.get();
            if(activity != null) {
                // The UI thread calls the Thread's run() like any Runnable, which forwards to
                // initSpinner; no new thread is started.
                activity.runOnUiThread(new Thread(new Runnable() {
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT)
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");

        // The thread pool is used from Honeycomb on, because plain execute there queues all tasks
        // on one serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            super.execute(requestDTO);
        else
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestDTO);
    }

    private void initSpinner() {
        Activity activity = null;
        if(activityReference != null)
            activity = activityReference.get();

        if(activity != null) {
            this.progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            this.progressDialog.setCancelable(false);
            // requestWindowFeature must come before setContentView, which Android enforces by
            // throwing.
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            this.progressDialog.setContentView(this.loadingView);

            TextView loadingTextView = (TextView) this.progressDialog.findViewById(this.progressText);

            if(loadingTextView != null)
                loadingTextView.setText(this.loadingText);

            // This runs on the UI thread, because initSpinner is only called from the runnable
            // posted in execute.
            this.progressDialog.show();
        }
    }

    private void endSpinner(){
        Activity activity = null;
        if(activityReference != null)
            activity = activityReference.get();

        // An IllegalArgumentException from dismiss is dropped so a posted cleanup doesn't
        // propagate it.
        if(activity != null && progressDialog != null)
            try{ this.progressDialog.dismiss(); } catch(IllegalArgumentException ex) { }
    }

    /**
     * Shows the given text in the dialog on the UI thread. It does nothing while the dialog is
     * still null.
     */
    public void updateProgress(final String progress)
    {
        Activity activity = null;
        if(activityReference != null)
            activity = activityReference.get();

        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog != null) {
                        TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);

                        if (loadingTextView != null)
                            loadingTextView.setText(progress);
                    }
                }
            });
        }
    }

    @Override
    public final UserListDTO doInBackground(FindUsersByNameRequestDTO... data) {
        final FindUsersByNameRequestDTO dto = data[0];
        UserListDTO responseDTO = null;
        try {
            final ResponseInfo responseInfo = new ResponseInfo();
            // A ServiceException thrown here skips the success delivery below and goes straight to
            // the catch block.
            final UserListDTO tempResponse = execOnBackground(dto, responseInfo);
            responseDTO = tempResponse;

            Activity activity = null;
            if(activityReference != null)
                activity = activityReference.get();

            // For example, with the activity alive, a listener set and no cancel, the response is
            // posted to the UI thread; in the same state with the activity collected, the next
            // check calls the listener on this worker thread.
            if(activity != null && listener != null && !isCancelled())
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onServiceResponse(dto, tempResponse, responseInfo);
                    }
                });
            if(activity == null && listener != null && !isCancelled())
                listener.onServiceResponse(dto, tempResponse, responseInfo);

        } catch (final ServiceException ex) {
            // A cancelled search reports no error to the listener.
            if(!isCancelled()) {
                Activity activity = null;
                if(activityReference != null)
                    activity = activityReference.get();

                if(activity != null && listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endSpinner();

                            listener.onServiceError(dto, ex);
                        }
                    });
                }
                // Here endSpinner sees no activity and returns without touching the dialog, and
                // the listener runs on the worker thread.
                if(activity == null && listener != null) {
                    endSpinner();

                    listener.onServiceError(dto, ex);
                }
            }
            // Closes the dialog when the branch above didn't: a layout was given and either nobody
            // listens or the task was cancelled; without a layout there is no dialog to close.
            if (loadingView != -1 && (listener == null || isCancelled())) {
                Activity activity = null;
                if(activityReference != null)
                    activity = activityReference.get();

                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endSpinner();
                        }
                    });
                }
            }
            // After an error, null becomes the task result.
            return null;
        }
        // On success the dialog closes even if a cancel suppressed the listener call; this
        // runnable is queued after the listener's, so the listener runs first.
        if (loadingView != -1) {
            Activity activity = null;
            if(activityReference != null)
                activity = activityReference.get();

            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endSpinner();
                    }
                });
            }
        }
        return responseDTO;
    }

    /**
     * Prints the exception only while the task isn't cancelled, an activity is referenced and ex
     * is non-null; otherwise it does nothing.
     */
    @Override
    public void onServiceError(final ServiceException ex) {
        ServiceException exception = ex;
        Activity activity = null;
        if(activityReference != null)
            activity = activityReference.get();

        if(!isCancelled()) {
            if(activity != null)
                if(exception != null)
                    exception.printStackTrace();
        }
    }

    /**
     * Delegates to SearchLogic's singleton; since doInBackground is final, overriding this public
     * method is how a subclass replaces the lookup.
     */
    public UserListDTO execOnBackground(FindUsersByNameRequestDTO requestDTO, ResponseInfo responseInfo) throws ServiceException {
        return SearchLogic.getInstance().findUsersByName(requestDTO, responseInfo);
    }

    /**
     * The listener must be set before execute, as doInBackground reads it on the worker; a task
     * instance can be executed only once.
     */
    public void execute(final FindUsersByNameRequestDTO requestDTO, final TaskListener<FindUsersByNameRequestDTO, UserListDTO> listener) {
        this.listener = listener;
        execute(requestDTO);
    }

}

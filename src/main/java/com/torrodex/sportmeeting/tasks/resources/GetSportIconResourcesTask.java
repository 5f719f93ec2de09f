/*
 * Runs one sport-icon resources request on a background thread and reports the result to a
 * TaskListener, optionally covering the screen with a loading dialog meanwhile. A caller passes
 * the request and listener to execute, which posts the dialog to the UI thread and then starts the
 * AsyncTask, on the thread pool from Honeycomb on. doInBackground calls execOnBackground and hands
 * the response or the ServiceException to the listener, then posts the dialog's dismissal. The
 * listener is called on the UI thread while the weakly held activity is alive and on the worker
 * thread otherwise.
 */
package com.torrodex.sportmeeting.tasks.resources;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.ResourcesLogic;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetSportIconResourcesResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class GetSportIconResourcesTask extends AsyncTask<DefaultRequestDTO, Integer, GetSportIconResourcesResponseDTO> implements ServiceExceptionListener {

    /**
     * Held weakly so a pending request doesn't keep its activity in memory; it is null when the
     * task is built without an activity, and every UI step below treats that, or a collected
     * activity, as having no screen to draw on.
     */
    private WeakReference<Activity> activityReference;
    private TaskListener<DefaultRequestDTO, GetSportIconResourcesResponseDTO> listener;
    private Dialog progressDialog;
    /**
     * Layout resource id for the dialog, with -1 meaning none; progressText names a TextView
     * inside that layout and loadingText the string resource it shows first.
     */
    private int loadingView;
    private int progressText;
    private int loadingText;

    public GetSportIconResourcesTask(final Activity activity) {
        this(activity, -1, -1, -1);
    }

    public GetSportIconResourcesTask() {
        this(null, -1, -1, -1);
    }

    public GetSportIconResourcesTask(final int loadingView, final int progressText, final int loadingText) {
        this(null, loadingView, progressText, loadingText);
    }

    public GetSportIconResourcesTask(final Activity activity, final int loadingView, final int progressText, final int loadingText) {
        super();
        if (activity != null)
            this.activityReference = new WeakReference<>(activity);
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * A call with one DTO binds to this overload rather than AsyncTask's varargs execute, because
     * Java picks a non-varargs match first, so the dialog step is not bypassed.
     */
    public void execute(final DefaultRequestDTO requestDTO) {
        // Show the loading dialog on the UI thread when a layout was given
        if (loadingView != -1) {
            Activity activity = null;
            if (activityReference != null)
                activity = activityReference.get();
            if (activity != null) {
                // runOnUiThread invokes the Thread's run() directly, which just calls the inner
                // Runnable, so no thread is started; when execute is called from the UI thread,
                // the dialog appears before the task begins.
                activity.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT)
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");

        // From Honeycomb on, plain execute runs the app's AsyncTasks one at a time, so the thread
        // pool lets this request overlap others.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.execute(requestDTO);
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestDTO);
        }
    }

    private void initSpinner() {
        Activity activity = null;
        if (activityReference != null)
            activity = activityReference.get();

        if (activity != null) {
            progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            progressDialog.setCancelable(false);
            // The no-title feature has to be requested before setContentView or Android throws;
            // the transparent background leaves only the loading layout visible.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setContentView(this.loadingView);

            TextView loadingTextView = (TextView) progressDialog.findViewById(this.progressText);

            if (loadingTextView != null)
                loadingTextView.setText(this.loadingText);

            progressDialog.show();
        }
    }

    private void endSpinner() {
        Activity activity = null;
        if (activityReference != null)
            activity = activityReference.get();

        // With the activity gone, the dialog is left alone; an IllegalArgumentException from
        // dismiss is caught and ignored so it doesn't escape the posted runnable.
        if (activity != null && progressDialog != null)
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ex) {
            }
    }

    /**
     * Sets the dialog text to the given text on the UI thread. It does nothing before
     * initSpinner has created the dialog.
     */
    public void updateProgress(final String progress) {
        Activity activity = null;
        if (activityReference != null)
            activity = activityReference.get();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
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
    public final GetSportIconResourcesResponseDTO doInBackground(DefaultRequestDTO... data) {
        final DefaultRequestDTO dto = data[0];
        GetSportIconResourcesResponseDTO responseDTO;
        try {
            final ResponseInfo responseInfo = new ResponseInfo();
            final GetSportIconResourcesResponseDTO tempResponse = execOnBackground(dto, responseInfo);
            responseDTO = tempResponse;

            // Read once, so only one of the two delivery branches below can fire.
            Activity activity = null;
            if (activityReference != null)
                activity = activityReference.get();

            // Queued ahead of the endSpinner runnable posted further down, so the listener runs
            // while the dialog is still up.
            if (activity != null && listener != null && !isCancelled())
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onServiceResponse(dto, tempResponse, responseInfo);
                    }
                });
            // Without an activity there is no UI thread to post to, so the listener is called on
            // this background thread and must not touch views.
            if (activity == null && listener != null && !isCancelled())
                listener.onServiceResponse(dto, tempResponse, responseInfo);

        } catch (final ServiceException ex) {
            if (!isCancelled()) {
                Activity activity = null;
                if (activityReference != null)
                    activity = activityReference.get();

                if (activity != null && listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endSpinner();

                            listener.onServiceError(dto, ex);
                        }
                    });
                }
                // endSpinner finds no activity here and does nothing; only the listener call takes
                // effect.
                if (activity == null && listener != null) {
                    endSpinner();

                    listener.onServiceError(dto, ex);
                }
            }
            // Covers what the block above skipped: with a live activity but no listener, or after
            // cancel, the dialog is still dismissed. For example, a cancel during the request
            // leaves onServiceError uncalled and posts one endSpinner.
            final Activity current = activityReference != null ? activityReference.get() : null;
            if (current != null && (listener == null || isCancelled())) {
                current.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endSpinner();
                    }
                });
            }
            return null;
        }
        if (loadingView != -1) {
            Activity activity = null;
            if (activityReference != null)
                activity = activityReference.get();

            if (activity != null) {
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
     * Only logs: the stack trace is printed when the task isn't cancelled, an activity is still
     * referenced and ex is non-null, and the listener hears nothing from here.
     */
    @Override
    public void onServiceError(final ServiceException ex) {
        ServiceException exception = ex;
        Activity activity = null;
        if (activityReference != null)
            activity = activityReference.get();

        if (!isCancelled()) {
            if (activity != null)
                if (exception != null)
                    exception.printStackTrace();
        }
    }

    /**
     * doInBackground is final, so overriding this public method is how a subclass changes the
     * work; a ServiceException thrown here takes the error branch.
     */
    public GetSportIconResourcesResponseDTO execOnBackground(DefaultRequestDTO requestDTO, ResponseInfo responseInfo) throws ServiceException {
        return ResourcesLogic.getInstance().getSportIconResources(requestDTO, responseInfo);
    }

    /**
     * The listener is stored before the task starts so the worker reads it when delivering; a
     * plain execute(requestDTO) leaves the listener as it was, which is null on a new task.
     */
    public void execute(final DefaultRequestDTO requestDTO, final TaskListener<DefaultRequestDTO, GetSportIconResourcesResponseDTO> listener) {
        this.listener = listener;
        execute(requestDTO);
    }

}

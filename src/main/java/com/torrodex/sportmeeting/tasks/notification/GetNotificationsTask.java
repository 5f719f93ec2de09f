/*
 * Fetches the notification list from NotificationLogic on an AsyncTask worker thread and reports
 * the result or ServiceException to an optional TaskListener, optionally showing a non-cancelable
 * loading dialog meanwhile. An execute overload first opens the dialog through the weakly held
 * Activity and then starts the task. doInBackground calls execOnBackground, delivers the outcome
 * to the listener, and posts endSpinner. Listener callbacks go to the UI thread while the Activity
 * is alive and run on the worker thread otherwise. The listener must be set before the task
 * starts, which execute(request, listener) does.
 */
package com.torrodex.sportmeeting.tasks.notification;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.NotificationLogic;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetNotificationsResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Class GetNotificationsTask
 *
 */
public class GetNotificationsTask
    extends AsyncTask<DefaultRequestDTO, Integer, GetNotificationsResponseDTO>
    implements ServiceExceptionListener {

    /**
     * Set only by execute(request, listener) before the task starts; when null, doInBackground
     * delivers no callback.
     */
    private TaskListener<DefaultRequestDTO, GetNotificationsResponseDTO> listener;
    /**
     * Weak so a finished Activity is not kept alive; null when none was given. Each use calls
     * get() again because collection can happen between steps.
     */
    private WeakReference<Activity> activityReference;
    /**
     * Built on the UI thread by initSpinner; null until then, which endSpinner and updateProgress
     * check.
     */
    private Dialog progressDialog;
    /**
     * Layout resource for the dialog; -1 means no dialog, because execute and the success path of
     * doInBackground only touch the dialog when this is not -1.
     */
    private int loadingView;
    /**
     * Id of the TextView in the loading layout that receives loadingText and later progress
     * strings.
     */
    private int progressText;
    /**
     * String resource id given to TextView.setText(int) when the dialog is built.
     */
    private int loadingText;

    /**
     * Constructor
     *
     * @param activity activity
     */
    public GetNotificationsTask(final Activity activity) {
        // No dialog; callbacks still use the Activity's UI thread while it lives.
        this(activity, -1, -1, -1);
    }

    /**
     * Constructor
     */
    public GetNotificationsTask() {
        // Without an Activity, listener callbacks run on the worker thread and no dialog is shown.
        this(null, -1, -1, -1);
    }

    /**
     * Constructor
     *
     * @param loadingView     loadingView
     * @param progressText    progressText
     * @param loadingText     loadingText
     */
    public GetNotificationsTask(final int loadingView,
                              final int progressText,
                              final int loadingText) {
        // The ids are stored, but with no Activity the dialog is never shown or updated.
        this(null, loadingView, progressText, loadingText);
     }

    /**
     * Constructor
     *
     * @param activity        activity
     * @param loadingView     loadingView
     * @param progressText    progressText
     * @param loadingText     loadingText
     */
    public GetNotificationsTask(final Activity activity,
                              final int loadingView,
                              final int progressText,
                              final int loadingText) {
        // A null Activity leaves activityReference null; every reader tests for that before
        // calling get().
        if (activity != null) {
            this.activityReference = new WeakReference<>(activity);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     *
     * @param request     request
     */
    public void execute(DefaultRequestDTO request) {

        // When called on the UI thread, runOnUiThread runs initSpinner immediately; otherwise it
        // queues it ahead of anything the worker posts later, so the dialog is built before any
        // dismiss. The Thread wrapper only acts as a Runnable and is never started.
        if (this.loadingView != -1) {
            Activity activity;
            if (activityReference != null) {
                activity = activityReference.get();
            } else {
                activity = null;
            }
            if (activity != null) {
                activity.runOnUiThread(new Thread(new Runnable() {
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        // Refuses to run below API 4. Before HONEYCOMB the default execute is used; from HONEYCOMB
        // on, THREAD_POOL_EXECUTOR runs this task in parallel rather than serially behind other
        // AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT)
            throw new UnsupportedOperationException(
                    "This class can only be used on API 4 and newer."
            );
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            super.execute(request);
        else
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Must run on the UI thread and assumes loadingView is a valid layout, which execute ensures
     * by skipping -1.
     */
    private void initSpinner() {

        Activity activity;

        if (activityReference != null) {
            activity = activityReference.get();
        } else {
            activity = null;
        }
        if (activity != null) {
            progressDialog = new Dialog(
                    activity, android.R.style.Theme_Light_NoTitleBar);
            // Back cannot close the dialog; only endSpinner dismisses it.
            progressDialog.setCancelable(false);
            // Window features must be requested before setContentView on Android, so these steps
            // keep this order.
            progressDialog.requestWindowFeature(
                    Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(this.loadingView);

            TextView loadingTextView = (TextView) progressDialog.findViewById(
                    progressText);
            // A layout lacking a progressText view keeps its own text.
            if (loadingTextView != null) {
                loadingTextView.setText(this.loadingText);
            }

            progressDialog.show();
        }
    }

    /**
     * Closes the dialog only if it exists and the Activity is still reachable; otherwise it does
     * nothing.
     */
    private void endSpinner() {

        Activity activity;

        if (activityReference != null) {
            activity = activityReference.get();
        } else {
            activity = null;
        }
        if (activity != null && progressDialog != null) {
            try {
                // An IllegalArgumentException from dismiss is caught so it does not propagate out
                // of the UI-thread Runnable.
                progressDialog.dismiss();
            } catch (IllegalArgumentException ex) {
            }
        }
    }

    /**
     *
     * @param progress     progress
     */
    public void updateProgress(String progress) {

        // Safe to call from any thread: the text update is posted to the UI thread. It has no
        // effect without a live Activity, an existing dialog and a progressText view.
        Activity activity;

        if (activityReference != null) {
            activity = activityReference.get();
        } else {
            activity = null;
        }
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null) {
                                        TextView loadingTextView =
                                                (TextView) progressDialog.findViewById(
                                                    progressText);
                                        if (loadingTextView != null) {
                                            loadingTextView.setText(
                                                progress);
                                        }
                                    }
                                }
                            });
        }
    }

    /**
     * Worker-thread entry point; only params[0] is read, and execute always passes exactly one
     * request. onPostExecute is not overridden, so the returned value is only visible through
     * AsyncTask.get().
     */
    @Override
    public final GetNotificationsResponseDTO doInBackground(final DefaultRequestDTO... params) {

        final DefaultRequestDTO request = params[0];

        GetNotificationsResponseDTO response = null;

        try {
            // Created per run and handed, as the same object, to both execOnBackground and
            // onServiceResponse.
            final ResponseInfo responseInfo = new ResponseInfo();
            // Kept final so the posted Runnable can capture it.
            final GetNotificationsResponseDTO tempResponse = execOnBackground(request, responseInfo);
            response = tempResponse;

            Activity activity;
            if (activityReference != null) {
                activity = activityReference.get();
            } else {
                activity = null;
            }
            // Skipped after cancellation; the check happens here before posting, not inside the
            // Runnable.
            if (activity != null && listener != null) {
                if (!isCancelled()) {
                    activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                listener.onServiceResponse(request, tempResponse, responseInfo);
                            }
                        }
                    );
                }
            }
            // No live Activity: onServiceResponse runs on this worker thread and must not touch
            // views.
            if (activity == null && listener != null && !isCancelled()) {
                listener.onServiceResponse(request, tempResponse, responseInfo);
            }
        } catch (final ServiceException ex) {

            // Listener notification happens only when not cancelled. With a live Activity, one
            // Runnable dismisses and then calls onServiceError; without one, onServiceError runs
            // on this thread, and endSpinner there finds no Activity and does nothing.
            if (!isCancelled()) {

                Activity activity;
                if (activityReference != null) {
                    activity = activityReference.get();
                } else {
                    activity = null;
                }
                if (activity != null && listener != null) {
                    activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                endSpinner();
                                listener.onServiceError(request, ex);
                            }
                        }
                    );
                }
                if (activity == null && listener != null) {
                    endSpinner();
                    listener.onServiceError(request, ex);
                }
            }
            // The dialog is closed on every failure, also without a listener or after cancel.
            Activity spinnerActivity;
            // This ignores both isCancelled and the listener. With a live Activity and a listener,
            // endSpinner is posted twice, once in the Runnable above and once here.
            if (activityReference != null) {
                spinnerActivity = activityReference.get();
            } else {
                spinnerActivity = null;
            }
            if (spinnerActivity != null) {
                spinnerActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        endSpinner();
                    }
                });
            }
            // Failure returns null, the same value a null response would produce.
            return null;
        }
        // Queued after the listener Runnable, so onServiceResponse runs while the dialog still
        // shows and the dismiss follows; this is posted even when cancelled.
        if (this.loadingView != -1) {
            Activity activity;
            if (activityReference != null) {
                activity = activityReference.get();
            } else {
                activity = null;
            }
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

    /**
     * ServiceExceptionListener hook: prints the stack trace only if not cancelled and the Activity
     * is alive. It is not invoked anywhere in this class.
     */
    @Override
    public void onServiceError(final ServiceException exception) {

        Activity activity;

        if (activityReference != null) {
            activity = activityReference.get();
        } else {
            activity = null;
        }
        if (!isCancelled() && activity != null) {
            if (exception != null) {
                
                exception.printStackTrace();
            }
        }
    }

    /**
     * Exec on background
     *
     * @param request the request
     * @param info    the info
     * @throws ServiceException
     */
    public GetNotificationsResponseDTO execOnBackground(DefaultRequestDTO request,
                           ResponseInfo info)
        throws ServiceException {
        
        // Blocking fetch through the NotificationLogic singleton; any ServiceException reaches the
        // catch in doInBackground.
        return NotificationLogic.getInstance().getNotifications(request ,
                info);
    }


    /**
     *
     * @param requestDTO    requestDTO
     * @param listener      listener
     */
    public void execute(DefaultRequestDTO requestDTO,
                   TaskListener<DefaultRequestDTO, GetNotificationsResponseDTO> listener) {
        // The listener has to be stored before execute starts the worker; null simply disables
        // callbacks.
        this.listener = listener;
        this.execute(requestDTO);
    }
}

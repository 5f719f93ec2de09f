/*
 * Sends a request built from a list of notification ids to NotificationLogic.markNotificationRead
 * on an AsyncTask worker thread and reports the outcome to an optional TaskListener, optionally
 * showing a non-cancelable loading dialog meanwhile. An execute overload opens the dialog through
 * the weakly held Activity, then starts the task. doInBackground makes the call, hands the
 * response or ServiceException to the listener, and posts endSpinner. Callbacks use the UI thread
 * while the Activity is alive and the worker thread otherwise. The listener must be set before the
 * task starts, which execute(request, listener) ensures.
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
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByListOfNotificationsIds;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Class MarkNotificationReadTask
 *
 */
public class MarkNotificationReadTask
    extends AsyncTask<RequestByListOfNotificationsIds, Integer, DefaultResponseDTO>
    implements ServiceExceptionListener {

    /**
     * Assigned only in execute(request, listener), before the task starts; when null, no callback
     * is made.
     */
    private TaskListener<RequestByListOfNotificationsIds, DefaultResponseDTO> listener;
    /**
     * Weak so the Activity can be collected while the request runs; null when none was given.
     * Every use calls get() again.
     */
    private WeakReference<Activity> activityReference;
    /**
     * Built by initSpinner on the UI thread; stays null when no dialog was shown, and both
     * endSpinner and updateProgress check for that.
     */
    private Dialog progressDialog;
    /**
     * Layout resource for the dialog; -1 disables it, because execute and the success path in
     * doInBackground test for -1.
     */
    private int loadingView;
    /**
     * Id of the TextView inside the loading layout that shows loadingText and later progress
     * strings.
     */
    private int progressText;
    /**
     * String resource id shown through TextView.setText(int) when the dialog opens.
     */
    private int loadingText;

    /**
     * Constructor
     *
     * @param activity activity
     */
    public MarkNotificationReadTask(final Activity activity) {
        // No dialog, but callbacks reach the UI thread while the Activity lives.
        this(activity, -1, -1, -1);
    }

    /**
     * Constructor
     */
    public MarkNotificationReadTask() {
        // No Activity and no dialog: callbacks run on the worker thread.
        this(null, -1, -1, -1);
    }

    /**
     * Constructor
     *
     * @param loadingView     loadingView
     * @param progressText    progressText
     * @param loadingText     loadingText
     */
    public MarkNotificationReadTask(final int loadingView,
                              final int progressText,
                              final int loadingText) {
        // Without an Activity these ids never take effect, since every dialog step needs a live
        // Activity.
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
    public MarkNotificationReadTask(final Activity activity,
                              final int loadingView,
                              final int progressText,
                              final int loadingText) {
        // A null Activity leaves activityReference null, which each reader checks before get().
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
    public void execute(RequestByListOfNotificationsIds request) {

        // runOnUiThread runs initSpinner right away on the UI thread, or otherwise queues it
        // before the worker can queue a dismiss, so the dialog is created first. The Thread object
        // is used only as a Runnable and never started.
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
        // on, THREAD_POOL_EXECUTOR runs tasks in parallel instead of on the default serial
        // executor.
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
     * UI-thread only; execute calls it just when loadingView is not -1, so the layout id is real.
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
            // Non-cancelable, so only endSpinner can remove it.
            progressDialog.setCancelable(false);
            // On Android, window features have to be requested before setContentView, so this
            // order must stay.
            progressDialog.requestWindowFeature(
                    Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(this.loadingView);

            TextView loadingTextView = (TextView) progressDialog.findViewById(
                    progressText);
            // With no progressText view in the layout, the dialog keeps the layout's own text.
            if (loadingTextView != null) {
                loadingTextView.setText(this.loadingText);
            }

            progressDialog.show();
        }
    }

    /**
     * Dismisses only if the dialog exists and the Activity can still be reached; otherwise it is a
     * no-op.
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
                // Swallowing IllegalArgumentException keeps a failed dismiss from escaping the
                // UI-thread Runnable.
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

        // Callable from any thread; the text update is posted to the UI thread and needs a live
        // Activity, a built dialog and a progressText view to have any effect.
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
     * Runs on the worker thread and reads only params[0]; execute always passes one request.
     * onPostExecute is not overridden, so the result is only reachable via AsyncTask.get().
     */
    @Override
    public final DefaultResponseDTO doInBackground(final RequestByListOfNotificationsIds... params) {

        final RequestByListOfNotificationsIds request = params[0];

        DefaultResponseDTO response = null;

        try {
            // New per run; the same instance goes to execOnBackground and then to
            // onServiceResponse.
            final ResponseInfo responseInfo = new ResponseInfo();
            // Final so the anonymous Runnable can capture it.
            final DefaultResponseDTO tempResponse = execOnBackground(request, responseInfo);
            response = tempResponse;

            Activity activity;
            if (activityReference != null) {
                activity = activityReference.get();
            } else {
                activity = null;
            }
            // Cancellation is checked here before posting, not when the Runnable later runs on the
            // UI thread.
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
            // Without a live Activity, onServiceResponse runs on this worker thread and must not
            // touch views.
            if (activity == null && listener != null && !isCancelled()) {
                listener.onServiceResponse(request, tempResponse, responseInfo);
            }
        } catch (final ServiceException ex) {

            // Only when not cancelled: with a live Activity and a listener, one Runnable dismisses
            // and then calls onServiceError. With a listener but no Activity, both run here, and
            // endSpinner does nothing.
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
            // Covers the cases the block above leaves out. Example: no listener and a live
            // Activity posts one dismiss; a cancelled task with a listener posts a dismiss but no
            // onServiceError. isCancelled is read again, so a cancel arriving between the two
            // checks can post a dismiss from both blocks.
            if (listener == null || isCancelled()) {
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
            // Failure yields null, indistinguishable via get() from a null response.
            return null;
        }
        // Posted after the listener Runnable, so onServiceResponse runs while the dialog is still
        // up and the dismiss follows; cancellation does not skip it.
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
     * is alive. This class never calls it itself.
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
    public DefaultResponseDTO execOnBackground(RequestByListOfNotificationsIds request,
                           ResponseInfo info)
        throws ServiceException {
        
        // Blocking call to the NotificationLogic singleton on the worker thread; a
        // ServiceException it throws lands in the catch in doInBackground.
        return NotificationLogic.getInstance().markNotificationRead(request ,
                info);
    }


    /**
     *
     * @param requestDTO    requestDTO
     * @param listener      listener
     */
    public void execute(RequestByListOfNotificationsIds requestDTO,
                   TaskListener<RequestByListOfNotificationsIds, DefaultResponseDTO> listener) {
        // Stored before execute starts the worker so doInBackground sees it; a null listener means
        // no callbacks, while the dialog still closes on failure.
        this.listener = listener;
        this.execute(requestDTO);
    }
}

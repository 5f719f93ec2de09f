/*
 * Fetches notification statistics from NotificationLogic on an AsyncTask worker thread and reports
 * the result or ServiceException to an optional TaskListener, optionally showing a non-cancelable
 * loading dialog meanwhile. A caller uses an execute overload: execute opens the dialog through
 * the weakly held Activity and then starts the task. doInBackground calls execOnBackground, hands
 * the outcome to the listener, and posts endSpinner to close the dialog. With no live Activity, no
 * dialog is shown and listener callbacks run on the worker thread instead of the UI thread. The
 * listener has to be set before the task starts, which execute(request, listener) does.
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
import com.torrodex.sportmeeting.model.dto.GetNotificationStatsResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Class GetNotificationStatsTask
 *
 */
public class GetNotificationStatsTask
    extends AsyncTask<DefaultRequestDTO, Integer, GetNotificationStatsResponseDTO>
    implements ServiceExceptionListener {

    /**
     * Assigned only by execute(request, listener) before the task starts; when null,
     * doInBackground makes no callback.
     */
    private TaskListener<DefaultRequestDTO, GetNotificationStatsResponseDTO> listener;
    /**
     * Weak so the task does not keep the Activity alive; stays null when no Activity is given.
     * Every reader calls get() again, because the Activity can be collected between steps.
     */
    private WeakReference<Activity> activityReference;
    /**
     * Created by initSpinner on the UI thread; stays null if no dialog was shown, which endSpinner
     * and updateProgress check.
     */
    private Dialog progressDialog;
    /**
     * Layout resource for the dialog; -1 turns the dialog off, since execute only shows it and the
     * success path only posts endSpinner when this is not -1.
     */
    private int loadingView;
    /**
     * Id of the TextView in the loading layout that shows loadingText and later updateProgress
     * strings.
     */
    private int progressText;
    /**
     * String resource id given to TextView.setText(int) when the dialog opens.
     */
    private int loadingText;

    /**
     * Constructor
     *
     * @param activity activity
     */
    public GetNotificationStatsTask(final Activity activity) {
        // No dialog, but listener callbacks go through the Activity's UI thread while it is alive.
        this(activity, -1, -1, -1);
    }

    /**
     * Constructor
     */
    public GetNotificationStatsTask() {
        // Without an Activity or dialog, every listener callback runs on the worker thread.
        this(null, -1, -1, -1);
    }

    /**
     * Constructor
     *
     * @param loadingView     loadingView
     * @param progressText    progressText
     * @param loadingText     loadingText
     */
    public GetNotificationStatsTask(final int loadingView,
                              final int progressText,
                              final int loadingText) {
        // Without an Activity these ids are stored but never take effect, because showing,
        // updating and dismissing the dialog all need a live Activity.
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
    public GetNotificationStatsTask(final Activity activity,
                              final int loadingView,
                              final int progressText,
                              final int loadingText) {
        // A null Activity leaves activityReference null instead of wrapping null, and each reader
        // checks for that first.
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

        // runOnUiThread either runs initSpinner at once, when called on the UI thread, or queues
        // it before the worker can queue endSpinner, so the dialog exists before any dismiss. The
        // Thread object only serves as a Runnable and is never started.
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

        // Below API 4 the task refuses to run. Up to HONEYCOMB plain execute is used; from
        // HONEYCOMB on, THREAD_POOL_EXECUTOR lets this task run in parallel instead of queuing
        // behind other AsyncTasks on the default serial executor.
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
     * Must run on the UI thread; execute calls it only when loadingView is not -1.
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
            // Not cancelable, so the back key cannot close it; only endSpinner removes it.
            progressDialog.setCancelable(false);
            // Android requires window features to be requested before setContentView, so this
            // order has to stay.
            progressDialog.requestWindowFeature(
                    Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(this.loadingView);

            TextView loadingTextView = (TextView) progressDialog.findViewById(
                    progressText);
            // If the layout has no view with id progressText, the dialog shows the layout's own
            // text.
            if (loadingTextView != null) {
                loadingTextView.setText(this.loadingText);
            }

            progressDialog.show();
        }
    }

    /**
     * Dismisses only when a dialog was created and the Activity is still alive; otherwise it does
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
                // A failing dismiss is swallowed so it cannot escape the UI-thread Runnable that
                // called it.
                progressDialog.dismiss();
            } catch (IllegalArgumentException ex) {
            }
        }
    }

    /**
     *
     * @param progress     progress
     */
    public void updateProgress(final String progress) {

        // Callable from any thread: the text change is posted to the UI thread. It does nothing
        // when the Activity is gone, no dialog exists yet, or the layout has no progressText view.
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
     * Runs on the worker thread and uses only params[0], which execute always supplies. The return
     * value becomes the AsyncTask result; this class does not override onPostExecute.
     */
    @Override
    public final GetNotificationStatsResponseDTO doInBackground(final DefaultRequestDTO... params) {

        final DefaultRequestDTO request = params[0];

        GetNotificationStatsResponseDTO response = null;

        try {
            // The same ResponseInfo object passed to execOnBackground is later handed to
            // onServiceResponse.
            final ResponseInfo responseInfo = new ResponseInfo();
            // Final so the anonymous Runnable can capture it.
            final GetNotificationStatsResponseDTO tempResponse = execOnBackground(request, responseInfo);
            response = tempResponse;

            Activity activity;
            if (activityReference != null) {
                activity = activityReference.get();
            } else {
                activity = null;
            }
            // isCancelled is checked here on the worker thread, not again when the posted Runnable
            // runs.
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
            // Activity absent or collected: the listener runs on this worker thread, so it must
            // not touch views.
            if (activity == null && listener != null && !isCancelled()) {
                listener.onServiceResponse(request, tempResponse, responseInfo);
            }
        } catch (final ServiceException ex) {

            // Example: with a live Activity and a listener, one Runnable dismisses the dialog and
            // then calls onServiceError. With no Activity, onServiceError runs on this thread.
            // With an Activity but no listener, only the dismiss is posted.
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
                    // With no live Activity, endSpinner finds nothing to dismiss.
                    endSpinner();
                    listener.onServiceError(request, ex);
                }
                if (activity != null && listener == null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            endSpinner();
                        }
                    });
                }
            }
            // A null result also means failure, so callers of get() cannot tell it from a null
            // response.
            return null;
        }
        // Queued after the listener Runnable, so on the UI thread onServiceResponse runs while the
        // dialog still shows, and the dismiss follows. This is posted even after cancellation.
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
     * ServiceExceptionListener callback: prints the stack trace only when the task is not
     * cancelled and the Activity is alive. Nothing in this class calls it.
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
    public GetNotificationStatsResponseDTO execOnBackground(DefaultRequestDTO request,
                           ResponseInfo info)
        throws ServiceException {
        
        // Blocking call into the NotificationLogic singleton on the worker thread; a
        // ServiceException it throws is what doInBackground catches.
        return NotificationLogic.getInstance().getNotificationStats(request ,
                info);
    }


    /**
     *
     * @param requestDTO    requestDTO
     * @param listener      listener
     */
    public void execute(DefaultRequestDTO requestDTO,
                   TaskListener<DefaultRequestDTO, GetNotificationStatsResponseDTO> listener) {
        // Assigned before the task starts so doInBackground sees it; passing null means no
        // callbacks.
        this.listener = listener;
        this.execute(requestDTO);
    }
}

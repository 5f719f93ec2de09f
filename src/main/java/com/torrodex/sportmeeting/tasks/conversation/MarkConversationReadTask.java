/*
 * Runs ConversationLogic's mark-conversation-read call on a background thread and reports the
 * outcome to an optional TaskListener. The caller starts it through one of the execute overloads,
 * which may first post a non-cancelable loading dialog to the activity's UI thread. doInBackground
 * then calls execOnBackground, passes the response or ServiceException to the listener, and posts
 * the dialog's dismissal. The activity is held only weakly and re-read at each step, so UI work is
 * skipped once it is gone and the listener is then called directly on the worker thread.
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
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByListOfUserIds;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Task that represents the ConversationLogic method markConversationRead
 *
 */
public class MarkConversationReadTask extends AsyncTask<RequestByListOfUserIds, Integer, DefaultResponseDTO>
        implements ServiceExceptionListener {

    /**
     * Weak so the task does not keep the activity alive; it stays null when no activity was given,
     * and every UI step treats that like a collected activity.
     */
    private WeakReference<Activity> activityReference;
    /**
     * Set only by the two-argument execute; when null, the call still runs but nobody is notified.
     */
    private TaskListener<RequestByListOfUserIds, DefaultResponseDTO> listener;

    /**
     * Layout resource for the dialog; -1, which the constructors without ids pass, turns the
     * dialog off.
     */
    private int loadingView;
    /**
     * Id of the TextView inside that layout that shows the loading text and later any
     * updateProgress text.
     */
    private int progressText;
    /**
     * String resource id handed to setText(int), not literal text.
     */
    private int loadingText;
    /**
     * Created on the UI thread by initSpinner and read by endSpinner and updateProgress, which
     * both check it for null.
     */
    private Dialog progressDialog;

    public MarkConversationReadTask(Activity context) {
        this(context, -1, -1, -1);
    }
    /**
     * Constructor.
     */
    public MarkConversationReadTask() {
        this(null, -1, -1, -1);
    }

    /**
     * With no activity the ids are stored but no dialog is ever shown, since every UI step needs
     * the activity.
     */
    public MarkConversationReadTask(int loadingView, int progressText, int loadingText) {
        this(null, loadingView, progressText, loadingText);
    }

    public MarkConversationReadTask(Activity context, int loadingView, int progressText, int loadingText) {
        if (context != null) {
            activityReference = new WeakReference<Activity>(context);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;

    }

    /**
     * When called from the UI thread, runOnUiThread runs the spinner at once, so the dialog is up
     * before doInBackground can post its dismissal.
     */
    public void execute(final RequestByListOfUserIds request) {
        if (loadingView != -1) {
            Activity context = null;
            if (activityReference != null) {
                context = activityReference.get();
            }

            if (context != null) {
                context.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }
        // From API 11 plain execute queues tasks on a serial executor, so the thread pool lets
        // this task run alongside others.
        if (Build.VERSION.SDK_INT < 4) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        } else if (Build.VERSION.SDK_INT < 11) {
            super.execute(request);
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }

    }

    private void initSpinner() {
        Activity context = null;
        if (activityReference != null) {
            context = activityReference.get();
        }

        if (context != null) {

            // Full-screen theme with a transparent background, so only the loading layout shows,
            // and setCancelable(false) keeps back presses from closing it.
            progressDialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
            progressDialog.setCancelable(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            progressDialog.setContentView(loadingView);
            TextView tv = (TextView) progressDialog.findViewById(progressText);
            if (tv != null) {
                tv.setText(loadingText);
            }
            progressDialog.show();
        }
    }

    private void endSpinner() {
        Activity context = null;
        if (activityReference != null) {
            context = activityReference.get();
        }

        // Does nothing when the activity is gone or no dialog was made, for example when
        // loadingView was -1.
        if (context != null && progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException iae) {
                // Dismiss failures are ignored.
            }
        }
    }

    /**
     * Shows the given text, on the UI thread. Nothing happens when no dialog was created.
     */
    public void updateProgress(final String progress) {
        Activity context = null;
        if (activityReference != null) {
            context = activityReference.get();
        }

        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        TextView tv = (TextView) progressDialog.findViewById(progressText);
                        if (tv != null) {
                            tv.setText(progress);
                        }
                    }
                }
            });
        }
    }

    @Override
    public final DefaultResponseDTO doInBackground(final RequestByListOfUserIds... params) {
        // Only the first request is used; the execute methods always pass exactly one.
        final RequestByListOfUserIds request = params[0];
        DefaultResponseDTO tempResponse = null;
        try {
            ResponseInfo responseInfo = new ResponseInfo();
            // The fresh ResponseInfo goes to the logic call and then to the listener alongside the
            // response.
            tempResponse = execOnBackground(request, responseInfo);
            final DefaultResponseDTO response = tempResponse;

            Activity context = null;
            if (activityReference != null) {
                context = activityReference.get();
            }

            // With a live activity the listener runs on the UI thread; with none it runs here on
            // the worker thread, so listeners must cope with both. A cancelled task notifies
            // nobody.
            if (context != null && listener != null && !isCancelled()) {
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onServiceResponse(request, response, responseInfo);
                    }
                });
            }

            if (context == null && listener != null && !isCancelled()) {
                listener.onServiceResponse(request, response, responseInfo);
            }
        } catch (final ServiceException ex) {
            if (!isCancelled()) {
                Activity context = null;
                if (activityReference != null) {
                    context = activityReference.get();
                }

                if (context != null && listener != null) {
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            endSpinner();
                            listener.onServiceError(request, ex);
                        }
                    });
                }

                if (context == null && listener != null) {
                    endSpinner();
                    listener.onServiceError(request, ex);
                }
            }
            // Posted whether or not there is a listener or the task was cancelled, so the dialog
            // is closed on every error while the activity lives.
            Activity activity = activityReference != null ? activityReference.get() : null;
            if (loadingView != -1 && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endSpinner();
                    }
                });
            }
            // null marks that there is no response.
            return null;
        }

        // Posted after the listener's runnable from the same thread, so the UI thread handles the
        // response before the dialog closes.
        if (loadingView != -1) {
            Activity context = null;
            if (activityReference != null) {
                context = activityReference.get();
            }

            if (context != null) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endSpinner();
                    }
                });
            }
        }
        return tempResponse;
    }

    @Override
    public void onServiceError(ServiceException ex) {
        Activity context = null;
        if (activityReference != null) {
            context = activityReference.get();
        }

        if (!isCancelled() && context != null && ex != null) {
            ex.printStackTrace();
        }
    }

    /**
     * Blocking call to the logic singleton; doInBackground is its caller here, so it runs on the
     * worker thread.
     */
    public DefaultResponseDTO execOnBackground(RequestByListOfUserIds request, ResponseInfo responseInfo) throws ServiceException {
        return ConversationLogic.getInstance().markConversationRead(request, responseInfo);
    }

    /**
     * The listener is stored before starting so doInBackground can read it; like any AsyncTask, an
     * instance can be started only once.
     */
    public void execute(RequestByListOfUserIds requestDTO, TaskListener<RequestByListOfUserIds, DefaultResponseDTO> listener) {
        this.listener = listener;
        execute(requestDTO);
    }

}

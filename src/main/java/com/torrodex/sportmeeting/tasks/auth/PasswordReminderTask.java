/*
 * Sends one password reminder request through AuthLogic.passwordReminder on an AsyncTask worker
 * and reports the DefaultResponseDTO to a TaskListener. execute may post a non-cancelable loading
 * dialog to the activity's UI thread, then starts the task on the thread pool. While the weakly
 * held activity lives, doInBackground delivers onServiceResponse or onServiceError on the UI
 * thread; once it is gone, it calls them on the worker. It then dismisses the dialog. On failure
 * the cancel state is taken once and reused for every decision. progressDialog is only touched on
 * the UI thread.
 */
package com.torrodex.sportmeeting.tasks.auth;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.AuthLogic;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.PasswordReminderRequestDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Runs one password reminder request off the UI thread and reports to an optional listener.
 * Without an activity, no dialog is shown and callbacks run on the worker thread.
 */
public class PasswordReminderTask extends AsyncTask<PasswordReminderRequestDTO, Integer, DefaultResponseDTO> implements
        ServiceExceptionListener {

    /**
     * Held weakly so a pending task does not keep a finished activity alive. It stays null when no
     * activity is given.
     */
    private WeakReference<Activity> activityReference;
    /**
     * Layout resource for the loading dialog; -1 means no dialog.
     */
    private int loadingView;
    /**
     * View id of the TextView in the loadingView layout; set from loadingText by initSpinner and
     * overwritten by updateProgress.
     */
    private int progressText;
    /**
     * String resource id, applied with setText(int).
     */
    private int loadingText;
    /**
     * Made by initSpinner and used by endSpinner and updateProgress, all on the UI thread; null if
     * no dialog was shown.
     */
    private Dialog progressDialog;
    /**
     * Assigned only by the two-argument execute; if it stays null, the request runs but nothing is
     * reported.
     */
    private TaskListener<PasswordReminderRequestDTO, DefaultResponseDTO> listener;

    /**
     * Gives -1 as the layout, so this task shows no dialog.
     */
    public PasswordReminderTask(Activity activity) {
        this(activity, -1, -1, -1);
    }

    public PasswordReminderTask() {
        this(null, -1, -1, -1);
    }

    /**
     * The ids are stored, but with no activity every dialog step is skipped, so no dialog appears.
     */
    public PasswordReminderTask(int loadingView, int progressText, int loadingText) {
        this(null, loadingView, progressText, loadingText);
    }

    /**
     * A null activity leaves activityReference null, which turns off every UI-thread step below.
     */
    public PasswordReminderTask(Activity activity, int loadingView, int progressText, int loadingText) {
        super();
        if (activity != null) {
            this.activityReference = new WeakReference<Activity>(activity);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * Keeps the current listener, which is null when this overload is called on its own.
     */
    public void execute(final PasswordReminderRequestDTO passwordReminder) {
        if (loadingView != -1) {
            Activity activity = null;
            if (activityReference != null)
                activity = activityReference.get();
            if (activity != null) {
                // Posted before the task starts. runOnUiThread runs it at once on the UI thread
                // and queues it from any other thread.
                activity.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // runOnUiThread calls run on the wrapping Thread, which calls this; the
                        // Thread is never started, so no other thread is involved.
                        initSpinner();
                    }
                }));
            }
        }

        // executeOnExecutor exists only from API 11, where the default executor is serial; the
        // pool lets this task run alongside others.
        if (Build.VERSION.SDK_INT < 4) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        } else if (Build.VERSION.SDK_INT < 11) {
            // On these versions plain execute already runs on a pool of threads.
            super.execute(passwordReminder);
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, passwordReminder);
        }
    }

    /**
     * Called on the UI thread only; a collected activity makes it do nothing.
     */
    private void initSpinner() {
        Activity activity = null;
        if (activityReference != null)
            activity = activityReference.get();
        if (activity != null) {

            progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            // Not cancelable, so Back cannot hide it while the request runs.
            progressDialog.setCancelable(false);
            // Must precede setContentView, since adding content first makes requestWindowFeature
            // throw.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(loadingView);
            // Null when the layout has no view with this id; the text then stays as laid out.
            TextView loadingText = (TextView) progressDialog.findViewById(progressText);
            if (loadingText != null) {
                loadingText.setText(this.loadingText);
            }

            progressDialog.show();
        }
    }

    /**
     * Does nothing once the activity can no longer be reached, leaving the dialog as it is.
     */
    private void endSpinner() {
        Activity activity = null;
        if (activityReference != null)
            activity = activityReference.get();
        if (activity != null) {
            if (progressDialog != null) {
                // dismiss throws IllegalArgumentException when the dialog's window is already
                // detached, e.g. after the activity was destroyed.
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // View not attached to window manager
                }
            }
        }
    }

    @Override
    public final DefaultResponseDTO doInBackground(final PasswordReminderRequestDTO... passwordReminder) {
        // Only the first request is used; an empty call throws ArrayIndexOutOfBoundsException.
        final PasswordReminderRequestDTO request = passwordReminder[0];
        Activity activity = null;
        try {
            // Handed to AuthLogic along with the request, then to onServiceResponse together with
            // the response.
            final ResponseInfo info = new ResponseInfo();
            final DefaultResponseDTO response = execOnBackground(request, info);
            // Read once, so both listener branches below see the same value and at most one runs.
            if (activityReference != null)
                activity = activityReference.get();

            // A live activity gets the callback on the UI thread. Without one, the next branch
            // calls it on this worker thread, so listeners must handle both.
            if ((activity != null) && (listener != null) && !isCancelled()) {
                // isCancelled is only consulted before posting; cancelling afterwards still lets
                // this queued callback run.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listener.onServiceResponse(request, response, info);
                    }
                });
            }

            if ((activity == null) && (listener != null) && !isCancelled()) {
                listener.onServiceResponse(request, response, info);
            }

            // Queued after the response callback posted above, so the listener runs while the
            // dialog is still showing.
            if (loadingView != -1) {
                // Read again, so the dismissal is posted only if the activity is reachable right
                // now.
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

            // onPostExecute is not overridden, so this value reaches callers only through get().
            return response;
        } catch (final ServiceException ex) {
            // A cancelled task reports nothing, but the dialog is still dismissed.
            final boolean cancelled = isCancelled();
            // The cancel state was read on the worker at the moment of failure; the posted
            // Runnable uses that value and does not ask again.
            if (activityReference != null)
                activity = activityReference.get();
            // The dismissal is posted even for a cancelled task or a missing listener; only the
            // listener call inside depends on them.
            if (activity != null) {
                // On failure the dialog is dismissed before onServiceError runs, the reverse
                // of the success order.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endSpinner();
                        if ((listener != null) && !cancelled) {
                            listener.onServiceError(request, ex);
                        }
                    }
                });
            }
            // Uses the same captured flag and activity value as above, so at most one branch
            // delivers the error.
            if ((activity == null) && (listener != null) && !cancelled) {
                // activity is null here, so endSpinner finds none and does nothing.
                endSpinner();
                listener.onServiceError(request, ex);
            }
        }
        // Only a ServiceException gets here, so get() returns null for a failed request.
        return null;
    }

    /**
     * Any thread may call this: the change is posted to the UI thread and dropped once the
     * activity is gone.
     */
    public void updateProgress(final String message) {
        Activity activity = null;
        if (activityReference != null)
            activity = activityReference.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Null before initSpinner has run, and for good when no layout was given.
                    if (progressDialog != null) {
                        TextView loadingText = (TextView) progressDialog
                                .findViewById(progressText);
                        if (loadingText != null) {
                            loadingText.setText(message);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onServiceError(ServiceException e) {
        // A null e, a cancelled task or a collected activity all skip the log.
        Activity activity = null;
        if (this.activityReference != null)
            activity = this.activityReference.get();
        // Only logs. The listener learns of errors through doInBackground instead.
        if (!isCancelled() && (activity != null) && (e != null)) {
            e.printStackTrace();
        }
    }

    /**
     * Password reminder execution
     *
     * @param passwordReminder
     * @param serviceInfo
     * @return
     * @throws ServiceException
     */
    public DefaultResponseDTO execOnBackground(PasswordReminderRequestDTO passwordReminder,
                                            ResponseInfo serviceInfo) throws ServiceException {
        // Runs on the worker thread. A ServiceException goes to doInBackground's catch and on to
        // listener.onServiceError.
        return AuthLogic.getInstance().passwordReminder(passwordReminder, serviceInfo);
    }

    /**
     * Execute with listener. Keeps reference to listener. Asure anonymous
     * classes do not leak.
     *
     * @param passwordReminderRequestDTO
     * @param listener
     */
    public void execute(PasswordReminderRequestDTO passwordReminderRequestDTO,
                        TaskListener<PasswordReminderRequestDTO, DefaultResponseDTO> listener) {
        // Must be set before execute so doInBackground sees it. An AsyncTask runs only once, so a
        // second call throws IllegalStateException.
        this.listener = listener;
        // Shows the dialog if one is set up, then starts the task.
        execute(passwordReminderRequestDTO);
    }
}

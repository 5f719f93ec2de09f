/*
 * Sends a proposal action update through ProposalLogic on a worker thread and reports the result
 * to an optional TaskListener, optionally behind a loading dialog. A caller builds the task, then
 * calls execute with a request and a listener. execute posts initSpinner to the UI thread and
 * starts the AsyncTask. doInBackground then calls execOnBackground, delivers onServiceResponse or
 * onServiceError, and posts endSpinner. The activity is held only weakly, and each UI step
 * re-reads it and is skipped once it has been collected.
 */
package com.torrodex.sportmeeting.tasks.proposal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.ProposalLogic;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.UpdateProposalActionRequestDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class UpdateProposalActionTask extends AsyncTask<UpdateProposalActionRequestDTO, Integer, DefaultResponseDTO> implements ServiceExceptionListener {
    private TaskListener<UpdateProposalActionRequestDTO, DefaultResponseDTO> listener;
    private WeakReference<Activity> activityReference;
    private Dialog progressDialog;
    /**
     * A value of -1, as set by the one- and zero-argument constructors, turns the dialog off.
     * progressText is a TextView id inside this layout, and loadingText is a string resource id
     * given to setText(int).
     */
    private int loadingView;
    private int progressText;
    private int loadingText;

    public UpdateProposalActionTask(Activity activity) {
        this(activity, -1, -1, -1);
    }

    public UpdateProposalActionTask() {
        this(null, -1, -1, -1);
    }

    /**
     * No activity is kept here, so the ids are stored but execute never shows the dialog.
     */
    public UpdateProposalActionTask(int loadingView, int progressText, int loadingText) {
        this(null, loadingView, progressText, loadingText);
    }

    public UpdateProposalActionTask(Activity activity, int loadingView, int progressText, int loadingText) {
        if (activity != null) {
            activityReference = new WeakReference<Activity>(activity);
        }

        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * Activity.runOnUiThread runs the Runnable at once when called on the UI thread, so from there
     * the dialog is up before the work starts. The Thread is used only as a Runnable and is never
     * started.
     */
    @SuppressWarnings("deprecation")
    public void execute(final UpdateProposalActionRequestDTO request) {
        if (loadingView != -1) {
            Activity activity = null;
            if (activityReference != null) {
                activity = activityReference.get();
            }

            if (activity != null) {
                activity.runOnUiThread(new Thread(new Runnable() {
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        // Example: SDK_INT 10 takes plain execute, while SDK_INT 11 or later uses
        // THREAD_POOL_EXECUTOR, so these tasks run in parallel instead of on the serial default
        // executor.
        if (Build.VERSION.SDK_INT < 4) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        } else if (Build.VERSION.SDK_INT < 11) {
            super.execute(request);
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    /**
     * Runs on the UI thread. requestWindowFeature must come before setContentView, and the dialog
     * is not cancelable, so the back key cannot close it mid-request.
     */
    private void initSpinner() {
        Activity activity = null;
        if (activityReference != null) {
            activity = activityReference.get();
        }

        if (activity != null) {
            progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);

            progressDialog.setCancelable(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(loadingView);

            final TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
            if (loadingTextView != null) {
                loadingTextView.setText(loadingText);
            }

            progressDialog.show();
        }
    }

    private void endSpinner() {
        Activity activity = null;

        if (activityReference != null) {
            activity = activityReference.get();
        }

        // Needs both a live activity and a dialog made by initSpinner. An IllegalArgumentException
        // from dismiss, raised when the window is already detached, is swallowed.
        if (activity != null && progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (final IllegalArgumentException e) {
                // Ignored
            }
        }
    }

    /**
     * Can be called from the worker thread. The text change is posted to the UI thread and skipped
     * when no dialog exists yet.
     */
    public void updateProgress(final String progress) {
        Activity activity = null;
        if (activityReference != null) {
            activity = activityReference.get();
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        final TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
                        if (loadingTextView != null) {
                            loadingTextView.setText(progress);
                        }
                    }
                }
            });
        }
    }

    @Override
    public final DefaultResponseDTO doInBackground(UpdateProposalActionRequestDTO... params) {
        // Only the first request is read; execute always passes exactly one.
        final UpdateProposalActionRequestDTO request = params[0];

        DefaultResponseDTO response;
        ResponseInfo responseInfo;
        Activity activity;

        try {
            responseInfo = new ResponseInfo();
            response = execOnBackground(request, responseInfo);
            final DefaultResponseDTO tempResponse = response;

            activity = null;

            if (activityReference != null) {
                activity = activityReference.get();
            }

            // With a live activity the callback is posted to the UI thread. With none it runs
            // right here on the worker thread. A cancelled task gets no callback.
            if (activity != null && listener != null && !isCancelled()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onServiceResponse(request, tempResponse, responseInfo);
                    }
                });
            }
            if (activity == null && listener != null && !isCancelled()) {
                listener.onServiceResponse(request, tempResponse, responseInfo);
            }
        } catch (final ServiceException ex) {
            // A failure goes to the listener right after endSpinner unless the task is cancelled,
            // and the task result becomes null.
            if (!isCancelled()) {
                activity = null;
                if (activityReference != null) {
                    activity = activityReference.get();
                }

                if (activity != null && listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endSpinner();
                            listener.onServiceError(request, ex);
                        }
                    });
                }
                // Without an activity, endSpinner returns without dismissing, so only the listener
                // call has an effect.
                if (activity == null && listener != null) {
                    endSpinner();
                    listener.onServiceError(request, ex);
                }
            }

            // This also closes the dialog when the task is cancelled or has no listener. With a
            // listener, endSpinner is posted a second time after the one above.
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

            return null;
        }

        if (loadingView != -1) {
            activity = null;
            if (activityReference != null) {
                activity = activityReference.get();
            }

            if (activity != null) {
                // Posted after the success callback, so on the UI thread the listener runs before
                // the dialog closes.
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

    @Override
    public void onServiceError(ServiceException ex) {
        Activity activity = null;
        if (activityReference != null) {
            activity = activityReference.get();
        }

        // This ServiceExceptionListener hook only prints the trace, and only for a live,
        // uncancelled task with a non-null exception.
        if (!isCancelled() && activity != null && ex != null) {
            ex.printStackTrace();
        }
    }

    public DefaultResponseDTO execOnBackground(UpdateProposalActionRequestDTO request, ResponseInfo responseInfo) throws ServiceException{
        // The ResponseInfo passed here is the same object later handed to onServiceResponse. A
        // ServiceException routes doInBackground to its error path.
        return ProposalLogic.getInstance().updateProposalAction(request, responseInfo);
    }

    public void execute(UpdateProposalActionRequestDTO requestDTO,
                        TaskListener<UpdateProposalActionRequestDTO, DefaultResponseDTO> listener) {
        // Stored before execute because doInBackground reads it on the worker thread. Like any
        // AsyncTask, the instance can run only once.
        this.listener = listener;
        execute(requestDTO);
    }
}

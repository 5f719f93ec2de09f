/*
 * Fetches the pending requests of a proposal through ProposalLogic on a worker thread, with an
 * optional full-screen loading dialog. execute opens the dialog on the UI thread when a layout id
 * and a live activity exist, then starts doInBackground. doInBackground calls execOnBackground and
 * passes the result or the ServiceException straight to the TaskListener. That call is posted to
 * the UI thread while the weakly held activity is alive and made on the worker thread otherwise.
 * The dialog is closed by a posted endSpinner on success, inside the error runnable on failure,
 * and by onCancelled for cancelled tasks.
 */
package com.torrodex.sportmeeting.tasks.proposal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.ProposalLogic;
import com.torrodex.sportmeeting.model.dto.GetPendingRequestsResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByProposalIdDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class GetPendingRequestsTask extends
        AsyncTask<RequestByProposalIdDTO, Integer, GetPendingRequestsResponseDTO> implements
        ServiceExceptionListener {

    /**
     * Assigned by execute(dto, listener); when null, outcomes are only returned as the task
     * result.
     */
    private TaskListener<RequestByProposalIdDTO, GetPendingRequestsResponseDTO> listener;
    /**
     * Null for the constructors without an activity: no dialog is shown and the listener is called
     * on the worker thread.
     */
    private WeakReference<Activity> activityReference;
    /**
     * Layout id of the loading dialog; -1 means no dialog.
     */
    private int loadingView;
    /**
     * Id of the TextView in that layout updated by initSpinner and updateProgress.
     */
    private int progressText;
    /**
     * String resource id for that TextView's first text.
     */
    private int loadingText;
    /**
     * Created on the UI thread by initSpinner and null before that or when no dialog is used.
     */
    private Dialog progressDialog;

    public GetPendingRequestsTask(Activity activity) {
        this(activity, -1, -1, -1);
    }

    public GetPendingRequestsTask() {
        this(null, -1, -1, -1);
    }

    public GetPendingRequestsTask(int loadingView, int progressText, int loadingText) {
        this(null, loadingView, progressText, loadingText);
    }

    public GetPendingRequestsTask(Activity activity, int loadingView, int progressText,
            int loadingText) {
        if (activity != null) {
            this.activityReference = new WeakReference<Activity>(activity);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * Calls with one DTO pick this overload over AsyncTask's final varargs execute. On the UI
     * thread, runOnUiThread runs initSpinner immediately, so the dialog is up before the worker
     * can ask to close it.
     */
    public void execute(RequestByProposalIdDTO requestDTO) {
        if (loadingView != -1) {
            Activity activity = null;
            // Obtenemos la actividad de su weak reference.
            if (this.activityReference != null) {
                activity = this.activityReference.get();
            }

            if (activity != null) {
                activity.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        // At API 11 and above the thread pool executor is passed explicitly, keeping this task
        // from queuing behind others on the default serial executor.
        if (Build.VERSION.SDK_INT < 4) {
            throw new UnsupportedOperationException(
                    "This class can only be used on API 4 and newer.");
        } else if (Build.VERSION.SDK_INT < 11) {
            super.execute(requestDTO);
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestDTO);
        }
    }

    private void initSpinner() {
        Activity activity = null;
        // Obtenemos la actividad de su weak reference.
        if (this.activityReference != null) {
            activity = this.activityReference.get();
        }

        if (activity != null) {
            progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            // Back presses cannot close the dialog; only endSpinner closes it.
            progressDialog.setCancelable(false);
            // This has to precede setContentView for the feature to be accepted.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent background, since colour 0 has zero alpha.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            progressDialog.setContentView(this.loadingView);
            TextView tv = (TextView) progressDialog.findViewById(this.progressText);
            if (tv != null) {
                // The int overload of setText resolves loadingText as a string resource.
                tv.setText(this.loadingText);
            }
            progressDialog.show();
        }
    }

    private void endSpinner() {
        Activity activity = null;
        // Obtenemos la actividad de su weak reference.
        if (this.activityReference != null) {
            activity = this.activityReference.get();
        }

        // Skips dismissal when the activity is gone or no dialog exists, so it is harmless to call
        // more than once.
        if (activity != null && progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // El diálogo ya no existe.
            }
        }
    }

    /**
     * Sets the label to the given text on the UI thread; does nothing until initSpinner has built
     * the dialog.
     */
    public void updateProgress(final String val) {
        Activity activity = null;
        // Obtenemos la actividad de su weak reference.
        if (this.activityReference != null) {
            activity = this.activityReference.get();
        }

        // No reachable activity means the text is not changed.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        TextView tv = (TextView) progressDialog.findViewById(progressText);
                        if (tv != null) {
                            tv.setText(val);
                        }
                    }
                }
            });
        }
    }

    @Override
    public final GetPendingRequestsResponseDTO doInBackground(final RequestByProposalIdDTO... params) {
        // Only the first DTO is read; execute always passes one.
        final RequestByProposalIdDTO requestDTO = params[0];
        GetPendingRequestsResponseDTO response = null;
        try {
            // A new ResponseInfo per run is given to the logic call and then to the listener.
            final ResponseInfo responseInfo = new ResponseInfo();
            final GetPendingRequestsResponseDTO tempResponse = this.execOnBackground(requestDTO,
                    responseInfo);
            response = tempResponse;

            Activity activity = null;
            // Obtenemos la actividad de su weak reference.
            if (this.activityReference != null) {
                activity = this.activityReference.get();
            }

            // Delivery happens here instead of onPostExecute: posted to the UI thread while the
            // activity lives, never after cancellation.
            if ((activity != null) && (this.listener != null) && (!this.isCancelled())) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onServiceResponse(requestDTO, tempResponse, responseInfo);
                    }
                });
            }

            // Without an activity the listener runs on this worker thread and must not touch
            // views.
            if ((activity == null) && (this.listener != null) && (!this.isCancelled())) {
                this.listener.onServiceResponse(requestDTO, tempResponse, responseInfo);
            }

        } catch (final ServiceException ex) {
            if (!this.isCancelled()) {
                Activity activity = null;
                // Obtenemos la actividad de su weak reference.
                if (this.activityReference != null) {
                    activity = this.activityReference.get();
                }

                // Unlike the success path, the dialog is closed here even without a listener,
                // because the listener check sits inside the runnable.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endSpinner();
                            if (listener != null) {
                                listener.onServiceError(requestDTO, ex);
                            }
                        }
                    });
                }

                if ((activity == null) && (this.listener != null)) {
                    this.endSpinner();
                    this.listener.onServiceError(requestDTO, ex);
                }
            }
            // For a cancelled task this skips the error callback and dialog dismissal here;
            // onCancelled closes the dialog instead.
            return null;
        }

        // Posted after the listener runnable, so the UI thread delivers the result before closing
        // the dialog.
        if (loadingView != -1) {
            Activity activity = null;
            // Obtenemos la actividad de su weak reference.
            if (this.activityReference != null) {
                activity = this.activityReference.get();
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

    @Override
    protected void onCancelled() {
        // Runs on the UI thread once doInBackground returns, so a cancelled task closes its dialog.
        endSpinner();
    }

    /**
     * Only prints the stack trace, and only while the task is live, its activity reachable and the
     * exception non-null.
     */
    @Override
    public void onServiceError(ServiceException ex) {
        Activity activity = null;
        // Obtenemos la actividad de su weak reference.
        if (this.activityReference != null) {
            activity = this.activityReference.get();
        }
        if (!this.isCancelled() && activity != null && ex != null) {
            ex.printStackTrace();
        }
    }

    /**
     * The blocking call made on the worker thread; its ServiceException is passed on to the
     * listener's onServiceError.
     */
    public GetPendingRequestsResponseDTO execOnBackground(RequestByProposalIdDTO requestDTO,
            ResponseInfo responseInfo) throws ServiceException {
        return ProposalLogic.getInstance().getPendingRequests(requestDTO, responseInfo);
    }

    /**
     * The listener is set before starting, so doInBackground already sees it on the worker thread.
     */
    public void execute(RequestByProposalIdDTO requestDTO,
            TaskListener<RequestByProposalIdDTO, GetPendingRequestsResponseDTO> listener) {
        this.listener = listener;
        this.execute(requestDTO);
    }

}

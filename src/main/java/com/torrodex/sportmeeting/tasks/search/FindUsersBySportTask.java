package com.torrodex.sportmeeting.tasks.search;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.SearchLogic;
import com.torrodex.sportmeeting.model.dto.FindUsersBySportRequestDTO;
import com.torrodex.sportmeeting.model.dto.FindUsersBySportResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that manages its own loading Dialog.
 * It will init a loading Dialog to perform a {@link #doInBackground(FindUsersBySportRequestDTO...)} task.
 * It will be launched with {@link #execute(FindUsersBySportRequestDTO)} on the activity passed as
 * WeakReference on the constructor of this class, using the layout and the
 * {@link android.widget.TextView TextView} configured there.
 */
public class FindUsersBySportTask
        extends AsyncTask<FindUsersBySportRequestDTO, Integer, FindUsersBySportResponseDTO>
        implements ServiceExceptionListener {


    private WeakReference<Activity> activityReference;
    private TaskListener<FindUsersBySportRequestDTO, FindUsersBySportResponseDTO> listener;
    private Dialog progressDialog;
    /**
     * A value of -1 in loadingView means no loading dialog. Each constructor that omits the
     * resource ids uses -1, and a task built without an Activity never shows a dialog.
     */
    private int loadingView;
    private int progressText;
    private int loadingText;

    public FindUsersBySportTask(Activity activity) {
        this(activity, -1, -1, -1);
    }

    public FindUsersBySportTask() {
        this(null, -1, -1, -1);
    }

    /**
     * Constructors/methods for customised spinner
     */
    public FindUsersBySportTask(int loadingView, int progressText, int loadingText) {
        this(null, loadingView, progressText, loadingText);
    }

    /**
     * Async Task constructor
     *
     * @param activity    the owner activity
     * @param loadingView R.layout resource
     * @param progressText id of textview in loadingView
     * @param loadingText  R.string resource id
     */
    public FindUsersBySportTask(Activity activity, int loadingView, int progressText, int loadingText) {
        super();
        if (null != activity) {
            this.activityReference = new WeakReference<Activity>(activity);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * It will execute this AsyncTask. If we need the spinner, we'll init it before.
     *
     * @param request FindUsersBySportRequestDTO
     */
    public void execute(FindUsersBySportRequestDTO request) {
        // The dialog is shown only with both a layout and a live Activity. runOnUiThread posts
        // initSpinner when called off the main thread and runs it at once when called on it.
        if (loadingView != -1) {
            Activity activity = null;
            if (null != activityReference) {
                activity = activityReference.get();
            }
            if (null != activity) {
                activity.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        // check for the version
        if (Build.VERSION.SDK_INT < 4) {
            throw new UnsupportedOperationException(
                    "This class can only be used on API 4 and newer.");
        }
        // Below API 11 the default execute() is used. From API 11 the pool executor is passed, so
        // several tasks can run in parallel instead of queuing one after another. As with any
        // AsyncTask, a second execute on the same instance throws IllegalStateException.
        if (Build.VERSION.SDK_INT < 11) {
            super.execute(request);
        } else { // API >= 11
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    /**
     * Initialize spinner
     */
    private void initSpinner() {
        Activity activity = null;
        if (null != activityReference) {
            activity = activityReference.get();
        }
        if (null != activity) {
            progressDialog = new Dialog(activity,
                    android.R.style.Theme_Light_NoTitleBar);
            // The back key cannot close the dialog; only endSpinner removes it.
            progressDialog.setCancelable(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setContentView(loadingView);
            TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
            if (null != loadingTextView) {
                loadingTextView.setText(loadingText);
            }
            progressDialog.show();
        }
    }

    /**
     * End spinner
     */
    private void endSpinner() {
        Activity activity = null;
        if (null != activityReference) {
            activity = activityReference.get();
        }
        if (null != activity) {
            if (null != progressDialog) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException iae) {
                    /**
                     * do nothing. Reaching this point is caused by
                     * dismissing the dialog when its view is already removed. Ignoring
                     * the exception is safe.
                     */
                }
            }
        }
    }

    /**
     * This touches the dialog's views, so it always runs on the UI thread. It does nothing until
     * initSpinner has created the dialog.
     */
    public void updateProgress(String progress) {
        Activity activity = null;
        if (null != activityReference) {
            activity = activityReference.get();
        }
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != progressDialog) {
                        TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
                        if (null != loadingTextView) {
                            loadingTextView.setText(progress);
                        }
                    }
                }
            });
        }
    }

    /**
     * It will execute the task on background.
     * If it founds problems and a ServiceException was thrown will manage this
     * exception: it will make it only if there is a registered listener and the task has not been cancelled.
     * If there is no ServiceException, we'll manage the success: it will make it only if there is a listener registered
     * and if the task has not been cancelled.
     *
     * @param params task params
     * @return the response. null if a ServiceException was thrown
     */
    @Override
    public final FindUsersBySportResponseDTO doInBackground(FindUsersBySportRequestDTO... params) {
        // Only the first parameter is read; an empty array throws ArrayIndexOutOfBoundsException.
        final FindUsersBySportRequestDTO request = params[0];
        final FindUsersBySportResponseDTO tempResponse;
        Activity activity;
        try {
            final ResponseInfo responseInfo = new ResponseInfo();
            tempResponse = execOnBackground(request, responseInfo);

            // Try to use main thread to notify result (if available)
            activity = null;
            if (null != activityReference) {
                activity = activityReference.get();
            }
            // The Activity is read once here, so exactly one of the two delivery branches below
            // can fire. No listener or a cancelled task means no callback at all.
            if (null != activity && null != listener && !isCancelled()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onServiceResponse(request, tempResponse, responseInfo);
                    }
                });
            }

            // In case of no main thread, use current one (background)
            if (null == activity && null != listener && !isCancelled()) {
                // With no Activity the listener runs on the worker thread and must not touch
                // views.
                listener.onServiceResponse(request, tempResponse, responseInfo);
            }
        } catch (final ServiceException ex) {
            if (!isCancelled()) {
                // On failure the dialog is dismissed before onServiceError, in the same UI-thread
                // runnable.
                Activity activity1 = null;
                if (null != activityReference) {
                    activity1 = activityReference.get();
                }
                if (null != activity1 && null != listener) {
                    activity1.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endSpinner();
                            listener.onServiceError(request, ex);
                        }
                    });
                }
                if (null == activity1 && null != listener) {
                    // Treat error in caller thread
                    endSpinner();
                    listener.onServiceError(request, ex);
                }
            }
            if (loadingView != -1 && (isCancelled() || null == listener)) {
                Activity activity2 = null;
                if (null != activityReference) {
                    activity2 = activityReference.get();
                }
                if (null != activity2) {
                    activity2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endSpinner();
                        }
                    });
                }
            }
            // Null is the result whenever a ServiceException was raised.
            return null;
        }

        // base end spinner
        if (loadingView != -1) {
            activity = null;
            if (null != activityReference) {
                activity = activityReference.get();
            }
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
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
        // The exception is printed only while the task is live and the Activity still exists.
        Activity activity = activityReference != null ? activityReference.get() : null;
        if (!isCancelled() && activity != null && ex != null) {
            ex.printStackTrace();
        }
    }



    /**
     * It will execute, in the background thread, the logic retrieved from the provider.
     *
     * @param request FindUsersBySportRequestDTO
     * @param info ResponseInfo
     */
    public FindUsersBySportResponseDTO execOnBackground(FindUsersBySportRequestDTO request, ResponseInfo info) throws ServiceException {
        // This runs on the worker thread. responseInfo is the same instance later handed to the
        // listener.
        return SearchLogic.getInstance().findUsersBySport(request, info);
    }

    /**
     * Executes the AsyncTask and added its callback.
     *
     * @param requestDTO      request dto
     */
    public void execute(FindUsersBySportRequestDTO requestDTO, TaskListener<FindUsersBySportRequestDTO, FindUsersBySportResponseDTO> listener) {
        // The listener must be set before execute, because doInBackground reads it from the worker
        // thread.
        this.listener = listener;
        this.execute(requestDTO);
    }
}

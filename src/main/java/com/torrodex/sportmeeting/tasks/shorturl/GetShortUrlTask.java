package com.torrodex.sportmeeting.tasks.shorturl;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.ShortUrlLogic;
import com.torrodex.sportmeeting.model.dto.GetShortUrlRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetShortUrlResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that manages its own loading Dialog.
 * It will init a loading Dialog to perform a {@link #doInBackground(GetShortUrlRequestDTO...)} task.
 * It will be launched with {@link #execute(GetShortUrlRequestDTO)} on the activity passed as
 * WeakReference on the constructor of this class, using the layout and the
 * {@link android.widget.TextView TextView} configured there.
 */
public class GetShortUrlTask
        extends AsyncTask<GetShortUrlRequestDTO, Integer, GetShortUrlResponseDTO>
        implements ServiceExceptionListener {


    /**
     * The Activity is held weakly and read again on each use, so the task does not keep it alive.
     * Once it has been collected, callbacks go to the worker thread and the dialog is skipped.
     */
    private WeakReference<Activity> activityReference;
    private TaskListener<GetShortUrlRequestDTO, GetShortUrlResponseDTO> listener;
    private Dialog progressDialog;
    /**
     * Here -1 means "no loading dialog". Constructors without resource ids pass -1, and without an
     * Activity no dialog is ever shown.
     */
    private int loadingView;
    private int progressText;
    private int loadingText;

    public GetShortUrlTask(Activity activity) {
        this(activity, -1, -1, -1);
    }

    public GetShortUrlTask() {
        this(null, -1, -1, -1);
    }

    /**
     * Constructors/methods for customised spinner
     */
    public GetShortUrlTask(int loadingView, int progressText, int loadingText) {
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
    public GetShortUrlTask(Activity activity, int loadingView, int progressText, int loadingText) {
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
     * @param request GetShortUrlRequestDTO
     */
    public void execute(GetShortUrlRequestDTO request) {
        // The dialog needs both a layout and a live Activity. runOnUiThread runs initSpinner
        // immediately on the main thread and posts it from any other thread.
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
        // From API 11 the pool executor lets tasks run in parallel rather than serially; older
        // APIs use the plain execute(). An AsyncTask instance may be executed only once, and a
        // repeat call throws IllegalStateException.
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
            // The user cannot dismiss the dialog with the back key; only endSpinner closes it.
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
     * This is posted to the UI thread because it edits dialog views. It is a no-op before
     * initSpinner has built the dialog.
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
    public final GetShortUrlResponseDTO doInBackground(GetShortUrlRequestDTO... params) {
        // Only params[0] is used; an empty array throws ArrayIndexOutOfBoundsException.
        final GetShortUrlRequestDTO request = params[0];
        final GetShortUrlResponseDTO tempResponse;
        Activity activity;
        try {
            final ResponseInfo responseInfo = new ResponseInfo();
            tempResponse = execOnBackground(request, responseInfo);

            // Try to use main thread to notify result (if available)
            activity = null;
            if (null != activityReference) {
                activity = activityReference.get();
            }
            // The Activity is fetched once, so at most one delivery branch runs. A missing
            // listener or a cancelled task suppresses the callback.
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
                // This branch calls the listener on the worker thread, so it must not touch views.
                listener.onServiceResponse(request, tempResponse, responseInfo);
            }
        } catch (final ServiceException ex) {
            if (!isCancelled()) {
                // Dismissal comes before onServiceError, inside the same main-thread runnable.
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
            // Without a delivered error callback, the loading dialog is still closed on the main thread.
            Activity activity2 = null != activityReference ? activityReference.get() : null;
            if (null != activity2 && (isCancelled() || null == listener)) {
                activity2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endSpinner();
                    }
                });
            }
            // A ServiceException always yields a null result.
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
        // The exception is printed only if the task is not cancelled and the Activity is alive.
        Activity activity = activityReference != null ? activityReference.get() : null;
        if (!isCancelled() && activity != null && ex != null) {
            ex.printStackTrace();
        }
    }



    /**
     * It will execute, in the background thread, the logic retrieved from the provider.
     *
     * @param request GetShortUrlRequestDTO
     * @param info ResponseInfo
     */
    public GetShortUrlResponseDTO execOnBackground(GetShortUrlRequestDTO request, ResponseInfo info) throws ServiceException {
        // This runs off the main thread. info is the instance passed on to onServiceResponse.
        return ShortUrlLogic.getInstance().getShortUrl(request, info);
    }

    /**
     * Executes the AsyncTask and added its callback.
     *
     * @param requestDTO      request dto
     */
    public void execute(GetShortUrlRequestDTO requestDTO, TaskListener<GetShortUrlRequestDTO, GetShortUrlResponseDTO> listener) {
        // Assign the listener before execute; the worker thread reads it in doInBackground.
        this.listener = listener;
        this.execute(requestDTO);
    }
}

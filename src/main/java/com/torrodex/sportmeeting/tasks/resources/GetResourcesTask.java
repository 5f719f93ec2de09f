/*
 * Loads resources through ResourcesLogic on a worker thread and delivers the response or a
 * ServiceException to an optional TaskListener, optionally showing a loading dialog meanwhile. The
 * expected sequence is construct, then execute(request, listener). This stores the listener, posts
 * initSpinner to the UI thread and starts the AsyncTask, whose doInBackground calls
 * execOnBackground and then reports and closes the dialog. The activity is kept only weakly, and
 * each UI action re-reads it and is skipped once it is gone. progressDialog is shared by the
 * spinner methods and updateProgress.
 */
package com.torrodex.sportmeeting.tasks.resources;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.ResourcesLogic;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetResourcesResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class GetResourcesTask extends AsyncTask<DefaultRequestDTO, Integer, GetResourcesResponseDTO> implements ServiceExceptionListener {
    private TaskListener<DefaultRequestDTO, GetResourcesResponseDTO> listener;
    /**
     * Left null when no activity is passed, which disables the dialog and makes callbacks run on
     * the worker thread.
     */
    private WeakReference<Activity> activityReference;
    private Dialog progressDialog;
    /**
     * -1 marks no dialog. progressText is a TextView id in the loadingView layout, and loadingText
     * is a string resource id set on it.
     */
    private int loadingView;
    private int progressText;
    private int loadingText;

    public GetResourcesTask(Activity activity) {
        this(activity, -1, -1, -1);
    }

    public GetResourcesTask() {
        this(null, -1, -1, -1);
    }

    /**
     * With no activity, these ids are kept but the dialog is never shown.
     */
    public GetResourcesTask(int loadingView, int progressText, int loadingText) {
        this(null, loadingView, progressText, loadingText);
    }

    public GetResourcesTask(Activity activity, int loadingView, int progressText, int loadingText) {
        if (activity != null) {
            activityReference = new WeakReference<Activity>(activity);
        }

        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * Because runOnUiThread runs inline on the UI thread, a caller there sees the dialog before
     * background work begins. The Thread object is only a Runnable wrapper.
     */
    @SuppressWarnings("deprecation")
    public void execute(final DefaultRequestDTO request) {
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

        // Example: SDK_INT 10 uses plain execute, and SDK_INT 11 or higher runs on
        // THREAD_POOL_EXECUTOR in parallel with other tasks.
        if (Build.VERSION.SDK_INT < 4) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        } else if (Build.VERSION.SDK_INT < 11) {
            super.execute(request);
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    private void initSpinner() {
        Activity activity = null;
        if (activityReference != null) {
            activity = activityReference.get();
        }

        if (activity != null) {
            progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);

            // The back key cannot close the dialog, and requestWindowFeature is called before
            // setContentView, which Window demands.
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

        // Dismisses only a dialog made by initSpinner while the activity lives. An
        // IllegalArgumentException from a detached window is swallowed.
        if (activity != null && progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (final IllegalArgumentException e) {
                // Ignored
            }
        }
    }

    /**
     * Posts the new text to the UI thread, so workers may call it. It is a no-op before the dialog
     * exists.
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
    public final GetResourcesResponseDTO doInBackground(DefaultRequestDTO... params) {
        // Reads only params[0]; the public execute always passes one request.
        final DefaultRequestDTO request = params[0];

        GetResourcesResponseDTO response;
        ResponseInfo responseInfo;
        Activity activity;

        try {
            responseInfo = new ResponseInfo();
            response = execOnBackground(request, responseInfo);
            final GetResourcesResponseDTO tempResponse = response;

            activity = null;

            if (activityReference != null) {
                activity = activityReference.get();
            }

            // With a live activity the callback is posted to the UI thread. Otherwise it runs on
            // this worker thread. Cancelled tasks get no callback.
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
            if (!isCancelled()) {
                activity = null;
                if (activityReference != null) {
                    activity = activityReference.get();
                }

                // This runnable already closes the dialog before the error callback. That is why
                // the block below only handles cancelled or listener-less tasks. Example: with a
                // listener and no cancel, endSpinner runs once; with no listener, only the block
                // below posts it.
                if (activity != null && listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endSpinner();
                            listener.onServiceError(request, ex);
                        }
                    });
                }
                if (activity == null && listener != null) {
                    // endSpinner needs the activity, so here it returns without dismissing.
                    endSpinner();
                    listener.onServiceError(request, ex);
                }
            }

            // Without a listener callback the dialog is still closed here.
            if (loadingView != -1 && (isCancelled() || listener == null)) {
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

            // Posted after the success callback, so the listener runs before the dialog closes.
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
    public void onServiceError(ServiceException ex) {
        Activity activity = null;
        if (activityReference != null) {
            activity = activityReference.get();
        }

        // Only prints the trace, and only for an uncancelled task with a live activity and a
        // non-null exception.
        if (!isCancelled() && activity != null && ex != null) {
            ex.printStackTrace();
        }
    }

    public GetResourcesResponseDTO execOnBackground(DefaultRequestDTO request, ResponseInfo responseInfo) throws ServiceException{
        // The ResponseInfo given here is the object later passed to onServiceResponse. A
        // ServiceException sends doInBackground to its catch block.
        return ResourcesLogic.getInstance().getResources(request, responseInfo);
    }

    public void execute(DefaultRequestDTO requestDTO,
                        TaskListener<DefaultRequestDTO, GetResourcesResponseDTO> listener) {
        // Assigned before execute because doInBackground reads it on the worker thread. A task
        // instance executes only once.
        this.listener = listener;
        execute(requestDTO);
    }
}

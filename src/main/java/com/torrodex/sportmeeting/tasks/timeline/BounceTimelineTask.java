package com.torrodex.sportmeeting.tasks.timeline;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.TimelineLogic;
import com.torrodex.sportmeeting.model.dto.BounceTimelineRequestDTO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * AsyncTask implementation for the bounce timeline service.
 *
 */
public class BounceTimelineTask extends
        AsyncTask<BounceTimelineRequestDTO, Integer, DefaultResponseDTO>
        implements ServiceExceptionListener {
    /**
     * Set only by execute(request, listener); when it is null, no result or error reaches any
     * caller.
     */
    private TaskListener<BounceTimelineRequestDTO, DefaultResponseDTO> listener;
    /**
     * Held weakly so a running task does not keep a closed activity alive. It stays null when
     * built without an activity; then no dialog is shown and callbacks run on the worker thread.
     */
    private WeakReference<Activity> activityReference = null;
    private Dialog progressDialog;
    private int loadingText;
    /**
     * Layout resource for the progress dialog; -1 means the task runs without a dialog.
     */
    private int loadingView;
    /**
     * View id inside the loadingView layout that receives the text; loadingText is a string
     * resource id, not a string.
     */
    private int progressText;

    /**
     * Main class constructor. You should call this constructor in order to
     * instance your class no matter if you are calling execute(request,
     * listener) or simply execute(request)
     *
     * @param context Activity context
     */
    public BounceTimelineTask(Activity context) {
        // -1 disables the dialog; the activity is still used to deliver callbacks on its UI
        // thread.
        this(context, -1, -1, -1);
    }

    /**
     * Main class constructor. You should call this constructor in order to
     * instance your class no matter if you are calling execute(request,
     * listener) or simply execute(request)
     */
    public BounceTimelineTask() {
        this(null, -1, -1, -1);
    }

    /**
     * Main class constructor. You should call this constructor if you don't
     * have a context avaiable (for example in a receiver) and pass resources
     * for the progress dialog view.
     *
     * @param loadingView ProgressDialog view resource
     * @param progressText ProgressDialog loading layout text id
     * @param loadingText  ProgressDialog loading layout text serting
     */
    public BounceTimelineTask(int loadingView, int progressText, int loadingText) {
        // No activity is kept, so these resources are stored but the dialog is never shown.
        this(null, loadingView, progressText, loadingText);
    }

    /**
     * Main class constructor. You should call this constructor so the task
     * displays the progressDialog
     *
     * @param context     Activity context
     * @param loadingView ProgressDialog view resource
     * @param progressText ProgressDialog loading layout text id
     * @param loadingText  ProgressDialog loading layout text serting
     */
    public BounceTimelineTask(Activity context, int loadingView,
                              int progressText, int loadingText) {
        if (context != null) {
            this.activityReference = new WeakReference<Activity>(context);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * Simply calls execute(requestDTO) with no listener. We recomend you to
     * call this method if not requested to provide the DTO response to calling
     * activity.
     *
     * @param requestDTO BounceTimelineRequestDTO
     */
    public void execute(final BounceTimelineRequestDTO requestDTO) {
        // The dialog needs both a layout and a live activity; if either is missing, the task runs
        // silently.
        if (this.loadingView != -1) {
            Activity context = null;
            if (this.activityReference != null) {
                context = this.activityReference.get();
            }
            if (context != null) {
                // The Thread is used only as a Runnable: its run() executes on the UI thread and
                // no new thread is started. When called from the UI thread, the spinner is built
                // before the task starts.
                context.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initSpinner();
                    }
                }));
            }

        }
        if (android.os.Build.VERSION.SDK_INT < 4) {
            throw new UnsupportedOperationException(
                    "This class can only be used on API 4 and newer.");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // executeOnExecutor is only available from Honeycomb on
            super.execute(requestDTO);
        } else {
            // The shared pool lets several tasks run at once; plain execute() from Honeycomb on
            // runs tasks one after another.
            super.executeOnExecutor(THREAD_POOL_EXECUTOR, requestDTO);
        }
    }

    /**
     * Builds the progress dialog.
     */
    private void initSpinner() {
        Activity context = null;
        if (this.activityReference != null) {
            context = this.activityReference.get();
        }
        if (context != null) {
            // Built only on the UI thread, through the runnable posted in execute.
            this.progressDialog = new Dialog(context,
                    android.R.style.Theme_Light_NoTitleBar);
            this.progressDialog.setCancelable(false);
            // Must come before setContentView, because requesting a window feature after content
            // is set throws.
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 0 is a fully transparent colour, so only the loading layout is visible.
            this.progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(0));
            this.progressDialog.setContentView(this.loadingView);
            TextView loadingTextView = (TextView) this.progressDialog
                    .findViewById(this.progressText);
            // A layout without the progressText view is still shown, keeping its own text.
            if (loadingTextView != null) {
                loadingTextView.setText(this.loadingText);
            }
            this.progressDialog.show();
        }
    }

    /**
     * Removes the progress dialog.
     */
    private void endSpinner() {
        Activity context = null;
        if (this.activityReference != null) {
            context = this.activityReference.get();
        }
        if (context != null) {
            if (this.progressDialog != null) {
                // dismiss() throws IllegalArgumentException when the dialog's window is already
                // detached, for example after the activity was destroyed.
                try {
                    this.progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // Ignored
                }
            }
        }
    }

    /**
     * Updates the progressDialog text for more specific loading messages
     *
     * @param message Message to set in the progressDialog textView
     */
    public void updateProgress(final String message) {
        Activity context = null;
        if (this.activityReference != null) {
            context = this.activityReference.get();
        }
        if (context != null) {
            // Does nothing if the activity is gone or the dialog has not been built yet.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        TextView loadingTextView = (TextView) progressDialog
                                .findViewById(progressText);
                        if (loadingTextView != null) {
                            loadingTextView.setText(message);
                        }
                    }
                }
            });
        }
    }

    /**************************************************************************
     * - BACKGROUND EXECUTION - *
     *************************************************************************/

    @Override
    public final DefaultResponseDTO doInBackground(BounceTimelineRequestDTO... params) {
        // Only the first request is used; calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        final BounceTimelineRequestDTO requestDTO = params[0];
        final DefaultResponseDTO responseDTO;
        try {
            ResponseInfo responseInfo = new ResponseInfo();
            // Runs on the worker thread. responseInfo is filled by the logic call and handed to
            // the listener with the response.
            final DefaultResponseDTO tempResponse = execOnBackground(requestDTO, responseInfo);
            responseDTO = tempResponse;
            Activity context = null;
            if (this.activityReference != null) {
                context = this.activityReference.get();
            }
            // With a live activity the listener runs on its UI thread; a cancelled task delivers
            // nothing.
            if (context != null && this.listener != null && !isCancelled()) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onServiceResponse(requestDTO, tempResponse,
                                responseInfo);
                    }
                });
            }
            // Without an activity the listener is called directly on the background thread.
            if (context == null && this.listener != null && !isCancelled()) {
                this.listener.onServiceResponse(requestDTO, tempResponse,
                        responseInfo);
            }
        } catch (final ServiceException ex) {
            if (!isCancelled()) {
                Activity context = null;
                if (this.activityReference != null) {
                    context = this.activityReference.get();
                }
                if (context != null && this.listener != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissed before the error callback so the listener sees the dialog
                            // already closed.
                            endSpinner();
                            listener.onServiceError(requestDTO, ex);
                        }
                    });
                }
                if (context == null && this.listener != null) {
                    endSpinner();
                    this.listener.onServiceError(requestDTO, ex);
                }
            }
            if (this.loadingView != -1) {
                Activity context = null;
                if (this.activityReference != null) {
                    context = this.activityReference.get();
                }
                if (context != null) {
                    // Closes the dialog even when no listener ran above; a second dismiss is
                    // harmless.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endSpinner();
                        }
                    });
                }
            }
            // A null result tells onPostExecute that no response was produced.
            return null;
        }
        if (this.loadingView != -1) {
            Activity context = null;
            if (this.activityReference != null) {
                context = this.activityReference.get();
            }
            if (context != null) {
                // Posted after the response runnable, so the listener runs while the dialog is
                // still up and the dialog closes right after.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endSpinner();
                    }
                });
            }
        }
        return responseDTO;
    }

    @Override
    public void onServiceError(ServiceException ex) {
        // Only logs. Errors reach callers through listener.onServiceError in doInBackground.
        Activity context = (this.activityReference != null) ? this.activityReference
                .get() : null;
        if (!this.isCancelled() && context != null && ex != null) {
            ex.printStackTrace();
        }
    }

    /**************************************************************************
     * - THE FUNCTION LOGIC VIRTUAL METHOD FOR EXTENDING CLASSES*
     *************************************************************************/

    /**
     * Virtual method containing all service logic to be overwriten and callled
     * in an requestListener listener
     *
     * @param requestDTO   BounceTimelineRequestDTO
     * @param responseInfo ResponseInfo
     * @throws ServiceException
     */
    public DefaultResponseDTO execOnBackground(BounceTimelineRequestDTO requestDTO,
                                               ResponseInfo responseInfo) throws ServiceException {
        // The override point for subclasses, since doInBackground is final. Runs off the UI thread
        // and may block.
        return TimelineLogic.getInstance().bounceTimeline(requestDTO,
                responseInfo);
    }

    /**************************************************************************
     * - LOGIC INTERFACE - *
     *************************************************************************/

    /**
     * Main method to execute the function logic in background. Response will be
     * dispatched to the provided responseListener in the current activity's UI
     * Thread
     *
     * @param requestDTO BounceTimelineRequestDTO
     * @param listener   TaskListener receiving the response
     */
    public void execute(
            BounceTimelineRequestDTO requestDTO,
            TaskListener<BounceTimelineRequestDTO, DefaultResponseDTO> listener) {
        // Stored before the task starts so that doInBackground sees it.
        this.listener = listener;
        execute(requestDTO);
    }

}

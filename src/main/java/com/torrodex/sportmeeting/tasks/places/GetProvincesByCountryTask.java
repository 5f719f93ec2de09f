/*
 * Runs one provinces-by-country lookup on a worker thread and reports the outcome to a
 * TaskListener, optionally behind a full-screen loading dialog. execute(request, listener) stores
 * the listener and then calls execute(request), which asks the UI thread to build the dialog and
 * starts the AsyncTask. doInBackground calls execOnBackground, which delegates to PlacesLogic. The
 * weakly held Activity decides where callbacks run: on its UI thread while it is alive, and on the
 * worker thread otherwise. The dialog field is shared by the show, update and dismiss steps, each
 * of which goes through that UI thread.
 */
package com.torrodex.sportmeeting.tasks.places;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.PlacesLogic;
import com.torrodex.sportmeeting.model.dto.GetProvincesByCountryRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetProvincesByCountryResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Loads the provinces of a country in the background, optionally showing a loading dialog.
 *
 * @see AsyncTask
 * @see TaskListener
 */
public class GetProvincesByCountryTask extends
        android.os.AsyncTask<GetProvincesByCountryRequestDTO, Integer, GetProvincesByCountryResponseDTO>
        implements ServiceExceptionListener {

    private TaskListener<GetProvincesByCountryRequestDTO, GetProvincesByCountryResponseDTO> listener;
    /**
     * Held weakly so a running task does not keep a closed Activity in memory; every method
     * re-reads it and treats a cleared reference like no Activity at all.
     */
    private WeakReference<Activity> activityReference;
    /**
     * Layout resource for the dialog; the -1 default from the shorter constructors means no dialog
     * is requested.
     */
    private int                     loadingView;
    private int                     progressText;
    private int                     loadingText;
    /**
     * Created by initSpinner on the UI thread; it stays null when no dialog was built, and
     * endSpinner and updateProgress check for that.
     */
    private Dialog                  progressDialog;

    ///////////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructor
     * @see AsyncTask
     */
    public GetProvincesByCountryTask(Activity activity) {
        this(activity, -1, -1, -1);
    }

    public GetProvincesByCountryTask() {
        this(null, -1, -1, -1);
    }

    public GetProvincesByCountryTask(int loadingView, int progressText, int loadingText) {
        // A layout is given but no Activity, so execute never builds the dialog; new
        // GetProvincesByCountryTask(layout, textId, labelId) therefore shows nothing.
        this(null, loadingView, progressText, loadingText);
    }

    public GetProvincesByCountryTask(Activity activity, int loadingView, int progressText, int loadingText) {
        if (activity != null) {
            this.activityReference = new WeakReference<Activity>(activity);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Async methods
    ///////////////////////////////////////////////////////////////////////////

    public void execute(final GetProvincesByCountryRequestDTO request) {
        // The dialog is requested only for a real layout and a live Activity; runOnUiThread runs
        // initSpinner at once when execute is called on the UI thread and queues it otherwise.
        if (this.loadingView != -1) {
            Activity activity = null;
            if (this.activityReference != null)
                activity = this.activityReference.get();

            if (activity != null)
                activity.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initSpinner();
                    }
                }));
        }
        // Below API 4 the call throws before anything runs; below API 11 the default executor is
        // used, and from API 11 on the thread pool executor lets this task run alongside other
        // AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.execute(request);
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    private void initSpinner() {
        Activity activity = null;
        if (this.activityReference != null)
            activity = this.activityReference.get();

        if (activity != null) {
            this.progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            // Not cancelable, so the back key cannot close the dialog while the lookup runs; the
            // transparent window background leaves only the layout visible.
            this.progressDialog.setCancelable(false);
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.progressDialog.setContentView(this.loadingView);

            TextView loadingTextView = (TextView) this.progressDialog.findViewById(this.progressText);
            if (loadingTextView != null)
                loadingTextView.setText(this.loadingText);

            this.progressDialog.show();
        }
    }

    private void endSpinner() {
        Activity activity = null;
        if (this.activityReference != null)
            activity = this.activityReference.get();

        // Dismissal needs both a live Activity and a dialog that was actually created; an
        // IllegalArgumentException thrown by dismiss is swallowed.
        if (activity != null)
            if (this.progressDialog != null)
                try {
                    this.progressDialog.dismiss();
                } catch (IllegalArgumentException iae) {

                }
    }

    /**
     * Can be called from the worker thread because the text change is posted to the UI thread; it
     * does nothing before the dialog exists or once the Activity is gone.
     */
    public void updateProgress(String msg) {
        Activity activity = null;
        if (this.activityReference != null)
            activity = this.activityReference.get();

        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
                        if (loadingTextView != null)
                            loadingTextView.setText(msg);
                    }
                }
            });
    }

    @Override
    public final GetProvincesByCountryResponseDTO doInBackground(GetProvincesByCountryRequestDTO... args) {
        final GetProvincesByCountryRequestDTO request = args[0];
        GetProvincesByCountryResponseDTO response = null;

        try {

            final ResponseInfo responseInfo = new ResponseInfo();
            // The lookup blocks this worker thread; the same ResponseInfo instance is later passed
            // to the listener, so whatever the logic records in it reaches onServiceResponse.
            final GetProvincesByCountryResponseDTO tempResponse = this.execOnBackground(request, responseInfo);

            response = tempResponse;

            Activity activity = null;
            if (this.activityReference != null)
                activity = this.activityReference.get();

            // The Activity is read once, so only one of the two delivery branches can run; the
            // UI-thread callback is queued before the dismissal posted further down, so the
            // listener runs before the dialog closes.
            if (activity != null && listener != null && !isCancelled()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onServiceResponse(request, tempResponse, responseInfo);
                    }
                });
            }

            // Without an Activity the listener is called directly on the worker thread, where
            // views must not be touched.
            if (activity == null && listener != null && !isCancelled())
                listener.onServiceResponse(request, tempResponse, responseInfo);

        } catch (final ServiceException ex) {
            // A cancelled task does not call the listener here.
            if (!isCancelled()) {
                // With a live Activity the dialog is dismissed before onServiceError, both on the
                // UI thread; endSpinner runs here even without a layout, and then finds
                // progressDialog null.
                Activity activity = null;
                if (this.activityReference != null)
                    activity = this.activityReference.get();

                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            endSpinner();
                            if (listener != null)
                                listener.onServiceError(request, ex);
                        }
                    });
                }

                if (activity == null && listener != null) {
                    endSpinner();
                    listener.onServiceError(request, ex);
                }

            } else {
                // A cancelled task still has its dialog dismissed, but no error is reported.
                Activity activity = null;
                if (this.activityReference != null)
                    activity = this.activityReference.get();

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

        // On success the dismissal depends only on loadingView, so it also happens for a cancelled
        // task whose listener call was skipped above.
        if (loadingView != -1) {
            Activity activity = null;
            if (this.activityReference != null)
                activity = this.activityReference.get();

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endSpinner();
                    }
                });
            }

        }

        // If the task was cancelled, AsyncTask hands this value to onCancelled instead of
        // onPostExecute.
        return response;
    }

    @Override
    public void onServiceError(ServiceException ex) {
        // Only prints the stack trace, and only while not cancelled, with a live Activity and a
        // non-null exception; failures of the lookup itself are handled in doInBackground.
        Activity activity = null;
        if (this.activityReference != null)
            activity = this.activityReference.get();

        if (!isCancelled() && activity != null && ex != null)
            ex.printStackTrace();
    }

    /**
     * @see PlacesLogic#getProvincesByCountry(GetProvincesByCountryRequestDTO, ResponseInfo)
     */
    public GetProvincesByCountryResponseDTO execOnBackground(GetProvincesByCountryRequestDTO request,
            ResponseInfo responseInfo) throws ServiceException {
        return PlacesLogic.getInstance().getProvincesByCountry(request, responseInfo);
    }

    public void execute(GetProvincesByCountryRequestDTO requestDTO,
            TaskListener<GetProvincesByCountryRequestDTO, GetProvincesByCountryResponseDTO> listener) {
        // The listener must be stored before execute starts the worker that reads it; a second
        // call on the same task throws IllegalStateException from AsyncTask.
        this.listener = listener;
        this.execute(requestDTO);
    }
}

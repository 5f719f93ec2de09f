/*
 * Fetches one page of a user's timeline images for a sport off the UI thread and hands the result
 * to an optional TaskListener. The two-argument execute stores the listener. The one-argument
 * execute posts initSpinner to show a modal loading dialog, then schedules doInBackground.
 * doInBackground calls execOnBackground, delivers onServiceResponse or onServiceError, and
 * dismisses the dialog. The activity is held weakly; when it is absent or collected, callbacks run
 * on the worker thread and no dialog is touched.
 */
package com.torrodex.sportmeeting.tasks.timeline;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.TimelineLogic;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNamePageDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class GetUserSportTimelineImagesTask
  extends AsyncTask<RequestByUserIdSportNamePageDTO, Integer, TimelineResponseDTO>
  implements ServiceExceptionListener
{

	private WeakReference<Activity> activityReference;

	private Dialog progressDialog;

	/**
	 * Layout resource for the dialog; -1, the value the shorter constructors pass, disables both
	 * showing and dismissing it.
	 */
	private int loadingView;

	private int progressText;

	private int loadingText;

	public GetUserSportTimelineImagesTask(Activity pActivity) {
		this(pActivity, -1, -1, -1);
	}

	public GetUserSportTimelineImagesTask() {
		this(null, -1, -1, -1);
	}

	public GetUserSportTimelineImagesTask(int pLoadingView,
	  int pProgressText,
	  int pLoadingText) {
		this(null, pLoadingView, pProgressText, pLoadingText);
	}

	public GetUserSportTimelineImagesTask(Activity pActivity,
	  int pLoadingView,
	  int pProgressText,
	  int pLoadingText) {
		if (pActivity != null) {
			activityReference = new WeakReference<Activity>(pActivity);
		}
		loadingView = pLoadingView;
		progressText = pProgressText;
		loadingText = pLoadingText;
	}

	/**
	 * initSpinner is posted before the task is scheduled, and runOnUiThread runs it at once when
	 * execute is called from the UI thread, so the dialog is up before the work starts.
	 */
	public void execute(RequestByUserIdSportNamePageDTO requestDTO) {
		if (loadingView != -1) {
			Activity activity = (activityReference != null) ? activityReference.get()
			  : null;
			if (activity != null) {
				activity.runOnUiThread(new Thread(new Runnable() {

					@Override
					public void run() {
						initSpinner();
					}
				}));
			}

		}
		if (Build.VERSION.SDK_INT < 4) {
			throw new UnsupportedOperationException(
			  "This class can only be used on API 4 and newer.");
		}
		// From API 11 the default executor runs tasks one at a time, so the thread pool is named
		// to let this request run beside other tasks.
		if (Build.VERSION.SDK_INT < 11) {
			super.execute(requestDTO);
		} else {
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestDTO);
		}
	}

	/**
	 * requestWindowFeature has to come before setContentView, as Android rejects window features
	 * once content is set; setCancelable(false) leaves endSpinner as the only way to close the
	 * dialog.
	 */
	private void initSpinner() {
		Activity activity = (activityReference != null) ? activityReference.get()
		  : null;
		if (activity != null) {
			progressDialog = new Dialog(activity,
			  android.R.style.Theme_Light_NoTitleBar);
			progressDialog.setCancelable(false);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
			  Color.TRANSPARENT));
			progressDialog.setContentView(loadingView);
			TextView loadingTV = (TextView) progressDialog.findViewById(progressText);
			if (loadingTV != null) {
				loadingTV.setText(loadingText);
			}
			progressDialog.show();
		}
	}

	/**
	 * Does nothing without a live activity or a built dialog, as with loadingView -1; an
	 * IllegalArgumentException from dismiss, raised when the dialog's window is already detached,
	 * is swallowed.
	 */
	private void endSpinner() {
		Activity activity = (activityReference != null) ? activityReference.get()
		  : null;
		if (activity != null && progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {}

		}
	}

	/**
	 * Callable from the worker thread: the text change is posted to the UI thread and dropped when
	 * no activity is alive or no dialog was built.
	 */
	public void updateProgress(String message) {
		Activity activity = (activityReference != null) ? activityReference.get()
		  : null;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (progressDialog != null) {
						TextView loadingTV = (TextView) progressDialog.findViewById(
						  progressText);
						if (loadingTV != null) {
							loadingTV.setText(message);
						}

					}
				}
			});
		}
	}

	/**
	 * Only request[0] is used. Returns the response, or null after a ServiceException; a null
	 * listener or a cancelled task gets no callback.
	 */
	@Override
	public final TimelineResponseDTO doInBackground(
	  final RequestByUserIdSportNamePageDTO... request) {

		try {
			final ResponseInfo info = new ResponseInfo();
			final TimelineResponseDTO tempResponse = execOnBackground(request[0], info);
			Activity activity = (activityReference != null) ? activityReference.get()
			  : null;
			// Both runnables go onto the main queue in order, so the listener runs before the
			// dismissal posted below.
			if (activity != null && listener != null && !this.isCancelled()) {

				activity.runOnUiThread(new Runnable() {

					public void run() {

						listener.onServiceResponse(request[0], tempResponse,
						  info);
					}
				});
			}
			if (activity == null && listener != null && !this.isCancelled()) {

				listener.onServiceResponse(request[0], tempResponse, info);
			}
			if (loadingView != -1) {
				// Read again because the activity may have been collected while the listener was
				// running or being posted.
				activity = (activityReference != null) ? activityReference.get()
				  : null;
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							endSpinner();
						}
					});
				}
			}
			return tempResponse;
		} catch (final ServiceException ex) {
			if (!this.isCancelled()) {
				Activity activity = (activityReference != null) ? activityReference.get()
				  : null;
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Here the dialog closes before the error callback, the reverse of the
							// success order.
							endSpinner();
							if (listener != null) {
								listener.onServiceError(request[0], ex);
							}
						}
					});

				}
				// endSpinner rechecks the activity and so returns at once here; only the listener
				// runs, on the worker thread.
				if (activity == null && listener != null) {
					endSpinner();
					listener.onServiceError(request[0], ex);
				}
			} else if (loadingView != -1) {
				Activity activity = (activityReference != null) ? activityReference.get()
				  : null;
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

	}

	@Override
	public void onServiceError(ServiceException ex) {
		Activity activity = (activityReference != null) ? activityReference.get()
		  : null;
		if (!this.isCancelled()) {
			if (activity != null && ex != null) {

				ex.printStackTrace();
			}
		}
	}

	public TimelineResponseDTO execOnBackground(
	  RequestByUserIdSportNamePageDTO request,
	  ResponseInfo info) throws ServiceException {
		// The one request-specific step: asks the TimelineLogic singleton for the images page,
		// which may fill info; it runs on the worker thread.
		return TimelineLogic.getInstance().getUserSportTimelineImages(request, info);
	}

	private TaskListener<RequestByUserIdSportNamePageDTO, TimelineResponseDTO> listener;

	/**
	 * The listener is stored before execute(requestDTO) so doInBackground sees it; passing null
	 * runs the request without callbacks.
	 */
	public void execute(RequestByUserIdSportNamePageDTO requestDTO,
	  TaskListener<RequestByUserIdSportNamePageDTO, TimelineResponseDTO> listener) {
		this.listener = listener;
		execute(requestDTO);
	}

}

/*
 * Runs a users' sport info request off the UI thread through UserLogic and reports the result or
 * ServiceException to an optional TaskListener. When an activity is still reachable, listener
 * calls and spinner dismissal are posted to its UI thread; with no activity, the listener is
 * called directly on the background thread. When loadingView is not -1 and an activity is present,
 * execute shows a non-cancelable progress dialog, which is dismissed after the response or error.
 * The listener must be set, via the two-argument execute, before the task starts, because
 * doInBackground reads it.
 */
package com.torrodex.sportmeeting.tasks.user;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.UserLogic;
import com.torrodex.sportmeeting.model.dto.GetUsersSportInfoRequestDTO;
import com.torrodex.sportmeeting.model.dto.UserSportInfoListDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class GetUsersSportInfoTask extends AsyncTask<GetUsersSportInfoRequestDTO, Integer, UserSportInfoListDTO>
		implements ServiceExceptionListener {

	/**
	 * Weak so the task holds no strong reference to the activity; null when built without one, so
	 * every UI step checks both this field and get().
	 */
	private WeakReference<Activity> activityReference;
	private TaskListener<GetUsersSportInfoRequestDTO, UserSportInfoListDTO> listener;

	private Dialog progressDialog;
	/**
	 * Layout resource for the progress dialog, or -1 for no dialog; progressText is the id of a
	 * TextView inside it and loadingText its initial string resource.
	 */
	private int loadingView;
	private int progressText;
	private int loadingText;

	public GetUsersSportInfoTask(Activity context) {
		this(context, -1, -1, -1);
	}

	public GetUsersSportInfoTask() {
		this(null, -1, -1, -1);
	}

	/**
	 * No activity is kept here, so the dialog is never shown even though a layout is given.
	 */
	public GetUsersSportInfoTask(int loadingView, int progressText, int loadingText) {
		this(null, loadingView, progressText, loadingText);
	}

	public GetUsersSportInfoTask(Activity activity, int loadingView, int progressText, int loadingText) {
		if (activity != null)
			activityReference = new WeakReference<Activity>(activity);
		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;
	}

	/**
	 * Start the task async.
	 */
	public void execute(final GetUsersSportInfoRequestDTO request) {
		if (loadingView != -1) {
			Activity activity = null;
			if (activityReference != null)
				activity = activityReference.get();
			if (activity != null)
				activity.runOnUiThread(new Thread(new Runnable() {
					public void run() {
						initSpinner();
					}
				}));
		}
		// Below API 11 plain execute is used; from 11 on, THREAD_POOL_EXECUTOR lets several tasks
		// run in parallel instead of the default serial executor.
		if (Build.VERSION.SDK_INT < 4)
			throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
		if (Build.VERSION.SDK_INT < 11)
			super.execute(request);
		else
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
	}

	/**
	 * Set the listener and start the task async.
	 */
	public void execute(GetUsersSportInfoRequestDTO requestDTO,
			TaskListener<GetUsersSportInfoRequestDTO, UserSportInfoListDTO> listener) {
		// Must be stored before execute, since doInBackground reads the listener on the worker
		// thread.
		this.listener = listener;
		execute(requestDTO);
	}

	private void initSpinner() {
		Activity activity = null;
		if (activityReference != null)
			activity = activityReference.get();
		if (activity != null) {
			progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
			progressDialog.setCancelable(false);
			// Window features must be requested before setContentView, so this order is required.
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			progressDialog.setContentView(loadingView);
			// findViewById yields null when progressText is not in the layout, for example -1, and
			// the text is then skipped.
			TextView textView = (TextView) progressDialog.findViewById(progressText);
			if (textView != null) {
				textView.setText(loadingText);
			}
			progressDialog.show();
		}
	}

	private void endSpinner() {
		Activity activity = null;
		if (activityReference != null)
			activity = activityReference.get();
		// Dismissal is skipped once the activity is gone, and an IllegalArgumentException from a
		// detached dialog is swallowed.
		if (activity != null && progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// Dialog isn't attached to window
			}
		}
	}

	/**
	 * May be called from the worker thread; the text change is posted to the UI thread and does
	 * nothing without an activity or a dialog.
	 */
	public void updateProgress(final String progress) {
		Activity activity = null;
		if (activityReference != null)
			activity = activityReference.get();
		if (activity != null)
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (progressDialog != null) {
						TextView textView = (TextView) progressDialog.findViewById(progressText);
						if (textView != null) {
							textView.setText(progress);
						}
					}
				}
			});
	}

	/**
	 * Obtain all data from server
	 */
	@Override
	public final UserSportInfoListDTO doInBackground(final GetUsersSportInfoRequestDTO... params) {
		// Only the first request is used.
		final GetUsersSportInfoRequestDTO request = params[0];
		UserSportInfoListDTO response = null;
		try {
			final ResponseInfo responseInfo = new ResponseInfo();
			final UserSportInfoListDTO tempResponse = execOnBackground(request, responseInfo);
			response = tempResponse;
			Activity activity = null;
			if (activityReference != null)
				activity = activityReference.get();
			if (activity != null && listener != null && !isCancelled())
				activity.runOnUiThread(new Runnable() {
					public void run() {
						listener.onServiceResponse(request, tempResponse, responseInfo);
					}
				});
			// With no activity the listener runs on the background thread, so it must not touch
			// views.
			if (activity == null && listener != null && !isCancelled()) {
				listener.onServiceResponse(request, tempResponse, responseInfo);
			}
		} catch (final ServiceException ex) {
			if (!isCancelled()) {
				Activity activity = null;
				if (activityReference != null)
					activity = activityReference.get();
				if (activity != null && listener != null)
					activity.runOnUiThread(new Runnable() {
						public void run() {
							endSpinner();
							listener.onServiceError(request, ex);
						}
					});
				if (activity == null && listener != null) {
					endSpinner();
					listener.onServiceError(request, ex);
				}
			}
			// When cancelled or without a listener, the error is not reported, but the spinner is
			// still dismissed.
			if ((isCancelled() || listener == null) && loadingView != -1) {
				Activity activity = null;
				if (activityReference != null)
					activity = activityReference.get();
				if (activity != null)
					activity.runOnUiThread(new Runnable() {
						public void run() {
							endSpinner();
						}
					});
			}
			return null;
		}
		if (loadingView != -1) {
			Activity activity = null;
			if (activityReference != null)
				activity = activityReference.get();
			if (activity != null)
				activity.runOnUiThread(new Runnable() {
					public void run() {
						endSpinner();
					}
				});
		}
		return response;
	}

	@Override
	public void onServiceError(ServiceException exception) {
		Activity activity = null;
		if (activityReference != null)
			activity = activityReference.get();
		if (!isCancelled()) {
			if (activity != null && exception != null) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Blocking call; the same responseInfo is then handed to the listener with the result.
	 */
	public UserSportInfoListDTO execOnBackground(GetUsersSportInfoRequestDTO requestDTO, ResponseInfo responseInfo)
			throws ServiceException {
		UserSportInfoListDTO response;
		response = UserLogic.getInstance().getUsersSportInfo(requestDTO, responseInfo);
		return response;
	}
}

/*
 * Looks up a PlaceDTO for a CoordinateDTO through PlacesLogic in the background and hands the
 * place or a ServiceException to a TaskListener. Calling execute with a listener first asks the UI
 * thread for a loading dialog, when an Activity and layout ids were given, and then starts
 * doInBackground. doInBackground posts the listener callback and the dialog dismissal back to the
 * Activity's UI thread. Without an Activity, or once it is collected, no dialog is shown and the
 * listener is called on the background thread.
 */
package com.torrodex.sportmeeting.tasks.places;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.PlacesLogic;
import com.torrodex.sportmeeting.model.dto.CoordinateDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class GetPlacesByLatLongTask extends
		AsyncTask<CoordinateDTO, Integer, PlaceDTO> implements
		ServiceExceptionListener {

	/**
	 * Null if no Activity was passed; all UI work checks it and its referent first.
	 */
	private WeakReference<Activity> activityReference;
	/**
	 * Only the two-argument execute assigns it; while null, outcomes go unreported.
	 */
	private TaskListener<CoordinateDTO, PlaceDTO> listener;
	/**
	 * Stays null until initSpinner builds it; endSpinner and updateProgress both check for that.
	 */
	private Dialog progressDialog;
	/**
	 * Layout resource for the dialog, or -1 for none.
	 */
	private int loadingView;
	/**
	 * TextView id within that layout; loadingText is the string resource id given to setText(int).
	 */
	private int progressText;
	private int loadingText;

	public GetPlacesByLatLongTask(Activity activity) {
		// The listener is called on this Activity's UI thread; no dialog is shown.
		this(activity, -1, -1, -1);
	}

	public GetPlacesByLatLongTask() {
		// The listener is invoked directly on the background thread.
		this(null, -1, -1, -1);
	}

	public GetPlacesByLatLongTask(int loadingView, int progressText,
			int loadingText) {
		// The ids are stored, but without an Activity no dialog can be shown.
		this(null, loadingView, progressText, loadingText);
	}

	public GetPlacesByLatLongTask(Activity activity, int loadingView,
			int progressText, int loadingText) {
		if (activity != null) {
			this.activityReference = new WeakReference<Activity>(activity);
		}
		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;
	}

	public void execute(final CoordinateDTO requestDTO) {
		// The dialog is requested before starting; runOnUiThread runs it inline on the UI thread
		// and posts it from other threads.
		if (loadingView != -1) {
			Activity activity = null;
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

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
			throw new UnsupportedOperationException(
					"This class can only be used on API 4 and newer.");
		}

		// From HONEYCOMB, execute serializes all tasks, so the thread pool executor allows this
		// lookup to run in parallel.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			super.execute(requestDTO);
		} else {
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					requestDTO);
		}
	}

	/**
	 * Creates a non-cancelable, untitled dialog with a transparent background from loadingView,
	 * writing the loadingText string into the progressText view if the layout contains it.
	 */
	private void initSpinner() {
		Activity activity = null;
		if (this.activityReference != null) {
			activity = this.activityReference.get();
		}

		if (activity != null) {
			progressDialog = new Dialog(activity,
					android.R.style.Theme_Light_NoTitleBar);
			progressDialog.setCancelable(false);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(0));
			progressDialog.setContentView(loadingView);

			TextView loadingTextView = (TextView) progressDialog
					.findViewById(progressText);
			if (loadingTextView != null)
				loadingTextView.setText(loadingText);

			progressDialog.show();
		}
	}

	private void endSpinner() {
		Activity activity = null;
		if (this.activityReference != null) {
			activity = this.activityReference.get();
		}

		if (activity != null && progressDialog != null) {
			// dismiss throws IllegalArgumentException when the window has already been detached,
			// as after Activity destruction; it is swallowed so cleanup cannot break the callback
			// path.
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException iae) {

			}
		}
	}

	/**
	 * May be called off the UI thread; the update is posted there and is skipped without an
	 * Activity or a dialog.
	 */
	public void updateProgress(String text) {
		Activity activity = null;
		if (this.activityReference != null) {
			activity = this.activityReference.get();
		}

		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null) {
						TextView loadingTextView = (TextView) progressDialog
								.findViewById(progressText);
						if (loadingTextView != null)
							loadingTextView.setText(text);
					}
				}
			});
		}
	}

	@Override
	public final PlaceDTO doInBackground(
			final CoordinateDTO... requests) {
		// Only the first coordinate is used; an empty array throws ArrayIndexOutOfBoundsException.
		final CoordinateDTO request = requests[0];
		final PlaceDTO response;

		try {
			// A fresh ResponseInfo goes to the logic call and is then passed to the listener with
			// the place.
			ResponseInfo responseInfo = new ResponseInfo();
			final PlaceDTO tempResponse = execOnBackground(
					requests[0], responseInfo);
			response = tempResponse;

			Activity activity = null;
			if (this.activityReference != null) {
				activity = this.activityReference.get();
			}
			// The Activity is read once, so only one branch can deliver; nothing is reported after
			// cancellation.
			if (activity != null && listener != null && !isCancelled()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onServiceResponse(request, tempResponse,
								responseInfo);
					}
				});
			}

			if (activity == null && listener != null && !isCancelled()) {
				listener.onServiceResponse(request, tempResponse, responseInfo);
			}

		} catch (final ServiceException ex) {
			// A cancelled task skips both the dismissal and the error callback.
			if (!isCancelled()) {
				Activity activity = null;
				if (this.activityReference != null) {
					activity = this.activityReference.get();
				}

				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							endSpinner();
							if (listener != null) {
								listener.onServiceError(request, ex);
							}
						}
					});
				}

				if (activity == null && listener != null) {
					endSpinner();
					listener.onServiceError(request, ex);
				}
			}

			// Returns null on failure; the listener has already received the error.
			return null;
		}

		// Posted after the listener callback; UI posts run in order, so the dialog closes after
		// the listener has run.
		if (loadingView != -1) {
			Activity activity = null;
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
	public void onServiceError(ServiceException ex) {
		Activity activity = null;
		if (this.activityReference != null) {
			activity = this.activityReference.get();
		}

		// Just logs the stack trace, and only when the task is not cancelled, the Activity exists
		// and ex is non-null.
		if (!isCancelled() && activity != null && ex != null) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on the background thread via doInBackground; a ServiceException propagates to its
	 * catch.
	 */
	public PlaceDTO execOnBackground(
			CoordinateDTO request, final ResponseInfo responseInfo)
			throws ServiceException {
		return PlacesLogic.getInstance().getPlacesByLatLong(request,
				responseInfo);
	}

	public void execute(CoordinateDTO requestDTO,
			TaskListener<CoordinateDTO, PlaceDTO> listener) {
		// The listener is stored before execution, since the background thread reads it.
		this.listener = listener;
		this.execute(requestDTO);
	}
}

package com.torrodex.sportmeeting.tasks.profile;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.ProfileLogic;
import com.torrodex.sportmeeting.model.dto.GetFollowingsByUserSportResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNamePageDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Class executed in background for call the service {@link com.torrodex.sportmeeting.logic.ProfileLogic#getFollowingsByUserSport(com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNamePageDTO, com.weltebex.utils.ResponseInfo)}.
 */
public class GetFollowingsByUserSportTask extends AsyncTask<RequestByUserIdSportNamePageDTO, Integer, GetFollowingsByUserSportResponseDTO>
implements ServiceExceptionListener {

	/** Listener to notify when the request finish. */
	private TaskListener<RequestByUserIdSportNamePageDTO, GetFollowingsByUserSportResponseDTO> listener;
	/** Reference to the activity in which this task is created. */
	private WeakReference<Activity> activityReference;
	/** Layout to show for the loading dialog. */
	private int loadingView;
	/** Id of the {@link android.widget.TextView} related to the loading view. */
	private int progressText;
	/** String id for the text of the {@link android.widget.TextView} related to the loading view. */
	private int loadingText;
	/** Loading dialog. */
	private Dialog progressDialog;

	/**
	 * Create an instance of this class.
	 *
	 */
	public GetFollowingsByUserSportTask() {
		// With no activity and -1 for every id, no loading dialog is ever shown and listener
		// callbacks run on the worker thread.
		this(null, -1, -1, -1);
	}

	/**
	 * Create an instance of this class.
	 * 
	 * @param loadingView
	 * 				Layout to show for the loading dialog.
	 * @param progressText
	 * 				Id of the {@link android.widget.TextView} related to the loading view.
	 * @param loadingText
	 * 				String id for the text for {@link android.widget.TextView}.
	 */
	public GetFollowingsByUserSportTask(int loadingView, int progressText, int loadingText) {
		this(null, loadingView, progressText, loadingText);
	}

	/**
	 * Create an instance of this class.
	 * 
	 * @param activity
	 * 				Activity in which this task is creating.
	 */
	public GetFollowingsByUserSportTask(Activity activity) {
		this(activity, -1, -1, -1);
	}

	/**
	 * Create an instance of this class.
	 * 
	 * @param activity
	 * 				Activity in which this task is creating.
	 * @param loadingView
	 * 				Layout to show for the loading dialog.
	 * @param progressText
	 * 				Id of the {@link android.widget.TextView} related to the loading view.
	 * @param loadingText
	 * 				String id for the text for {@link android.widget.TextView}.
	 */
	public GetFollowingsByUserSportTask(Activity activity, int loadingView, int progressText, int loadingText) {
		// The activity is only weakly held so a running request does not keep it alive; every use
		// re-reads the reference and skips all UI work once it is null.
		if (activity != null) {
			this.activityReference = new WeakReference<Activity>(activity);
		}
		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;
	}

	/**
	 * Execute the task for the given request data. If a loading dialog was previously set then show it.
	 * 
	 * @param requestDTO
	 * 				Request to send in order to get results.
	 */
	public void execute(RequestByUserIdSportNamePageDTO requestDTO) {

		// Spinner is started in the UI thread, it does not belongs to UI.
		if (loadingView != -1) {
			// When execute is called on the UI thread, runOnUiThread runs initSpinner at once, so
			// the dialog is up before the request starts; from another thread it is queued ahead
			// of the later endSpinner post.
			Activity activity = null;
			if (activityReference != null) {
				activity = activityReference.get();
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

		// Before HONEYCOMB, execute() already runs tasks in parallel; from HONEYCOMB on it runs
		// them one at a time, so the pool executor is named to let several requests run together.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
			throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			super.execute(requestDTO);
		} else {
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestDTO);
		}
	}

	/**
	 * Creates the loading dialog with the {@link Activity} set previously. You need to call it in the UI thread, it doest not
	 * belongs to this class in any way.
	 */
	private void initSpinner() {
		Activity activity = null;
		if (activityReference != null) {
			activity = activityReference.get();
		}
		if (activity != null) {
			progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
			progressDialog.setCancelable(false);
			// requestWindowFeature has to come before setContentView, or Android throws.
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Color 0 is fully transparent, so only the inflated layout is visible.
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			progressDialog.setContentView(loadingView);
			// If progressText is -1 or not in the layout, the lookup returns null and the layout's
			// own text stays.
			TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
			if (loadingTextView != null) {
				loadingTextView.setText(loadingText);
			}
			progressDialog.show();
		}
	}

	/**
	 * Hides the loading dialog. You need to call it in the UI thread, it doest not belongs to this class in any way.
	 */
	private void endSpinner() {
		// With no live activity this does nothing, which is why it can be called from the worker
		// thread.
		Activity activity = null;
		if (activityReference != null) {
			activity = activityReference.get();
		}
		if (activity != null) {
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			catch (IllegalArgumentException e) {
				// The dialog is no longer attached to a window; nothing to dismiss.
			}
		}
	}

	/**
	 * Update the loading text dialog if it exists and is reachable.
	 * 
	 * @param text
	 * 				New text for the loading dialog.
	 */
	public void updateProgress(final String text) {
		Activity activity = null;
		if (activityReference != null) {
			activity = activityReference.get();
		}
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Does nothing until initSpinner has created the dialog.
					if (progressDialog != null) {
						TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
						if (loadingTextView != null) {
							loadingTextView.setText(text);
						}
					}
				}
			});
		}
	}

	/**
	 * Final, so subclasses change the call through execOnBackground; only params[0] is used.
	 */
	@Override
	public final GetFollowingsByUserSportResponseDTO doInBackground(final RequestByUserIdSportNamePageDTO... params) {
		final RequestByUserIdSportNamePageDTO request = params[0];
		GetFollowingsByUserSportResponseDTO response;
		try {
			final ResponseInfo info = new ResponseInfo();
			final GetFollowingsByUserSportResponseDTO temp = execOnBackground(request, info);
			response = temp;

			Activity activity = null;
			if (activityReference != null) {
				activity = activityReference.get();
			}
			// A live activity gets the callback on the UI thread, otherwise it runs on this worker
			// thread; a cancelled task notifies nobody.
			if (activity != null && listener != null && !isCancelled()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onServiceResponse(request, temp, info);
					}
				});
			}
			if (activity == null && listener != null && !isCancelled()) {
				listener.onServiceResponse(request, temp, info);
			}
		}
		catch (final ServiceException ex) {
			if (!isCancelled()) {
				Activity activity = null;
				if (activityReference != null) {
					activity = activityReference.get();
				}
				if (activity != null && listener != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The dialog is dismissed before the listener sees the error, within
							// the same UI runnable.
							endSpinner();
							listener.onServiceError(request, ex);
						}
					});
				}
				if (activity == null && listener != null) {
					endSpinner();
					listener.onServiceError(request, ex);
				}
			}
			// The dialog is dismissed on errors even when no listener is notified.
			if (loadingView != -1) {
				Activity activity = null;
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
			// Errors always yield a null result.
			return null;
		}

		// Spinner must end in the UI thread, it does not belongs to background.
		if (loadingView != -1) {
			Activity activity = null;
			if (activityReference != null) {
				activity = activityReference.get();
			}
			if (activity != null) {
				// This post is queued after the listener's, so onServiceResponse runs while the
				// dialog is still showing.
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
		// Only logs; callers are told of errors through the listener.
		if(!isCancelled() && activity != null && ex != null) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the logic executed in background.
	 * 
	 * @param requestDTO
	 * 				Request to execute.
	 * @param info
	 * 				Information for response.
	 * 
	 * @return {@link GetFollowingsByUserSportResponseDTO}
	 * 				Response of the call execution.
	 * 
	 * @throws ServiceException
	 * 				Error during the request processing.
	 */
	public GetFollowingsByUserSportResponseDTO execOnBackground(final RequestByUserIdSportNamePageDTO requestDTO, ResponseInfo info) throws ServiceException {
		// Runs on the worker thread; override to call a different service with the same dialog and
		// callback handling.
		return ProfileLogic.getInstance().getFollowingsByUserSport(requestDTO, info);
	}

	/**
	 * Execute the task for the given request data and notify of the changes by a listener. If a loading dialog was previously set
	 * then show it.
	 * 
	 * @param requestDTO
	 * 				Request to send in order to get results.
	 * @param listener
	 * 				Used to notify the result of the request. null to not notify changes.
	 */
	public void execute(RequestByUserIdSportNamePageDTO requestDTO, TaskListener<RequestByUserIdSportNamePageDTO, GetFollowingsByUserSportResponseDTO> listener) {
		// Set before starting so doInBackground sees it; null means no callbacks at all.
		this.listener = listener;
		execute(requestDTO);
	}
}

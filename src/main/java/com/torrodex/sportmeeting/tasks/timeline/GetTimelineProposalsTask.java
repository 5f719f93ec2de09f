/*
 * Fetches timeline proposals for a user off the UI thread through TimelineLogic and reports the
 * result or ServiceException to a TaskListener, optionally behind a full-screen loading dialog.
 * Callers use execute(request, listener), which shows the dialog and then starts the AsyncTask.
 * doInBackground calls execOnBackground, delivers the outcome to the listener, and posts the
 * dialog dismissal. Each dialog step first checks that the weakly held activity is still alive and
 * skips itself if not.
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
import com.torrodex.sportmeeting.model.dto.RequestByUserIdPageDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * The task to get the timeline proposals for the User
 * 
 **/
public class GetTimelineProposalsTask extends AsyncTask<RequestByUserIdPageDTO, Integer, TimelineResponseDTO> implements
		ServiceExceptionListener {

	/**
	 * Weak so a running task does not keep a closed activity in memory. It stays null when no
	 * activity is given, and then the listener is called on the background thread and no dialog is
	 * ever shown.
	 */
	private WeakReference<Activity> activityReference;

	private TaskListener<RequestByUserIdPageDTO, TimelineResponseDTO> listener;

	// progress dialog
	private Dialog progressDialog;
	/**
	 * Layout resource for the dialog, where -1 turns the dialog off. progressText is a TextView id
	 * inside that layout, and loadingText is the string resource first shown in it.
	 */
	private int loadingView;
	private int progressText;
	private int loadingText;

	public GetTimelineProposalsTask(Activity activity) {
		this(activity, -1, -1, -1);
	}

	public GetTimelineProposalsTask() {
		this(null, -1, -1, -1);
	}

	/**
	 * With no activity the ids are kept, but initSpinner and endSpinner find no activity and do
	 * nothing, so no dialog appears.
	 */
	public GetTimelineProposalsTask(int loadingView, int progressText, int loadingText) {
		this(null, loadingView, progressText, loadingText);
	}

	public GetTimelineProposalsTask(Activity activity, int loadingView, int progressText, int loadingText) {
		if (activity != null) {
			this.activityReference = new WeakReference<Activity>(activity);
		}

		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;
	}

	public void execute(RequestByUserIdPageDTO request) {

		// runOnUiThread runs initSpinner at once when called on the UI thread and otherwise posts
		// it, so the dialog may not exist yet when the background work begins.
		if (loadingView != -1) {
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

		// From API 11 the shared thread pool is named explicitly, so this task runs alongside
		// other AsyncTasks instead of queuing behind them on the default serial executor.
		if (Build.VERSION.SDK_INT < 4) {
			throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
		} else if (Build.VERSION.SDK_INT < 11) {
			super.execute(request);
		} else {
			super.executeOnExecutor(THREAD_POOL_EXECUTOR, request);
		}

	}

	/**
	 * Must run on the UI thread. The dialog cannot be cancelled by the user, so only endSpinner
	 * closes it.
	 */
	private void initSpinner() {
		Activity a = null;
		if (activityReference != null) {
			a = activityReference.get();
		}
		if (a != null) {
			this.progressDialog = new Dialog(a, android.R.style.Theme_Light_NoTitleBar);
			this.progressDialog.setCancelable(false);
			this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			this.progressDialog.setContentView(loadingView);
			// This local TextView hides the field of the same name, so this.loadingText is the
			// string resource id. If the layout lacks the view, no text is set.
			TextView loadingText = (TextView) this.progressDialog.findViewById(progressText);
			if (loadingText != null) {
				loadingText.setText(this.loadingText);
			}

			this.progressDialog.show();
		}
	}

	/**
	 * Does nothing when the activity is gone or no dialog was built. An IllegalArgumentException
	 * from dismiss is ignored.
	 */
	private void endSpinner() {
		Activity a = null;
		if (activityReference != null) {
			a = activityReference.get();
		}
		if (a != null) {
			if (progressDialog != null) {
				try {
					progressDialog.dismiss();
				} catch (IllegalArgumentException e) {

				}
			}
		}

	}

	public void updateProgress(final String progress) {
		Activity a = null;
		if (activityReference != null) {
			a = activityReference.get();
		}
		if (a != null) {
			a.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null) {
						TextView loadingText = (TextView) progressDialog.findViewById(progressText);
						if (loadingText != null) {
							loadingText.setText(progress);
						}
					}
				}
			});
		}
	}

	@Override
	public final TimelineResponseDTO doInBackground(RequestByUserIdPageDTO... arg0) {
		// Only the first request is used. A call with no arguments throws
		// ArrayIndexOutOfBoundsException.
		final RequestByUserIdPageDTO request = arg0[0];
		TimelineResponseDTO response = null;
		try {
			ResponseInfo responseInfo = new ResponseInfo();
			final TimelineResponseDTO tempResponse = execOnBackground(request, responseInfo);

			response = tempResponse;

			Activity a = null;
			if (activityReference != null) {
				a = activityReference.get();
			}
			// Both checks read the same a, so the listener gets at most one call: posted to the UI
			// thread when the activity is alive, or called directly on this thread when it is not.
			if (a != null && listener != null && !isCancelled()) {
				a.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onServiceResponse(request, tempResponse, responseInfo);
					}
				});

			}
			if (a == null && listener != null && !isCancelled()) {
				listener.onServiceResponse(request, tempResponse, responseInfo);
			}

		} catch (final ServiceException ex) {
			if (!this.isCancelled()) {
				Activity a = null;
				if (activityReference != null) {
					a = activityReference.get();
				}
				if (a != null && listener != null) {
					a.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							endSpinner();
							listener.onServiceError(request, ex);
						}
					});
				}
				if (a == null && listener != null) {
					endSpinner();
					listener.onServiceError(request, ex);
				}
			}
			// Posted whether or not the task was cancelled, so a failed cancelled task still
			// closes its dialog.
			Activity owner = activityReference != null ? activityReference.get() : null;
			if (loadingView != -1 && owner != null) {
				owner.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						endSpinner();
					}
				});
			}
			return null;
		}

		// The dismissal is posted after the listener call, so on the UI thread the listener runs
		// before the dialog closes.
		if (loadingView != -1) {
			Activity a = null;
			if (activityReference != null) {
				a = activityReference.get();
			}
			if (a != null) {
				a.runOnUiThread(new Runnable() {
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
	public void onServiceError(ServiceException exception) {
		Activity a = null;
		if (activityReference != null) {
			a = activityReference.get();
		}

		if (!this.isCancelled()) {
			if (a != null && exception != null) {
				exception.printStackTrace();
			}
		}
	}

	public TimelineResponseDTO execOnBackground(RequestByUserIdPageDTO request, ResponseInfo responseInfo)
			throws ServiceException {
		return TimelineLogic.getInstance().getTimelineProposals(request, responseInfo);
	}

	/**
	 * Sets the listener before starting so the background thread sees it. An AsyncTask instance
	 * runs only once, so each request needs a new task.
	 */
	public void execute(RequestByUserIdPageDTO requestDTO,
			TaskListener<RequestByUserIdPageDTO, TimelineResponseDTO> taskListener) {
		this.listener = taskListener;
		this.execute(requestDTO);
	}

}

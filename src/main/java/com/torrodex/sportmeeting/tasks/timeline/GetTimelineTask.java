/*
 * Retrieves a user's timeline on a background thread through TimelineLogic and hands the response
 * or ServiceException to a TaskListener. A loading dialog can cover the work while a layout id and
 * a live, weakly held activity are available. execute(request, listener) shows the dialog and
 * starts the AsyncTask. doInBackground calls execOnBackground, then either notifies the listener
 * or reports the error and closes the dialog. Listener calls go to the UI thread when the activity
 * is alive and stay on the worker thread otherwise.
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
 * The task to get the timeline for the User
 * 
 **/
public class GetTimelineTask extends AsyncTask<RequestByUserIdPageDTO, Integer, TimelineResponseDTO> implements
		ServiceExceptionListener {

	private WeakReference<Activity> activityReference;

	/**
	 * Set only by execute(request, listener). If execute(request) is called directly it stays
	 * null, and the task runs with no callbacks.
	 */
	private TaskListener<RequestByUserIdPageDTO, TimelineResponseDTO> listener;

	// progress dialog
	private Dialog progressDialog;
	/**
	 * Layout id for the dialog, with -1 meaning no dialog. progressText is a TextView id in it,
	 * and loadingText is a string resource id.
	 */
	private int loadingView;
	private int progressText;
	private int loadingText;

	public GetTimelineTask(Activity activity) {
		this(activity, -1, -1, -1);
	}

	/**
	 * No activity and no ids, so results go to the listener on the worker thread and no dialog is
	 * shown.
	 */
	public GetTimelineTask() {
		this(null, -1, -1, -1);
	}

	public GetTimelineTask(int loadingView, int progressText, int loadingText) {
		this(null, loadingView, progressText, loadingText);
	}

	public GetTimelineTask(Activity activity, int loadingView, int progressText, int loadingText) {
		if (activity != null) {
			this.activityReference = new WeakReference<Activity>(activity);
		}

		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;
	}

	public void execute(RequestByUserIdPageDTO request) {

		// The dialog is requested only if the layout id is set and the activity is still
		// reachable. runOnUiThread runs it immediately on the UI thread and posts it otherwise.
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

		// Before API 4 this throws. From API 11 the thread pool is chosen so this task does not
		// wait behind other AsyncTasks on the serial default.
		if (Build.VERSION.SDK_INT < 4) {
			throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
		} else if (Build.VERSION.SDK_INT < 11) {
			super.execute(request);
		} else {
			super.executeOnExecutor(THREAD_POOL_EXECUTOR, request);
		}

	}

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
			// The local TextView hides the loadingText field, so this.loadingText is the resource
			// id written into it.
			TextView loadingText = (TextView) this.progressDialog.findViewById(progressText);
			if (loadingText != null) {
				loadingText.setText(this.loadingText);
			}

			this.progressDialog.show();
		}
	}

	/**
	 * No effect if the activity is gone or no dialog exists. An IllegalArgumentException thrown by
	 * dismiss is swallowed.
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

	/**
	 * Posts the text change to the UI thread. It is dropped when the activity, dialog or TextView
	 * is missing.
	 */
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
		// Only the first request is used. An empty call fails with ArrayIndexOutOfBoundsException.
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
			// The same a decides both branches, so exactly one of them can fire: a UI-thread post
			// with a live activity, or a direct call on this thread without one.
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
				// With a live activity the dialog is always closed here. The listener is
				// null-checked inside the post, so an error without a listener still dismisses the
				// dialog.
				if (a != null) {
					a.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							endSpinner();
							if (listener != null) {
								listener.onServiceError(request, ex);
							}
						}
					});
				}
				if (a == null && listener != null) {
					endSpinner();
					listener.onServiceError(request, ex);
				}
			} else if (loadingView != -1) {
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
			return null;
		}

		// Success path: posted after the listener's post, so on the UI thread the response is
		// handled before the dialog closes.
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

	/**
	 * The single call into TimelineLogic. Its ResponseInfo is the same object the listener
	 * receives.
	 */
	public TimelineResponseDTO execOnBackground(RequestByUserIdPageDTO request, ResponseInfo responseInfo)
			throws ServiceException {
		return TimelineLogic.getInstance().getTimeline(request, responseInfo);
	}

	/**
	 * The listener is stored before execute so the worker thread sees it. Reusing this instance
	 * fails, since an AsyncTask runs only once.
	 */
	public void execute(RequestByUserIdPageDTO requestDTO,
			TaskListener<RequestByUserIdPageDTO, TimelineResponseDTO> taskListener) {
		this.listener = taskListener;
		this.execute(requestDTO);
	}

}

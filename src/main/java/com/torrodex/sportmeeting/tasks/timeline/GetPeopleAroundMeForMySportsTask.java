/*
 * Runs one people-around-me-for-my-sports lookup through TimelineLogic on a background thread and
 * reports the outcome to a TaskListener. execute(request, listener) stores the listener and calls
 * execute(request). That method may show a loading dialog and then starts the AsyncTask.
 * doInBackground calls execOnBackground and sends the result or error to the listener, then asks
 * the UI thread to dismiss the dialog. The activity is held through a weak reference, so each UI
 * step first checks that it is still alive.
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
import com.torrodex.sportmeeting.model.dto.GetPeopleAroundMeForMySportsResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestMyTimelineDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Get users around me matching my sports asynchronously
 */
public class GetPeopleAroundMeForMySportsTask extends AsyncTask<RequestMyTimelineDTO, Integer, GetPeopleAroundMeForMySportsResponseDTO> implements ServiceExceptionListener {
	/**
	 * Set only by execute(request, listener). When it is null, doInBackground still returns the
	 * result, but errors go nowhere.
	 */
	private TaskListener<RequestMyTimelineDTO, GetPeopleAroundMeForMySportsResponseDTO> listener;
	/**
	 * Layout resource for the loading dialog. The value -1 means no dialog is shown.
	 */
	private int loadingView;
	/**
	 * View id of the TextView inside loadingView that shows loadingText and any later
	 * updateProgress text.
	 */
	private int progressText;
	private int loadingText;

	/**
	 * Created by initSpinner on the UI thread. While it is null, endSpinner and updateProgress do
	 * nothing.
	 */
	private Dialog progressDialog;
	/**
	 * Null when the task is built without an activity. In that case no dialog is ever shown, and
	 * listener callbacks run on the background thread.
	 */
	private WeakReference<Activity> activityReference;

	public GetPeopleAroundMeForMySportsTask(Activity activity) {
		this(activity, -1, -1, -1);
	}

	public GetPeopleAroundMeForMySportsTask() {
		this(null, -1, -1, -1);
	}

	public GetPeopleAroundMeForMySportsTask(int loadingView, int progressText, int loadingText) {
		// With no activity, initSpinner can never show the dialog, so the dialog ids are kept but
		// unused.
		this(null, loadingView, progressText, loadingText);
	}

	public GetPeopleAroundMeForMySportsTask(Activity activity, int loadingView, int progressText, int loadingText) {
		if (activity != null) {
			this.activityReference = new WeakReference<Activity>(activity);
		}
		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;
	}

	/**
	 * If this is called on the UI thread, runOnUiThread runs initSpinner at once, so the dialog is
	 * up before doInBackground starts. The Thread object is only used as a Runnable here; no new
	 * thread is started.
	 */
	public void execute(final RequestMyTimelineDTO request) {
		if (this.loadingView != -1) {
			Activity activity = null;
			if (this.activityReference != null) {
				activity = this.activityReference.get();
			}
			if (activity != null) {
				activity . runOnUiThread(new Thread(new Runnable(){
				public void run() {
					   initSpinner();
					}
				}));
			}
				
		}
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        }

        // From Honeycomb on, plain execute runs tasks one at a time, so THREAD_POOL_EXECUTOR is
        // used to let tasks run in parallel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.execute(new RequestMyTimelineDTO[] { request });
        }
        else {
        	super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestMyTimelineDTO[] { request });
        }
	}
	
	private void initSpinner() {
		Activity activity = null;
		if (this.activityReference != null) {
			activity = this.activityReference.get();
		}
		if (activity != null) {
			// The dialog is not cancelable and has a transparent window, so only the loadingView
			// content shows until endSpinner dismisses it.
			this.progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
			this.progressDialog.setCancelable(false);
			this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			this.progressDialog.setContentView(this.loadingView);
			TextView loadingTextView = (TextView) this.progressDialog.findViewById(this.progressText);
			if (loadingTextView != null) {
				loadingTextView.setText(this.loadingText);
			}
			this.progressDialog.show();
		}
	}
	
	private void endSpinner() {
		Activity activity = null;
		if (this.activityReference != null) {
			activity = this.activityReference.get();
		}
		// Dismissal is skipped when the activity is gone or no dialog was created. An
		// IllegalArgumentException thrown by dismiss is ignored.
		if (activity != null && this.progressDialog != null) {
			try {
				this.progressDialog.dismiss();
			} catch (IllegalArgumentException iae) {
				//Nothing do do
			}
		}
	}
	
	/**
	 * Function to update the progress in the dialog
	 * 
	 * @param text the text to show
	 */
	public void updateProgress(String text) {
		// May be called from any thread. The text change is posted to the UI thread and has no
		// effect before the dialog exists.
		Activity activity = null;
		if (this.activityReference != null) {
			activity = this.activityReference.get();
		}
		if (activity != null) {
			activity . runOnUiThread(new Runnable(){
			public void run() {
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

	@Override
	public final GetPeopleAroundMeForMySportsResponseDTO doInBackground(final RequestMyTimelineDTO... requests) {
		// Only the first request is used, because execute always passes a one-element array.
		final RequestMyTimelineDTO request = requests[0];
		try {
			ResponseInfo info = new ResponseInfo();
			final GetPeopleAroundMeForMySportsResponseDTO tempResponse = this.execOnBackground(request, info);
			
			Activity activity = null;
			if (this.activityReference != null) {
				activity = this.activityReference.get();
			}
			// Posted runnables run on the UI thread in order, so the listener gets the result
			// before the endSpinner posted below closes the dialog.
			if (activity != null && this.listener != null && !isCancelled()) {
				final ResponseInfo info1 = info;
				activity . runOnUiThread(new Runnable(){
				public void run() {
					listener.onServiceResponse(request, tempResponse, info1);
					}
				});
			}
			// With no live activity, the listener runs directly on the background thread.
			if (activity == null && this.listener != null && !isCancelled()) {
				this.listener.onServiceResponse(request, tempResponse, info);
			}

			// The weak reference is read again because the activity may have been collected while
			// the listener ran.
			if (this.loadingView != -1) {
				activity = null;
				if (this.activityReference != null) {
					activity = this.activityReference.get();
				}
				if (activity != null) {
					activity . runOnUiThread(new Runnable(){
					public void run() {
						   endSpinner();
						}
					});
				}
				
			}
			return tempResponse;
		} catch (final ServiceException ex) {
			// The dismissal is posted even when the task is cancelled. The error branch below
			// posts endSpinner a second time, and dismissing a dialog that is already dismissed
			// has no effect.
			if (this.loadingView != -1) {
				Activity spinnerActivity = null;
				if (this.activityReference != null) {
					spinnerActivity = this.activityReference.get();
				}
				if (spinnerActivity != null) {
					spinnerActivity . runOnUiThread(new Runnable(){
					public void run() {
						   endSpinner();
						}
					});
				}
			}
			if (!isCancelled()) {
				Activity activity = null;
				if (this.activityReference != null) {
					activity = this.activityReference.get();
				}
				if (activity != null && this.listener != null) {
					activity . runOnUiThread(new Runnable(){
					public void run() {
				               endSpinner();
				               listener.onServiceError(request, ex);
						}
					});
				}
				// Here endSpinner finds no activity and returns, so only the error callback takes
				// effect.
				if (activity == null && this.listener != null) {
					this.endSpinner();
					this.listener.onServiceError(request, ex);
				}
			}
		}

		// Reached only after a ServiceException.
		return null;
	}
	
	@Override
	public void onServiceError(ServiceException paramServiceException) {
		Activity activity = null;
		if (this.activityReference != null) {
			activity = this.activityReference.get();
		}
		// Logs the stack trace only while the task is not cancelled and the activity is alive.
		if (!isCancelled() && activity != null) {
			if (paramServiceException != null) {
				paramServiceException.printStackTrace();
			}
		}		
	}

	/**
	 * The synchronous call that doInBackground wraps. The caller's ResponseInfo is filled here and
	 * later handed to the listener with the result.
	 */
	public GetPeopleAroundMeForMySportsResponseDTO execOnBackground(RequestMyTimelineDTO request, ResponseInfo info) throws ServiceException {
		return TimelineLogic.getInstance().getPeopleAroundMeForMySports(request, info);
	}

	public void execute(RequestMyTimelineDTO requestDTO,
			TaskListener<RequestMyTimelineDTO, GetPeopleAroundMeForMySportsResponseDTO> listener) {
		// The listener must be stored before the task starts, because doInBackground reads it on
		// the worker thread.
		this.listener = listener;
		execute(requestDTO);
	}
}

/*
 * Fetches a page of nearby users through TimelineLogic on a background thread and hands the
 * UserListDTO to a TaskListener. execute(request, listener) stores the listener and starts the
 * task. execute(request) first shows an optional, non-cancelable loading dialog in the weakly held
 * activity. doInBackground runs the lookup, sends the result or error to the listener, and asks
 * the UI thread to close the dialog. Every UI step rereads the weak reference and skips its work
 * when the activity is gone.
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
import com.torrodex.sportmeeting.model.dto.RequestByPageDTO;
import com.torrodex.sportmeeting.model.dto.UserListDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Get users around me with optional pagination asynchronously
 */
public class GetPeopleAroundMeTask extends AsyncTask<RequestByPageDTO, Integer, UserListDTO> implements ServiceExceptionListener {
	/**
	 * When null, the result is only returned from doInBackground and errors are not reported.
	 */
	private TaskListener<RequestByPageDTO, UserListDTO> listener;
	/**
	 * Layout for the loading dialog; -1 disables the dialog.
	 */
	private int loadingView;
	private int progressText;
	/**
	 * String resource id shown in the progressText view when the dialog opens.
	 */
	private int loadingText;

	/**
	 * Stays null until initSpinner runs on the UI thread. endSpinner and updateProgress check for
	 * null.
	 */
	private Dialog progressDialog;
	/**
	 * Null when the task is built without an activity. The dialog then never appears, and
	 * callbacks run on the background thread.
	 */
	private WeakReference<Activity> activityReference;

	public GetPeopleAroundMeTask(Activity activity) {
		this(activity, -1, -1, -1);
	}

	public GetPeopleAroundMeTask() {
		this(null, -1, -1, -1);
	}

	public GetPeopleAroundMeTask(int loadingView, int progressText, int loadingText) {
		this(null, loadingView, progressText, loadingText);
	}

	public GetPeopleAroundMeTask(Activity activity, int loadingView, int progressText, int loadingText) {
		if (activity != null) {
			this.activityReference = new WeakReference<Activity>(activity);
		}
		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;
	}

	public void execute(final RequestByPageDTO request) {
		if (this.loadingView != -1) {
			Activity activity = null;
			if (this.activityReference != null) {
				activity = this.activityReference.get();
			}
			if (activity != null) {
				// runOnUiThread calls run on the wrapping Thread, which forwards to the inner
				// Runnable, so no thread is started. On the UI thread this runs immediately,
				// before the task begins.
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

        // Before Honeycomb, execute already runs tasks in a pool. Later versions serialize plain
        // execute, so the thread pool executor is passed explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.execute(new RequestByPageDTO[] { request });
        }
        else {
        	super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestByPageDTO[] { request });
        }
	}
	
	private void initSpinner() {
		Activity activity = null;
		if (this.activityReference != null) {
			activity = this.activityReference.get();
		}
		if (activity != null) {
			this.progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
			this.progressDialog.setCancelable(false);
			this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			this.progressDialog.setContentView(this.loadingView);
			// The text view is optional; if the id is not found, the layout keeps its own text.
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
		// Dismiss exceptions of type IllegalArgumentException are swallowed, so a late call cannot
		// crash the task.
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
		// Safe to call from doInBackground, because the TextView update is posted to the UI
		// thread.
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
	public final UserListDTO doInBackground(final RequestByPageDTO... requests) {
		// execute wraps the single request in a one-element array, so only index 0 is read.
		final RequestByPageDTO request = requests[0];
		try {
			ResponseInfo info = new ResponseInfo();
			final UserListDTO tempResponse = this.execOnBackground(request, info);
			
			Activity activity = null;
			if (this.activityReference != null) {
				activity = this.activityReference.get();
			}
			// Cancellation is checked after the lookup, so a task cancelled mid-call delivers no
			// result.
			if (activity != null && this.listener != null && !isCancelled()) {
				final ResponseInfo info1 = info;
				// Queued ahead of the endSpinner runnable below, so the listener sees the result
				// while the dialog is still showing.
				activity . runOnUiThread(new Runnable(){
				public void run() {
					listener.onServiceResponse(request, tempResponse, info1);
					}
				});
			}
			if (activity == null && this.listener != null && !isCancelled()) {
				this.listener.onServiceResponse(request, tempResponse, info);
			}

			// On success the dialog is only closed when one was configured.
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
			// Computed on the background thread before posting, so the UI runnable uses the
			// cancellation state at the moment of failure.
			final boolean report = !isCancelled() && this.listener != null;
			Activity activity = null;
			if (this.activityReference != null) {
				activity = this.activityReference.get();
			}
			// With a live activity, the dialog is closed whether or not loadingView was set. If no
			// dialog exists, endSpinner does nothing.
			if (activity != null) {
				activity . runOnUiThread(new Runnable(){
				public void run() {
			               endSpinner();
			               if (report) {
			                   listener.onServiceError(request, ex);
			               }
					}
				});
			}
			// Without an activity, endSpinner returns at once, so only the error callback runs, on
			// the background thread.
			if (activity == null && report) {
				this.endSpinner();
				this.listener.onServiceError(request, ex);
			}
		}

		// A failed lookup yields null.
		return null;
	}
	
	@Override
	public void onServiceError(ServiceException paramServiceException) {
		Activity activity = null;
		if (this.activityReference != null) {
			activity = this.activityReference.get();
		}
		// Only logs, and only for a live, uncancelled task.
		if (!isCancelled() && activity != null) {
			if (paramServiceException != null) {
				paramServiceException.printStackTrace();
			}
		}		
	}

	/**
	 * Performs the lookup synchronously; doInBackground wraps it with callbacks and dialog
	 * handling.
	 */
	public UserListDTO execOnBackground(RequestByPageDTO request, ResponseInfo info) throws ServiceException {
		return TimelineLogic.getInstance().getPeopleAroundMe(request, info);
	}

	public void execute(RequestByPageDTO requestDTO,
			TaskListener<RequestByPageDTO, UserListDTO> listener) {
		// Assigned before the task starts so that the worker thread sees it.
		this.listener = listener;
		execute(requestDTO);
	}

}

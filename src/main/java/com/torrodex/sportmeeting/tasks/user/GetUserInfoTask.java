/*
 * Fetches one user's profile through UserLogic on a worker thread and reports it to a
 * TaskListener, optionally covering the screen with a loading dialog meanwhile. The two-argument
 * execute stores the listener, shows the dialog on the UI thread, then starts the task on the
 * thread pool. doInBackground posts the success or error callback to the activity's UI thread, or
 * calls it on the worker thread when no activity is left, and then has the dialog dismissed. Only
 * a weak reference to the activity is kept, so each UI step first checks that it is still alive.
 */
package com.torrodex.sportmeeting.tasks.user;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.UserLogic;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class GetUserInfoTask extends AsyncTask<RequestByUserIdDTO, Integer, UserDTO> implements ServiceExceptionListener {

	/**
	 * Null when the task is constructed without an activity. Then no dialog appears and listener
	 * callbacks run on the worker thread.
	 */
	private WeakReference<Activity> activityReference;
	private TaskListener<RequestByUserIdDTO, UserDTO> listener;
	
	private Dialog progressDialog;
	/**
	 * Setting all three ids to -1 means no dialog. loadingView is a layout, progressText is a
	 * TextView id inside it, and loadingText is a string resource.
	 */
	private int loadingView;
	private int progressText;
	private int loadingText;
	
	public GetUserInfoTask(Activity activity) {
		this(activity, -1, -1, -1);
	}
	
	public GetUserInfoTask() {
		this(null, -1, -1, -1);
	}
	
	public GetUserInfoTask(int loadingView, int progressText, int loadingText) {
		this(null, loadingView, progressText, loadingText);
	}
	
	/**
	 * A dialog needs both an activity and a loadingView other than -1.
	 */
	public GetUserInfoTask(Activity activity, int loadingView, int progressText, int loadingText) {
		if (activity != null) this.activityReference = new WeakReference<Activity>(activity);
		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;
	}
	
	/**
	 * Call this on the UI thread. runOnUiThread then builds the dialog immediately, before the
	 * task starts. The Thread object serves only as a Runnable and is never started.
	 */
	public void execute(RequestByUserIdDTO request) {
		if (loadingView != -1) {
			Activity activity = null;
			if (activityReference != null) activity = activityReference.get();
			if (activity != null) {
				activity.runOnUiThread(new Thread(new Runnable() {
					public void run() {
						initSpinner();
					}
				}));
			} 
		}
		
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
	        throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
	    }
	    // From Honeycomb on, plain execute would queue this behind every other AsyncTask on one
	    // serial executor, so the thread pool is used to run it in parallel.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {    	
	    	super.execute(new RequestByUserIdDTO[] { request });
	    } else {
	    	super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestByUserIdDTO[] { request });
	    }
	}
	
	/**
	 * The dialog cannot be cancelled and has a transparent window, so it stays until endSpinner
	 * runs. If the layout lacks the progressText view, the first text is simply not set.
	 */
	private void initSpinner() {		
		Activity activity = null;
		if (activityReference != null) activity = activityReference.get();
		if (activity != null) {
			progressDialog =  new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
			progressDialog.setCancelable(false);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);					
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        progressDialog.setContentView(loadingView);
	        TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
	        if (loadingTextView != null) {
	        	loadingTextView.setText(loadingText);
	        }
	        progressDialog.show(); 			
		}		
	}
	
	/**
	 * Can be called when no dialog was created. The IllegalArgumentException thrown for a window
	 * that is already detached is ignored.
	 */
	private void endSpinner() {
		Activity activity = null;
		if (activityReference != null) activity = activityReference.get();
		if (activity != null && progressDialog != null) {
			try { progressDialog.dismiss(); } catch (IllegalArgumentException ex) {}
		}
	}
	
	/**
	 * May be called from the worker thread. The update is posted to the UI thread and needs both
	 * the dialog and its TextView.
	 */
	public void updateProgress(String progress) {
		Activity activity = null;
		if (activityReference != null) activity = activityReference.get();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (progressDialog != null) {
						TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
				        if (loadingTextView != null) {
				        	loadingTextView.setText(progress);
				        }	
					}
				}
			});
		}		
	}
	
	/**
	 * Final, so subclasses change only execOnBackground. With a live activity, the success
	 * callback and the dialog dismissal are both posted to the UI thread, callback first.
	 */
	@Override
	public final UserDTO doInBackground(RequestByUserIdDTO... params) {
		final RequestByUserIdDTO request = params[0];
		UserDTO response;
		try {
			final ResponseInfo responseInfo = new ResponseInfo();
			final UserDTO tempResponse = execOnBackground(request, responseInfo);
			response = tempResponse;
			
			Activity activity = null;
			if (activityReference != null) activity = activityReference.get();
			if (activity != null && listener != null && !this.isCancelled()) {
				activity.runOnUiThread(new Runnable() {				
					public void run() {
						listener.onServiceResponse(request, tempResponse, responseInfo);
					}
				});	
			}
			if (activity == null && listener != null && !this.isCancelled()) listener.onServiceResponse(request, tempResponse, responseInfo);
		} catch (final ServiceException ex) {
			// Here cancellation only suppresses the listener, and the dialog is still dismissed.
			// The flag is read now, on the worker thread, not when the posted code runs.
			final boolean notify = !this.isCancelled() && listener != null;
			Activity activity = null;
			if (activityReference != null) activity = activityReference.get();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {				
					public void run() {
						endSpinner();
						if (notify) listener.onServiceError(request, ex);
					}
				});
			}
			// endSpinner needs the activity, so with none it changes nothing and only the listener
			// call matters.
			if (activity == null && notify) {
				endSpinner();
				listener.onServiceError(request, ex);
			}
			// Null is the task result whenever the logic layer threw.
			return null;
		}
		
		if (loadingView != -1) {
			Activity activity = null;
			if (activityReference != null) activity = activityReference.get();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						endSpinner();
					}
				});
			} 
		}
		
		return response;
	}

	/**
	 * ServiceExceptionListener callback. It only prints the stack trace, and only for an
	 * uncancelled task whose activity is still alive.
	 */
	public void onServiceError(ServiceException ex) {
		Activity activity = null;
		if (activityReference != null) activity = activityReference.get();
		if (!this.isCancelled() && activity != null && ex != null) {
    		ex.printStackTrace();
    	}
	}
	
	/**
	 * Overridable step run on the worker thread. responseInfo is filled here and then passed to
	 * the listener with the result.
	 */
	public UserDTO execOnBackground(RequestByUserIdDTO request, ResponseInfo responseInfo) throws ServiceException {
		return UserLogic.getInstance().getUserInfo(request, responseInfo);
	}
	
	/**
	 * Sets the listener before executing, because doInBackground reads it from the worker thread.
	 * Call this once per instance.
	 */
	public void execute(RequestByUserIdDTO requestDTO, TaskListener<RequestByUserIdDTO, UserDTO> listener) {
		this.listener = listener;
		this.execute(requestDTO);
	}
	
}

/*
 * Loads one user's information for a given sport through UserLogic on a worker thread and passes
 * the result or ServiceException to a TaskListener. A caller supplies the listener through the
 * two-argument execute. It may first put up a loading dialog from resource ids on the UI thread,
 * then starts the task on the shared thread pool. Results and errors are delivered on the
 * activity's UI thread while the activity is alive, otherwise directly on the worker thread, and
 * the dialog is dismissed afterwards. Because the activity is weakly held, each UI step re-fetches
 * it and quietly does nothing once it is gone.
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
import com.torrodex.sportmeeting.model.dto.GetUserSportInfoResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNameDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class GetUserSportInfoTask extends AsyncTask<RequestByUserIdSportNameDTO, Integer, GetUserSportInfoResponseDTO> implements ServiceExceptionListener {

	/**
	 * Null without an activity. In that case no dialog is shown and the listener is called on the
	 * worker thread.
	 */
	private WeakReference<Activity> activityReference;
	/**
	 * Only the two-argument execute assigns this. While it is null, results and errors reach no
	 * callback.
	 */
	private TaskListener<RequestByUserIdSportNameDTO, GetUserSportInfoResponseDTO> listener;
	
	private Dialog progressDialog;
	/**
	 * If loadingView is -1, no dialog is shown. progressText names a TextView in that layout, and
	 * loadingText is the string resource placed in it at first.
	 */
	private int loadingView;
	private int progressText;
	private int loadingText;
	
	public GetUserSportInfoTask(Activity activity) {
		this(activity, -1, -1, -1);
	}
	
	public GetUserSportInfoTask() {
		this(null, -1, -1, -1);
	}
	
	public GetUserSportInfoTask(int loadingView, int progressText, int loadingText) {
		this(null, loadingView, progressText, loadingText);
	}
	
	/**
	 * Every other constructor ends here. Resource ids without an activity never produce a dialog.
	 */
	public GetUserSportInfoTask(Activity activity, int loadingView, int progressText, int loadingText) {
		if (activity != null) this.activityReference = new WeakReference<Activity>(activity);
		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;
	}
	
	/**
	 * Must run on the UI thread. runOnUiThread then executes initSpinner synchronously, so the
	 * dialog shows before doInBackground begins. The Thread object is only used as a Runnable.
	 */
	public void execute(RequestByUserIdSportNameDTO request) {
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
	    // On Honeycomb and later, execute would serialize all AsyncTasks, so THREAD_POOL_EXECUTOR
	    // is given to run this one concurrently.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {    	
	    	super.execute(new RequestByUserIdSportNameDTO[] { request });
	    } else {
	    	super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestByUserIdSportNameDTO[] { request });
	    }
	}
	
	/**
	 * The dialog covers the window, is transparent and cannot be cancelled, so it stays until
	 * endSpinner. If findViewById returns null, the first text is skipped.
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
	 * Does nothing if the dialog was never built or the activity is gone. An
	 * IllegalArgumentException from a detached window is swallowed.
	 */
	private void endSpinner() {
		Activity activity = null;
		if (activityReference != null) activity = activityReference.get();
		if (activity != null && progressDialog != null) {
			try { progressDialog.dismiss(); } catch (IllegalArgumentException ex) {}
		}
	}
	
	/**
	 * Callable from the worker thread. The text change is posted to the UI thread and is skipped
	 * without a dialog or its TextView.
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
	 * Final, so subclasses override execOnBackground instead. On success, the listener post is
	 * queued before the dismissal post, so the callback runs first on the UI thread.
	 */
	@Override
	public final GetUserSportInfoResponseDTO doInBackground(RequestByUserIdSportNameDTO... params) {
		final RequestByUserIdSportNameDTO request = params[0];
		GetUserSportInfoResponseDTO response;
		try {
			final ResponseInfo responseInfo = new ResponseInfo();
			final GetUserSportInfoResponseDTO tempResponse = execOnBackground(request, responseInfo);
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
			// Captured before posting, so the UI-thread code uses the state at failure time. A
			// cancelled task still dismisses the dialog but does not call the listener.
			final boolean cancelled = this.isCancelled();
			Activity activity = null;
			if (activityReference != null) activity = activityReference.get();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {				
					public void run() {
						endSpinner();
						if (!cancelled && listener != null) listener.onServiceError(request, ex);
					}
				});
			}
			// Without an activity, endSpinner cannot dismiss anything, and the listener is called
			// on the worker thread.
			if (!cancelled && activity == null && listener != null) {
				endSpinner();
				listener.onServiceError(request, ex);
			}
			return null;
		}
		
		// Reached only after a successful call, because the error path returns null above.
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
	 * Implements ServiceExceptionListener. It only prints the stack trace, and only when the task
	 * is uncancelled and its activity is alive.
	 */
	public void onServiceError(ServiceException ex) {
		Activity activity = null;
		if (activityReference != null) activity = activityReference.get();
		if (!this.isCancelled() && activity != null && ex != null) {
    		ex.printStackTrace();
    	}
	}
	
	/**
	 * Overridable; runs on the worker thread and may fill responseInfo, which is then handed to
	 * the listener with the result.
	 */
	public GetUserSportInfoResponseDTO execOnBackground(RequestByUserIdSportNameDTO request, ResponseInfo responseInfo) throws ServiceException {
		return UserLogic.getInstance().getUserSportInfo(request, responseInfo);
	}
	
	/**
	 * The listener must be set before execute, since the worker thread reads it. An instance can
	 * run only once.
	 */
	public void execute(RequestByUserIdSportNameDTO requestDTO, TaskListener<RequestByUserIdSportNameDTO, GetUserSportInfoResponseDTO> listener) {
		this.listener = listener;
		this.execute(requestDTO);
	}
	
}

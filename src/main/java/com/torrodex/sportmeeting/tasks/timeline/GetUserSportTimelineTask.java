/*
 * Runs one user-sport timeline request through TimelineLogic on a worker thread and hands the
 * result or ServiceException to a TaskListener. Callers set the listener with the two-argument
 * execute. It can first show a full-window loading dialog built from resource ids, then starts the
 * task. doInBackground posts the listener callback to the activity's UI thread, or calls it on the
 * worker thread when there is no live activity, and then queues dismissal of the dialog. The
 * activity is only weakly held, so each step re-reads it and skips UI work once it is gone.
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

public class GetUserSportTimelineTask extends AsyncTask<RequestByUserIdSportNamePageDTO, Integer, TimelineResponseDTO> implements ServiceExceptionListener {

	/**
	 * Held weakly so a running task does not keep a finished activity alive. It is null when the
	 * task is built without an activity; then every UI step does nothing and listener calls move
	 * onto the worker thread.
	 */
	private WeakReference<Activity> activityReference;
	/**
	 * Set only by the two-argument execute; while null, no callback is made for success or error.
	 */
	private TaskListener<RequestByUserIdSportNamePageDTO, TimelineResponseDTO> listener;
	
	private Dialog progressDialog;
	/**
	 * A layout resource for the dialog, where -1 means no dialog. progressText is the id of a
	 * TextView inside that layout, and loadingText is a string resource for its first text.
	 */
	private int loadingView;
	private int progressText;
	private int loadingText;
	
	public GetUserSportTimelineTask(Activity activity) {
		this(activity, -1, -1, -1);
	}
	
	public GetUserSportTimelineTask() {
		this(null, -1, -1, -1);
	}
	
	public GetUserSportTimelineTask(int loadingView, int progressText, int loadingText) {
		this(null, loadingView, progressText, loadingText);
	}
	
	/**
	 * The other constructors delegate here with -1 ids or a null activity. Given ids but no
	 * activity, no dialog ever appears, because every UI step needs the activity.
	 */
	public GetUserSportTimelineTask(Activity activity, int loadingView, int progressText, int loadingText) {
		if (activity != null) this.activityReference = new WeakReference<Activity>(activity);
		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;
	}
	
	/**
	 * Must be called on the UI thread, as AsyncTask requires. runOnUiThread then runs initSpinner
	 * at once, so the dialog is up before the background work starts. The Thread object is only
	 * used as a Runnable and is never started.
	 */
	public void execute(RequestByUserIdSportNamePageDTO request) {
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
	    // From Honeycomb on, plain execute queues tasks one at a time on a shared serial executor,
	    // so the thread pool is named here to let this request run alongside other tasks.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {    	
	    	super.execute(new RequestByUserIdSportNamePageDTO[] { request });
	    } else {
	    	super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestByUserIdSportNamePageDTO[] { request });
	    }
	}
	
	/**
	 * Runs on the UI thread. The dialog has a transparent background and cannot be cancelled by
	 * the user, so only endSpinner closes it. The field set here is read later by endSpinner and
	 * updateProgress.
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
	 * Does nothing before initSpinner has run or once the activity is gone. The
	 * IllegalArgumentException thrown when the dialog's window is already detached is swallowed.
	 */
	private void endSpinner() {
		Activity activity = null;
		if (activityReference != null) activity = activityReference.get();
		if (activity != null && progressDialog != null) {
			try { progressDialog.dismiss(); } catch (IllegalArgumentException ex) {}
		}
	}
	
	/**
	 * Can be called from any thread, for example from execOnBackground. The text change is posted
	 * to the UI thread and is skipped when there is no dialog or no view with the progressText id.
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
	 * Runs on the worker thread. On success the listener post is queued before the dismissal post,
	 * so on the UI thread the callback runs first. On a ServiceException the task returns null.
	 */
	@Override
	public final TimelineResponseDTO doInBackground(RequestByUserIdSportNamePageDTO... params) {
		final RequestByUserIdSportNamePageDTO request = params[0];
		TimelineResponseDTO response;
		try {
			// Given to the logic layer to collect response details, then passed to the listener
			// together with the result.
			final ResponseInfo responseInfo = new ResponseInfo();
			final TimelineResponseDTO tempResponse = execOnBackground(request, responseInfo);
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
			// With no activity the callback runs here on the worker thread, so a listener must not
			// touch views in that case.
			if (activity == null && listener != null && !this.isCancelled()) listener.onServiceResponse(request, tempResponse, responseInfo);
		} catch (final ServiceException ex) {
			// A task that is already cancelled skips the whole error path, including dismissing
			// the dialog.
			if (!this.isCancelled()) {
				Activity activity = null;
				if (activityReference != null) activity = activityReference.get();
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {				
						public void run() {
							endSpinner();
							if (listener != null) listener.onServiceError(request, ex);
						}
					});
				}
				// With no activity, endSpinner finds nothing to dismiss, so only the listener call
				// has an effect.
				if (activity == null && listener != null) {
					endSpinner();
					listener.onServiceError(request, ex);
				}
			}
			return null;
		}
		
		// Reached only on success, because the error path has already returned.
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
	 * Callback from ServiceExceptionListener. It only prints the stack trace, and only while the
	 * task is not cancelled and its activity is alive.
	 */
	public void onServiceError(ServiceException ex) {
		Activity activity = null;
		if (activityReference != null) activity = activityReference.get();
		if (!this.isCancelled() && activity != null && ex != null) {
    		ex.printStackTrace();
    	}
	}
	
	/**
	 * Public and not final, so subclasses can replace this step. It runs on the worker thread and
	 * may fill responseInfo.
	 */
	public TimelineResponseDTO execOnBackground(RequestByUserIdSportNamePageDTO request, ResponseInfo responseInfo) throws ServiceException {
		return TimelineLogic.getInstance().getUserSportTimeline(request, responseInfo);
	}
	
	/**
	 * The listener is stored first because doInBackground reads the field from the worker thread.
	 * An AsyncTask instance can be executed only once.
	 */
	public void execute(RequestByUserIdSportNamePageDTO requestDTO, TaskListener<RequestByUserIdSportNamePageDTO, TimelineResponseDTO> listener) {
		this.listener = listener;
		this.execute(requestDTO);
	}
	
}

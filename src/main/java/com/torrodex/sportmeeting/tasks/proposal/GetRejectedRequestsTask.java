package com.torrodex.sportmeeting.tasks.proposal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.ProposalLogic;
import com.torrodex.sportmeeting.model.dto.GetRejectedRequestsResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByProposalIdDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Fetches rejected requests for a proposal through ProposalLogic.getRejectedRequests on a
 * background thread and reports them to the TaskListener. A dialog appears only with a live
 * activity and loadingView set.
 */
public class GetRejectedRequestsTask extends
        AsyncTask<RequestByProposalIdDTO, Integer, GetRejectedRequestsResponseDTO> implements
        ServiceExceptionListener {

	/**
	 * Reference to the caller activity
	 */
	private WeakReference<Activity> activityReference;

	/**
	 * Listener which will be notified about service result or error.
	 */
	private TaskListener<RequestByProposalIdDTO, GetRejectedRequestsResponseDTO> listener;

	/**
	 * Dialog that will be showed while loading data
	 */
	private Dialog progressDialog;
	/**
	 * -1 means unset. loadingView is a layout resource, progressText the id of a TextView in it,
	 * and loadingText a string resource. loadingView -1 turns the dialog off.
	 */
	private int loadingView = -1;
	private int progressText = -1;
	private int loadingText = -1;

	/**
	 * Constructor for getRejectedRequestsTask without spinner
	 * @param activity
	 */
	public GetRejectedRequestsTask(Activity activity) {
		this(activity, -1, -1, -1);
	}

	/**
	 * Constructor for getRejectedRequestsTask without spinner and activity
	 */
	public GetRejectedRequestsTask() {
		this(null, -1, -1, -1);
	}

	/**
	 * Constructor for getRejectedRequestsTask without activity
	 */
	public GetRejectedRequestsTask(int loadingView, int progressText,
			int loadingText) {
		// No activity is stored, so the dialog is never shown for this constructor.
		this(null, loadingView, progressText, loadingText);
	}

	/**
	 * Fully customizable constructor for getRejectedRequestsTask.
	 *
	 * @param activity
	 * @param loadingView
	 * @param progressText
	 * @param loadingText
	 */
	public GetRejectedRequestsTask(Activity activity, int loadingView,
			int progressText, int loadingText) {
		// Care with the memory: Use a WeakReference to the Activity instead of keep a direct reference
		// Ensure that it is not null
		if (activity != null) {
			// If activity is destroyed before the end of the task, it can be garbage-collected
			activityReference = new WeakReference<>(activity);
		}
		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;

	}

	/**
	 * The dialog request is posted before the task starts. On the UI thread runOnUiThread runs it
	 * right away. The Thread object only serves as a Runnable; no thread is started.
	 */
	public void execute(final RequestByProposalIdDTO reqObject) {

		if (loadingView != -1) {
			Activity activity = null;
			if (activityReference != null) {
				activity = activityReference.get();
			}
			if (activity != null) {
				activity.runOnUiThread(new Thread(new Runnable() {
					public void run() {
						initSpinner();
					}
				}));
			}
		}

		if (Build.VERSION.SDK_INT < 4) {
			throw new UnsupportedOperationException(
					"This class can only be used on API 4 and newer.");
		} else {
			// API 11 and later execute tasks serially by default. The thread pool lets this task
			// run alongside others.
			if (Build.VERSION.SDK_INT < 11) {
				super.execute(reqObject);// Classic mode
			} else {
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						reqObject); // Parallel mode
			}
		}
	}

	/**
	 * Must be called on the UI thread. setCancelable(false) leaves endSpinner as the only way to
	 * close the dialog.
	 */
	private void initSpinner() {
		Activity activity = null;
		if (activityReference != null) {
			activity = activityReference.get();
		}

		if (activity != null) {
			// Init and show the progress dialog
			progressDialog = new Dialog(activity,
					android.R.style.Theme_Light_NoTitleBar);
			progressDialog.setCancelable(false);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			progressDialog.setContentView(loadingView);
			// Set loading text
			TextView loadingTextView = (TextView)progressDialog.findViewById(progressText);
			// If the layout has no progressText view, the dialog is shown without text.
			if(loadingTextView != null){
				loadingTextView.setText(loadingText);
			}
			progressDialog.show();
		}
	}

	/**
	 * No effect after the activity is collected. dismiss throws IllegalArgumentException when the
	 * window is no longer attached, and that is swallowed.
	 */
	private void endSpinner() {
		Activity activity = null;
		if (activityReference != null){
			activity = activityReference.get();
		}
		if (activity != null && progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
			}
		}
	}

	/**
	 * Updates the progress dialog with a new text
	 *
	 * @param text
	 *            String to show in the progress dialog as loading text
	 *
	 */
	public void updateProgress(final String text) {
		// Any thread may call this; the text change is posted to the UI thread. It does nothing
		// before the dialog exists.
		Activity activity = null;
		if (activityReference != null) {
			activity = activityReference.get();
		}
		if(activity != null){
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (progressDialog != null) {
						TextView loadingTextView = (TextView)progressDialog.findViewById(progressText);
						if(loadingTextView != null){
							loadingTextView.setText(text);
						}
					}
				}
			});
	    }
	}

	@Override
	final public GetRejectedRequestsResponseDTO doInBackground(RequestByProposalIdDTO... request) {

		// Extra requests are ignored. With zero requests this throws
		// ArrayIndexOutOfBoundsException.
		final RequestByProposalIdDTO finalrequest = request[0];

		Activity activity = null;
		GetRejectedRequestsResponseDTO response;

		try {
			// Call the logic method on this background thread.
			ResponseInfo responseInfo = new ResponseInfo();
			final GetRejectedRequestsResponseDTO tempResponse = execOnBackground(request[0], responseInfo);
			response = tempResponse;

			// Fetched again after the call, since the activity may have been collected during it.
			if (activityReference != null) {
				activity = activityReference.get();
			}
			// A live activity means a UI-thread callback. Otherwise the listener is called
			// directly on the worker thread. A cancelled task skips the callback.
			if (activity != null && listener != null && !isCancelled()) {
				final ResponseInfo finalResponseInfo = responseInfo;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onServiceResponse(finalrequest, tempResponse, finalResponseInfo);
					}
				});
			}else if (activity == null && listener != null && !isCancelled()){
				listener.onServiceResponse(finalrequest, tempResponse, responseInfo);
			}
		} catch (final ServiceException ex) {
			if (!isCancelled()) {
				if (activityReference != null) {
					activity = activityReference.get();
				}
				if (activity != null && listener != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The dialog is dismissed before the error callback.
							endSpinner();
							listener.onServiceError(finalrequest, ex);
						}
					});
				}else if (activity == null && listener != null){
					endSpinner();
					listener.onServiceError(finalrequest, ex);
				}
			}
			// Errors leave the task result null and go to the listener only.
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
			return null;
		}
		// Queued after the listener post, so the listener runs first on the UI thread and the
		// dialog is closed afterwards.
		if (loadingView != -1) {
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
		return response;
	}

	/**
	 * Only logs the stack trace, and only if not cancelled and the activity is still reachable.
	 */
	public void onServiceError(final ServiceException exception) {

		Activity activity = null;

		if (activityReference != null) {
			activity = activityReference.get();
		}
		if (!isCancelled()) {
			if (activity != null && exception != null) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * This method will be the one which be executed on another thread calling
	 * the Logic web service call.
	 *
	 * @param reqObject
	 *            object which will contain the request to
	 *            the web service.
	 * @param reasonInfo
	 *            <ResponseInfo> object passed to the logic call.
	 * @return object which will return the web service
	 *         response.
	 * @throws ServiceException
	 */
	public GetRejectedRequestsResponseDTO execOnBackground(
			RequestByProposalIdDTO reqObject, ResponseInfo reasonInfo) throws ServiceException {
		// Called on the worker thread. A thrown ServiceException ends in the catch of
		// doInBackground, and this ResponseInfo is what the listener receives.
		return ProposalLogic.getInstance().getRejectedRequests(reqObject, reasonInfo);
	}

	/**
	 *
	 * Executes an asynchronous call to a method of the logic that wraps a web
	 * service call, using the parameters that this method receives.
	 *
	 * @param reqObject
	 * @param listener
	 */
	public void execute(
			RequestByProposalIdDTO reqObject,
			TaskListener<RequestByProposalIdDTO, GetRejectedRequestsResponseDTO> listener) {
		// Just set the listener and call the execute method
		this.listener = listener;
		// The listener is stored before the task starts, so doInBackground can use it.
		execute(reqObject);

	}
}

package com.torrodex.sportmeeting.tasks.proposal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.ProposalLogic;
import com.torrodex.sportmeeting.model.dto.RequestByProposalIdDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Loads one proposal through ProposalLogic.getProposal on a background thread and returns it as a
 * TimelineDTO to the TaskListener. A dialog is shown only with a live activity and a loading
 * layout.
 */
public class GetProposalTask extends
        AsyncTask<RequestByProposalIdDTO, Integer, TimelineDTO> implements
        ServiceExceptionListener {

	/**
	 * Reference to the caller activity
	 */
	private WeakReference<Activity> activityReference;

	/**
	 * Listener which will be notified about service result or error.
	 */
	private TaskListener<RequestByProposalIdDTO, TimelineDTO> listener;

	/**
	 * Dialog that will be showed while loading data
	 */
	private Dialog progressDialog;
	/**
	 * -1 marks an unset value. loadingView is a layout resource, progressText a view id in it, and
	 * loadingText a string resource. Without loadingView there is no dialog.
	 */
	private int loadingView = -1;
	private int progressText = -1;
	private int loadingText = -1;

	/**
	 * Constructor for getProposalTask without spinner
	 * @param activity
	 */
	public GetProposalTask(Activity activity) {
		this(activity, -1, -1, -1);
	}

	/**
	 * Constructor for getProposalTask without spinner and activity
	 */
	public GetProposalTask() {
		this(null, -1, -1, -1);
	}

	/**
	 * Constructor for getProposalTask without activity
	 */
	public GetProposalTask(int loadingView, int progressText,
			int loadingText) {
		// With no activity, execute cannot show the dialog, so these values have no effect.
		this(null, loadingView, progressText, loadingText);
	}

	/**
	 * Fully customizable constructor for getProposalTask.
	 *
	 * @param activity
	 * @param loadingView
	 * @param progressText
	 * @param loadingText
	 */
	public GetProposalTask(Activity activity, int loadingView,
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
	 * The dialog is queued before the task starts. From the UI thread it is shown immediately. The
	 * wrapping Thread is never started; only its run() is invoked, which runs the inner Runnable.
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
			// Below API 11 the default execute is used. From 11, the thread pool avoids the serial
			// default, so tasks can overlap.
			if (Build.VERSION.SDK_INT < 11) {
				super.execute(reqObject);// Classic mode
			} else {
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						reqObject); // Parallel mode
			}
		}
	}

	/**
	 * Must run on the UI thread. The dialog is not cancelable, so only endSpinner closes it.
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
			if(loadingTextView != null){
				loadingTextView.setText(loadingText);
			}
			progressDialog.show();
		}
	}

	/**
	 * Skipped when the activity is gone. An IllegalArgumentException from dismiss, thrown when the
	 * window is detached, is ignored.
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
		// Safe to call off the UI thread because the update is posted. It has no effect before the
		// dialog exists.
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
	final public TimelineDTO doInBackground(RequestByProposalIdDTO... request) {

		// Only request[0] is sent. Calling with no request throws ArrayIndexOutOfBoundsException.
		final RequestByProposalIdDTO finalrequest = request[0];

		Activity activity = null;
		TimelineDTO response;

		try {
			// Call the logic method on this background thread.
			ResponseInfo responseInfo = new ResponseInfo();
			final TimelineDTO tempResponse = execOnBackground(request[0], responseInfo);
			response = tempResponse;

			// The activity is looked up again because it may have been collected during the call.
			if (activityReference != null) {
				activity = activityReference.get();
			}
			// With an activity the listener is called on the UI thread; without one it is called
			// on this worker thread. Nothing is delivered after cancellation.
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
							// The dialog is closed first, then the error is reported.
							endSpinner();
							listener.onServiceError(finalrequest, ex);
						}
					});
				}else if (activity == null && listener != null){
					endSpinner();
					listener.onServiceError(finalrequest, ex);
				}
			}
			if (activityReference != null) {
				activity = activityReference.get();
			}
			if (activity != null && (listener == null || isCancelled())) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						endSpinner();
					}
				});
			}
			// On error the task result is null; the listener has the details.
			return null;
		}
		// Both posts come from this thread, so the UI thread runs the listener before this
		// dismissal.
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
	 * Prints the stack trace only when not cancelled and the activity still exists.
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
	public TimelineDTO execOnBackground(
			RequestByProposalIdDTO reqObject, ResponseInfo reasonInfo) throws ServiceException {
		// Runs off the UI thread. Its ServiceException is handled in doInBackground, and the
		// ResponseInfo given here reaches the listener.
		return ProposalLogic.getInstance().getProposal(reqObject, reasonInfo);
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
			TaskListener<RequestByProposalIdDTO, TimelineDTO> listener) {
		// Just set the listener and call the execute method
		this.listener = listener;
		// The listener must be assigned before the task starts for doInBackground to use it.
		execute(reqObject);

	}
}

package com.torrodex.sportmeeting.tasks.proposal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.ProposalLogic;
import com.torrodex.sportmeeting.model.dto.GetProposalCommentsRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetProposalCommentsResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Runs ProposalLogic.getProposalComments on a background thread and reports the result or
 * ServiceException to the TaskListener. A progress dialog is shown only when both a live activity
 * and a loading layout were given.
 */
public class GetProposalCommentsTask extends
        AsyncTask<GetProposalCommentsRequestDTO, Integer, GetProposalCommentsResponseDTO> implements
        ServiceExceptionListener {

	/**
	 * Reference to the caller activity
	 */
	private WeakReference<Activity> activityReference;

	/**
	 * Listener which will be notified about service result or error.
	 */
	private TaskListener<GetProposalCommentsRequestDTO, GetProposalCommentsResponseDTO> listener;

	/**
	 * Dialog that will be showed while loading data
	 */
	private Dialog progressDialog;
	/**
	 * -1 means "not set". loadingView is a layout resource, progressText a view id inside it, and
	 * loadingText a string resource; a loadingView of -1 disables the dialog.
	 */
	private int loadingView = -1;
	private int progressText = -1;
	private int loadingText = -1;

	/**
	 * Constructor for getProposalCommentsTask without spinner
	 * @param activity
	 */
	public GetProposalCommentsTask(Activity activity) {
		this(activity, -1, -1, -1);
	}

	/**
	 * Constructor for getProposalCommentsTask without spinner and activity
	 */
	public GetProposalCommentsTask() {
		this(null, -1, -1, -1);
	}

	/**
	 * Constructor for getProposalCommentsTask without activity
	 */
	public GetProposalCommentsTask(int loadingView, int progressText,
			int loadingText) {
		// No activity is kept, so execute never shows the dialog and these values go unused.
		this(null, loadingView, progressText, loadingText);
	}

	/**
	 * Fully customizable constructor for getProposalCommentsTask.
	 *
	 * @param activity
	 * @param loadingView
	 * @param progressText
	 * @param loadingText
	 */
	public GetProposalCommentsTask(Activity activity, int loadingView,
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
	 * The dialog is requested before the task starts. When called from the UI thread,
	 * runOnUiThread runs it at once, so it is already showing when the work begins. The Thread is
	 * only used as a Runnable: its run() calls the wrapped one and no thread is started.
	 */
	public void execute(final GetProposalCommentsRequestDTO reqObject) {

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
			// From API 11 plain execute runs tasks one after another. The thread pool lets several
			// tasks run in parallel instead.
			if (Build.VERSION.SDK_INT < 11) {
				super.execute(reqObject);// Classic mode
			} else {
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						reqObject); // Parallel mode
			}
		}
	}

	/**
	 * Must run on the UI thread. The dialog cannot be cancelled by the user and only goes away
	 * through endSpinner.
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
			// A layout without the progressText view still shows, just without text.
			if(loadingTextView != null){
				loadingTextView.setText(loadingText);
			}
			progressDialog.show();
		}
	}

	/**
	 * Does nothing once the activity has been collected. dismiss can throw
	 * IllegalArgumentException when the window is already detached, and that is ignored here.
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
		// May be called from any thread; the change is posted to the UI thread. It has no effect
		// before initSpinner created the dialog.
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
	final public GetProposalCommentsResponseDTO doInBackground(GetProposalCommentsRequestDTO... request) {

		// Only the first request is used. An empty argument list throws
		// ArrayIndexOutOfBoundsException.
		final GetProposalCommentsRequestDTO finalrequest = request[0];

		Activity activity = null;
		GetProposalCommentsResponseDTO response;

		try {
			// Call the logic method on this background thread.
			ResponseInfo responseInfo = new ResponseInfo();
			final GetProposalCommentsResponseDTO tempResponse = execOnBackground(request[0], responseInfo);
			response = tempResponse;

			// Read again after the network call, because the activity may have been collected
			// meanwhile.
			if (activityReference != null) {
				activity = activityReference.get();
			}
			// With an activity, the listener runs on the UI thread. Without one (below), it runs
			// on this background thread and must not touch views. A cancelled task never calls the
			// listener.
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
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The dialog is closed before the listener hears of the error.
							endSpinner();
							if (listener != null) {
								listener.onServiceError(finalrequest, ex);
							}
						}
					});
				}else if (activity == null && listener != null){
					endSpinner();
					listener.onServiceError(finalrequest, ex);
				}
			} else {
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
			// Failure is reported through the listener only; the task result is null.
			return null;
		}
		// Posted after the listener callback, so the UI thread runs onServiceResponse first and
		// dismisses the dialog second.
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
	 * Only prints the stack trace, and only while not cancelled and the activity is alive.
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
	public GetProposalCommentsResponseDTO execOnBackground(
			GetProposalCommentsRequestDTO reqObject, ResponseInfo reasonInfo) throws ServiceException {
		// Runs on the background thread. A ServiceException thrown here is caught in
		// doInBackground, and the same ResponseInfo is passed on to the listener.
		return ProposalLogic.getInstance().getProposalComments(reqObject, reasonInfo);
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
			GetProposalCommentsRequestDTO reqObject,
			TaskListener<GetProposalCommentsRequestDTO, GetProposalCommentsResponseDTO> listener) {
		// Just set the listener and call the execute method
		this.listener = listener;
		// The listener is set before the task starts, so doInBackground sees it.
		execute(reqObject);

	}
}

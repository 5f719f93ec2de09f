package com.torrodex.sportmeeting.tasks.proposal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.ProposalLogic;
import com.torrodex.sportmeeting.model.dto.SendProposalRequestDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Sends a proposal through ProposalLogic off the UI thread and yields the resulting TimelineDTO. A
 * dialog blocks the screen only when a layout was given and the activity is still reachable. The
 * listener runs on the UI thread while the activity lives, and on the worker thread otherwise.
 */
public class SendProposalTask extends AsyncTask<SendProposalRequestDTO, Integer, TimelineDTO> implements
        ServiceExceptionListener  {

	/**
	 * The activity which will be use, as context task and for blocking user.
	 */
	private WeakReference<Activity>	activityReference;

	/**
	 * The custom ProgressDialog.
	 */
	private Dialog					progressDialog;

	/**
	 * The layout to show in ProgressDialog.
	 */
	private int						loadingView		= -1;
	/**
	 * The id to setText from the ProgressDialog view
	 */
	private int						progressText	= -1;
	/**
	 * The string the progressText will have.
	 */
	private int						loadingText		= -1;

	/**
	 * Null means results and errors are dropped. It is set by the two-argument execute before the
	 * task starts.
	 */
	private TaskListener<SendProposalRequestDTO, TimelineDTO> listener;

	/**
	 * Constructor with current Activity.
	 * 
	 * @param act
	 *            The current Activity.
	 */
	public SendProposalTask(final Activity act) {
		this(act, -1, -1, -1);
	}

	/**
	 * Constructor without any layer to use.
	 */
	public SendProposalTask() {
		this(null, -1, -1, -1);
	}

	/**
	 * Constructor without any layer to use.
	 * 
	 * @param loadingView
	 *            The layout to load.
	 * @param idProgressText
	 *            The id to setText from the progressText of the loadingView
	 * @param loadingText
	 *            The string of the progressDialog text.
	 */
	public SendProposalTask(final int loadingView, final int idProgressText, final int loadingText) {
		this(null, loadingView, idProgressText, loadingText);
	}

	/**
	 * Constructor with current Activity.
	 * 
	 * @param act
	 *            The current Activity.
	 * @param loadingView
	 *            The layout to load.
	 * @param idProgressText
	 *            The id to setText from the progressText of the loadingView
	 * @param loadingText
	 *            The string of the progressDialog text.
	 */
	public SendProposalTask(final Activity act, final int loadingView, final int idProgressText, final int loadingText) {
		// The activity is held weakly so the request does not keep it alive. Every use reads it
		// again and skips UI work once it is gone.
		if (act != null) {
			activityReference = new WeakReference<Activity>(act);
		}
		// -1 in loadingView means no dialog. The two text ids are only used when a dialog is
		// built.
		this.loadingView = loadingView;
		progressText = idProgressText;
		this.loadingText = loadingText;
	}

	/**
	 * Execute the task.
	 * 
	 * @param requestDTO
	 *            SendProposalRequestDTO requestDTO
	 */
	public void execute(final SendProposalRequestDTO requestDTO) {
		Activity act = null;
		if (loadingView != -1) {
			if (activityReference != null) {
				act = activityReference.get();
			}
			if (act != null) {
				// On the UI thread, runOnUiThread runs the code immediately, so the dialog shows
				// before the request starts. The Thread is never started; only its run() is
				// called.
				act.runOnUiThread(new Thread(new Runnable() {
					@Override
					public void run() {
						initSpinner();
					}
				}));
			}
		}
		final String errorAPI = "This class can only be used on API ";
		// On API levels below 4 the task throws instead of starting.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
			// DONUT == 4
			throw new UnsupportedOperationException(errorAPI + "4 and newer.");
		}
		// From API 11, AsyncTask runs tasks one at a time by default. The thread pool lets this
		// request run alongside other tasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			super.execute(requestDTO);
		} else {
			// HONEYCOMB == 11
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestDTO);
		}
	}

	private void initSpinner() {
		Activity act = null;
		if (activityReference != null) {
			act = activityReference.get();
		}
		if (act != null) {
			progressDialog = new Dialog(act, android.R.style.Theme_Light_NoTitleBar);
			// The dialog is not cancelable, so the user cannot dismiss it with the back key during
			// the request.
			progressDialog.setCancelable(false);
			// This must come before setContentView, or Android throws.
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			progressDialog.setContentView(loadingView);
			final TextView pgText = (TextView) progressDialog.findViewById(progressText);
			// A layout without a view of the progressText id keeps its own text.
			if (pgText != null) {
				pgText.setText(loadingText);
			}
			progressDialog.show();
		}
	}

	private void endSpinner() {
		Activity act = null;
		if (activityReference != null) {
			act = activityReference.get();
		}
		if (act != null && progressDialog != null) {
			// dismiss throws IllegalArgumentException if the dialog's window is already detached;
			// the exception is ignored.
			try {
				progressDialog.dismiss();
			} catch (final IllegalArgumentException e) {
			}
		}
	}

	public void updateProgress(final String progress) {
		Activity act = null;
		if (activityReference != null) {
			act = activityReference.get();
		}
		if (act != null) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null) {
						final TextView pgText = (TextView) progressDialog.findViewById(progressText);
						if (pgText != null) {
							pgText.setText(progress);
						}
					}
				}
			});
		}
	}

	/**
	 * Task which we do in background.
	 * 
	 */
	@Override
	final public TimelineDTO doInBackground(final SendProposalRequestDTO... params) {
		// Only the first request is sent, and an empty call throws.
		final SendProposalRequestDTO request = params[0];
		TimelineDTO ret = null;
		Activity act = null;
		try {
			final ResponseInfo info = new ResponseInfo();
			final TimelineDTO response = execOnBackground(request, info);
			final TimelineDTO tempResponse = response;

			if (activityReference != null) {
				act = activityReference.get();
			}

			// A cancelled task reports nothing to the listener, but the timeline is still
			// returned.
			if (act != null && listener != null && !isCancelled()) {
				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listener.onServiceResponse(request, tempResponse, info);
					}
				});

			}

			// With no live activity, the listener runs on this worker thread and must not touch
			// views.
			if (act == null && listener != null && !isCancelled()) {
				listener.onServiceResponse(request, tempResponse, info);
			}

			ret = response;
		} catch (final ServiceException ex) {
			if (!isCancelled()) {
				if (activityReference != null) {
					act = activityReference.get();
				}

				if (act != null && listener != null) {
					act.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The dialog is closed before the listener sees the error.
							endSpinner();
							listener.onServiceError(request, ex);
						}
					});

				}

				if (act == null && listener != null) {
					endSpinner();
					listener.onServiceError(request, ex);
				}
			}
			if (loadingView != -1 && (listener == null || isCancelled())) {
				if (activityReference != null) {
					act = activityReference.get();
				}
				if (act != null) {
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							endSpinner();
						}
					});
				}
			}
			// Errors always end with a null result.
			return null;
		}

		// This is posted after the listener runnable, so the listener runs before the dialog
		// closes.
		if (loadingView != -1) {
			if (activityReference != null) {
				act = activityReference.get();
			}
			if (act != null) {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						endSpinner();
					}
				});

			}
		}
		return ret;
	}

	@Override
	public void onServiceError(final ServiceException sE) {
		Activity act = null;
		if (activityReference != null) {
			act = activityReference.get();
		}
		if (!isCancelled()) {
			// This only logs; the listener is not told from here.
			if (act != null && sE != null) {
				sE.printStackTrace();
			}
		}
	}

	public TimelineDTO execOnBackground(final SendProposalRequestDTO requestDTO, final ResponseInfo headerInfo)
			throws ServiceException {
		// A ServiceException propagates to doInBackground, which passes it to the listener's
		// onServiceError.
		return ProposalLogic.getInstance().sendProposal(requestDTO, headerInfo);
	}

	/**
	 * Execute the task with a listener to get the output and errors of the
	 * task.
	 * 
	 * @param requestDTO
	 *            The request to send.
	 * @param listener
	 *            The listeners which will be loaded when the task ends.
	 * 
	 */
	public void execute(final SendProposalRequestDTO requestDTO,
			final TaskListener<SendProposalRequestDTO, TimelineDTO> listener) {
		// The listener must be set before execute so that doInBackground sees it. A later call
		// replaces it.
		this.listener = listener;
		execute(requestDTO);
	}

}

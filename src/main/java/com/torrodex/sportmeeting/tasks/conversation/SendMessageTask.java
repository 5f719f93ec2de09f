/*
 * Sends a message through ConversationLogic on a background thread, with an optional loading
 * dialog and an optional TaskListener for the result. execute may post the dialog to the UI thread
 * before starting the task. doInBackground calls execOnBackground, routes the response or
 * ServiceException to the listener, and closes the dialog. The activity is held weakly and re-read
 * at each step, so UI work is skipped once it is gone and the listener is then called on the
 * worker thread instead.
 */
package com.torrodex.sportmeeting.tasks.conversation;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.ConversationLogic;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.SendMessageRequestDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * Task that represents the ConversationLogic method sendMessage
 *
 */
public class SendMessageTask extends AsyncTask<SendMessageRequestDTO, Integer, DefaultResponseDTO>
		implements ServiceExceptionListener {

	/**
	 * Weak so the task does not keep the activity alive; null when constructed without one.
	 */
	private WeakReference<Activity> activityReference;
	/**
	 * Assigned only by the two-argument execute; null means results go unreported.
	 */
	private TaskListener<SendMessageRequestDTO, DefaultResponseDTO> listener;

	/**
	 * Layout for the dialog; -1 means no dialog, and the constructors without ids pass it.
	 */
	private int loadingView;
	private int progressText;
	private int loadingText;
	/**
	 * Stays null unless initSpinner ran with a live activity.
	 */
	private Dialog progressDialog;

	public SendMessageTask(Activity context) {
		this(context, -1, -1, -1);
	}
	/**
	 * Constructor.
	 */
	public SendMessageTask() {
		this(null, -1, -1, -1);
	}

	/**
	 * Ids without an activity are kept, but no dialog can appear because every UI step needs the
	 * activity.
	 */
	public SendMessageTask(int loadingView, int progressText, int loadingText) {
		this(null, loadingView, progressText, loadingText);
	}

	public SendMessageTask(Activity context, int loadingView, int progressText, int loadingText) {
		if (context != null) {
			activityReference = new WeakReference<Activity>(context);
		}
		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;

	}

    /**
     * Called on the UI thread, the spinner is built before the task starts, so a later dismissal
     * finds it.
     */
    public void execute(final SendMessageRequestDTO request) {
        if (loadingView != -1) {
            Activity context = null;
            if (activityReference != null) {
                context = activityReference.get();
            }

            if (context != null) {
                context.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }
        // API 11 and later would run execute serially, so the thread pool executor is chosen
        // there.
        if (Build.VERSION.SDK_INT < 4) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        } else if (Build.VERSION.SDK_INT < 11) {
            super.execute(request);
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }

    }

	private void initSpinner() {
		Activity context = null;
		if (activityReference != null) {
			context = activityReference.get();
		}

		if (context != null) {

			// setCancelable(false) keeps the back key from closing it, and the transparent
			// background leaves only the loading layout visible.
			progressDialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
			progressDialog.setCancelable(false);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			progressDialog.setContentView(loadingView);
			TextView tv = (TextView) progressDialog.findViewById(progressText);
			if (tv != null) {
				tv.setText(loadingText);
			}
			progressDialog.show();
		}
	}

	private void endSpinner() {
		Activity context = null;
		if (activityReference != null) {
			context = activityReference.get();
		}

		// A missing activity or a dialog never made, as when loadingView is -1, makes this a
		// no-op.
		if (context != null && progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException iae) {
				// Dismiss failures are ignored.
			}
		}
	}

	/**
	 * Sets the label to the given text on the UI thread, if a dialog exists.
	 */
	public void updateProgress(final String progress) {
		Activity context = null;
		if (activityReference != null) {
			context = activityReference.get();
		}

		if (context != null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null) {
						TextView tv = (TextView) progressDialog.findViewById(progressText);
						if (tv != null) {
							tv.setText(progress);
						}
					}
				}
			});
		}
	}

	@Override
	public final DefaultResponseDTO doInBackground(final SendMessageRequestDTO... params) {
		// Only the first element is read; execute always supplies one request.
		final SendMessageRequestDTO request = params[0];
		DefaultResponseDTO tempResponse = null;
		try {
			ResponseInfo responseInfo = new ResponseInfo();
			tempResponse = execOnBackground(request, responseInfo);
			final DefaultResponseDTO response = tempResponse;

			Activity context = null;
			if (activityReference != null) {
				context = activityReference.get();
			}

			// The listener runs on the UI thread while the activity lives, otherwise directly on
			// this worker thread; cancellation suppresses it.
			if (context != null && listener != null && !isCancelled()) {
				context.runOnUiThread(new Runnable() {
					public void run() {
						listener.onServiceResponse(request, response, responseInfo);
					}
				});
			}

			if (context == null && listener != null && !isCancelled()) {
				listener.onServiceResponse(request, response, responseInfo);
			}
		} catch (final ServiceException ex) {
			if (!isCancelled()) {
				Activity context = null;
				if (activityReference != null) {
					context = activityReference.get();
				}

				// Unlike the success path, the dismissal is posted even without a listener, and
				// the listener check happens inside the runnable on the UI thread.
				if (context != null) {
					context.runOnUiThread(new Runnable() {
						public void run() {
							endSpinner();
							if (listener != null) {
								listener.onServiceError(request, ex);
							}
						}
					});
				}

				// Without an activity endSpinner finds nothing to close, and the error reaches the
				// listener on the worker thread.
				if (context == null && listener != null) {
					endSpinner();
					listener.onServiceError(request, ex);
				}
			}
			// null signals that no response was produced.
			return null;
		}

		// Queued after the listener's runnable, so the response is handled before the dialog
		// closes.
		if (loadingView != -1) {
			Activity context = null;
			if (activityReference != null) {
				context = activityReference.get();
			}

			if (context != null) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						endSpinner();
					}
				});
			}
		}
		return tempResponse;
	}

	@Override
	public void onServiceError(ServiceException ex) {
		Activity context = null;
		if (activityReference != null) {
			context = activityReference.get();
		}

		// Logging only, and only for a live task with an existing activity and a non-null
		// exception.
		if (!isCancelled() && context != null && ex != null) {
			ex.printStackTrace();
		}
	}

	public DefaultResponseDTO execOnBackground(SendMessageRequestDTO request, ResponseInfo responseInfo) throws ServiceException {
		return ConversationLogic.getInstance().sendMessage(request, responseInfo);
	}

    /**
     * Storing the listener first makes it visible to doInBackground.
     */
    public void execute(SendMessageRequestDTO requestDTO, TaskListener<SendMessageRequestDTO, DefaultResponseDTO> listener) {
        this.listener = listener;
        execute(requestDTO);
    }

}

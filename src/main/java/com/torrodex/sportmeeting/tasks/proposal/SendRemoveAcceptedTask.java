/*
 * Runs ProposalLogic's sendRemoveAccepted call on a worker thread and reports the request, the
 * response and a ResponseInfo to a TaskListener. execute(args, callback) stores the listener, asks
 * the weakly held Activity to show a loading dialog, then starts the AsyncTask; doInBackground
 * calls execOnBackground and routes the outcome to onServiceResponse or onServiceError. With a
 * live Activity, callbacks and dialog work are posted to its UI thread; without one, the listener
 * is called on the worker thread.
 */
package com.torrodex.sportmeeting.tasks.proposal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.ProposalLogic;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdProposalIdDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class SendRemoveAcceptedTask extends AsyncTask<RequestByUserIdProposalIdDTO, Integer, DefaultResponseDTO> implements ServiceExceptionListener {

	/**
	 * Weak so the task does not keep the Activity alive; null when none was given, which turns off
	 * the dialog and moves callbacks to the worker thread.
	 */
	private WeakReference<Activity> activityReference;
	/**
	 * Set by execute(args, callback); while null, results and errors reach no one and only the
	 * dialog is closed.
	 */
	private TaskListener<RequestByUserIdProposalIdDTO, DefaultResponseDTO> listener;
	private Dialog progressDialog;
	private int loadingView;
	private int progressText;
	private int loadingText;

	/**
	 * Constructor de la clase.
	 * 
	 * @param activity
	 *            para controlar la vida del hilo.
	 */
	public SendRemoveAcceptedTask(Activity activity) {
		this(activity, -1, -1, -1);
	}
	
	/**
	 * Constructor de la clase.
	 */
	public SendRemoveAcceptedTask() {
		this(null, -1, -1, -1);
	}
	
	/**
	 * Constructor de la clase.
	 * 
	 * @param loadingView
	 *            identificador del layout que se muestra en la pantalla de
	 *            carga, opcional, si no se indica esta pantalla no se mostrara.
	 */
	public SendRemoveAcceptedTask(final int loadingView, final int progressText, final int loadingText) {
		// With no Activity, initSpinner never builds the dialog, so these ids are stored but no
		// loading screen appears.
		this(null, loadingView, progressText, loadingText);
	}

	public SendRemoveAcceptedTask(final Activity activity, final int loadingView, final int progressText, final int loadingText) {
		if(activity != null) {
			activityReference = new WeakReference<Activity>(activity);
		}
		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;
	}

	public void execute(RequestByUserIdProposalIdDTO args) {
		// When execute is called on the UI thread, runOnUiThread runs initSpinner at once, so the
		// dialog shows before the background work starts.
		if (loadingView != -1) {
			Activity activity = null;
			if(activityReference != null) {
				activity = activityReference.get();
			}
			if(activity != null) {
			    activity.runOnUiThread(new Thread(new Runnable() {
	                @Override
	                public void run() {
						initSpinner();							
	                }
	            }));
			}
		}
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
			throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
		}

		// From API 11 the thread pool lets several such tasks run at once instead of queuing on
		// the default serial executor.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			super.execute(args);
		}
		else {
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
		}		
	}

	/**
	 * Inicializa el spinner
	 */
	private void initSpinner() {
		Activity activity = null;
		if(activityReference != null) {
			activity = activityReference.get();
		}
		if(activity != null) {
			progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
			progressDialog.setCancelable(false);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressDialog.setContentView(loadingView);
			// If progressText is not found in the layout, the dialog shows without any text being
			// set.
			TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
			if(loadingTextView != null) {
				loadingTextView.setText(loadingText);
			}
			progressDialog.show();
		}
	}

	/**
	 * Termina el spinner
	 */
	private void endSpinner() {
		Activity activity = null;
		if(activityReference != null) {
			activity = activityReference.get();
		}
		if(activity != null) {
			// Does nothing when the Activity is gone or no dialog was made; an
			// IllegalArgumentException from dismiss is swallowed.
			if(progressDialog != null) {
				try {
					progressDialog.dismiss();
				} catch (IllegalArgumentException e) {
				}
			}
		}
	}
	
	/**
	 * Actualiza el mensaje del progress dialog
	 */
	public void updateProgress(final String value) {
		Activity activity = null;
		if(activityReference != null) {
			activity = activityReference.get();
		}
		if(activity != null) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(progressDialog != null) {
						TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
						if(loadingTextView != null) {
							loadingTextView.setText(value);
						}
					}
				}
			});
		}
	}

	/**
	 * Final, so subclasses change only execOnBackground; returns the response, or null after a
	 * ServiceException, and handles all listener and dialog work itself because onPostExecute is
	 * not overridden.
	 */
	@Override
	public final DefaultResponseDTO doInBackground(RequestByUserIdProposalIdDTO... args) {
		final RequestByUserIdProposalIdDTO request = args[0];
		final DefaultResponseDTO tempResponse;
		Activity activity = null;
		
		try {
			final ResponseInfo responseInfo = new ResponseInfo();
			tempResponse = execOnBackground(request, responseInfo);
			
			//Llamada normal
			if(activityReference != null) {
				activity = activityReference.get();
			}
			if(activity != null && listener != null && !isCancelled()) {
			    activity.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	    				listener.onServiceResponse(request, tempResponse, responseInfo);
	                }
	            });
			}
			
			//Llamada null
			if (activity == null && listener != null && !isCancelled()) {
				listener.onServiceResponse(request, tempResponse, responseInfo);
			}
		}
		//Error
		catch (final ServiceException e) {
			//Error normal
			if(!isCancelled()) {
				if(activityReference != null) {
					activity = activityReference.get();
				}
				if(activity != null && listener != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							endSpinner();
							listener.onServiceError(request, e);
						}
					});
				}
				
				//Error null
				if (activity == null && listener != null) {
					// With no Activity, endSpinner finds nothing to dismiss, because a cleared
					// weak reference stays cleared, so only the listener call has effect.
					endSpinner();					
					listener.onServiceError(request, e);
				}
			}
			// If the task was cancelled or has no listener, the dialog is closed here so it is not
			// left showing.
			if (loadingView != -1 && (isCancelled() || listener == null)) {
				if(activityReference != null) {
					activity = activityReference.get();
				}
				if(activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							endSpinner();
						}
					});
				}
			}
			return null;
		}
		
		// Posted after the listener's runnable, so on the UI thread onServiceResponse runs first
		// while the dialog is still up.
		if (loadingView != -1) {
			if(activityReference != null) {
				activity = activityReference.get();
			}
			if(activity != null) {			
			    activity.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
						endSpinner();	
	                }
	            });
			}
		}
		return tempResponse;
	}

	/**
	 * Prints the stack trace only for a non-null exception while the task is live and its Activity
	 * exists; nothing in this class calls it.
	 */
	@Override
	public void onServiceError(ServiceException exception) {
		Activity activity;
		if(activityReference != null) {
			activity = activityReference.get();
		}
		else {
			activity = null;
		}
		if (isCancelled() || activity == null || exception == null) return;
		exception.printStackTrace();
	}

	/**
	 * Blocking work on the worker thread; ProposalLogic fills responseInfo, and a ServiceException
	 * takes the error path of doInBackground.
	 */
	public DefaultResponseDTO execOnBackground(final RequestByUserIdProposalIdDTO request, ResponseInfo responseInfo) throws ServiceException {
		return ProposalLogic.getInstance().sendRemoveAccepted(request, responseInfo);
	}
	
	/**
	 * The listener is set before the task starts because doInBackground reads it; the one-argument
	 * execute keeps any listener set earlier.
	 */
	public void execute(RequestByUserIdProposalIdDTO args, TaskListener<RequestByUserIdProposalIdDTO, DefaultResponseDTO> callback) {
		listener = callback;
		execute(args);
	}
}

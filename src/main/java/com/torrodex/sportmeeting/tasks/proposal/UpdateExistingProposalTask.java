/*
 * Performs ProposalLogic's updateExistingProposal call in the background for an
 * UpdateExistingProposalRequestDTO and reports to a TaskListener. execute(args, callback) sets the
 * listener, may show a loading dialog through the weakly held Activity, then starts the AsyncTask
 * on the proper executor. doInBackground calls execOnBackground and delivers onServiceResponse or
 * onServiceError, posting to the UI thread when the Activity is alive and calling the listener on
 * the worker thread otherwise. The progressDialog field links initSpinner, updateProgress and
 * endSpinner.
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
import com.torrodex.sportmeeting.model.dto.UpdateExistingProposalRequestDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class UpdateExistingProposalTask extends AsyncTask<UpdateExistingProposalRequestDTO, Integer, DefaultResponseDTO> implements ServiceExceptionListener {

	/**
	 * Held weakly so the task does not keep the Activity alive; null means no dialog and callbacks
	 * on the worker thread.
	 */
	private WeakReference<Activity> activityReference;
	/**
	 * Assigned only by execute(args, callback); left null, no one hears the result.
	 */
	private TaskListener<UpdateExistingProposalRequestDTO, DefaultResponseDTO> listener;
	private Dialog progressDialog;
	/**
	 * Layout id for the dialog; -1 means no dialog is built.
	 */
	private int loadingView;
	private int progressText;
	private int loadingText;

	/**
	 * Constructor de la clase.
	 * 
	 * @param activity
	 *            para controlar la vida del hilo.
	 */
	public UpdateExistingProposalTask(Activity activity) {
		this(activity, -1, -1, -1);
	}
	
	/**
	 * Constructor de la clase.
	 */
	public UpdateExistingProposalTask() {
		this(null, -1, -1, -1);
	}
	
	/**
	 * Constructor de la clase.
	 * 
	 * @param loadingView
	 *            identificador del layout que se muestra en la pantalla de
	 *            carga, opcional, si no se indica esta pantalla no se mostrara.
	 */
	public UpdateExistingProposalTask(final int loadingView, final int progressText, final int loadingText) {
		// Passing no Activity means initSpinner never runs its body, so the loading screen is not
		// shown.
		this(null, loadingView, progressText, loadingText);
	}

	public UpdateExistingProposalTask(final Activity activity, final int loadingView, final int progressText, final int loadingText) {
		if(activity != null) {
			activityReference = new WeakReference<Activity>(activity);
		}
		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;
	}

	public void execute(UpdateExistingProposalRequestDTO args) {
		// On the UI thread, runOnUiThread executes initSpinner immediately, so the dialog appears
		// before the background work starts.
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

		// Before API 11 the task uses the plain execute; later it uses THREAD_POOL_EXECUTOR to run
		// tasks in parallel instead of serially.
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
			// If progressText is not in the layout, the dialog shows without loadingText.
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
			// Requires a live Activity and an existing dialog; an IllegalArgumentException from
			// dismiss is caught and ignored.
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
		// Can be called from any thread; the change is posted to the UI thread and skipped if no
		// dialog exists.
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
	 * ServiceException.
	 */
	@Override
	public final DefaultResponseDTO doInBackground(UpdateExistingProposalRequestDTO... args) {
		final UpdateExistingProposalRequestDTO request = args[0];
		final DefaultResponseDTO tempResponse;
		Activity activity = null;
		
		try {
			final ResponseInfo responseInfo = new ResponseInfo();
			tempResponse = execOnBackground(request, responseInfo);
			
			//Llamada normal
			if(activityReference != null) {
				activity = activityReference.get();
			}
			// Posted to the UI thread only when the Activity exists, a listener is set and the
			// task is not cancelled.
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
					// No Activity exists here, and a cleared weak reference stays cleared, so
					// endSpinner does nothing.
					endSpinner();					
					listener.onServiceError(request, e);
				}
			}
			// Whenever a dialog was requested, a dismissal is also posted here, even when the
			// listener runnable above already calls endSpinner.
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
			return null;
		}
		
		if (loadingView != -1) {
			if(activityReference != null) {
				activity = activityReference.get();
			}
			if(activity != null) {			
			    // Queued after the listener's runnable, so onServiceResponse runs before the
			    // dialog closes.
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

	@Override
	public void onServiceError(ServiceException exception) {
		Activity activity;
		if(activityReference != null) {
			activity = activityReference.get();
		}
		else {
			activity = null;
		}
		// Prints only for a non-null exception while live and with a reachable Activity; this
		// class never calls it.
		if (isCancelled() || activity == null || exception == null) return;
		exception.printStackTrace();
	}

	/**
	 * Blocking call on the worker thread; ProposalLogic fills responseInfo, and a ServiceException
	 * goes to the catch in doInBackground.
	 */
	public DefaultResponseDTO execOnBackground(final UpdateExistingProposalRequestDTO request, ResponseInfo responseInfo) throws ServiceException {
		return ProposalLogic.getInstance().updateExistingProposal(request, responseInfo);
	}
	
	/**
	 * Sets the listener before starting because doInBackground reads it on the worker thread.
	 */
	public void execute(UpdateExistingProposalRequestDTO args, TaskListener<UpdateExistingProposalRequestDTO, DefaultResponseDTO> callback) {
		listener = callback;
		execute(args);
	}
}

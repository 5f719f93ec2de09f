/*
 * Sends a SignUpProposalRequestDTO through ProposalLogic's signUpProposal on a worker thread and
 * passes the outcome to a TaskListener. The caller supplies the listener with execute(args,
 * callback). An optional loading dialog is then shown through a weakly held Activity, and the
 * AsyncTask starts. doInBackground calls execOnBackground, then delivers onServiceResponse or
 * onServiceError and closes the dialog, posting to the Activity's UI thread when the Activity is
 * alive and calling the listener directly on the worker thread otherwise.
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
import com.torrodex.sportmeeting.model.dto.SignUpProposalRequestDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class SignUpProposalTask extends AsyncTask<SignUpProposalRequestDTO, Integer, DefaultResponseDTO> implements ServiceExceptionListener {

	/**
	 * Weakly held; stays null when built without an Activity, so no dialog is shown and callbacks
	 * run off the UI thread.
	 */
	private WeakReference<Activity> activityReference;
	/**
	 * Null until execute(args, callback) sets it; with no listener the outcome is dropped and only
	 * the dialog is dismissed.
	 */
	private TaskListener<SignUpProposalRequestDTO, DefaultResponseDTO> listener;
	/**
	 * Written by initSpinner on the UI thread and read by endSpinner and updateProgress, which all
	 * check for null.
	 */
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
	public SignUpProposalTask(Activity activity) {
		this(activity, -1, -1, -1);
	}
	
	/**
	 * Constructor de la clase.
	 */
	public SignUpProposalTask() {
		this(null, -1, -1, -1);
	}
	
	/**
	 * Constructor de la clase.
	 * 
	 * @param loadingView
	 *            identificador del layout que se muestra en la pantalla de
	 *            carga, opcional, si no se indica esta pantalla no se mostrara.
	 */
	public SignUpProposalTask(final int loadingView, final int progressText, final int loadingText) {
		// No Activity is kept, so initSpinner cannot build the dialog and these ids have no
		// visible effect.
		this(null, loadingView, progressText, loadingText);
	}

	public SignUpProposalTask(final Activity activity, final int loadingView, final int progressText, final int loadingText) {
		if(activity != null) {
			activityReference = new WeakReference<Activity>(activity);
		}
		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;
	}

	public void execute(SignUpProposalRequestDTO args) {
		// A loadingView of -1 skips the dialog; on the UI thread runOnUiThread runs initSpinner
		// immediately, before the task is queued.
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

		// Before API 11 the plain execute is used; later the thread pool runs tasks in parallel
		// rather than one at a time.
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
			// The TextView is optional; when progressText is not in the layout, loadingText is
			// simply not shown.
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
			// Skipped when the Activity is gone or no dialog exists; an IllegalArgumentException
			// thrown by dismiss is ignored.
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
	 * Final, so only execOnBackground can be replaced; it returns the response, or null once a
	 * ServiceException is caught.
	 */
	@Override
	public final DefaultResponseDTO doInBackground(SignUpProposalRequestDTO... args) {
		final SignUpProposalRequestDTO request = args[0];
		final DefaultResponseDTO tempResponse;
		Activity activity = null;
		
		try {
			final ResponseInfo responseInfo = new ResponseInfo();
			tempResponse = execOnBackground(request, responseInfo);
			
			//Llamada normal
			if(activityReference != null) {
				activity = activityReference.get();
			}
			// A cancelled task delivers nothing, and a task with a live Activity but cancelled
			// takes neither branch.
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
					endSpinner();					
					listener.onServiceError(request, e);
				}
			}
			// Cancelled tasks or tasks without a listener still get the dialog closed, because no
			// listener runnable did it.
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
		
		if (loadingView != -1) {
			if(activityReference != null) {
				activity = activityReference.get();
			}
			if(activity != null) {			
			    // Queued behind the listener's runnable, so the dialog closes only after
			    // onServiceResponse has run on the UI thread.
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
		// Prints only for a non-null exception while not cancelled and with the Activity still
		// reachable; the class itself never calls this.
		if (isCancelled() || activity == null || exception == null) return;
		exception.printStackTrace();
	}

	/**
	 * Runs on the worker thread; the ResponseInfo passed in is filled by ProposalLogic and later
	 * handed to the listener.
	 */
	public DefaultResponseDTO execOnBackground(final SignUpProposalRequestDTO request, ResponseInfo responseInfo) throws ServiceException {
		return ProposalLogic.getInstance().signUpProposal(request, responseInfo);
	}
	
	/**
	 * The listener must be set before execute because doInBackground reads it on the worker
	 * thread.
	 */
	public void execute(SignUpProposalRequestDTO args, TaskListener<SignUpProposalRequestDTO, DefaultResponseDTO> callback) {
		listener = callback;
		execute(args);
	}
}

/*
 * Posts a new status off the main thread and hands the resulting TimelineDTO, or the
 * ServiceException, to a TaskListener. execute posts initSpinner to the activity's UI thread when
 * a layout id was given, then starts the AsyncTask; doInBackground calls StatusLogic through
 * execOnBackground, posts the listener callback, then posts endSpinner. On failure the dialog is
 * dismissed before the error is reported. The activity is held weakly, and without one the
 * callbacks run on the background thread.
 */
package com.torrodex.sportmeeting.tasks.status;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.StatusLogic;
import com.torrodex.sportmeeting.model.dto.SendStatusRequestDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class SendStatusTask extends AsyncTask<SendStatusRequestDTO, Integer, TimelineDTO>  implements ServiceExceptionListener
{
		
		/**
		 * Set only through the two-argument execute; with null, results are computed but go
		 * nowhere.
		 */
		private TaskListener<SendStatusRequestDTO, TimelineDTO> listener;
		
		public SendStatusTask(Activity activity)
		{
			this(activity, -1,-1,-1);
		}
		
		public SendStatusTask()
		{
			this(null, -1,-1,-1);
		}
		
		public SendStatusTask(int loadingView, int progressText, int loadingText)
		{
			this(null, loadingView, progressText, loadingText);
		}
		
		/**
		 * A WeakReference keeps the activity collectable during the request; -1 for loadingView
		 * disables the dialog.
		 */
		public SendStatusTask(Activity activity, int loadingView, int progressText, int loadingText)
		{
			if(activity != null)
				this.activityReference = new WeakReference<Activity>(activity);
			
			this.loadingView = loadingView;
			this.progressText = progressText;
			this.loadingText = loadingText;
		}
		
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
		public void execute(final SendStatusRequestDTO request) 
		{
			
			if(this.loadingView != -1)
			{
				Activity activity = null;
				
				if(activityReference != null)
					activity = activityReference.get();
				
				if(activity != null)
				{
					// The Thread serves only as a Runnable: runOnUiThread calls its run, which
					// calls initSpinner on the UI thread without starting a thread; on the UI
					// thread this happens at once.
					activity.runOnUiThread(new Thread(new Runnable() 
					{
		
						public void run() 
						{
							initSpinner();
						}
					}));
				}
			}
			
			
			// Requires API level 4; earlier devices get an exception instead of a started task.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) 
			{
				throw new UnsupportedOperationException(
						"This class can only be used on API 4 and newer.");
			}

			// From HONEYCOMB on, plain execute is serial, so the thread pool executor is named for
			// parallel runs.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
			{
				super.execute(request);
			}
			else 
			{
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
			}
		}

		
		/**
		 * Each use copies the referent to a local and null-checks it, since it can be cleared at
		 * any time.
		 */
		private WeakReference<Activity> activityReference;
		/**
		 * -1 means no dialog; else a layout resource id, with progressText a view id in it and
		 * loadingText a string resource id.
		 */
		private int loadingView;
		private int progressText;
		private int loadingText;
		/**
		 * Null until initSpinner builds it on the UI thread; endSpinner and updateProgress check
		 * for that.
		 */
		private Dialog progressDialog;
		
		private void initSpinner()
		{
			Activity activity = null;
			
			if(activityReference != null)
				activity = activityReference.get();

			if(activity != null)
			{
				progressDialog=new Dialog(activity,android.R.style.Theme_Light_NoTitleBar);
				progressDialog.setCancelable(false);
				// Window features must be requested before setContentView.
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
				progressDialog.setContentView(this.loadingView);
				
				TextView loadingTextView = (TextView)this.progressDialog.findViewById(this.progressText);
				// Null when the id is missing from the layout; the text is then left alone.
				if(loadingTextView != null)
						loadingTextView.setText(this.loadingText);
				
				progressDialog.show();

			}
			
			
		}

		private void endSpinner()
		{
			Activity activity = null;
			
			if(activityReference != null)
				activity = activityReference.get();
			
			if(activity != null && progressDialog != null)
			{
	       // dismiss throws IllegalArgumentException if the window is already detached; ignored
	       // since the dialog is gone.
	       try
	       {
	               progressDialog.dismiss();
	       } 
	       catch (IllegalArgumentException e)
	       {
	               // Do nothing.
	       }
			}
		}
		
		/**
		 * Safe to call before the dialog exists; the posted runnable just finds progressDialog
		 * null.
		 */
		public void updateProgress(final String message)
		{
			Activity activity = null;
			
			if(activityReference != null)
				activity = activityReference.get();
			
			if(activity != null)
			{
				activity.runOnUiThread(new Runnable() {
					
					public void run() {
						
						if(progressDialog != null)
						{
							TextView loadingTextView = (TextView)progressDialog.findViewById(progressText);
							if(loadingTextView != null)
								loadingTextView.setText(message);
						}
					}
				});
			}
		}
		/**
		 * Background-thread body; only params[0] is read.
		 */
		public final TimelineDTO doInBackground(final SendStatusRequestDTO... params) 
		{

		  final SendStatusRequestDTO request = params[0];

		  try 
		  {
		
		    // Given to StatusLogic with the request, then passed to the listener with the
		    // response.
		    final ResponseInfo retrofitInfo = new ResponseInfo();
		
		    final TimelineDTO tempResponse = execOnBackground(request, retrofitInfo);
		    
		    Activity activity = null;
		    
		    if(activityReference != null)
		    	activity = activityReference.get();

		    // Posted before the endSpinner below, so the listener runs first on the UI queue.
		    if(activity != null && listener != null && !isCancelled())
        {
	    		activity.runOnUiThread(new Runnable() {
						
						public void run() {
							listener.onServiceResponse(request, tempResponse, retrofitInfo);
						}
					});
	    		
        }
		    // No reachable activity: the listener runs here on the background thread.
		    if(activity == null && listener != null && !isCancelled())
		    {
		    	listener.onServiceResponse(request, tempResponse, retrofitInfo);
		    }
		      
		    if(loadingView != -1)
		    {
		    	Activity activityToEndSpinner = null;
		    	
		    	if(activityReference != null)
		    		activityToEndSpinner = activityReference.get();
		    	
		    	if(activityToEndSpinner != null)
		    	{
		    		activityToEndSpinner.runOnUiThread(new Runnable() {
							
							public void run() 
							{
								endSpinner();
							}
						});
		    	}
		    }
		      
		        return tempResponse;
		
		      } 
		      catch (final ServiceException e) 
		      {
		    	 // Dismissal is posted first whenever a dialog was configured and the activity is
		    	 // alive, independent of cancellation or listener.
		    	 if(loadingView != -1 && activityReference != null)
		    	 {
		    		final Activity activityToEndSpinner = activityReference.get();
		    		if(activityToEndSpinner != null)
		    		{
		    			activityToEndSpinner.runOnUiThread(new Runnable() {
							
							public void run() 
							{
								endSpinner();
							}
						});
		    		}
		    	 }
		    	 if(!isCancelled())
		    	 {
		    		Activity activity = null;
				    
				    if(activityReference != null)
				    	activity = activityReference.get();
			    	
			    	
			    	// This endSpinner is queued after the one posted above, so the dialog is
			    	// already dismissed when onServiceError runs.
			    	if(activity != null && listener != null)
			    	{
				      activity.runOnUiThread(new Runnable() {
								
								public void run() 
								{
									endSpinner();
									listener.onServiceError(request, e);
								}
							});
			    	}
			    	
			    	if(activity == null && listener != null)
			    	{
			    		// With no activity endSpinner has no effect; onServiceError runs on the
			    		// background thread.
			    		endSpinner();
			    		listener.onServiceError(request, e);
			    	}
		    	 }
		
		        // Failure makes the task result null; the error reaches only the listener.
		        return null;
		      }
		}
		
		/**
		 * Only prints the stack trace, and only while not cancelled with a reachable activity.
		 */
		public void onServiceError(ServiceException ex) 
		{
			Activity activity = null;
			if (activityReference != null)
			{
				activity = activityReference.get();
			}

			if (!this.isCancelled() && activity != null) 
			{
				// Handle exception
				if (ex != null)
					ex.printStackTrace();
			}
		}

		/**
		 * Forwards to the StatusLogic singleton; ServiceException propagates to doInBackground's
		 * catch.
		 */
		public TimelineDTO execOnBackground(SendStatusRequestDTO request, ResponseInfo retrofitInfo) throws ServiceException 
		{
		  return StatusLogic.getInstance().sendStatus(request,retrofitInfo);
		}
		
		/**
		 * Assigns the listener before starting, because doInBackground reads it on another thread.
		 */
		public void execute(SendStatusRequestDTO requestDTO, TaskListener<SendStatusRequestDTO, TimelineDTO> listener) 
		{
			this.listener = listener;
			this.execute(requestDTO);
		}
	
}

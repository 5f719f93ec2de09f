/*
 * Sends a comment on a status off the main thread and hands the DefaultResponseDTO, or the
 * ServiceException, to a TaskListener. execute posts initSpinner to the activity's UI thread when
 * a layout id was given, then starts the AsyncTask; doInBackground calls StatusLogic through
 * execOnBackground and posts the listener callback followed by endSpinner. The activity is held
 * weakly and checked before each UI step; without one, callbacks run on the background thread.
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
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.SendStatusCommentRequestDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class SendStatusCommentTask extends AsyncTask<SendStatusCommentRequestDTO, Integer, DefaultResponseDTO>  implements ServiceExceptionListener
{
		
		/**
		 * Assigned only by the two-argument execute; null means results are computed but delivered
		 * nowhere.
		 */
		private TaskListener<SendStatusCommentRequestDTO, DefaultResponseDTO> listener;
		
		public SendStatusCommentTask(Activity activity)
		{
			this(activity, -1,-1,-1);
		}
		
		public SendStatusCommentTask()
		{
			this(null, -1,-1,-1);
		}
		
		public SendStatusCommentTask(int loadingView, int progressText, int loadingText)
		{
			this(null, loadingView, progressText, loadingText);
		}
		
		/**
		 * -1 for loadingView disables the dialog; a null activity also means no dialog and
		 * listener calls on the background thread.
		 */
		public SendStatusCommentTask(Activity activity, int loadingView, int progressText, int loadingText)
		{
			if(activity != null)
				this.activityReference = new WeakReference<Activity>(activity);
			
			this.loadingView = loadingView;
			this.progressText = progressText;
			this.loadingText = loadingText;
		}
		
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
		public void execute(final SendStatusCommentRequestDTO request) 
		{
			
			if(this.loadingView != -1)
			{
				Activity activity = null;
				
				if(activityReference != null)
					activity = activityReference.get();
				
				if(activity != null)
				{
					// runOnUiThread invokes the Thread's run, which calls the inner Runnable on
					// the UI thread; no thread is started. From the UI thread this runs
					// immediately.
					activity.runOnUiThread(new Thread(new Runnable() 
					{
		
						public void run() 
						{
							initSpinner();
						}
					}));
				}
			}
			
			
			// API level 4 is the minimum; earlier devices get an exception and no task.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) 
			{
				throw new UnsupportedOperationException(
						"This class can only be used on API 4 and newer.");
			}

			// Since HONEYCOMB plain execute is serial, so the thread pool executor is used to run
			// requests in parallel.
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
		 * Read into a local and null-checked before every use, since the referent can be cleared
		 * while the request runs.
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
		 * Null until initSpinner creates it on the UI thread.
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
				// requestWindowFeature has to precede setContentView.
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
				progressDialog.setContentView(this.loadingView);
				
				TextView loadingTextView = (TextView)this.progressDialog.findViewById(this.progressText);
				// Null when the layout lacks the id, in which case the text stays as laid out.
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
	       // dismiss can throw IllegalArgumentException once the window is detached; the dialog is
	       // gone anyway, so it is ignored.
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
		 * Posts the text change to the UI thread; nothing happens when no dialog exists.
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
		 * Background-thread body; only the first request argument is used.
		 */
		public final DefaultResponseDTO doInBackground(final SendStatusCommentRequestDTO... params) 
		{

		  final SendStatusCommentRequestDTO request = params[0];

		  try 
		  {
		
		    // Passed to StatusLogic with the request and then to the listener with the response.
		    final ResponseInfo retrofitInfo = new ResponseInfo();
		
		    final DefaultResponseDTO tempResponse = execOnBackground(request, retrofitInfo);
		    
		    Activity activity = null;
		    
		    if(activityReference != null)
		    	activity = activityReference.get();

		    // The listener call is posted before the endSpinner below, so it runs first on the UI
		    // queue.
		    if(activity != null && listener != null && !isCancelled())
        {
	    		activity.runOnUiThread(new Runnable() {
						
						public void run() {
							listener.onServiceResponse(request, tempResponse, retrofitInfo);
						}
					});
	    		
        }
		    // No reachable activity: the listener runs right here on the background thread.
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
		    	 // Read once so the posted runnable and the direct branch below see the same value
		    	 // even if cancel is called while the post waits.
		    	 final boolean cancelled = isCancelled();
		    	 {
		    		Activity activity = null;
				    
				    if(activityReference != null)
				    	activity = activityReference.get();
			    	
			    	
			    	// The dialog is dismissed on every failure with a live activity, cancelled or
			    	// not and with or without a listener; only the listener call is gated.
			    	if(activity != null)
			    	{
				      activity.runOnUiThread(new Runnable() {
								
								public void run() 
								{
									endSpinner();
									if(!cancelled && listener != null)
										listener.onServiceError(request, e);
								}
							});
			    	}
			    	
			    	// Without an activity endSpinner does nothing, and onServiceError runs on this
			    	// background thread.
			    	if(activity == null && listener != null && !cancelled)
			    	{
			    		endSpinner();
			    		listener.onServiceError(request, e);
			    	}
		    	 }
		
		        // A failure yields a null task result; the error reaches only the listener.
		        return null;
		      }
		}
		
		/**
		 * Only prints the stack trace, and only while not cancelled and the activity is reachable.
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
		public DefaultResponseDTO execOnBackground(SendStatusCommentRequestDTO request, ResponseInfo retrofitInfo) throws ServiceException 
		{
		  return StatusLogic.getInstance().sendStatusComment(request,retrofitInfo);
		}
		
		/**
		 * Stores the listener before the task starts, since doInBackground reads it from another
		 * thread.
		 */
		public void execute(SendStatusCommentRequestDTO requestDTO, TaskListener<SendStatusCommentRequestDTO, DefaultResponseDTO> listener) 
		{
			this.listener = listener;
			this.execute(requestDTO);
		}
	
}

/*
 * Runs a status-details request for a timeline entry off the main thread and hands the
 * TimelineDTO, or the ServiceException, to a TaskListener. Calling execute first posts initSpinner
 * to the activity's UI thread to show a blocking dialog when a layout id was given, then starts
 * the AsyncTask. doInBackground calls StatusLogic through execOnBackground, posts the listener
 * callback, then posts endSpinner. The activity is held only weakly, and each UI step checks that
 * it still exists; when none is reachable, listener callbacks run directly on the background
 * thread.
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
import com.torrodex.sportmeeting.model.dto.RequestByTimelineStatusIdDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class GetStatusDetailsTask extends AsyncTask<RequestByTimelineStatusIdDTO, Integer, TimelineDTO>  implements ServiceExceptionListener
{
		
		/**
		 * Set only by the two-argument execute; while it is null a result or error is computed but
		 * reaches no one.
		 */
		private TaskListener<RequestByTimelineStatusIdDTO, TimelineDTO> listener;
		
		public GetStatusDetailsTask(Activity activity)
		{
			this(activity, -1,-1,-1);
		}
		
		public GetStatusDetailsTask()
		{
			this(null, -1,-1,-1);
		}
		
		public GetStatusDetailsTask(int loadingView, int progressText, int loadingText)
		{
			this(null, loadingView, progressText, loadingText);
		}
		
		/**
		 * The activity is kept through a WeakReference so a running request does not keep it in
		 * memory; -1 as loadingView turns the dialog off.
		 */
		public GetStatusDetailsTask(Activity activity, int loadingView, int progressText, int loadingText)
		{
			if(activity != null)
				this.activityReference = new WeakReference<Activity>(activity);
			
			this.loadingView = loadingView;
			this.progressText = progressText;
			this.loadingText = loadingText;
		}
		
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
		public void execute(final RequestByTimelineStatusIdDTO request) 
		{
			
			if(this.loadingView != -1)
			{
				Activity activity = null;
				
				if(activityReference != null)
					activity = activityReference.get();
				
				if(activity != null)
				{
					// The Thread is only a Runnable wrapper: runOnUiThread calls its run method,
					// which runs initSpinner on the UI thread, so no new thread starts. Called
					// from the UI thread, the dialog shows at once, before the task starts.
					activity.runOnUiThread(new Thread(new Runnable() 
					{
		
						public void run() 
						{
							initSpinner();
						}
					}));
				}
			}
			
			
			// DONUT is API level 4; older devices get an exception instead of a started task.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) 
			{
				throw new UnsupportedOperationException(
						"This class can only be used on API 4 and newer.");
			}

			// From HONEYCOMB on, plain execute runs tasks one after another, so the thread pool
			// executor is named to let several tasks run in parallel.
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
		 * Null when no activity was given; the referent can be cleared at any time, so each use
		 * reads it into a local and checks for null.
		 */
		private WeakReference<Activity> activityReference;
		/**
		 * -1 means no dialog; otherwise a layout resource id for the dialog content, with
		 * progressText a view id inside it and loadingText a string resource id.
		 */
		private int loadingView;
		private int progressText;
		private int loadingText;
		/**
		 * Created by initSpinner on the UI thread; stays null when no dialog was shown, which
		 * endSpinner and updateProgress check.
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
				// Not cancellable, so the back key cannot hide the dialog while the request runs.
				progressDialog.setCancelable(false);
				// Window features must be requested before setContentView, so this order is
				// required.
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
				progressDialog.setContentView(this.loadingView);
				
				TextView loadingTextView = (TextView)this.progressDialog.findViewById(this.progressText);
				// findViewById returns null when the id is not in the layout, for example -1, and
				// the text is then left alone.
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
	       // Dismissing after the dialog's window has been detached can throw
	       // IllegalArgumentException; it is ignored because the dialog is gone either way.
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
		 * Callable from any thread; the text change is posted to the UI thread and is dropped when
		 * no dialog exists.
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
		 * Runs on the background thread; only params[0], the request given to execute, is read.
		 */
		public final TimelineDTO doInBackground(final RequestByTimelineStatusIdDTO... params) 
		{

		  final RequestByTimelineStatusIdDTO request = params[0];

		  try 
		  {
		
		    // A fresh ResponseInfo per run goes to StatusLogic with the request and then to the
		    // listener with the result.
		    final ResponseInfo retrofitInfo = new ResponseInfo();
		
		    final TimelineDTO tempResponse = execOnBackground(request, retrofitInfo);
		    
		    Activity activity = null;
		    
		    if(activityReference != null)
		    	activity = activityReference.get();

		    // Posting from this background thread queues the listener callback before the
		    // endSpinner posted below, so the callback runs first.
		    if(activity != null && listener != null && !isCancelled())
        {
	    		activity.runOnUiThread(new Runnable() {
						
						public void run() {
							listener.onServiceResponse(request, tempResponse, retrofitInfo);
						}
					});
	    		
        }
		    // With no reachable activity the listener is called right here on the background
		    // thread.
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
		    	 // When not cancelled and a listener exists, the dialog is dismissed and
		    	 // onServiceError is called, on the UI thread if the activity is alive.
		    	 if(!isCancelled())
		    	 {
		    		Activity activity = null;
				    
				    if(activityReference != null)
				    	activity = activityReference.get();
			    	
			    	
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
			    		// The activity is null here, so endSpinner does nothing; only the listener
			    		// call has an effect.
			    		endSpinner();
			    		listener.onServiceError(request, e);
			    	}
		    	 }
		    	 
		    	 // Without a listener call above, the dialog is still dismissed here.
		    	 if(isCancelled() || listener == null)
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
		
		        // Null is the task result after a failure; the error itself goes only to the
		        // listener.
		        return null;
		      }
		}
		
		/**
		 * Prints the stack trace only while the task is not cancelled and its activity is
		 * reachable; it touches neither the dialog nor the listener.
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
		 * Forwards to the StatusLogic singleton and lets ServiceException propagate to the catch
		 * in doInBackground.
		 */
		public TimelineDTO execOnBackground(RequestByTimelineStatusIdDTO request, ResponseInfo retrofitInfo) throws ServiceException 
		{
		  return StatusLogic.getInstance().getStatusDetails(request,retrofitInfo);
		}
		
		/**
		 * The listener is stored before starting because doInBackground reads it on another
		 * thread; the one-argument execute leaves it as it was, null by default.
		 */
		public void execute(RequestByTimelineStatusIdDTO requestDTO, TaskListener<RequestByTimelineStatusIdDTO, TimelineDTO> listener) 
		{
			this.listener = listener;
			this.execute(requestDTO);
		}
	
}

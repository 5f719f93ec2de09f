/*
 * Fetches the other sports through the shared SportLogic instance on a worker thread and delivers
 * the typed response to a TaskListener. An optional full-screen loading dialog is shown meanwhile.
 * The public execute first posts initSpinner to the UI thread, then starts the AsyncTask.
 * doInBackground calls execOnBackground, reports the outcome, and posts endSpinner. All UI work
 * goes through a weakly held activity: while it lives, callbacks and dialog changes run on its UI
 * thread. Once it is gone, the listener is called directly on the worker thread and no dialog is
 * touched.
 */
package com.torrodex.sportmeeting.tasks.sport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.SportLogic;
import com.torrodex.sportmeeting.model.dto.GetOtherSportsRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetOtherSportsResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

public class GetOtherSportsTask extends AsyncTask<GetOtherSportsRequestDTO, Integer, GetOtherSportsResponseDTO> implements ServiceExceptionListener
{
	/**
	 * Null when the task was built without an activity; no dialog or UI-thread posting then
	 * happens.
	 */
	private WeakReference<Activity> activityReference;

	private Dialog progressDialog;
	/**
	 * A value of -1 disables the dialog; progressText and loadingText are a view id inside this
	 * layout and a string resource.
	 */
	private int loadingView;
	private int progressText;
	private int loadingText;
	
	/**
	 * Stays null unless the two-argument execute is used.
	 */
	private TaskListener<GetOtherSportsRequestDTO, GetOtherSportsResponseDTO> listener;

	public GetOtherSportsTask(Activity act)
	{
		this(act, -1, -1, -1);
	}

	public GetOtherSportsTask()
	{
		this(null, -1, -1, -1);
	}

	/**
	 * With no activity, initSpinner never builds a dialog.
	 */
	public GetOtherSportsTask(int loadingView, int progressText, int loadingText)
	{
		this(null, loadingView, progressText, loadingText);
	}
	
	public GetOtherSportsTask(Activity act, int loadingView, int progressText, int loadingText)
	{
		if (act != null)
		{
			activityReference = new WeakReference<Activity>(act);
		}

		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;
	}

	/**
	 * The Thread is used only as a Runnable; runOnUiThread calls its run, which calls the inner
	 * Runnable. From the UI thread this happens immediately, before the task starts.
	 */
	@SuppressLint("NewApi")
	public void execute(final GetOtherSportsRequestDTO requestDTO)
	{
		if (loadingView != -1)
		{
			Activity context = null;
			if (activityReference != null)
			{
				context = activityReference.get();
			}
			
			if(context != null)
			{
				context.runOnUiThread(new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						initSpinner();
					}
				}));
			}
		}

		// Since API 11 plain execute is serial, so THREAD_POOL_EXECUTOR lets this task run
		// alongside others.
		if (Build.VERSION.SDK_INT < 4)
		{
			throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
		}
		else if (Build.VERSION.SDK_INT < 11)
		{
			super.execute(requestDTO);
		}
		else
		{
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestDTO);
		}
	}
	
	/**
	 * Runs on the UI thread and stores the dialog in progressDialog for endSpinner and
	 * updateProgress.
	 */
	private void initSpinner()
	{
		Activity context = null;
		if (activityReference != null)
		{
			context = activityReference.get();
		}
		
		if(context != null)
		{
			progressDialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
			progressDialog.setCancelable(false);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressDialog.setContentView(loadingView);
			TextView loadingTextView = (TextView)progressDialog.findViewById(progressText);
			if (loadingTextView != null) loadingTextView.setText(loadingText);
			progressDialog.show();
		}
	}

	/**
	 * Does nothing if the activity was collected or no dialog was made; an
	 * IllegalArgumentException from dismiss is ignored.
	 */
	private void endSpinner()
	{
		Activity context = null;
		if (activityReference != null)
		{
			context = activityReference.get();
		}
		
		if (context != null && progressDialog != null)
		{
			try
			{
				progressDialog.dismiss();
			}
			catch (IllegalArgumentException e)
			{
				
			}
		}
	}

	/**
	 * Posts the text change to the UI thread and does nothing while no dialog exists.
	 */
	public void updateProgress(final String value)
	{
		Activity context = null;
		if (activityReference != null)
		{
			context = activityReference.get();
		}
		
		if (context != null)
		{
			context.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (progressDialog != null)
					{
						TextView loadingTextView = (TextView)progressDialog.findViewById(progressText);
						if (loadingTextView != null) loadingTextView.setText(value);
					}
				}
			});
		}
	}

	@Override
	public final GetOtherSportsResponseDTO doInBackground(GetOtherSportsRequestDTO... requestDTOs)
	{
		// The public execute passes a single request, so only index 0 is read.
		final GetOtherSportsRequestDTO requestDTO = requestDTOs[0];
		GetOtherSportsResponseDTO responseDTO;
		Activity context;
		try
		{			
			final ResponseInfo responseInfo = new ResponseInfo();
			final GetOtherSportsResponseDTO tempResponseDTO = execOnBackground(requestDTO, responseInfo);
			responseDTO = tempResponseDTO;
			
			context = null;
			if (activityReference != null)
			{
				context = activityReference.get();
			}
			
			// Queued ahead of the endSpinner runnable posted further down, so the listener sees
			// the dialog still open.
			if (context != null && listener != null && !isCancelled())
			{
				context.runOnUiThread(new Runnable()
				{
					public void run()
					{
						listener.onServiceResponse(requestDTO, tempResponseDTO, responseInfo);
					}
				});
			}

			// Without an activity there's no UI thread to consider. We're already
			// inside the background thread so we can execute the callback.
			if (context == null && listener != null && !isCancelled())
			{
				listener.onServiceResponse(requestDTO, tempResponseDTO, responseInfo);
			}
		}
		catch (final ServiceException ex)
		{
			// When cancelled, no callback is made, but the dismissal below is still posted.
			if (!isCancelled())
			{				
				context = null;
				if (activityReference != null)
				{
					context = activityReference.get();
				}
				
				// Closing the dialog and reporting the error in one UI runnable keeps their order
				// fixed.
				if (context != null && listener != null)
				{
					context.runOnUiThread(new Runnable()
					{
						public void run()
						{
							endSpinner();
							listener.onServiceError(requestDTO, ex);
						}
					});
				}

				// A cleared weak reference stays cleared, so endSpinner returns immediately and
				// only the listener runs, on the worker thread.
				if (context == null && listener != null)
				{
					endSpinner();
					listener.onServiceError(requestDTO, ex);
				}
			}
			context = null;
			if (activityReference != null)
			{
				context = activityReference.get();
			}
			
			// Posted only when the activity lives and a dialog layout was set, independent of the
			// listener.
			if (context != null && loadingView != -1)
			{
				context.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						endSpinner();
					}
				});
			}
			// The failure result is null; callers learn of the error through onServiceError.
			return null;
		}
		
		if (loadingView != -1)
		{
			context = null;
			if (activityReference != null)
			{
				context = activityReference.get();
			}
			
			if(context != null)
			{
				context.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						endSpinner();
					}
				});
			}
		}

		return responseDTO;
	}

	/**
	 * Prints the stack trace only for an uncancelled task whose activity is still alive.
	 */
	@Override
	public void onServiceError(ServiceException e)
	{
		Context context = null;
		if (activityReference != null)
		{
			context = activityReference.get();
		}
		
		if (!isCancelled() && context != null && e != null)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Called on the worker thread; a ServiceException from getOtherSports is caught by
	 * doInBackground.
	 */
	public GetOtherSportsResponseDTO execOnBackground(GetOtherSportsRequestDTO requestDTO, ResponseInfo responseInfo) throws ServiceException
	{
		return SportLogic.getInstance().getOtherSports(requestDTO, responseInfo);
	}

	/**
	 * The listener is stored before execute starts the task, so doInBackground reads it.
	 */
	public void execute(GetOtherSportsRequestDTO requestDTO, TaskListener<GetOtherSportsRequestDTO, GetOtherSportsResponseDTO> listener)
	{
		this.listener = listener;
		execute(requestDTO);
	}
}

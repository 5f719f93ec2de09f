package com.torrodex.sportmeeting.tasks.timeline;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.TimelineLogic;
import com.torrodex.sportmeeting.model.dto.RequestByPageDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 * AsyncTask implementation for the get all statuses for my sports service.
 *
 */
public class GetAllStatusesForMySportsTask extends AsyncTask<RequestByPageDTO, Integer, TimelineResponseDTO> implements ServiceExceptionListener {
	/**
	 * Set only by execute(request, listener); when it is null, results and errors go nowhere.
	 */
	private TaskListener<RequestByPageDTO,TimelineResponseDTO> listener;
	/**
	 * Weak, so the task does not keep a closed activity alive. Null means no dialog, and callbacks
	 * run on the worker thread.
	 */
	private WeakReference<Activity> activityReference = null;
	private Dialog progressDialog;
	private int loadingText;
	/**
	 * -1 means no progress dialog.
	 */
	private int loadingView;
	/**
	 * View id in the loadingView layout; loadingText is a string resource id shown in it.
	 */
	private int progressText;
	

	/**
	 * Main class constructor. You should call this constructor in order to instance your class
	 * no matter if you are calling execute(request, listener) or simply execute(request)
	 * @param context Where the progressDialog will be shown
	 */
	public GetAllStatusesForMySportsTask(Activity context){
		// -1 disables the dialog, but the activity still receives callbacks on its UI thread.
		this(context, -1, -1, -1);
	}
	
	/**
	 * Main class constructor. You should call this constructor in order to instance your class
	 * no matter if you are calling execute(request, listener) or simply execute(request)
	 */
	public GetAllStatusesForMySportsTask(){
		this(null, -1, -1, -1);
	}

	/**
	 * Main class constructor. You should call this constructor if you don't have 
	 * a context avaiable (for example in a receiver) and pass resources for the progress dialog view.
	 * @param loadingView ProgressDialog view resource
	 * @param progressText ProgressDialog loading layout text id
	 * @param loadingText ProgressDialog loading layout text serting
	 */
	public GetAllStatusesForMySportsTask(int loadingView, int progressText, int loadingText){
		// Without an activity these resources are kept but the dialog never appears.
		this(null,loadingView,progressText,loadingText);
	}
	
	/**
	 * Main class constructor. You should call this constructor so the task displays the progressDialog
	 * @param context Where the progressDialog will be shown 
	 * @param loadingView ProgressDialog view resource
	 * @param progressText ProgressDialog loading layout text id
	 * @param loadingText ProgressDialog loading layout text serting
	 */
	public GetAllStatusesForMySportsTask(Activity context, int loadingView, int progressText, int loadingText){
		if (context != null){
			this.activityReference = new WeakReference<Activity>(context);
		}
		this.loadingView = loadingView;
		this.progressText = progressText;
		this.loadingText = loadingText;
	}

	/**
	 * Simply calls execute(requestDTO) with no listener. We recomend you to call this method if not 
	 * requested to provide the DTO response to calling activity.
	 * @param requestDTO RequestByPageDTO
	 */
	public void execute(final RequestByPageDTO requestDTO){
		
		if (this.loadingView!=-1){
			Activity context = null;
			if (this.activityReference != null){
				context = this.activityReference.get();
			}
			if (context!=null){
				// Only run() of this Thread is invoked, on the UI thread; no thread is started.
				context.runOnUiThread(new Thread(new Runnable() {
					@Override
					public void run() {
						initSpinner();
					}
				}));
			}
			
		}
		if (android.os.Build.VERSION.SDK_INT < 4) {
			throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
			// executeOnExecutor is only available from Honeycomb on
			super.execute(requestDTO);
		} else {
			// The shared pool runs tasks in parallel instead of one after another.
			super.executeOnExecutor(THREAD_POOL_EXECUTOR, requestDTO);
		}
	}
	
	/**
	 * Builds the progress dialog.
	 */
	private void initSpinner() {
		Activity context = null;
		if (this.activityReference != null){
			context = this.activityReference.get();
		}
		if (context!=null){
			this.progressDialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
			this.progressDialog.setCancelable(false);
			// Has to precede setContentView, or the window rejects the feature request.
			this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 0 is transparent, leaving only the loading layout visible.
			this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			this.progressDialog.setContentView(this.loadingView);
			TextView loadingTextView = (TextView) this.progressDialog.findViewById(this.progressText);
			if (loadingTextView!=null){
				loadingTextView.setText(this.loadingText);
			}
			this.progressDialog.show();
		}
	}
	
	/**
	 * Removes the progress dialog.
	 */
	private void endSpinner() {
		Activity context = null;
		if (this.activityReference != null){
			context = this.activityReference.get();
		}
		if (context!=null){
			if (this.progressDialog!=null){
				// Ignores the IllegalArgumentException dismiss() throws once the window is
				// detached.
				try{
					this.progressDialog.dismiss();
				} catch (IllegalArgumentException e){
					// Ignored
				}
			}
		}
	}
	
	/**
	 * Updates the progressDialog text for more specific loading messages
	 * @param message Message to set in the progressDialog textView
	 */
	public void updateProgress(final String message){
		Activity context = null;
		if (this.activityReference != null){
			context = this.activityReference.get();
		}
		if (context!=null){
			// A no-op when the activity is gone or the dialog was never built.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog!=null){
						TextView loadingTextView = (TextView) progressDialog.findViewById(progressText);
						if (loadingTextView!=null){
							loadingTextView.setText(message);
						}
					}
				}
			});
		}
	}
	
	/**************************************************************************
	 * - BACKGROUND EXECUTION -
	 *************************************************************************/
	
    @Override 
    public final TimelineResponseDTO doInBackground(RequestByPageDTO... params){
		// Only the first request is used; an empty argument list throws
		// ArrayIndexOutOfBoundsException.
		final RequestByPageDTO requestDTO = params[0];
		final TimelineResponseDTO responseDTO;
		try{
			ResponseInfo responseInfo = new ResponseInfo();
			// Worker thread; responseInfo is filled by the logic call and passed on with the
			// response.
			final TimelineResponseDTO tempResponse = execOnBackground(requestDTO, responseInfo);
			responseDTO = tempResponse;
			Activity context = null;
			if (this.activityReference != null){
				context = this.activityReference.get();
			}
			// A cancelled task delivers nothing; a live activity gets the callback on its UI
			// thread.
			if (context != null && this.listener!=null && !isCancelled()){
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onServiceResponse(requestDTO, tempResponse,responseInfo);
					}
				});
			}
			// Without an activity the listener runs on the background thread.
			if (context == null && this.listener!=null && !isCancelled()){
				this.listener.onServiceResponse(requestDTO, tempResponse,responseInfo);
			}
		} catch (final ServiceException ex){
			if (!isCancelled()){
				Activity context = null;
				if (this.activityReference != null){
					context = this.activityReference.get();
				}
				if (context != null && this.listener!=null){
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The dialog closes before the listener hears of the error.
							endSpinner();
							listener.onServiceError(requestDTO, ex);
						}
					});
				}
				if (context == null && this.listener!=null){
					endSpinner();
					this.listener.onServiceError(requestDTO, ex);
				}
			}
			if (this.loadingView!=-1){
				Activity context = null;
				if (this.activityReference != null){
					context = this.activityReference.get();
				}
				if (context!=null){
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							endSpinner();
						}
					});
				}
			}
			// null tells onPostExecute that the call failed.
			return null;
		}
		if (this.loadingView!=-1){
			Activity context = null;
			if (this.activityReference != null){
				context = this.activityReference.get();
			}
			if (context!=null){
				// Queued after the response runnable, so the dialog closes just after the listener
				// runs.
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						endSpinner();
					}
				});
			}
		}
		return responseDTO;
    }

	@Override
	public void onServiceError(ServiceException ex) {
		// Only logs; callers learn of errors through the listener in doInBackground.
		Activity context = (this.activityReference!=null)?this.activityReference.get():null;
		if (!this.isCancelled() && context!=null && ex!=null){
			ex.printStackTrace();
		}
	}
	
	/**************************************************************************
	 * - THE FUNCTION LOGIC VIRTUAL METHOD FOR EXTENDING CLASSES*
	 *************************************************************************/

	/**
	 * Virtual method containing all service logic to be overwriten and callled in an requestListener listener
	 * @param requestDTO RequestByPageDTO
	 * @param responseInfo ResponseInfo
	 * @throws ServiceException
	 */
	public TimelineResponseDTO execOnBackground(RequestByPageDTO requestDTO, ResponseInfo responseInfo) throws ServiceException{
		// Subclass hook, since doInBackground is final; blocking here is expected.
		return TimelineLogic.getInstance().getAllStatusesForMySports(requestDTO, responseInfo);
	}

	/**************************************************************************
	 * - LOGIC INTERFACE -
	 *************************************************************************/
	
	/**
	 * Main method to execute the function logic in background. Response will be dispatched to the
	 * provided responseListener in the current activity's UI Thread
	 * @param requestDTO RequestByPageDTO
	 * @param listener TaskListener receiving the response
	 */
	public void execute(RequestByPageDTO requestDTO,TaskListener<RequestByPageDTO, TimelineResponseDTO> listener){
		// Must be set before the task starts so that doInBackground reads it.
		this.listener = listener;
		execute(requestDTO);
	}

}

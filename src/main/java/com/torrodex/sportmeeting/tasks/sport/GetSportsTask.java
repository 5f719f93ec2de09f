package com.torrodex.sportmeeting.tasks.sport;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.torrodex.sportmeeting.logic.SportLogic;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetSportsResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.logic.ServiceExceptionListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.lang.ref.WeakReference;

/**
 *
 * Representa una tarea para recoger todos los deportes disponibles
 */
public class GetSportsTask extends AsyncTask<DefaultRequestDTO, Integer, GetSportsResponseDTO> implements ServiceExceptionListener {

    /**
     * Held weakly so a running task does not keep a destroyed activity in memory. Every use reads
     * it again and skips UI work once it is gone.
     */
    private WeakReference<Activity> activityReference;

    /**
     * Layout resource for the loading dialog. -1 means no dialog is shown.
     */
    private int loadingView;
    private int progressText;
    private int loadingText;
    private Dialog progressDialog;

    private TaskListener<DefaultRequestDTO, GetSportsResponseDTO> listener;


    /**
     * No dialog: all three ids are -1.
     */
    public GetSportsTask(Activity activity){
        this(activity, -1,-1,-1);
    }

    public GetSportsTask(){
        this(null, -1,-1,-1);
    }
    /**
     * Constructor para crear un task por defecto con dialogo de carga
     * @param loadingView identidicador de vista de la progress dialog
     * @param progressText identificador de text de la progress dialog
     * @param loadingText value resid of loading
     */
    public GetSportsTask(int loadingView, int progressText, int loadingText){
        // With no activity the ids are kept but no dialog is ever shown, because every dialog step
        // needs the activity.
        this(null, loadingView,progressText,loadingText);
    }

    /**
     * Constructor para crear un task con dialogo de carga
     * @param activity actividad sobre la que se muestra el dialogo y se notifica al listener
     * @param loadingView identidicador de vista de la progress dialog
     * @param progressText identificador de text de la progress dialog
     * @param loadingText value resid of loading
     */
    public GetSportsTask(Activity activity, int loadingView, int progressText, int loadingText){
        // A null activity leaves the reference null, which the rest of the class treats like a
        // collected activity.
        if(activity != null){
            activityReference = new WeakReference<Activity>(activity);
        }
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.loadingText = loadingText;
    }

    /**
     * Ejecucion de task asincronamente en un pool de threads
     */
    public void execute(final DefaultRequestDTO request){
        // The dialog is posted to the UI thread before the task starts, so this method may be
        // called from any thread.
        if(this.loadingView != -1){
            Activity activity = null;

            if(activityReference != null){
                activity = activityReference.get();
            }

            if(activity != null){
                // The Thread is only used as a Runnable. runOnUiThread calls its run() on the UI
                // thread and no new thread is started.
                activity.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initSpinner();
                    }
                }));
            }
        }

        // DONUT is API 4. Older devices are refused outright.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        }
        // From HONEYCOMB (API 11) plain execute runs tasks one at a time, so the pool executor is
        // used there to let tasks overlap. Below API 11 plain execute already uses a pool.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.execute(request);
        } else {
            executeOnExecutor(THREAD_POOL_EXECUTOR, request);
        }
    }

    /**
     * Muestra el dialogo de carga sobre la actividad
     */
    private void initSpinner(){
        Activity activity = null;
        if(activityReference != null){
            activity = activityReference.get();
        }

        if(activity != null){
            progressDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            // Back press cannot dismiss it; only endSpinner does.
            progressDialog.setCancelable(false);
            // Must come before setContentView, which fixes the window features.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Transparent window so only the loading layout is visible.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setContentView(loadingView);
            // Null if the layout has no view with this id. The text is then left as it is.
            TextView textView = (TextView) progressDialog.findViewById(progressText);
            if(textView != null){
                textView.setText(loadingText);
            }
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the activity is gone or no dialog was ever shown.
     */
    private void endSpinner(){
        Activity activity = null;
        if(activityReference != null){
            activity = activityReference.get();
        }

        if(activity != null){
            if(progressDialog != null){
                try{
                    progressDialog.dismiss();
                }catch (IllegalArgumentException e){
                    // el dialogo ya no esta asociado a la ventana
                }
            }
        }
    }

    /**
     * Modifica el contenido del mensaje de progreso
     */
    public void updateProgress(final String progress){
        // Runs on the UI thread and does nothing before the dialog exists.
        Activity activity = null;
        if(activityReference != null){
            activity = activityReference.get();
        }

        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progressDialog != null){
                        TextView textView = (TextView) progressDialog.findViewById(progressText);
                        if(textView != null){
                            textView.setText(progress);
                        }
                    }
                }
            });
        }
    }

    /**
     * Ejecuta la peticion en segundo plano y notifica el resultado al listener
     * @param params peticion a ejecutar
     * @return respuesta del servicio, o null si hubo error
     */
    @Override
    public final GetSportsResponseDTO doInBackground(DefaultRequestDTO... params) {

        GetSportsResponseDTO result = null;
        // Only the first request is used. Calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        final DefaultRequestDTO dto = params[0];

        try{
            final ResponseInfo responseInfo = new ResponseInfo();
            result = execOnBackground(dto, responseInfo);

            final GetSportsResponseDTO tempResponse = result;

            Activity activity = null;
            if(activityReference != null){
                activity = activityReference.get();
            }

            // The listener is notified here, not in onPostExecute. With a live activity the call
            // is posted to the UI thread, and a cancelled task notifies no one.
            if(activity != null && listener != null && !isCancelled()){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onServiceResponse(dto, tempResponse, responseInfo);
                    }
                });
            }

            // Without an activity, whether never given or already collected, the listener runs on
            // this background thread.
            if(activity == null && listener != null && !isCancelled()){
                listener.onServiceResponse(dto, tempResponse, responseInfo);
            }

        }catch (final ServiceException ex){
            Activity activity = null;
            if(activityReference != null){
                activity = activityReference.get();
            }

            // El dialogo de carga se cierra siempre, aunque no haya listener o la tarea este cancelada
            if(activity != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endSpinner();
                    }
                });
            }

            // A cancelled task reports no error.
            if(!isCancelled()){

                if(activity != null && listener != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endSpinner();
                            listener.onServiceError(dto, ex);
                        }
                    });
                }
                if(activity == null && listener != null){
                    endSpinner();
                    listener.onServiceError(dto, ex);
                }
            }
            return null;
        }

        // Cierra el dialogo de carga en el hilo de UI
        if(this.loadingView != -1){
            Activity activity = null;
            if(activityReference != null){
                activity = activityReference.get();
            }

            if(activity != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endSpinner();
                    }
                });
            }
        }

        return result;
    }

    /**
     * Muestra la traza del error si la tarea sigue activa
     */
    @Override
    public void onServiceError(ServiceException ex) {
        Activity activity = null;
        if(this.activityReference != null){
            activity = this.activityReference.get();
        }

        // Only logs, and only while the task is not cancelled and the activity still exists.
        if(!isCancelled() && activity != null && ex != null){
            ex.printStackTrace();
        }
    }

    /**
     * Blocking call made on the background thread. A ServiceException propagates to the catch in
     * doInBackground.
     */
    public GetSportsResponseDTO execOnBackground(DefaultRequestDTO dto, ResponseInfo info)
            throws ServiceException {
        GetSportsResponseDTO result = null;

        result = SportLogic.getInstance().getSports(dto, info);

        return result;
    }

    /**
     * Ejecucion de task asincronamente en un pool de threads
     */
    public void execute(final DefaultRequestDTO request, TaskListener<DefaultRequestDTO, GetSportsResponseDTO> listener){
        // Must be set before execute, since doInBackground reads it on the worker thread.
        this.listener = listener;
        execute(request);
    }
}

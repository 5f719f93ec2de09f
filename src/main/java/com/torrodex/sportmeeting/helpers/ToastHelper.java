/*
 * Shows long, bottom-anchored, full-width toasts built from custom layouts. Each public helper
 * picks a layout, toast_error, toast_ok or toast_alert, and ends in showCustomToast. The Activity
 * overload of showErrorMessage can also finish the activity after showing its toast.
 */
package com.torrodex.sportmeeting.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torrodex.sportmeeting.R;

public class ToastHelper {
	
	public static void showErrorMessage(Context context, String errorMessage) {
        showCustomToast(context, errorMessage, R.layout.toast_error);
    }

    /**
     * Uses the same toast_ok layout as showOk; the two behave identically.
     */
    public static void showSuccessMessage(Context context, String errorMessage) {
        showCustomToast(context, errorMessage, R.layout.toast_ok);
    }

    public static void showOk(Context context, String errorMessage) {
        showCustomToast(context, errorMessage, R.layout.toast_ok);
    }

    public static void showAlert(Context context, String errorMessage) {
        showToastAlert(context, errorMessage);
    }

    public static void showToastAlert(Context context, String errorMessage) {
        showCustomToast(context, errorMessage, R.layout.toast_alert);
    }

    /**
     * The layout must contain a TextView with id text; the message goes there and the inflated
     * view replaces the toast's default one.
     */
    public static void showCustomToast(Context context, String errorMessage, int layout) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(layout, null);

        TextView text = (TextView) toastView.findViewById(R.id.text);
        text.setText(errorMessage);

        Toast toast = new Toast(context);
        toast.setMargin(0, 0);
        // Zero margins with FILL_HORIZONTAL stretch the toast across the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);

        toast.show();
    }

    public static void showNetworkError(Context context) {
    	showErrorMessage(context, context.getString(R.string.network_error));
    }
	
	public static void showErrorMessage(Activity context, String msg, boolean finalize){
		showErrorMessage(context, msg);
		if (finalize){
			// The toast is queued before finish() is called.
			context.finish();
		}
	}
	
}

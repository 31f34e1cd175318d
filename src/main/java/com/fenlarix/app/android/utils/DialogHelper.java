/*
 * Builds and shows an alert and passes its button presses to a DialogCallback. In single-message
 * mode the alert has one neutral OK button; otherwise it has Cancel and Ok buttons.
 */
package com.fenlarix.app.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {
	final Context context;
	final DialogCallback callback;

	public DialogHelper(Context context, DialogCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void show(int icon, String title, String message,boolean isSinglemassage) {
		// Because the alert is not cancelable, back presses and outside taps do not close it, so
		// it only closes through a button and its callback.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message).setCancelable(false);
		if(isSinglemassage)
		{
			dialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Each listener calls the callback without a null check, so the callback must
					// be non-null.
					callback.onNeutral();
					dialog.dismiss();
				}
			});
		}
		else {
			dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onCancel();
					dialog.dismiss();
				}
			});
			dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onConfirm();
					dialog.dismiss();
				}
			});
		}
		dialogBuilder.show();
	}
}

/*
 * Keeps one app-wide progress dialog in static fields. prepare creates the dialog for an activity
 * and records the request, showProgress adds a Cancel button and shows it, and dismissProgress
 * hides it and clears the references. Cancel cancels a ServiceRequestTask request, finishes the
 * activity and notifies the callback from setCallback. prepare must run before showProgress, which
 * does nothing while the dialog is null or already showing.
 */
package com.fenlarix.app.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.net.request.ServiceRequestTask;

public class ProgressHelper {

	/**
	 * Static fields are shared by every caller, so only one progress dialog and one pending
	 * request are tracked at a time.
	 */
	private static ProgressDialog dialog;
	private static Activity activity;
	private static DialogCallback callback;

	private static ServiceRequestTask task;

	private static Object request;

	public static void dismissProgress() {
		// References are cleared only when the dialog is showing; a dialog that was prepared but
		// never shown stays held.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
			activity = null;
		}
	}

	public static void showProgress() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.setCancelable(false);
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					try {
						dialog.dismiss();
						// Only a ServiceRequestTask request is cancelled and its activity
						// finished; other request objects just close the dialog.
						if(request instanceof ServiceRequestTask) {

							System.out.println("Cancelling Request Service ");
							task.cancel(true);
							activity.finish();

							activity = null;
						}

					} catch (Exception e) {

						e.printStackTrace();

					}
					finally {
						// This runs in finally, so the callback is notified even if cancelling
						// threw. With no callback set, nothing is notified.
						if(callback != null) {
							dismissProgress();
							callback.onCancel();
							if(activity != null) {
								activity.finish();
								activity = null;
							}
						}
					}

				}
			});
			try {
				// A failure from show, such as when the activity's window is gone, is printed
				// rather than thrown to the caller.
				dialog.show();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Each call replaces the dialog, activity and request references. An earlier dialog is not
	 * dismissed here.
	 */
	public static void prepare(Activity activity, String message, Object request) {

		ProgressHelper.request = request;

		if(request instanceof  ServiceRequestTask)
			ProgressHelper.task =(ServiceRequestTask) request;

		ProgressHelper.activity = activity;
		dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
	}

	public static void setCallback(DialogCallback callback) {
		ProgressHelper.callback = callback;
	}
}

/*
 * Receives the button presses of a DialogHelper alert.
 */
package com.fenlarix.app.android.utils;

public interface DialogCallback {

	void onConfirm();

	void onCancel();

	void onNeutral();
}

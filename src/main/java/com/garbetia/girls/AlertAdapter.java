/*
 * Builds and shows a modal alert from two string resource IDs; the OK button has a null listener,
 * so pressing it only closes the dialog.
 */
package com.garbetia.girls;

import android.app.Activity;
import android.app.AlertDialog;

public class AlertAdapter {

	/** Shows a dialog with the given title, message and an OK button. */
	public static void showAlert(Activity activity, int titleId, int messageId) {
		new AlertDialog.Builder(activity).setTitle(titleId)
				.setMessage(messageId).setPositiveButton(R.string.OK, null)
				.show();
	}
}

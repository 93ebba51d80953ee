/*
 * Supplies Facebook dialog listeners with a default onError that only prints the stack trace;
 * subclasses still implement the other callbacks.
 */
package com.garbetia.plants.social;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;

/** Logs a dialog that failed to load; subclasses handle the other outcomes. */
public abstract class BaseDialogListener implements DialogListener {
	public void onError(DialogError e) {
		e.printStackTrace();
	}
}

/*
 * Supplies Graph request listeners with a default onFacebookError that prints the stack trace and
 * ignores the state object; subclasses handle onComplete.
 */
package com.garbetia.plants.social;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

/** Logs a failed request; subclasses handle the answer. */
public abstract class BaseRequestListener implements RequestListener {
	public void onFacebookError(FacebookError e, Object state) {
		e.printStackTrace();
	}
}

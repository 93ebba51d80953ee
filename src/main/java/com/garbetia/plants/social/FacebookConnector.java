/*
 * Wraps one Facebook session per connector and preloads it from SessionStore, so a token saved
 * earlier makes a new connector signed in already. login calls authorize with the configured
 * permissions. Its listener saves the new token on success and reports every outcome through
 * SessionEvents, so callers learn the result by registering an AuthListener. postMessageOnWall
 * posts through the same session.
 */
package com.garbetia.plants.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

/** Signs in to Facebook with the app's permissions and posts to the user's wall. */
public class FacebookConnector {
	private final Facebook facebook;
	private final Activity activity;
	private final Context context;
	private final String[] permissions;

	public FacebookConnector(String appId, Activity activity, Context context,
			String[] permissions) {
		this.facebook = new Facebook(appId);
		this.activity = activity;
		this.context = context;
		this.permissions = permissions;
		SessionStore.restore(facebook, context);
	}

	public Facebook getFacebook() {
		return facebook;
	}

	public void login() {
		facebook.authorize(activity, permissions, new LoginDialogListener());
	}

	public void postMessageOnWall(String msg) {
		Bundle parameters = new Bundle();
		parameters.putString("message", msg);
		// Facebook.request blocks until the Graph answer arrives, so this call belongs off the
		// main thread.
		facebook.request("me/feed", parameters, "POST");
	}

	private final class LoginDialogListener implements DialogListener {
		public void onComplete(Bundle values) {
			// The token is saved before listeners are told, so a listener that restores from
			// SessionStore already finds it.
			SessionStore.save(facebook, context);
			SessionEvents.onLoginSuccess();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			// A cancelled sign-in reaches listeners as a failure with this fixed text.
			SessionEvents.onLoginError("Action Canceled");
		}
	}
}

// Stand-in for the old Facebook Android SDK's Facebook class. Facebook's sign-in and Graph
// servers cannot be had here: authorize signs in at once with a new token, and the graph paths
// and dialogs that the app uses are answered here, keeping what they receive.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Facebook {
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/** Messages posted to me/feed, in order. */
	public static final List<String> posts = new CopyOnWriteArrayList<String>();
	/** Params of each dialog opened, in order, with its action under "action". */
	public static final List<Bundle> dialogs = new CopyOnWriteArrayList<Bundle>();
	private static final AtomicInteger nextId = new AtomicInteger(1);

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions,
			DialogListener listener) {
		accessToken = appId + "-token-" + nextId.getAndIncrement();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	/**
	 * Empty here, unlike the SDK, which finishes a single sign-on from the returned activity
	 * result.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	/**
	 * Only clears the token here; the SDK also asks the server to expire the session.
	 */
	public String logout(Context context) throws MalformedURLException,
			IOException {
		accessToken = null;
		return "true";
	}

	/** Answers me/feed (POST) with the new post's id and me with the user's fields. */
	public String request(String graphPath, Bundle params, String httpMethod) {
		if (!isSessionValid()) {
			throw new FacebookError("not signed in");
		}
		if ("me/feed".equals(graphPath) && "POST".equals(httpMethod)) {
			posts.add(params.getString("message"));
			return "{\"id\":\"1_" + nextId.getAndIncrement() + "\"}";
		}
		if ("me".equals(graphPath)) {
			return "{\"id\":\"1\",\"name\":\"Stand-in User\",\"picture\":{\"data\":"
					+ "{\"url\":\"http://localhost/1.png\"}}}";
		}
		throw new FacebookError("unknown graph path " + graphPath);
	}

	/**
	 * Completes at once and shows nothing, unlike the SDK, which opens a web dialog.
	 */
	public void dialog(Context context, String action, Bundle params,
			DialogListener listener) {
		Bundle kept = new Bundle(params);
		kept.putString("action", action);
		dialogs.add(kept);
		Bundle values = new Bundle();
		values.putString("post_id", "1_" + nextId.getAndIncrement());
		listener.onComplete(values);
	}
}

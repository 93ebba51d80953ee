/*
 * Keeps only the Facebook access token, in a private preferences file named facebook-session under
 * access_token. restore hands setAccessToken null when nothing was saved. Expiry is not stored.
 */
package com.garbetia.plants.social;

import android.content.Context;

import com.facebook.android.Facebook;

/** Keeps the Facebook access token in SharedPreferences across starts. */
public class SessionStore {
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";

	public static void save(Facebook session, Context context) {
		// commit writes synchronously, so the token is on disk before save returns.
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit()
				.putString(TOKEN, session.getAccessToken()).commit();
	}

	public static void restore(Facebook session, Context context) {
		session.setAccessToken(context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).getString(TOKEN, null));
	}
}

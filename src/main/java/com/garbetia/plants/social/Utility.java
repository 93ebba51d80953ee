/*
 * Static fields with no initialization here: they stay null until other code assigns them, and any
 * code in the process sees the same values.
 */
package com.garbetia.plants.social;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

/** The Facebook session and runner that MainActivity's feed and user data requests share. */
public class Utility {
	public static Facebook mFacebook;
	public static AsyncFacebookRunner mAsyncRunner;
	public static String userUID;
}

/*
 * Two background threads carry the OAuth exchange because twitter4j's calls block on the network.
 * The thread started in onCreate keeps the request token in a field. The thread started in
 * onNewIntent trades that token and the verifier for an access token, so both steps must reach the
 * same activity instance. Failures are only logged, and the second thread always returns to
 * MainActivity.
 */
package com.garbetia.plants.social;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garbetia.girls.MainActivity;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs in to Twitter: opens the authorization page in the browser, and when the browser comes
 * back to the callback URI with oauth_verifier, saves the access token where
 * TwitterUtils.isAuthenticated looks, posts the "tweet_msg" extra and returns to MainActivity.
 */
public class PrepareRequestTokenActivity extends Activity {
	/**
	 * onNewIntent ignores any URI that does not start with this string, so the browser's return
	 * must use it as a prefix.
	 */
	static final String CALLBACK_URL = "girlsfacts://twitter-callback";
	private static final String TAG = "PrepareRequestToken";

	/**
	 * One instance serves both steps; it carries the consumer key and secret from
	 * TwitterUtils.newTwitter.
	 */
	private final Twitter twitter = TwitterUtils.newTwitter();
	private RequestToken requestToken;
	private String tweetMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tweetMsg = getIntent().getStringExtra("tweet_msg");
		new Thread() {
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(requestToken.getAuthorizationURL())));
				} catch (Exception e) {
					Log.e(TAG, "Error getting the request token", e);
				}
			}
		}.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		// A new intent without data, or with another URI, is ignored and the activity keeps
		// waiting.
		if (uri == null || !uri.toString().startsWith(CALLBACK_URL)) {
			return;
		}
		// If the query has no oauth_verifier, this is null; the exchange below then fails and the
		// failure is only logged.
		final String verifier = uri.getQueryParameter("oauth_verifier");
		new Thread() {
			public void run() {
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(
							requestToken, verifier);
					// These are the default preferences, the same ones TwitterUtils.sendTweet
					// reads the token from.
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(PrepareRequestTokenActivity.this);
					// commit writes before returning, and the tokens are stored before the tweet
					// is sent, so a failed tweet still leaves the user signed in.
					prefs.edit()
							.putString(TwitterUtils.OAUTH_TOKEN, accessToken.getToken())
							.putString(TwitterUtils.OAUTH_TOKEN_SECRET,
									accessToken.getTokenSecret()).commit();
					TwitterUtils.sendTweet(prefs, tweetMsg);
				} catch (Exception e) {
					Log.e(TAG, "Error signing in or tweeting", e);
				}
				// This sits after the catch, so MainActivity is started and this activity finished
				// even when sign-in or tweeting failed.
				startActivity(new Intent(PrepareRequestTokenActivity.this,
						MainActivity.class));
				finish();
			}
		}.start();
	}
}

/*
 * Holds the twitter4j setup. newTwitter gives an instance carrying the app's consumer key and
 * secret. PrepareRequestTokenActivity stores the user's token and secret under OAUTH_TOKEN and
 * OAUTH_TOKEN_SECRET, and sendTweet rebuilds a client from those preferences to post a status.
 */
package com.garbetia.plants.social;

import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/** Twitter sign-in state in the preferences, and posting a status with it. */
public class TwitterUtils {
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	static final String OAUTH_TOKEN = "twitter_oauth_token";
	static final String OAUTH_TOKEN_SECRET = "twitter_oauth_token_secret";

	public static boolean isAuthenticated(SharedPreferences prefs) {
		// Both values must be present; a token without its secret counts as signed out.
		return prefs.getString(OAUTH_TOKEN, null) != null
				&& prefs.getString(OAUTH_TOKEN_SECRET, null) != null;
	}

	public static void sendTweet(SharedPreferences prefs, String msg)
			throws TwitterException {
		Twitter twitter = newTwitter();
		// Missing values become empty strings, so the failure shows up as a TwitterException from
		// the server rather than here; check isAuthenticated first.
		twitter.setOAuthAccessToken(new AccessToken(prefs.getString(
				OAUTH_TOKEN, ""), prefs.getString(OAUTH_TOKEN_SECRET, "")));
		// A blocking network call that throws TwitterException on failure.
		twitter.updateStatus(msg);
	}

	static Twitter newTwitter() {
		// A fresh instance on each call, so no token state carries over between clients.
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		return twitter;
	}
}

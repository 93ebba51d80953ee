/*
 * Runs the Twitter share flow end to end against TwitterServer. With no token, sharing starts
 * PrepareRequestTokenActivity with the fact. That activity fetches a request token and opens the
 * authorize URL, and the test plays the browser by delivering the callback intent with a verifier.
 * The activity then exchanges it for an access token, posts the fact and returns to MainActivity.
 * A second start already finds the token in preferences, so sharing tweets directly.
 */
package com.garbetia.girls;

import static com.garbetia.girls.StartApp.share;
import static com.garbetia.girls.StartApp.start;
import static com.garbetia.girls.StartApp.text;
import static com.garbetia.girls.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.garbetia.plants.social.PrepareRequestTokenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.TwitterServer;
import twitter4j.conf.ConfigurationContext;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest {
	private static TwitterServer server;

	/** twitter4j reads these once, when it first loads: no other test touches it before. */
	@BeforeClass
	public static void pointTwitter4jAtTheStandIn() throws Exception {
		server = new TwitterServer();
		// The base ends in 1.1/, so status updates reach the server's /1.1/statuses/update.json
		// handler.
		System.setProperty("twitter4j.restBaseURL", server.url() + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", server.url() + "oauth/request_token");
		System.setProperty("twitter4j.oauth.accessTokenURL", server.url() + "oauth/access_token");
		System.setProperty("twitter4j.oauth.authorizationURL", server.url() + "oauth/authorize");
	}

	private static Intent nextStarted(ShadowActivity activity) throws Exception {
		// The activity is started from a background thread, so the test polls for it instead of
		// reading it right after the click.
		waitFor(() -> activity.peekNextStartedActivity() != null);
		return activity.getNextStartedActivity();
	}

	@Test
	public void signsInThroughTheBrowserTweetsThenTweetsAtOnce() throws Exception {
		// Fails early if twitter4j loaded its configuration before these properties were set,
		// which would send its calls elsewhere.
		assertEquals(server.url() + "1.1/", ConfigurationContext.getInstance().getRestBaseURL());
		MainActivity activity = start();
		String fact = text(activity, R.id.fact_text);
		share(activity, R.id.cf_twitter_button);
		Intent prepare = nextStarted(shadowOf(activity));
		assertEquals(PrepareRequestTokenActivity.class.getName(), prepare.getComponent().getClassName());
		assertEquals(fact, prepare.getStringExtra("tweet_msg"));
		// MainActivity finishes itself after handing the tweet over.
		waitFor(activity::isFinishing);

		// Built from the captured intent so that tweet_msg arrives; setup() runs onCreate, which
		// starts the request-token thread.
		ActivityController<PrepareRequestTokenActivity> signIn = Robolectric.buildActivity(
				PrepareRequestTokenActivity.class, prepare).setup();
		Uri authorize = nextStarted(shadowOf(signIn.get())).getData();
		// The authorize URL carries the request token, which the callback below echoes back.
		assertTrue(authorize.toString().startsWith(server.url() + "oauth/authorize?oauth_token="));
		// newIntent reaches onNewIntent on the same instance, which still holds the request token
		// from onCreate. Any verifier value serves here.
		signIn.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("girlsfacts://twitter-callback?oauth_token="
				+ authorize.getQueryParameter("oauth_token") + "&oauth_verifier=v1")));
		Intent back = nextStarted(shadowOf(signIn.get()));
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// A recorded status shows that both the token exchange and the tweet went through.
		assertEquals(fact, server.statuses.get(0));

		// A fresh start keeps the stored access token, so this share tweets without the sign-in
		// activity and shows the toast.
		share(start(), R.id.cf_twitter_button);
		waitFor(() -> ShadowToast.showedToast("Tweet sent !"));
		assertEquals(2, server.statuses.size());
	}
}

/*
 * Runs the Facebook share path against the Facebook class on the test path. The first share signs
 * in, posts the shown fact to me/feed, opens the feed dialog and then the app-request dialog, and
 * fetches the user's id. A second start reuses the saved token, so sharing posts at once without
 * signing in again.
 */
package com.garbetia.girls;

import static com.garbetia.girls.StartApp.share;
import static com.garbetia.girls.StartApp.start;
import static com.garbetia.girls.StartApp.text;
import static com.garbetia.girls.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.garbetia.plants.social.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

	@Test
	public void signsInPostsTheFactOpensTheDialogsThenPostsAtOnce() throws Exception {
		// posts and dialogs are static and survive between tests, so they are cleared first.
		Facebook.posts.clear();
		Facebook.dialogs.clear();
		MainActivity activity = start();
		String fact = text(activity, R.id.fact_text);
		share(activity, R.id.cf_facebook_button);
		// The work runs on background threads and posts back, so the test polls until both the
		// request toast and the user's id have arrived.
		waitFor(() -> ShadowToast.showedToast("App request sent") && Utility.userUID != null);
		assertEquals(fact, Facebook.posts.get(0));
		assertTrue(ShadowToast.showedToast("Facebook updated !"));
		Bundle feed = Facebook.dialogs.get(0);
		assertEquals("feed", feed.getString("action"));
		assertEquals(activity.getString(R.string.app_name), feed.getString("caption"));
		assertEquals(activity.getString(R.string.app_desc), feed.getString("description"));
		assertEquals(activity.getString(R.string.app_action), feed.getString("name"));
		Bundle requests = Facebook.dialogs.get(1);
		assertEquals("apprequests", requests.getString("action"));
		assertEquals(activity.getString(R.string.request_message), requests.getString("message"));
		// "1" is the id that Facebook.request returns for the "me" path.
		assertEquals("1", Utility.userUID);

		// Mode 0 is MODE_PRIVATE: this is the same file that SessionStore writes.
		SharedPreferences session = activity.getSharedPreferences("facebook-session", 0);
		String token = session.getString("access_token", null);
		// Each authorize issues a new numbered token, so an unchanged token shows that the second
		// share posted with the saved session and did not sign in again.
		share(start(), R.id.cf_facebook_button);
		waitFor(() -> Facebook.posts.size() == 2);
		assertEquals(token, session.getString("access_token", null));
	}
}

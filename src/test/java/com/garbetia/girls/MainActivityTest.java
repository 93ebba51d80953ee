/*
 * Drives MainActivity under Robolectric through touches, clicks, the settings menu and dialogs,
 * then checks labels, toasts and started intents. Every test begins with start(), which clears the
 * SharedManager singleton. A second start() inside one test therefore shows what survived in
 * storage, as after a restart. The counts assume 126 facts, with FACT_1 first.
 */
package com.garbetia.girls;

import static com.garbetia.girls.StartApp.share;
import static com.garbetia.girls.StartApp.start;
import static com.garbetia.girls.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Must equal the first line of the facts asset, which DataManager stores under ID 1 and the
	 * app shows first.
	 */
	private static final String FACT_1 = "Marie Curie was the first woman to win a Nobel Prize, in physics in 1903.";

	/**
	 * Sends one event straight to onTouchEvent. Both times are 0 and y stays at 100, so only the
	 * action and x vary.
	 */
	private static void touch(MainActivity activity, int action, float x) {
		activity.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
	}

	/**
	 * Down and up at the same x with no move between them; the tests rely on this advancing
	 * exactly one fact, as from #1 to #2.
	 */
	private static void tap(MainActivity activity) {
		touch(activity, MotionEvent.ACTION_DOWN, 100);
		touch(activity, MotionEvent.ACTION_UP, 100);
	}

	/** A drag from x = 100 to toX in two moves: left goes to the next fact, right back one. */
	private static void drag(MainActivity activity, float toX) {
		touch(activity, MotionEvent.ACTION_DOWN, 100);
		// The midway move gives the gesture two steps, so a drag to 180 passes 140 and a drag to
		// 20 passes 60.
		touch(activity, MotionEvent.ACTION_MOVE, (100 + toX) / 2);
		touch(activity, MotionEvent.ACTION_MOVE, toX);
		touch(activity, MotionEvent.ACTION_UP, toX);
	}

	private static void click(MainActivity activity, int id) {
		activity.mainView.findViewById(id).performClick();
		// Runs what the click posted to the main looper, such as toasts and dialogs, before the
		// caller asserts on them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void menu(MainActivity activity, int item) {
		click(activity, R.id.cf_setting_button);
		// Settings items as the tests use them: 0 shows all facts, 1 shows favorites, 2 goes to a
		// fact, 3 verifies.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String label(MainActivity activity) {
		return text(activity, R.id.top_label);
	}

	@Test
	public void startShowsFirstFactRequestsAdAndLaterTheStoredFact() {
		MainActivity activity = start();
		assertEquals("Fact #1 (126 facts total)", label(activity));
		assertEquals(FACT_1, text(activity, R.id.fact_text));
		AdRequest request = ((AdView) activity.findViewById(R.id.adView)).request;
		// AdView keeps the last request it was given, so the targeting the app set can be read
		// back.
		assertEquals(AdRequest.Gender.FEMALE, request.gender);

		// One tap moves to fact 2. A fresh start() still shows #2, so the position outlives the
		// cleared singleton.
		tap(activity);
		assertEquals("Fact #2 (126 facts total)", label(start()));
	}

	@Test
	public void tapAndScrollBrowseAndWrapAround() {
		MainActivity activity = start();
		tap(activity);
		assertEquals("Fact #2 (126 facts total)", label(activity));
		// Rightward drags step back: from #2 the first goes to #1, and the second wraps to the
		// last fact, #126.
		drag(activity, 180);
		drag(activity, 180);
		assertEquals("Fact #126 (126 facts total)", label(activity));
		// A leftward drag steps forward and wraps from #126 to #1.
		drag(activity, 20);
		assertEquals("Fact #1 (126 facts total)", label(activity));
		assertEquals(FACT_1, text(activity, R.id.fact_text));

		// Outside favorites the page number equals the sqlite ID, so ID 50 gives page 50.
		SharedManager.getInstance().setCurrentSqliteID(50);
		assertEquals(50, SharedManager.getInstance().getFactPageNumber());
	}

	@Test
	public void favoritesButtonAddsThenRemovesAndFavoritesSurviveARestart() {
		MainActivity activity = start();
		click(activity, R.id.cf_favorites_button);
		assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast());
		// The button's selected state mirrors whether the shown fact is a favorite.
		assertTrue(activity.mainView.findViewById(R.id.cf_favorites_button).isSelected());
		click(activity, R.id.cf_favorites_button);
		assertEquals("Removed from Favorites", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.mainView.findViewById(R.id.cf_favorites_button).isSelected());

		// Leaves fact 1 favorited, so the restarted activity must read it back from storage and
		// select the button.
		click(activity, R.id.cf_favorites_button);
		assertTrue(start().mainView.findViewById(R.id.cf_favorites_button).isSelected());
	}

	@Test
	public void menuFavoritesPagesOnlyFavoritesAndShowAllGoesBack() {
		MainActivity activity = start();
		// With no favorites saved yet, the favorites item shows an alert instead of switching
		// views.
		menu(activity, 1);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.No_Favorites_Found_Title),
				shadowOf(alert).getTitle().toString());
		alert.dismiss();

		// Two taps reach fact 3, which is favorited, and two more reach fact 5, which is favorited
		// too.
		tap(activity);
		tap(activity);
		String fact3 = text(activity, R.id.fact_text);
		click(activity, R.id.cf_favorites_button);
		tap(activity);
		tap(activity);
		click(activity, R.id.cf_favorites_button);

		menu(activity, 1);
		// Fact 3 has the lower ID and was saved first, and it is favorite 1 of 2.
		assertEquals("Favorite Fact #1 / 2", label(activity));
		assertEquals(fact3, text(activity, R.id.fact_text));
		// Paging wraps inside favorites as well: #1 goes to #2, then back to #1.
		tap(activity);
		tap(activity);
		assertEquals("Favorite Fact #1 / 2", label(activity));

		// Going back to all facts lands on Fact #1, not on the fact shown before.
		menu(activity, 0);
		assertEquals("Fact #1 (126 facts total)", label(activity));
	}

	private static void jumpTo(MainActivity activity, String number) {
		menu(activity, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button reads this field, so the text must be set before the click.
		activity.pageJumpTextView.setText(number);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuGoToFactJumpsAndIgnoresBadInput() {
		MainActivity activity = start();
		jumpTo(activity, "50");
		assertEquals("Fact #50 (126 facts total)", label(activity));
		// Empty and non-numeric input both leave the position at 50.
		jumpTo(activity, "");
		jumpTo(activity, "abc");
		assertEquals("Fact #50 (126 facts total)", label(activity));
	}

	@Test
	public void menuVerifySearchesTheWebForTheFact() {
		MainActivity activity = start();
		menu(activity, 3);
		// The query extra carries the whole fact text.
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.intent.action.WEB_SEARCH", search.getAction());
		assertEquals(FACT_1, search.getStringExtra("query"));
	}

	@Test
	public void shareByEmailSendsTheFact() {
		MainActivity activity = start();
		share(activity, R.id.cf_email_button);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The app starts a chooser; the ACTION_SEND intent itself rides in the chooser's
		// EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(FACT_1, send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Only the start is checked, so the body may have more text after the fact.
		assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith(FACT_1));
	}

	@Test
	public void aboutDialogOpensTheSiteAndCloses() {
		MainActivity activity = start();
		activity.findViewById(R.id.about_button).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		// www starts a view intent for the site; cls dismisses the dialog.
		about.findViewById(R.id.www).performClick();
		assertEquals(Uri.parse("http://www.studio.example"),
				shadowOf(activity).getNextStartedActivity().getData());
		about.findViewById(R.id.cls).performClick();
		assertFalse(about.isShowing());
	}

	/**
	 * Starting from fact 1, nineteen taps show no alert and the twentieth opens the rating
	 * request. Returns that alert so the caller can press its button.
	 */
	private static AlertDialog browseUntilRatingAsked(MainActivity activity) {
		for (int i = 0; i < 19; i++) {
			tap(activity);
		}
		// Null means no alert dialog has been shown yet in this test.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		tap(activity);
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.Rate_Us_Alert_Title),
				shadowOf(rating).getTitle().toString());
		return rating;
	}

	@Test
	public void twentiethPageAsksForRatingAndOpensTheStore() {
		MainActivity activity = start();
		browseUntilRatingAsked(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Activity checks are off by default, so the first choice, a market: URI, is recorded as
		// started.
		assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void ratingFallsBackToTheWebPageWithoutAStoreApp() {
		MainActivity activity = start();
		// Only this exact web intent gets a resolving activity, so the app's fallback URL must
		// match it.
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=com.webworks.coolfacts"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		// With activity checks on, starting an intent that nothing resolves throws
		// ActivityNotFoundException. That happens to the market: URI here and makes the app fall
		// back to the web page.
		shadowOf(activity.getApplication()).checkActivities(true);
		browseUntilRatingAsked(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http", shadowOf(activity).getNextStartedActivity().getData().getScheme());
	}
}

/*
 * Shows one fact at a time from a local database, turned page by page with swipes or taps, and
 * lets the user favorite, search, jump to, rate and share the shown fact. onCreate opens the
 * DataAdapter and sets up the SharedManager singleton before loadView builds the first page. Each
 * later page change updates the current ID in SharedManager and calls loadView again. loadView
 * reads the fact text, shrinks its font to fit and swaps the new view in. Sharing goes by email
 * intent, by a Twitter worker thread or by a Facebook post on a worker thread, whose results come
 * back to the UI thread as toasts through Handlers, after which the Facebook feed and app-request
 * dialogs chain through the inner listener classes.
 */
package com.garbetia.girls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.garbetia.plants.social.BaseDialogListener;
import com.garbetia.plants.social.BaseRequestListener;
import com.garbetia.plants.social.FacebookConnector;
import com.garbetia.plants.social.PrepareRequestTokenActivity;
import com.garbetia.plants.social.SessionEvents;
import com.garbetia.plants.social.SessionStore;
import com.garbetia.plants.social.TwitterUtils;
import com.garbetia.plants.social.Utility;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own gesture listener and as the click listener for the page buttons and share
 * buttons; the gesture detector only sees the events that onTouchEvent passes to it.
 */
public class MainActivity extends Activity implements
		GestureDetector.OnGestureListener, OnClickListener {
	/**
	 * Built in onCreate after the first page is loaded; onTouchEvent hands it each touch event the
	 * activity receives.
	 */
	protected GestureDetector gestureDetector;
	/**
	 * The page view currently shown; loadView keeps the previous value so it can animate it out
	 * and remove it from the layout.
	 */
	protected View mainView;
	/**
	 * Non-null only while the share dialog exists; its cancel listener and dismissShareView both
	 * clear it.
	 */
	protected AlertDialog shareAlertDialog;
	/**
	 * Input field of the page-jump dialog; set when that dialog opens and set back to null on
	 * cancel, while OK leaves it in place.
	 */
	protected EditText pageJumpTextView;

	protected DataManager data;

	/**
	 * Default preferences handed to TwitterUtils, both to check the stored login and to send the
	 * tweet.
	 */
	private SharedPreferences prefs;
	/**
	 * True from a touch-down until the first page turn of that drag, so one drag turns at most one
	 * page.
	 */
	private boolean down = false;
	private String TAG = "MainActivity";
	/**
	 * Opened by DBinit in onCreate and closed in onDestroy; every fact text is read through it.
	 */
	private DataAdapter mDbHelper = null;
	private FacebookConnector facebookConnector;
	private Button cls, share;
	TextView www;
	/**
	 * Assigned only in updateFBStatusandSendRequest; UserRequestListener posts to it, so that
	 * method must have run before a user-data response arrives.
	 */
	private Handler mHandler;

	/**
	 * Creates the database helper and calls createDatabase, open and queueAll on it in that order,
	 * before any fact text is read.
	 */
	private void DBinit(Context ctx) {
		mDbHelper = new DataAdapter(ctx);
		mDbHelper.createDatabase();
		mDbHelper.open();
		mDbHelper.queueAll();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before loadView below, which reads the first fact through mDbHelper.
		DBinit(this);

		// The layout must be set before loadView, which looks up R.id.layout_main in it to add the
		// page.
		setContentView(R.layout.tabset_with_header);

		// The singleton is set up before the first page so that the page label and current ID read
		// from it are ready.
		SharedManager factsManager = SharedManager.getInstance();
		factsManager.setupIfNecessary(this);

		// Null animations: the first page appears without a transition, and since there is no
		// previous view, nothing is removed or counted.
		this.loadView(null, null);
		gestureDetector = new GestureDetector(this);

		// The connector holds the Facebook session used by postMessage and onActivityResult;
		// publish_stream is the permission it is given to request.
		facebookConnector = new FacebookConnector("YOUR_FACEBOOK_APP_ID", this,
				getApplicationContext(), new String[] { "publish_stream" });
		// Ready here, before any share button can start a Twitter thread that reads it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		AdView adview=(AdView)findViewById(R.id.adView);
		
		// The ad request carries a female gender hint before being loaded into the layout's
		// AdView.
		AdRequest re = new AdRequest();
		re.setGender(AdRequest.Gender.FEMALE);
		adview.loadAd(re);
		
		
	}

	protected void onPause() {
		super.onPause();

	}

	protected void onResume() {
		super.onResume();

	}

	/**
	 * Closes the helper opened in DBinit; no fact text can be read after this.
	 */
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();

	}

	/**
	 * Builds a new share dialog on each call; its three buttons route back to onClick, which
	 * dismisses the dialog before starting the chosen share.
	 */
	public void showShareView() {

		View localView = View.inflate(this, R.layout.share_view, null);
		View buttonsView = localView
				.findViewById(R.id.cf_facebook_button);
		// Each button is wired only if the layout contains it, so a missing button is skipped
		// rather than failing.
		if (buttonsView != null) {
			buttonsView.setOnClickListener(this);
		}
		
		 buttonsView = localView
				.findViewById(R.id.cf_twitter_button);
		if (buttonsView != null) {
			buttonsView.setOnClickListener(this);
		}
		

		
		 buttonsView = localView.findViewById(R.id.cf_email_button);
		if (buttonsView != null) {
			buttonsView.setOnClickListener(this);
		}
		// Cancelling with back or an outside touch clears the field, so a later dismissShareView
		// finds nothing to close.
		shareAlertDialog = new AlertDialog.Builder(this)
				.setView(localView)
				.setOnCancelListener(
						new android.content.DialogInterface.OnCancelListener() {
							public void onCancel(
									DialogInterface paramDialogInterface) {
								shareAlertDialog = null;
							}
						}).create();
		shareAlertDialog.show();
	}

	/**
	 * The chosen item index decides the action: 0 leaves favorites mode and returns to the
	 * starting fact, 1 enters favorites mode, 2 opens the page-jump dialog, and 3 runs a web
	 * search for the shown fact.
	 */
	public void showSettingView() {
		String[] items = { "Show all", "Favorites", "Go to Fact #",
				"Verify this fact!" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface paramDialogInterface,
					int selection) {
				switch (selection) {
				default:
					break;
				case 0:
					SharedManager factsManager = SharedManager.getInstance();
					factsManager.favoritesViewStop();
					// Both calls come before loadView so that the new page reads the reset mode
					// and ID.
					factsManager.setCurrentSqliteID(SharedManager.STARTING_FACT_ID);
					Animation nextInAnim = AnimationUtils.loadAnimation(
							MainActivity.this, R.anim.next_page_in);
					Animation nextOutAnim = AnimationUtils.loadAnimation(
							MainActivity.this, R.anim.next_page_out);
					MainActivity.this.loadView(nextInAnim, nextOutAnim);
					MainActivity.this.showOverlayMessageWithStringID(R.string.Show_All);
					break;
				case 1:

					// The page changes only when favoritesViewStart returns true; otherwise the
					// dialog closes and the shown fact stays.
					if (SharedManager.getInstance().favoritesViewStart(
							MainActivity.this)) {
						Animation next_in = AnimationUtils.loadAnimation(
								MainActivity.this, R.anim.next_page_in);
						Animation next_out = AnimationUtils.loadAnimation(
								MainActivity.this, R.anim.next_page_out);
						MainActivity.this.loadView(next_in, next_out);
						MainActivity.this
								.showOverlayMessageWithStringID(R.string.Favorites);
					}

					break;
				case 2:
					MainActivity.this.showPageJumpButton();
					break;
				case 3:
					String verifyText = MainActivity.this
							.getFactTextAtCurrentPageNumber();
					// ACTION_WEB_SEARCH with the fact text as the query hands the lookup to
					// whichever search app handles it.
					Intent localIntent = new Intent(Intent.ACTION_WEB_SEARCH);
					localIntent.putExtra(SearchManager.QUERY, verifyText);
					MainActivity.this.startActivity(localIntent);
					
					break;
				}
			}
		}).setNegativeButton(R.string.Cancel, null).create().show();
	}

	/**
	 * Handles clicks from the page buttons wired in loadView and the share buttons wired in
	 * showShareView, chosen by view ID.
	 */
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.cf_share_button:
			Log.d(TAG," share btn....");
			this.showShareView();
			break;
		case R.id.cf_favorites_button:
			Log.d(TAG," favorities btn....");
			// The button's selected state mirrors whether the shown fact is a favorite: loadView
			// sets it from isPresentedFactIsFavorited, and each click flips it.
			boolean selected = paramView.isSelected();
			int currentFactSqliteID;
			SharedManager sharedManager = SharedManager.getInstance();
			currentFactSqliteID = sharedManager.getCurrentFactSqliteID();

			if (selected) {
				paramView.setSelected(false);
				sharedManager = SharedManager.getInstance();
				currentFactSqliteID = sharedManager.getCurrentFactSqliteID();

				// Removal and its toast happen only if SharedManager still reports the fact as a
				// favorite; otherwise only the button state changes.
				if (sharedManager.isPresentedFactIsFavorited()) {
					sharedManager.removeSqliteIDFromFavoritesArray(
							currentFactSqliteID, this);
					showOverlayMessageWithStringID(R.string.Removed_from_Favorites);
					break;
				}
			
				
			} else {
				// Selecting shows the confirmation toast first, then adds the current ID to the
				// favorites.
				paramView.setSelected(true);
				this.showOverlayMessageWithStringID(R.string.Added_to_Favorites);
				sharedManager.addToFavoritesWithSqliteID
				(currentFactSqliteID, this);
				break;
			}
			break;
		case R.id.cf_setting_button:
			Log.d(TAG," settings btn....");
			this.showSettingView();
			break;
		case R.id.cf_facebook_button:
			Log.d(TAG," facebook btn....");
			// Each share choice closes the share dialog first and then starts its share.
			this.dismissShareView();
			this.postMessage();
			break;
		case R.id.cf_twitter_button:
			Log.d(TAG," twitter btn....");
			this.dismissShareView();
			TwitterLoginandtweet();
			break;
		case R.id.cf_email_button:
			Log.d(TAG," email  btn....");
			this.dismissShareView();
			this.shareFactToEmail();
			break;
		}
	}

	/**
	 * Sends on a new thread so the network call stays off the UI thread. On success the toast is
	 * posted through mTwitterHandler; on failure the stack trace is printed and no toast appears.
	 */
	public void sendTweet() {
		Thread t = new Thread() {
			public void run() {
				try {

					TwitterUtils.sendTweet(prefs, getTweetMsg());
					mTwitterHandler.post(mUpdateTwitterNotification);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		};
		t.start();
	}

	/**
	 * Returns the trimmed fact text, or a fixed fallback message when the text is null or empty.
	 */
	private String getTweetMsg() {
		String msg = getFactTextAtCurrentPageNumber();

		if (msg != null && msg.length() > 0)
			return msg.trim();
		return "hello tweet error";
	}

	/**
	 * Checks the stored Twitter login on a worker thread. If logged in, sendTweet starts a second
	 * thread to post. If not, PrepareRequestTokenActivity is started with the message in the
	 * tweet_msg extra and this activity finishes, leaving the login flow to send it.
	 */
	private void TwitterLoginandtweet() {
		Thread tl = new Thread() {
			public void run() {
				try {
					if (TwitterUtils.isAuthenticated(prefs)) {
						sendTweet();
					} else {
						Log.d(MainActivity.this.TAG," Prepare Request Token Activity");
						Intent i = new Intent(getApplicationContext(),
								PrepareRequestTokenActivity.class);
						i.putExtra("tweet_msg", getTweetMsg());
						startActivity(i);
						finish();
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		};
		tl.start();

	}

	/**
	 * Arms the one-page-per-drag rule that onScroll applies.
	 */
	public boolean onDown(MotionEvent arg0) {
		Log.d(TAG," on Down()!!!!");
		down = true;
		return false;
	}

	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float velocityX,
			float velocityY) {
		Log.d(this.getClass().getSimpleName(), "velocityY = " + velocityY);
		return false;

	}

	/**
	 * Shows a toast at the top, pushed down by a quarter of SharedManager.metricHeight; with a
	 * height of 800 the offset is 200 pixels.
	 */
	public void showOverlayMessageWithStringID(int paramInt) {
		Toast localToast = SharedManager.getSharedToast(this, paramInt, Toast.LENGTH_SHORT);
		localToast.setGravity(Gravity.TOP, 0, SharedManager.metricHeight / 4);
		localToast.show();
	}

	public void onLongPress(MotionEvent arg0) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.d(TAG," onScroll() ..start");
		if (Math.abs(distanceX) >= Math.abs(distanceY)) {
			Log.d(TAG," Default!!!");
		}
		// GestureDetector calls this repeatedly during one drag; down, set in onDown, lets only the
		// first move of more than 5 pixels turn a page. Next when dragged up or left, previous when
		// dragged down or right.
		if (down && (distanceY > 5 || distanceX > 5)) {
			down = false;
			Log.d(TAG," Next !!!!");
			goNext();
		} else if (down && (distanceY < -5 || distanceX < -5)) {
			down = false;
			Log.d(TAG," Previous !!!!");
			goPrevious();
		} else {
			Log.d(TAG," onScroll() ..end");

		}

		// Returns true for each scroll event, whether or not a page turned.
		return true;

	}

	public void onShowPress(MotionEvent arg0) {
	}

	/**
	 * The email body is HTML: the fact, two line breaks, a link to the store page and a tagline,
	 * turned into styled text by Html.fromHtml. The fact itself is also the subject, and the empty
	 * EXTRA_EMAIL array leaves the recipient to the user.
	 */
	public void shareFactToEmail() {
		String factText = getFactTextAtCurrentPageNumber();
		String content = String.format(
				"%s <br /><br /><a href='%s'>%s </a><br />%s", factText,
				"https://play.google.com/store/apps/details?id=com.garbetia.plants",
				"Download Cool Facts about Plants!",
				"Get over 105 interesting and cool facts!");
		// factText must not be null, because length() is called on it.
		if (factText.length() < 30) {

		}

		Intent localIntent = new Intent(Intent.ACTION_SEND);
		localIntent.setType("text/plain");
		localIntent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
		localIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));
		localIntent.putExtra(Intent.EXTRA_SUBJECT, factText);
		// A chooser lets the user pick among the apps that accept a text/plain ACTION_SEND.
		this.startActivity(Intent.createChooser(localIntent, "Sending Email"));
	}

	/**
	 * GestureDetector calls this with the up event of a tap, so a tap takes the ACTION_UP branch
	 * and moves to the next page.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		Log.d(TAG," onSingleTapUp() ..start");
		if (e.getAction() == MotionEvent.ACTION_UP) {
			Log.d(TAG," Action UP !!!!");
			goNext();
		} else if (e.getAction() == MotionEvent.ACTION_DOWN) {
			Log.d(TAG," Action down !!!!");
			goPrevious();

		}
		Log.d(TAG," onSingleTapUp() ..end");
		return true;
	}

	/**
	 * The activity gets touches that no view consumed; each one goes to the gesture detector
	 * before the default handling.
	 */
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		this.gestureDetector.onTouchEvent(paramMotionEvent);
		return super.onTouchEvent(paramMotionEvent);
	}

	/**
	 * Static, so it reads only SharedManager state. For page 12 of 50 it gives "Fact #12 (50 facts
	 * total)", or "Favorite Fact #12 / 50" in favorites mode.
	 */
	public static String getPageLabelText() {
		SharedManager factsManager = SharedManager.getInstance();
		int currentFactPageNumber = factsManager.getFactPageNumber();
		int maxPageNumber = factsManager.getMaxPageNumber();
		Log.d("getPageLabelText() ", " page Number:Current:"
				+ currentFactPageNumber + " Maximum :" + maxPageNumber);

		String str = null;

		if (factsManager.isFavoritesModeEnabled) {
			str = String.format("Favorite Fact #%d / %d",
					currentFactPageNumber, maxPageNumber);
		} else {
			str = String.format("Fact #%d (%d facts total)",
					currentFactPageNumber, maxPageNumber);
		}

		return str;
	}

	/**
	 * Lays out the text at the given width and size and returns the resulting height in pixels. It
	 * sets the size on the paint it is given, so the caller's TextPaint is left at the last size
	 * tried.
	 */
	private static int getTextHeight(CharSequence paramCharSequence,
			TextPaint paramTextPaint, int paramInt, float paramFloat) {
		paramTextPaint.setTextSize(paramFloat);
		StaticLayout localStaticLayout = new StaticLayout(paramCharSequence,
				paramTextPaint, paramInt, Layout.Alignment.ALIGN_NORMAL, 1.0F,
				0.0F, true);
		return localStaticLayout.getHeight();
	}

	/**
	 * Passes the current page number plus one to setCurrentSqliteID, then rebuilds the page with
	 * the forward slide animations.
	 */
	private void goNext() {
		Log.d(TAG,"goNext() ..start");
		SharedManager factsManager = SharedManager.getInstance();
		factsManager.setCurrentSqliteID (factsManager.getFactPageNumber()+ 1);
		Animation nextInAnim = AnimationUtils.loadAnimation(this,
				R.anim.next_page_in);
		Animation nextOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.next_page_out);
		this.loadView(nextInAnim, nextOutAnim);
		Log.d(TAG,"goNext() ..end");
	}

	/**
	 * Works like goNext but with the page number minus one and the backward animations.
	 */
	private void goPrevious() {
		Log.d(TAG,"goPrevious() ..start");
		SharedManager factsManager = SharedManager.getInstance();
		factsManager.setCurrentSqliteID(factsManager.getFactPageNumber() - 1);
		Animation prevInAnim = AnimationUtils.loadAnimation(this,
				R.anim.prev_page_in);
		Animation prevOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.prev_page_out);
		this.loadView(prevInAnim, prevOutAnim);
		Log.d(TAG,"goPrevious() ..end");
	}

	/**
	 * Builds a new page view for the current fact and animates it in while the old one goes out.
	 * The steps run in order: inflate the view and fill in the label and text, wire the buttons,
	 * measure at screen size, shrink the font until the text fits, insert the new view, then
	 * remove the old one and count the page view.
	 */
	private void loadView(Animation paramAnimation1, Animation paramAnimation2) {
		ViewGroup parentGroup = (ViewGroup) findViewById(R.id.layout_main);
		// Keeps the outgoing page before mainView is replaced; this is null on the first call.
		final View parentView = this.mainView;
		this.mainView = View.inflate(this, R.layout.main, null);
		String labelText = getPageLabelText();
		Log.d(TAG,"  lable text :" + labelText);
		((TextView) mainView.findViewById(R.id.top_label)).setText(labelText);
		TextView textView = (TextView) mainView.findViewById(R.id.fact_text);
		String factText = getFactTextAtCurrentPageNumber();
		Log.d(TAG," Fact:at current page number" + factText);
		textView.setText(factText);
		textView.setLineSpacing(0.0F, 1.0F);
		Log.d(TAG," Animation values:" + paramAnimation1 + "  "
				+ paramAnimation2);
		Log.d(TAG," localView1 :" + parentView);
		// The out-animation is set on the old view only when one exists.
		if ((paramAnimation2 != null) && (parentView != null)) {
			parentView.setAnimation(paramAnimation2);
		}
		if (paramAnimation1 != null) {
			this.mainView.setAnimation(paramAnimation1);
		}
		View shareButton = this.mainView.findViewById(R.id.cf_share_button);
		if (shareButton != null) {
			Log.d(TAG," set share id:");
			shareButton.setOnClickListener(this);
		}

		View favoritesButton = this.mainView.findViewById(R.id.cf_favorites_button);
		if (favoritesButton != null) {
			Log.d(TAG," set favorites id:");
			favoritesButton.setOnClickListener(this);
			// The favorites button starts selected when the shown fact is already a favorite,
			// which onClick relies on to choose between adding and removing.
			boolean flag = SharedManager.getInstance()
					.isPresentedFactIsFavorited();
			favoritesButton.setSelected(flag);
		}
		View settingButton = this.mainView.findViewById(R.id.cf_setting_button);
		
		if (settingButton != null) {
			Log.d(TAG," set settingsid:");
			settingButton.setOnClickListener(this);
		}

		View verticalPadding = this.mainView
				.findViewById(R.id.cf_bottom_padding_view);
		if (verticalPadding != null) {
			ViewGroup.LayoutParams localLayoutParams = verticalPadding
					.getLayoutParams();
			// Fixed at 15 pixels before the measure below, so that the measure includes this
			// height.
			localLayoutParams.height = 15;
			verticalPadding.setLayoutParams(localLayoutParams);
		}
		// The page is not attached yet, so it is measured here with the full display width and
		// height as exact sizes to get the sizes used below.
		Display localDisplay = getWindowManager().getDefaultDisplay();
		int maxWidth = localDisplay.getWidth();
		int maxHeight = localDisplay.getHeight();
		mainView.measure(
				View.MeasureSpec.makeMeasureSpec(maxWidth,
						View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(maxHeight,
						View.MeasureSpec.EXACTLY));
		// Width available to the text lines: measured width minus left and right padding, for
		// example 480 - 16 - 16 = 448.
		int textWidth = textView.getMeasuredWidth()
				- textView.getPaddingLeft()
				- textView.getPaddingRight();
		TextPaint localTextPaint = textView.getPaint();
		float textSize = textView.getTextSize();
		int parentPadding = 0;
		int maxTextHeight = ((View) textView.getParent().getParent())
				.getMeasuredHeight()
				- textView.getPaddingTop()
				- textView.getPaddingBottom()
				- parentPadding;

		// Height, paint and size are recomputed only when there is text and a positive width;
		// otherwise the first values stand.
		if ((factText != null) && (textWidth > 0)) {
			ViewParent localViewParent = textView.getParent();
			if (localViewParent != null) {
				parentPadding = ((View) localViewParent).getPaddingTop()
						+ ((View) localViewParent).getPaddingBottom();
			}
			// Available height = grandparent's measured height minus the text view's top and
			// bottom padding minus its parent's top and bottom padding. Example: 800 - (10 + 10) -
			// (5 + 5) = 770. The earlier value of maxTextHeight skipped the parent padding, which
			// was still 0.
			maxTextHeight = ((View) textView.getParent().getParent())
					.getMeasuredHeight()
					- textView.getPaddingTop()
					- textView.getPaddingBottom()
					- parentPadding;
			localTextPaint = textView.getPaint();
			textSize = textView.getTextSize();
		}
		int textHeight = getTextHeight(factText, localTextPaint, textWidth, textSize);

		// shrink the text size until the fact fits the available height
		for (;;) {
			Log.d(TAG," Text height:" + textHeight + "i1:" + maxTextHeight);
			// Shrinks by 1 pixel per step: at size 30, with a height of 900 against a limit of
			// 770, the loop lowers the size until the height is at most 770, or stops at 4
			// whatever the height.
			if ((textHeight <= maxTextHeight) || (textSize <= 4.0F))
				break;
			textSize -= 1.0F;
			textHeight = getTextHeight(factText, localTextPaint, textWidth, textSize);
		}
		// The final size is set on the text view's own paint, the same paint the measuring loop
		// changed.
		localTextPaint.setTextSize(textSize);
		textView.setLineSpacing(0.0F, 1.0F);
		Log.d(TAG," view group :" + parentGroup);
		// Inserted at index 0, so any children that come after it in layout_main draw on top of
		// the page.
		parentGroup.addView(this.mainView, 0, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// Only real page changes remove an old view and count toward the rating prompt; the first
		// page built in onCreate does not.
		if (parentView != null) {
			parentGroup.removeView(parentView);
			SharedPreferences localSharedPreferences = getPreferences(MODE_PRIVATE);
			int viewCount = 1 + localSharedPreferences.getInt(
					"BROWSED_PAGE_COUNT_KEY", 0);
			// The stored count stops at 20: once it reaches 20 it is no longer written, so it
			// never exceeds 20. The page that brings it to 20 asks for a rating.
			if (viewCount <= 20) {
				SharedPreferences.Editor localEditor = localSharedPreferences
						.edit();
				localEditor.putInt("BROWSED_PAGE_COUNT_KEY", viewCount);
				localEditor.commit();
				if (viewCount == 20) {
					showRatingAlertDialog();
				}
			}

		}
	}

	/**
	 * Shows a numeric input dialog and opens the soft keyboard for it. OK parses the number and
	 * loads that page only if it differs from the current one; bad or empty input throws inside
	 * the try and is only printed.
	 */
	private void showPageJumpButton() {
		this.pageJumpTextView = new EditText(this);
		this.pageJumpTextView.setSingleLine();
		this.pageJumpTextView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Keeps the dialog in view while typing instead of switching to a full-screen editor.
		this.pageJumpTextView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		this.pageJumpTextView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
		localBuilder.setView(this.pageJumpTextView);
		localBuilder.setTitle("Enter a fact number:");
		localBuilder.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface paramDialogInterface,
							int paramInt) {
						try {
							// Hides the keyboard first, while pageJumpTextView still holds the
							// window token.
							MainActivity.this.hideKeyboardFromTextView();
							if (MainActivity.this.pageJumpTextView != null) {
								int pageNumber = Integer
										.parseInt(MainActivity.this.pageJumpTextView
												.getText().toString());
								SharedManager factsManager = SharedManager
										.getInstance();
								Log.d(TAG," enterd page no:" + pageNumber);
								if (pageNumber != factsManager
										.getFactPageNumber()) {
									Log.d(TAG," entered page no Not equal to current page no");
									factsManager.setCurrentSqliteID(pageNumber);
									Animation animIn = AnimationUtils
											.loadAnimation(MainActivity.this,
													R.anim.next_page_in);
									Animation animOut = AnimationUtils
											.loadAnimation(MainActivity.this,
													R.anim.next_page_out);
									MainActivity.this
											.loadView(animIn, animOut);
								}
							}

						} catch (Exception localException) {
							localException.printStackTrace();

						}
					}
				});

		localBuilder.setNegativeButton(R.string.Cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface paramDialogInterface,
							int paramInt) {
						// Hides the keyboard before clearing the field, since
						// hideKeyboardFromTextView does nothing once the field is null.
						MainActivity.this.hideKeyboardFromTextView();
						MainActivity.this.pageJumpTextView = null;
					}
				});
		localBuilder
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface paramDialogInterface) {
						MainActivity.this.hideKeyboardFromTextView();
						MainActivity.this.pageJumpTextView = null;
					}
				});
		// The keyboard is forced open right after the dialog shows, so the user can type the
		// number at once.
		localBuilder.create().show();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Shown from loadView when the browsed page count reaches 20. OK opens the store listing
	 * through the market scheme and, if no app handles that scheme, falls back to the web address
	 * of the same listing.
	 */
	protected void showRatingAlertDialog() {

		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
		localBuilder.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface paramDialogInterface,
							int paramInt) {
						Intent localIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.webworks.coolfacts"));
						try {
							MainActivity.this.startActivity(localIntent);

						} catch (ActivityNotFoundException localActivityNotFoundException) {
							localIntent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.webworks.coolfacts"));
							MainActivity.this.startActivity(localIntent);
						}
					}
				}).setNegativeButton(R.string.Cancel, null)
				.setTitle(R.string.Rate_Us_Alert_Title)
				.setMessage(R.string.Rate_Us_Message).show();
	}

	/**
	 * Closes the dialog if it is showing and drops the reference either way, so a second call or a
	 * call with no dialog does nothing.
	 */
	public void dismissShareView() {
		if (this.shareAlertDialog != null) {
			if (this.shareAlertDialog.isShowing()) {
				this.shareAlertDialog.dismiss();
			}
			this.shareAlertDialog = null;
		}
	}

	public Activity getActivityToDisplayShareView() {
		return this;
	}

	/**
	 * Reads the text for SharedManager's current ID from the database, in the same way in both
	 * modes. Callers such as loadView and getTweetMsg check the result for null.
	 */
	public String getFactTextAtCurrentPageNumber() {
		SharedManager factsManager = SharedManager.getInstance();
		String str1 = null;

		int currentFactSqliteID = factsManager.getCurrentFactSqliteID();
		Log.d(TAG,"getFactTextAtCurrentPageNumber(): "
				+  currentFactSqliteID);
		if (factsManager.isFavoritesModeEnabled) {
			Log.d(TAG," is favorites enabled !!!!");
			str1 = this.mDbHelper
					.fetchFactTextFromDBWithSqliteID(currentFactSqliteID);
		} else {
			str1 = this.mDbHelper
					.fetchFactTextFromDBWithSqliteID(currentFactSqliteID);
		}

		return str1;
	}

	public String getShareMessageDescriptionString() {
		return "";
	}

	public String getShareTitleString() {
		return getFactTextAtCurrentPageNumber();
	}

	/**
	 * Hides the keyboard using the input field's window token; does nothing when no page-jump
	 * field exists.
	 */
	public void hideKeyboardFromTextView() {
		if (this.pageJumpTextView != null) {
			InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			localInputMethodManager.hideSoftInputFromWindow(
					this.pageJumpTextView.getWindowToken(), 0);
		}
	}

	/**
	 * Created with the activity, so it posts to the UI thread that built it; worker threads use it
	 * to show their results.
	 */
	private final Handler mFacebookHandler = new Handler();

	/**
	 * Runs on the UI thread after a wall post: it shows a toast, then starts the feed dialog flow.
	 */
	final Runnable mUpdateFacebookNotification = new Runnable() {
		public void run() {

			Toast.makeText(getBaseContext(), "Facebook updated !",
					Toast.LENGTH_LONG).show();
			updateFBStatusandSendRequest();
		}
	};

	/**
	 * Same role as mFacebookHandler, here for the tweet result.
	 */
	private final Handler mTwitterHandler = new Handler();

	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), "Tweet sent !", Toast.LENGTH_LONG)
					.show();
		}
	};

	/**
	 * Each activity result goes to the Facebook SDK so that a login started by
	 * facebookConnector.login can finish.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		facebookConnector.getFacebook().authorizeCallback(requestCode,
				resultCode, data);
	}

	/**
	 * Like getTweetMsg: returns the trimmed fact text, or a short fallback.
	 */
	private String getFacebookMsg() {
		String msg = getFactTextAtCurrentPageNumber();
		if (msg != null && msg.length() > 0)
			return msg.trim();
		return "hello";
	}

	/**
	 * With a valid session the post goes out at once. Otherwise a listener is registered to post
	 * after login succeeds, and a failed login posts nothing.
	 */
	public void postMessage() {
		if (facebookConnector.getFacebook().isSessionValid()) {
			postMessageInThread();

		} else {
			SessionEvents.AuthListener listener = new SessionEvents.AuthListener() {
				public void onAuthSucceed() {
					postMessageInThread();

				}

				public void onAuthFail(String error) {

				}
			};

			SessionEvents.addAuthListener(listener);
			facebookConnector.login();
		}
	}

	/**
	 * Posts to the wall on a worker thread; success posts mUpdateFacebookNotification to the UI
	 * thread, while failure is only logged.
	 */
	private void postMessageInThread() {
		Thread t = new Thread() {
			public void run() {
				try {

					facebookConnector.postMessageOnWall(getFacebookMsg());

					mFacebookHandler.post(mUpdateFacebookNotification);

				} catch (Exception ex) {
					Log.e(TAG, "Error sending msg", ex);
				}

			}

		};
		t.start();
	}

	/**
	 * Logs out of Facebook; both exception types are printed, not passed on.
	 */
	private void clearCredentials() {
		try {
			facebookConnector.getFacebook().logout(getApplicationContext());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an asynchronous request for the user's name and picture; UserRequestListener handles
	 * the response.
	 */
	public void requestUserData() {
		Bundle params = new Bundle();
		params.putString("fields", "name, picture");
		Utility.mAsyncRunner.request("me", params, new UserRequestListener());
	}

	/**
	 * Builds a new Facebook instance and runner in Utility's static fields, restores the saved
	 * session into them and registers the auth and logout listeners. If the session is valid, user
	 * data is requested. Then the feed dialog opens with the app's name, description and action
	 * text, and UpdateStatusListener follows up on it.
	 */
	private void updateFBStatusandSendRequest() {
		if ("YOUR_FACEBOOK_APP_ID" == null) {
			Util.showAlert(
					this,
					"Warning",
					"Facebook Applicaton ID must be "
							+ "specified before running this example: see FbAPIs.java");
		} else {
			// Created here on the UI thread so that UserRequestListener can post to it.
			mHandler = new Handler();
			Utility.mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
			Utility.mAsyncRunner = new AsyncFacebookRunner(Utility.mFacebook);

			SessionStore.restore(Utility.mFacebook, this);
			SessionEvents.addAuthListener(new FbAPIsAuthListener());
			SessionEvents.addLogoutListener(new FbAPIsLogoutListener());

			if (Utility.mFacebook.isSessionValid()) {
				requestUserData();
			}
			Bundle params = new Bundle();
			params.putString("caption", getString(R.string.app_name));
			params.putString("description", getString(R.string.app_desc));
			params.putString("name", getString(R.string.app_action));

			Utility.mFacebook.dialog(MainActivity.this, "feed", params,
					new UpdateStatusListener());

			Utility.mFacebook.getAccessToken();
		}
	}

	/**
	 * Shows a dialog without a title, built from R.layout.close, with a close button and a link
	 * that opens a web page.
	 */
	public void hs_about_vega_clickevent(View v) {
		// Creating custom Dialog

		final Dialog aboutDialog = new Dialog(this);

		aboutDialog.getWindow();
		aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		aboutDialog.setContentView(R.layout.close);

		aboutDialog.show();
		// The lookups come after setContentView on the dialog; these locals shadow the fields of
		// the same name.
		Button cls = (Button) aboutDialog.findViewById(R.id.cls);
		TextView www = (TextView) aboutDialog.findViewById(R.id.www);

		cls.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				aboutDialog.dismiss();
			}
		});

		www.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final String mid = "http://www.studio.example";
				Intent webIntent = new Intent();
				webIntent.setAction(Intent.ACTION_VIEW);
				webIntent.setData(Uri.parse(mid));
				startActivity(webIntent);
			}
		});
	}

	/**
	 * Toasts the outcome of the app-request dialog; a success message appears only when a post_id
	 * comes back.
	 */
	public class AppRequestsListener extends BaseDialogListener {
		public void onComplete(Bundle values) {
			final String postId = values.getString("post_id");
			if (postId != null) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"App request sent", Toast.LENGTH_SHORT);
				toast.show();
			}

		}

		public void onFacebookError(FacebookError error) {
			Toast.makeText(getApplicationContext(),
					"Facebook Error: " + error.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

		public void onCancel() {
			Toast toast = Toast.makeText(getApplicationContext(),
					"App request cancelled", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * When a feed post completes, shown by a non-null post_id, opens the app-request dialog with
	 * request_message; errors and cancels only show a toast.
	 */
	public class UpdateStatusListener extends BaseDialogListener {
		public void onComplete(Bundle values) {
			final String postId = values.getString("post_id");
			if (postId != null) {
				Bundle params = new Bundle();
				params.putString("message", getString(R.string.request_message));
				Utility.mFacebook.dialog(MainActivity.this, "apprequests",
						params, new AppRequestsListener());
			}
		}

		public void onFacebookError(FacebookError error) {
			Toast.makeText(getApplicationContext(),
					"Facebook Error: " + error.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

		public void onCancel() {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Update status cancelled", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Fetches user data after each successful login.
	 */
	public class FbAPIsAuthListener implements SessionEvents.AuthListener {
		public void onAuthSucceed() {
			requestUserData();
		}

		public void onAuthFail(String error) {

		}
	}

	public class FbAPIsLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {

		}

		public void onLogoutFinish() {

		}
	}

	/**
	 * Parses the response for picture.data.url, name and id, and stores the id in Utility.userUID;
	 * a missing key throws JSONException, which is printed.
	 */
	public class UserRequestListener extends BaseRequestListener {

		public void onComplete(final String response, final Object state) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);

				final String picURL = jsonObject.getJSONObject("picture")
						.getJSONObject("data").getString("url");
				final String name = jsonObject.getString("name");
				Utility.userUID = jsonObject.getString("id");
				// Posts to mHandler, so updateFBStatusandSendRequest must have assigned it first.
				mHandler.post(new Runnable() {
					public void run() {

					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}

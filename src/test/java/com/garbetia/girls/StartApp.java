/*
 * Provides shared launch helpers for the Robolectric tests, plus one test that prints the first
 * screen's label and fact. start() clears SharedManager's static instance by reflection before
 * building MainActivity, so state held only in that singleton does not leak from an earlier start.
 * share() presses the share buttons. waitFor() polls the main looper until work posted by
 * background threads has landed.
 */
package com.garbetia.girls;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: Robolectric is its host here. Run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It prints what the first screen shows. The tests start the app through start() too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void printFirstScreen() {
		MainActivity activity = start();
		System.out.println(text(activity, R.id.top_label));
		System.out.println(text(activity, R.id.fact_text));
	}

	/** Starts MainActivity as a new process would: SharedManager's singleton starts empty. */
	static MainActivity start() {
		try {
			// The field is looked up by name; if it is renamed in SharedManager, every start()
			// fails with an AssertionError.
			Field instance = SharedManager.class.getDeclaredField("instance");
			instance.setAccessible(true);
			// The field is static, so the target object is null.
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// setup() takes the activity through create, start and resume, so the screen is filled
		// when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String text(MainActivity activity, int id) {
		return ((TextView) activity.mainView.findViewById(id)).getText().toString();
	}

	/** Taps Share, then the share dialog's button with the given id. */
	static void share(MainActivity activity, int buttonId) {
		activity.mainView.findViewById(R.id.cf_share_button).performClick();
		// performClick runs the share listener before returning, so shareAlertDialog is already
		// built when this line reads it.
		activity.shareAlertDialog.findViewById(buttonId).performClick();
	}

	/** Runs the main looper until the condition holds, for work that background threads post. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of idle plus a 10 ms sleep, about five seconds, before giving up.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A final idle runs whatever was posted during the last sleep before the last check.
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}

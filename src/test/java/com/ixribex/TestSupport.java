package com.ixribex;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.ixribex.standin.StandIn;
import com.ixribex.utility.SourceIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * What a phone gives the app before it starts (mounted storage, its permissions and its network),
 * and the menu and share steps that the screen tests share.
 */
public final class TestSupport {

	/**
	 * No instances: every member is static.
	 */
	private TestSupport() {
	}

	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The permission is granted to the application through its shadow, as an install would
		// grant it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** Starts the stand-in server (once per test JVM). */
	public static void standIn() throws Exception {
		StandIn.start();
	}

	/** Mounted storage, the stand-in, and the default sources that StartActivity copies on a first start. */
	public static void firstStart() throws Exception {
		mountStorage();
		standIn();
		// Copies the defaults under the app's package name into the application's context.
		SourceIO.copyDefaultSources("com.ixribex.mblstation", RuntimeEnvironment.getApplication());
	}

	/** The item of this title in the options menu that the activity built. */
	public static MenuItem menuItem(Activity activity, String title) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		// contentEquals compares against the CharSequence title; the first matching item wins, and
		// null means no item has that title.
		for (int i = 0; i < menu.size(); i++)
			if (title.contentEquals(menu.getItem(i).getTitle()))
				return menu.getItem(i);
		return null;
	}

	/** One press of the Back key: its down and its up event. */
	public static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A phone with neither Wi-Fi nor mobile data. */
	public static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With both entries cleared, the connectivity shadow holds no information for either Wi-Fi
		// or mobile data.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	/** Whether AQuery, with its debug log on, has logged a request whose line holds every part. */
	public static boolean requested(String... parts) {
		// With no parts given, allMatch holds for every line, so any AQuery log at all counts as a
		// request.
		return ShadowLog.getLogsForTag("AQuery").stream().anyMatch(log -> Arrays.stream(parts).allMatch(log.msg::contains));
	}

	/** The text of the share chooser that the activity started last. */
	public static String shared(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Fails the test unless the last started activity is a chooser, then returns the text
		// carried by the intent it wraps.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Idles the main looper, where AQuery posts its callbacks, until done holds or about 10 s pass. */
	public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 50 ms give roughly 10 s; each sleep lets work off the main thread finish
		// and post its callback before the next idle.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One last idle runs anything posted during the final sleep, and the result is checked
		// again so callers can assert on it.
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}
}

/*
 * Exercises the wallpaper settings screen against real preferences and a faked list of running
 * services. Whether a WallpaperService of this package is listed as running sets the screen's
 * mode: Start with Stop disabled, or Update with Stop enabled and the stored values loaded. Start
 * saves the settings together with the app name, image root and tag, then starts the service and
 * finishes. Stop saves, clears autoBoot, stops the service and finishes. The static helpers are
 * used by the other wallpaper tests.
 */
package com.ixribex.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.ixribex.TestSupport;
import com.ixribex.mblstation.R;
import com.ixribex.utility.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

	/**
	 * Folder under DCIM, with leading and trailing slashes, where saved wallpapers live; Start
	 * also stores it as the root setting.
	 */
	static final String ROOT = "/com.ixribex.mblstation/";

	@Before
	public void mountStorage() {
		TestSupport.mountStorage();
	}

	/** Saves an image under DCIM + ROOT as the search screens do. */
	static void saveImage(String name) {
		// Only the file's presence matters, so a small blank bitmap is enough.
		ImageIO.saveFile(ROOT, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), "/" + name, RuntimeEnvironment.getApplication());
	}

	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(ConfigActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Lists a WallpaperService of the given package as running. */
	static void running(String packageName) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(packageName, WallpaperService.class.getName());
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// This replaces the whole running-services list with one entry, so only the last call
		// counts; the package name decides whether it looks like this app's own service or a
		// sibling's.
		shadowOf(am).setServices(Collections.singletonList(info));
	}

	@Test
	public void startShowsTheDefaultsSavesTheSettingsStartsTheServiceAndSetsAutoBoot() {
		saveImage("a.jpg");
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		Button start = (Button) activity.findViewById(R.id.buttonStartService);
		Spinner period = (Spinner) activity.findViewById(R.id.spinnerPeriod);
		SeekBar shakeTh = (SeekBar) activity.findViewById(R.id.seekBarShakeTh);
		assertEquals("Start", start.getText().toString());
		assertFalse(activity.findViewById(R.id.buttonStopService).isEnabled());
		assertEquals(0, period.getSelectedItemPosition());
		assertTrue(((CheckBox) activity.findViewById(R.id.checkBoxShake)).isChecked());
		// The defaults are the first period, shake on, and a threshold at the middle of its 0 to
		// 800 range.
		assertEquals(400, shakeTh.getProgress());
		assertEquals(800, shakeTh.getMax());

		// Choosing position 2 shows that the spinner's position, not its label, is stored under
		// period.
		period.setSelection(2);
		start.performClick();
		SharedPreferences settings = settings();
		assertEquals(2, settings.getInt("period", -1));
		assertTrue(settings.getBoolean("enableShake", false));
		assertEquals(400, settings.getInt("seekBarShakeTh", -1));
		assertEquals(activity.getString(R.string.app_name), settings.getString("appname", null));
		assertEquals(ROOT, settings.getString("root", null));
		assertEquals("com.ixribex.mblstation", settings.getString("TAG", null));
		assertTrue(settings.getBoolean("autoBoot", false));
		assertEquals(WallpaperService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void whileTheServiceRunsItShowsTheStoredSettingsAndStopSavesThemAndStopsIt() {
		settings().edit().putInt("period", 3).putBoolean("enableShake", false).putInt("seekBarShakeTh", 700).putBoolean("autoBoot", true).commit();
		running("com.ixribex.mblstation");
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		Button stop = (Button) activity.findViewById(R.id.buttonStopService);
		SeekBar shakeTh = (SeekBar) activity.findViewById(R.id.seekBarShakeTh);
		assertEquals("Update", ((Button) activity.findViewById(R.id.buttonStartService)).getText().toString());
		assertTrue(stop.isEnabled());
		assertEquals(3, ((Spinner) activity.findViewById(R.id.spinnerPeriod)).getSelectedItemPosition());
		assertFalse(((CheckBox) activity.findViewById(R.id.checkBoxShake)).isChecked());
		assertEquals(700, shakeTh.getProgress());

		// Only the threshold changes before Stop, yet period still reads 3 afterwards, because
		// Stop writes every field back from the screen.
		shakeTh.setProgress(100);
		stop.performClick();
		assertEquals(WallpaperService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals(100, settings().getInt("seekBarShakeTh", -1));
		assertEquals(3, settings().getInt("period", -1));
		assertFalse(settings().getBoolean("autoBoot", true));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startWithoutASavedImageOrWhileASiblingCopyRunsOnlyToasts() {
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		activity.findViewById(R.id.buttonStartService).performClick();
		assertEquals("No saved wallpaper", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedService());
		assertFalse(activity.isFinishing());

		saveImage("a.jpg");
		// A running service from another package leaves this screen in Start mode with Stop
		// disabled, yet Start refuses with a duplicate toast.
		running("com.ixribex.other");
		activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		assertFalse(activity.findViewById(R.id.buttonStopService).isEnabled());
		activity.findViewById(R.id.buttonStartService).performClick();
		assertEquals("Wallpaper service duplicated", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedService());
	}
}

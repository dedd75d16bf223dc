/*
 * Runs WallpaperService the way a user would: ConfigActivity's start button supplies the intent,
 * and Robolectric's main looper is idled to run the service's delayed posts and broadcast
 * receivers. The outcome is read from ShadowWallpaperManager.wallpaper, a static that is cleared
 * before each test. The tests cover when the first image is set and when it changes on TIME_TICK,
 * when a shake may switch it, how the screen on/off state gates changes, that at most one shake
 * listener is registered, and that the service stops itself without settings.
 */
package com.ixribex.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.Spinner;

import com.ixribex.TestSupport;
import com.ixribex.mblstation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperManager.class, instrumentedPackages = { "com.ixribex.wallpaper.ShakeListener", "com.ixribex.wallpaper.WallpaperService" })
public class WallpaperServiceTest {

	@Before
	public void mountStorage() {
		TestSupport.mountStorage();
		// wallpaper is static, so a bitmap left by an earlier test would otherwise satisfy the
		// assertNull/assertNotSame checks.
		ShadowWallpaperManager.wallpaper = null;
	}

	/** Saves an image, starts the service from the settings screen with the given period and returns it. */
	private static WallpaperService start(int period) {
		ConfigActivityTest.saveImage("a.jpg");
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		((Spinner) config.findViewById(R.id.spinnerPeriod)).setSelection(period);
		config.findViewById(R.id.buttonStartService).performClick();
		Intent started = shadowOf(config).getNextStartedService();
		// The service is built from the very intent the activity started, so it receives the same
		// extras, and then gets one start command with startId 1.
		return Robolectric.buildService(WallpaperService.class, started).create().startCommand(0, 1).get();
	}

	private static void idle(long millis) {
		// idleFor moves the looper clock forward and runs every post that falls due within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void broadcast(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		// Idling runs the receivers that the broadcast queued on the main looper before the test
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Shakes the phone for 550 ms, well above the default threshold. */
	private static void shake(SensorManager sensors) {
		// Eleven samples 50 ms apart cover 550 ms, swinging x by 100 each time; idling after each
		// one runs whatever the listener posts.
		for (int k = 0; k <= 10; k++) {
			ShakeListenerTest.sample(sensors, k % 2 * 100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void setsASavedImageCoveringTheScreenThreeSecondsAfterStartThenEveryPeriod() {
		start(1);
		// This test adds no accelerometer, so the service reports that it is missing and still
		// sets wallpapers on its timer.
		assertEquals("ACCELEROMETER not found", ShadowToast.getTextOfLatestToast());
		// Checking 2999 ms and then 1 ms more pins the first image to exactly 3000 ms after the
		// start.
		idle(2999);
		assertNull(ShadowWallpaperManager.wallpaper);
		idle(1);
		Bitmap first = ShadowWallpaperManager.wallpaper;
		assertNotNull(first);
		// A 40x20 image on a 320x470 screen is scaled by 470 / 20.
		assertEquals(940, first.getWidth());
		assertEquals(470, first.getHeight());

		// Four ticks leave the period-1 image unchanged; the fifth tick below replaces it.
		for (int minute = 1; minute < 5; minute++)
			broadcast(Intent.ACTION_TIME_TICK);
		assertSame(first, ShadowWallpaperManager.wallpaper);
		broadcast(Intent.ACTION_TIME_TICK);
		assertNotSame(first, ShadowWallpaperManager.wallpaper);
	}

	@Test
	public void aShakeSwitchesOnlyMoreThanThreeSecondsAfterTheLastSwitchAndNotWhileTheScreenIsOff() {
		SensorManager sensors = ShakeListenerTest.accelerometer();
		// A phone's clock reads far more than 3 s.
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
		start(0);
		idle(3000);
		Bitmap shown = ShadowWallpaperManager.wallpaper;
		assertNotNull(shown);
		// This shake comes right after the first image was set at 3000 ms, inside the 3 s gap, so
		// nothing changes.
		shake(sensors);
		assertSame(shown, ShadowWallpaperManager.wallpaper);

		// Moving the clock 4000 ms puts the last switch more than 3 s back, so the next shake
		// changes the image.
		idle(4000);
		shake(sensors);
		assertNotSame(shown, ShadowWallpaperManager.wallpaper);
		shown = ShadowWallpaperManager.wallpaper;

		broadcast(Intent.ACTION_SCREEN_OFF);
		broadcast(Intent.ACTION_TIME_TICK);
		// While the screen is off, a tick that would change the image with period 0 leaves it as
		// it is.
		assertSame(shown, ShadowWallpaperManager.wallpaper);
		broadcast(Intent.ACTION_SCREEN_ON);
		broadcast(Intent.ACTION_TIME_TICK);
		assertNotSame(shown, ShadowWallpaperManager.wallpaper);
	}

	@Test
	public void aSecondStartLeavesOneShakeListenerAndStoppingLeavesNone() {
		SensorManager sensors = ShakeListenerTest.accelerometer();
		WallpaperService service = start(0);
		// A second start command (startId 2) on the same instance must not add another sensor
		// listener.
		service.onStartCommand(new Intent(), 0, 2);
		assertEquals(1, shadowOf(sensors).getListeners().size());
		// onDestroy unregisters the listener, leaving the sensor manager with none.
		service.onDestroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void withTheSettingsMissingItStopsItself() {
		// This intent does not come from ConfigActivity and carries no settings, so the service
		// calls stopSelf.
		WallpaperService service = Robolectric.buildService(WallpaperService.class).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}

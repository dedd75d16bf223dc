/*
 * Tests that a ShakeListener calls its callback only when the averaged accelerometer movement is
 * strictly above its threshold. The test feeds samples through Robolectric's sensor shadow and
 * moves the shadow clock itself. The two static helpers are shared with WallpaperServiceTest.
 * accelerometer() must run before a listener starts, and each sample() moves the clock forward 50
 * ms before the event is sent.
 */
package com.ixribex.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** ShakeListener and WallpaperService read System.currentTimeMillis, which follows Robolectric's clock once instrumented. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperManager.class, instrumentedPackages = { "com.ixribex.wallpaper.ShakeListener", "com.ixribex.wallpaper.WallpaperService" })
public class ShakeListenerTest {

	/** Adds an accelerometer to the phone and returns its sensor manager. */
	static SensorManager accelerometer() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Without this sensor, getDefaultSensor returns nothing to listen to; WallpaperServiceTest
		// shows the service then toasts "ACCELEROMETER not found".
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return sensors;
	}

	/** Advances the clock by 50 ms and sends an accelerometer sample moving along x. */
	static void sample(SensorManager sensors, float x) {
		// The clock moves before the event, so each sample carries a later
		// System.currentTimeMillis than the one before.
		ShadowSystemClock.advanceBy(Duration.ofMillis(50));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, 0, 0 }).build());
	}

	@Test
	public void notifiesWhenTheAveragedMovementIsAboveTheThresholdNotAtIt() {
		SensorManager sensors = accelerometer();
		Context context = RuntimeEnvironment.getApplication();
		// The counts are kept in an array because a lambda may only capture effectively final
		// locals; index 0 counts at, index 1 counts below.
		int[] shakes = new int[2];
		ShakeListener at = new ShakeListener(context, 625);
		at.registerOnShakeListener(() -> shakes[0]++);
		at.start();
		ShakeListener below = new ShakeListener(context, 624);
		below.registerOnShakeListener(() -> shakes[1]++);
		below.start();

		// Samples 50 ms apart swing x by 31.25; the averages are taken 500 ms apart, the third over
		// 20 such samples: 31.25 / 500 * 10000 = 625.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// k % 2 * 31.25 gives 0, 31.25, 0, …, so every sample swings x by 31.25 from the previous
		// one.
		for (int k = 0; k < 20; k++)
			sample(sensors, k % 2 * 31.25f);
		// After 20 samples even the lower threshold has not fired, so the third average needs one
		// more sample.
		assertEquals(0, shakes[1]);
		sample(sensors, 0);
		// The 21st sample averages exactly 625, which equals at's threshold, so at stays silent
		// while below (624) fires once.
		assertEquals(0, shakes[0]);
		assertEquals(1, shakes[1]);
	}
}

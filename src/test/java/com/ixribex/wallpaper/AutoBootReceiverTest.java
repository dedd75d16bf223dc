/*
 * Checks that the boot-completed broadcast starts WallpaperService only when the stored settings
 * allow it. Pressing Start on ConfigActivity with an image saved writes every needed setting,
 * autoBoot included. Settings written by hand with app name, root and tag but no autoBoot, or with
 * autoBoot and an empty tag, start nothing.
 */
package com.ixribex.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixribex.TestSupport;
import com.ixribex.mblstation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoBootReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void mountStorage() {
		TestSupport.mountStorage();
	}

	private Intent boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void bootStartsTheServiceOnceTheSettingsScreenHasStartedIt() {
		ConfigActivityTest.saveImage("a.jpg");
		Robolectric.buildActivity(ConfigActivity.class).setup().get().findViewById(R.id.buttonStartService).performClick();
		// The Start click has already started the service, so that record is cleared and only what
		// the boot broadcast starts is left.
		shadowOf(app).clearStartedServices();
		assertEquals(WallpaperService.class.getName(), boot().getComponent().getClassName());
	}

	@Test
	public void bootStartsNothingWithoutAutoBootOrWithASettingMissing() {
		ConfigActivityTest.settings().edit().putString("appname", "app").putString("root", ConfigActivityTest.ROOT).putString("TAG", "tag").commit();
		assertNull(boot());
		ConfigActivityTest.settings().edit().putBoolean("autoBoot", true).putString("TAG", "").commit();
		assertNull(boot());
	}
}

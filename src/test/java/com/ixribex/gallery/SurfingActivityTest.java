/*
 * Tests the saved searches screen, which lists the searches that SourceIO stores and offers a mode
 * button and two wallpaper buttons. One test walks it all in order: opening a saved search,
 * removing one after confirming, flipping the HD mode and opening the two wallpaper screens. The
 * order matters, since the removal changes which row is which, and the mode starts from its
 * default of off.
 */
package com.ixribex.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ixribex.TestSupport;
import com.ixribex.mblstation.R;
import com.ixribex.utility.SourceIO;
import com.ixribex.wallpaper.ConfigActivity;
import com.ixribex.wallpaper.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SurfingActivityTest {

	@Before
	public void mountStorage() {
		TestSupport.mountStorage();
	}

	@Test
	public void savedSearchesOpenRemoveAndTheButtonsFlipModeAndOpenWallpaperScreens() {
		// The defaults must be copied before the screen is built, which reads them on creation;
		// they hold two saved searches.
		SourceIO.copyDefaultSources("com.ixribex.mblstation", RuntimeEnvironment.getApplication());
		SurfingActivity activity = Robolectric.buildActivity(SurfingActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listViewCategory);
		assertEquals(2, list.getAdapter().getCount());

		// Row 1 is the search whose name is "open source", and its key is "open+source".
		shadowOf(list).performItemClick(1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageVideoNewsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("open source", opened.getStringExtra("ItemName"));
		assertEquals("open+source", opened.getStringExtra("SearchKey"));

		// Long-pressing row 0 and confirming removes that search from both the list and SourceIO,
		// leaving "open source" first.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The list refresh after the click is posted, so the looper is idled before counting.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("open source", list.getAdapter().getItem(0));
		assertEquals("open+source", SourceIO.getKey(activity, SourceIO.TYPE_SEARCH)[0]);

		// enableHD is off by default, so the button shows the non-HD image; one click stores true
		// and swaps it for the HD image.
		assertEquals(R.drawable.modenonhd, shadowOf(activity.findViewById(R.id.imageButtonMode).getBackground()).getCreatedFromResId());
		activity.findViewById(R.id.imageButtonMode).performClick();
		assertTrue(activity.getSharedPreferences("com.ixribex.mblstation", 0).getBoolean("enableHD", false));
		assertEquals(R.drawable.modehd, shadowOf(activity.findViewById(R.id.imageButtonMode).getBackground()).getCreatedFromResId());

		activity.findViewById(R.id.imageButtonGallery).performClick();
		assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.imageButtonWallpaper).performClick();
		assertEquals(ConfigActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}

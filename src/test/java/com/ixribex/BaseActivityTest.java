/*
 * Robolectric tests of the options menu and search dialog that screens inherit, driven through
 * HighlightsActivity after StartActivity has been set up once. select clicks a menu item and takes
 * the intent it started from the shadow's queue, so each call consumes one started activity.
 * searchFor opens the search dialog through select, types a key, presses OK and idles the main
 * looper so the work posted by the click runs before the test checks what happened.
 */
package com.ixribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixribex.gallery.ImageVideoNewsActivity;
import com.ixribex.gallery.SurfingActivity;
import com.ixribex.mblstation.HighlightsActivity;
import com.ixribex.mblstation.R;
import com.ixribex.mblstation.StartActivity;
import com.ixribex.microblog.MicroblogActivity;
import com.ixribex.rss.PodcastActivity;
import com.ixribex.rss.RssActivity;
import com.ixribex.utility.SourceIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * ShadowActivityDialogs makes showDialog create a dialog before preparing it, as a phone does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowActivityDialogs.class)
public class BaseActivityTest {

	private HighlightsActivity activity;
	private ShadowActivity screen;

	@Before
	public void startTheApp() {
		TestSupport.mountStorage();
		Robolectric.setupActivity(StartActivity.class);
		activity = Robolectric.setupActivity(HighlightsActivity.class);
		screen = shadowOf(activity);
	}

	private Intent select(int id) {
		// The assert fails the test when the activity does not handle the item; the returned
		// intent is null if nothing was started.
		assertTrue(screen.clickMenuItem(id));
		return screen.getNextStartedActivity();
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		Intent home = select(R.id.menu_home);
		assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
		// With FLAG_ACTIVITY_CLEAR_TOP, Home returns to an existing StartActivity instead of
		// stacking a new one on top.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		Intent microblog = select(R.id.menu_home_microblog);
		assertEquals(MicroblogActivity.class.getName(), microblog.getComponent().getClassName());
		assertEquals("http://microblog.example/", microblog.getStringExtra("url"));
		assertEquals(RssActivity.class.getName(), select(R.id.menu_home_rss).getComponent().getClassName());
		assertEquals(PodcastActivity.class.getName(), select(R.id.menu_home_podcast).getComponent().getClassName());
		assertEquals(SurfingActivity.class.getName(), select(R.id.menu_home_surfing).getComponent().getClassName());
	}

	private AlertDialog searchFor(String key) {
		select(R.id.menu_search);
		// The dialog opened by the menu click is the latest one Robolectric recorded, so no other
		// dialog may open between the two lines.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextKey)).setText(key);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void searchDialogSavesTheKeyAndOpensTheResults() {
		searchFor("red car");
		Intent results = screen.getNextStartedActivity();
		assertEquals(ImageVideoNewsActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("red car", results.getStringExtra("ItemName"));
		// The display name keeps its space while the key swaps spaces for plus signs: "red car"
		// becomes "red+car", and both are stored as a saved search.
		assertEquals("red+car", results.getStringExtra("SearchKey"));
		assertTrue(Arrays.asList(SourceIO.getKey(activity, SourceIO.TYPE_SEARCH)).contains("red+car"));
		assertTrue(Arrays.asList(SourceIO.getName(activity, SourceIO.TYPE_SEARCH)).contains("red car"));

		// A key holding only a line break has no word, so no screen may start, a toast explains,
		// and the screen stays open.
		searchFor("\n");
		assertEquals(null, screen.getNextStartedActivity());
		assertEquals("Requires one word at least", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}

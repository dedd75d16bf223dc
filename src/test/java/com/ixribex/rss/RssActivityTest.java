/*
 * Drives the screen that lists saved feed sources. Each test starts from mounted storage and the
 * default sources copied into preferences, so the list opens with two entries. Adding goes through
 * the add button's dialog, whose OK handler checks the name and URL and reports problems by toast.
 * Removal goes through a long press and a confirm dialog and also deletes the cached feed file
 * named after the source. The last test flips the image-display preference with a toggle button.
 */
package com.ixribex.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixribex.ShadowActivityDialogs;
import com.ixribex.TestSupport;
import com.ixribex.mblstation.R;
import com.ixribex.utility.SourceIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowActivityDialogs.class)
public class RssActivityTest {
	private RssActivity activity;
	private ListView list;

	@Before
	public void start() {
		TestSupport.mountStorage();
		// This must run before the activity is created, because the list is filled from the stored
		// sources when it starts; the package name is the preferences file that holds them.
		SourceIO.copyDefaultSources("com.ixribex.mblstation", RuntimeEnvironment.getApplication());
		activity = Robolectric.setupActivity(RssActivity.class);
		list = (ListView) activity.findViewById(R.id.listViewCategory);
	}

	/** Clicks the button, then OK on the dialog it opens, with the given texts typed in. */
	static void dialog(View button, int[] fields, String... texts) {
		button.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Fields and texts pair up by index, so texts needs at least as many entries as fields;
		// the values are typed in before OK is pressed.
		for (int i = 0; i < fields.length; i++)
			((EditText) dialog.findViewById(fields[i])).setText(texts[i]);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// What OK triggers, such as the list refresh or the toast, may be posted to the main
		// looper, so the looper is drained before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void add(String name, String url) {
		dialog(activity.findViewById(R.id.imageButtonAdd), new int[] { R.id.editTextName, R.id.editTextKey }, name, url);
	}

	@Test
	public void listsTheSavedSourcesAndAddsANewOne() {
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Tech News", list.getAdapter().getItem(0));
		add("Space Notes", "http://feeds.example/space.xml");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Space Notes", list.getAdapter().getItem(2));
	}

	@Test
	public void addRejectsADuplicateUrlAnEmptyNameAndAUrlWithoutHttp() {
		add("Tech again", "http://feeds.example/tech.xml");
		assertEquals("RSS source duplicated", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		add("", "http://feeds.example/space.xml");
		assertEquals("input format error", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		add("Space Notes", "feeds.example/space.xml");
		assertEquals("input format error", ShadowToast.getTextOfLatestToast());
		// Neither rejected add changed the list; https is accepted as well as http, and it takes
		// the count from 2 to 3.
		assertEquals(2, list.getAdapter().getCount());
		add("Space Notes", "https://feeds.example/space.xml");
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void longPressThenOkRemovesTheSourceAndItsCachedFile() throws Exception {
		File cached = new File(Environment.getExternalStorageDirectory(), "com.ixribex.mblstation/Tech News");
		Files.writeString(cached.toPath(), "{}");
		// Calling the listener directly with position 0 targets the first source, Tech News; it
		// returns true to consume the press and opens the confirm dialog.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Science Daily", list.getAdapter().getItem(0));
		assertFalse(cached.exists());

		// with the last one gone too, the emptied list that a restart reads back holds nothing
		assertTrue(SourceIO.removeNode("Science Daily", "http://feeds.example/science.xml", activity, SourceIO.TYPE_RSS));
		SharedPreferences prefs = activity.getSharedPreferences("com.ixribex.mblstation", 0);
		// Each key is written again as a new String equal to the stored one, so the null results
		// below must hold for an equal value and not only for the very object removeNode stored.
		for (String key : new String[] { SourceIO.RSS_NAME + "_key", SourceIO.RSS_NAME + "_key_name" }) {
			assertEquals("", prefs.getString(key, null));
			prefs.edit().remove(key).commit();
			prefs.edit().putString(key, new String()).commit();
		}
		assertNull(SourceIO.getName(activity, SourceIO.TYPE_RSS));
		assertNull(SourceIO.getKey(activity, SourceIO.TYPE_RSS));
	}

	@Test
	public void showHideButtonFlipsThePreferenceItsBackgroundAndToast() {
		View button = activity.findViewById(R.id.imageButtonShowHide);
		// getCreatedFromResId tells which drawable resource the background was built from; it
		// starts at hideimage because enableDisplay defaults to true.
		assertEquals(R.drawable.hideimage, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		// Each click inverts enableDisplay, swaps the background to the other icon and toasts the
		// new state, so two clicks bring it back to where it started.
		assertFalse(activity.getSharedPreferences("com.ixribex.mblstation", Context.MODE_PRIVATE).getBoolean("enableDisplay", true));
		assertEquals(R.drawable.showimage, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals("Hide images in the webpage", ShadowToast.getTextOfLatestToast());
		button.performClick();
		assertTrue(activity.getSharedPreferences("com.ixribex.mblstation", Context.MODE_PRIVATE).getBoolean("enableDisplay", true));
		assertEquals(R.drawable.hideimage, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals("Show images in the webpage", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Robolectric tests for the screen that sets up a new search widget. The screen lists the search
 * sources as checkable rows and takes each tick from the "com.ixribex.mblstation" preferences. On
 * OK it stores the ticks and returns the widget id with RESULT_OK. The tests seed a tick before
 * opening the screen and read the stored ticks back afterwards. A missing widget id, or OK pressed
 * with no row ticked, leaves the result cancelled.
 */
package com.ixribex.mblstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ixribex.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchWidgetConfActivityTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		TestSupport.mountStorage();
		// These are the preferences the screen reads and writes, fetched by the same name, so a
		// value put here before the screen opens is what it shows.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ixribex.mblstation", Context.MODE_PRIVATE);
	}

	/** The screen as the launcher opens it for a new widget. */
	private static SearchWidgetConfActivity configure(int widgetId) {
		// The launcher's ACTION_APPWIDGET_CONFIGURE intent carries the id, and setup() runs
		// create, start and resume, so the list is filled before any assertion.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(SearchWidgetConfActivity.class, intent).setup().get();
	}

	private static CheckBox row(Activity activity, int position) {
		// getChildAt counts laid-out child views, not adapter items; this works here because both
		// rows of the two-item list are on screen.
		return (CheckBox) ((ListView) activity.findViewById(R.id.listViewCategory)).getChildAt(position);
	}

	@Test
	public void listsTheSourcesWithTheirTicksAndReturnsTheWidgetIdWithTheTicksStored() {
		// With only "Baidu Top 10" ticked beforehand, row 1 starts ticked and row 0 ("Google Hot
		// Trends") starts unticked.
		prefs.edit().putBoolean("Baidu Top 10", true).commit();
		SearchWidgetConfActivity activity = configure(7);

		assertEquals(2, ((ListView) activity.findViewById(R.id.listViewCategory)).getCount());
		assertEquals("Google Hot Trends", row(activity, 0).getText().toString());
		assertFalse(row(activity, 0).isChecked());
		assertTrue(row(activity, 1).isChecked());

		// Ticking row 0 and pressing OK must store both ticks and return id 7.
		row(activity, 0).performClick();
		activity.findViewById(R.id.buttonOK).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(prefs.getBoolean("Google Hot Trends", false));
		assertTrue(prefs.getBoolean("Baidu Top 10", false));
	}

	@Test
	public void withoutAWidgetIdOrATickTheWidgetStaysUnconfigured() {
		// With no EXTRA_APPWIDGET_ID the screen finishes at once with RESULT_CANCELED.
		SearchWidgetConfActivity noId = Robolectric.buildActivity(SearchWidgetConfActivity.class).setup().get();
		assertTrue(noId.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());

		prefs.edit().putBoolean("Baidu Top 10", true).commit();
		SearchWidgetConfActivity activity = configure(7);
		// This unticks the only ticked row, so OK has no source to keep and must toast instead of
		// finishing.
		row(activity, 1).performClick();
		activity.findViewById(R.id.buttonOK).performClick();
		assertEquals("At least one source is required", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		// the untick is stored even so
		assertFalse(prefs.getBoolean("Baidu Top 10", true));
	}
}

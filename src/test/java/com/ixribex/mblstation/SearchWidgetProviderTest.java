/*
 * Checks that the views the provider sets on a new search widget start the right screens, each in
 * a new task. createWidget makes the shadow widget manager run the provider for a fresh id and
 * keep the resulting views. assertOpens clicks one view, runs the main looper, and checks the
 * class and flags of the next started activity.
 */
package com.ixribex.mblstation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class SearchWidgetProviderTest {

	private static void assertOpens(Application app, View view, int id, Class<?> screen) {
		view.findViewById(id).performClick();
		// The click's pending intent is delivered through the main looper, so it must be idled
		// before the started activity can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// Masking with FLAG_ACTIVITY_NEW_TASK tests only that bit, so other flags on the intent
		// don't fail the check.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void updatedWidgetOpensTheSearchScreenAndTheAppAsNewTasks() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// The id is needed because getViewFor returns the views last applied to that widget.
		int id = widgets.createWidget(SearchWidgetProvider.class, R.layout.search_widget_layout);

		assertOpens(app, widgets.getViewFor(id), R.id.imageView2, SearchWidgetActivity.class);
		// the click's broadcast reapplied the views; their clicks still work
		assertOpens(app, widgets.getViewFor(id), R.id.imageView3, SearchWidgetActivity.class);
		assertOpens(app, widgets.getViewFor(id), R.id.imageView1, StartActivity.class);
	}
}

/*
 * Tests the launch screen. On the first start it shows a pager of three pages with dot indicators
 * and a hidden action bar. Later starts show only the home page. The launch screen also copies the
 * default sources and closes when storage is missing. Its home buttons open the RSS, podcast and
 * gallery screens, and its feedback button sends a usage log. Storage is mounted before each test
 * because the screen copies the default sources during create.
 */
package com.ixribex.mblstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;


import com.ixribex.TestSupport;
import com.ixribex.gallery.SurfingActivity;
import com.ixribex.rss.PodcastActivity;
import com.ixribex.rss.RssActivity;
import com.ixribex.utility.SourceIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Before
	public void mountStorage() {
		TestSupport.mountStorage();
	}

	private static ActivityController<StartActivity> start() {
		// The controller is returned rather than the activity, so a test can drive further
		// lifecycle steps such as pause and resume.
		return Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
	}

	@Test
	public void firstStartShowsHighlightsThenHomeAndLaterStartsShowHomeAlone() {
		StartActivity activity = start().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpagerLayout);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.linearLayout1);
		// On the first start the adapter holds three pages, and the indicator holds two dots with
		// the first one disabled while the action bar stays hidden.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, dots.getVisibility());
		assertEquals(2, dots.getChildCount());
		assertFalse(dots.getChildAt(0).isEnabled());
		assertFalse(activity.getActionBar().isShowing());

		// Moving to the last page, index 2, hides the dots and brings the action bar back.
		pager.setCurrentItem(2);
		assertEquals(View.GONE, dots.getChildAt(0).getVisibility());
		assertTrue(activity.getActionBar().isShowing());

		// A second start sees the state the first start left behind, so its adapter holds a single
		// page and the dot row is gone.
		StartActivity again = start().get();
		assertEquals(1, ((ViewPager) again.findViewById(R.id.viewpagerLayout)).getAdapter().getCount());
		assertEquals(View.GONE, again.findViewById(R.id.linearLayout1).getVisibility());
		assertTrue(again.getActionBar().isShowing());

		// These names are read from the default sources copied during create: the first RSS
		// source, two podcasts and the first search source.
		assertEquals("Tech News", SourceIO.getName(activity, SourceIO.TYPE_RSS)[0]);
		assertEquals(2, SourceIO.getName(activity, SourceIO.TYPE_PODCAST).length);
		assertEquals("Android", SourceIO.getName(activity, SourceIO.TYPE_SEARCH)[0]);
	}

	@Test
	public void withoutStorageTheScreenCloses() {
		// With external storage reported as removed, copying the sources fails, so the screen
		// toasts "Copy sources error" and finishes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		StartActivity activity = start().get();
		assertTrue(activity.isFinishing());
		assertEquals("Copy sources error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		ActivityController<StartActivity> controller = start();
		StartActivity activity = controller.get();
		((ViewPager) activity.findViewById(R.id.viewpagerLayout)).setCurrentItem(2);

		activity.findViewById(R.id.imageButton1).performClick();
		// The microblog button only shows a toast mentioning "microblog" here, while the next
		// three buttons each start a screen.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("microblog"));
		activity.findViewById(R.id.imageButton2).performClick();
		assertEquals(RssActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.imageButton3).performClick();
		assertEquals(PodcastActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.imageButton4).performClick();
		assertEquals(SurfingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.imageButtonInfo).performClick();
		// The info button opens a dialog titled "Info" rather than starting an activity.
		assertEquals("Info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void feedbackSendsTheUsageLogOnceAScreenHasPaused() {
		ActivityController<StartActivity> controller = start();
		StartActivity activity = controller.get();
		((ViewPager) activity.findViewById(R.id.viewpagerLayout)).setCurrentItem(2);
		View feedback = activity.findViewById(R.id.imageButtonEmail);
		feedback.performClick();
		// Before any pause, feedback fails with a toast. After pause and resume it sends an
		// ACTION_SEND intent with the log file as EXTRA_STREAM.
		assertEquals("Send feedback error", ShadowToast.getTextOfLatestToast());

		controller.pause().resume();
		feedback.performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		Uri log = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(log);
		// The attached file must be named "..._log.txt" and be non-empty, which shows the pause
		// wrote something to it.
		assertTrue(new File(log.getPath()).getName().endsWith("_log.txt"));
		assertTrue(new File(log.getPath()).length() > 0);
	}
}

/*
 * Tests the episode pager. A tap on an episode in the list opens the pager at that episode. Each
 * page shows the title, the date and a description in a WebView, and its play button starts the
 * audio. The menu opens the episode's link or shares its title and audio url. Sources are seeded
 * by TestSupport.firstStart, and the list screen is opened through
 * PodcastItemListActivityTest.open.
 */
package com.ixribex.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixribex.TestSupport;
import com.ixribex.mblstation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PodcastItemActivityTest {

	@Before
	public void seedSources() throws Exception {
		TestSupport.firstStart();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The page of the pager that shows this title. */
	private static View page(ViewPager pager, String title) {
		// A ViewPager keeps only pages near the current one as children, in no guaranteed order,
		// so a page is found by its title rather than by index.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (text(pager.getChildAt(i), R.id.title).equals(title))
				return pager.getChildAt(i);
		// Failing here makes a missing page fail the test with its title in the message.
		throw new AssertionError("no page shows " + title);
	}

	@Test
	public void showsTheTappedEpisodePagesPlaysLinksAndShares() throws Exception {
		PodcastItemListActivity episodes = PodcastItemListActivityTest.open(0);
		ListView list = (ListView) episodes.findViewById(R.id.layoutView1);
		// The episode list loads asynchronously, so the test waits for its adapter before tapping.
		assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null));
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(episodes).getNextStartedActivity();
		PodcastItemActivity activity = Robolectric.buildActivity(PodcastItemActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpagerLayout);
		// Tapping row 1 opens the pager at item 1. The feed lists Episode 2 first, so item 1 is
		// Episode 1.
		assertEquals(1, pager.getCurrentItem());

		View page = page(pager, "Episode 1: Screens");
		assertEquals("Tue, 02 Oct 2012 08:00:00 GMT", text(page, R.id.pubDate));
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Bright and dim screens."));

		// After moving to item 0, play and the menu actions all act on Episode 2.
		pager.setCurrentItem(0);
		page(pager, "Episode 2: Batteries").findViewById(R.id.imageButtonPlay).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://feeds.example/audio/ep2.mp3", play.getDataString());
		assertEquals("audio/*", play.getType());

		activity.onOptionsItemSelected(TestSupport.menuItem(activity, "Original link"));
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://feeds.example/episodes/2.html", link.getDataString());

		shadowOf(activity).clickMenuItem(R.id.menu_share_external);
		// Sharing from the pager sends the title and the audio url, while a long-press in the list
		// shares the page link.
		assertEquals("Episode 2: Batteries\nhttp://feeds.example/audio/ep2.mp3", TestSupport.shared(activity));
	}
}

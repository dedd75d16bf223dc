/*
 * Follows an entry from the feed list into the paged entry viewer and on to the link viewer,
 * reusing the list, count and text helpers of the other rss tests. Each page holds a title, a date
 * and a WebView, and its content is read back through the shadow, so content checks test the
 * markup passed to loadDataWithBaseURL. Entries reach RssItemActivity as a JSON string extra; when
 * there are none, both item screens finish at once.
 */
package com.ixribex.rss;

import static com.ixribex.rss.RssItemListActivityTest.count;
import static com.ixribex.rss.RssItemListActivityTest.list;
import static com.ixribex.rss.RssSearchActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.ixribex.TestSupport;
import com.ixribex.mblstation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RssItemActivityTest {

	/** The pager's page showing the given title. */
	private static View page(ViewPager pager, String title) {
		// ViewPager keeps only the pages near the current one as children, and their child order
		// need not match page positions, so a page is found by its title text rather than by
		// index.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (title.equals(text(pager.getChildAt(i), R.id.title)))
				return pager.getChildAt(i);
		throw new AssertionError("no page " + title);
	}

	private static String content(View page) {
		return shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void showsTheTappedEntryPagesToOthersSharesAndOpensTheOriginalLink() throws Exception {
		TestSupport.firstStart();
		RssItemListActivity items = RssItemListActivityTest.open("Tech News", RssItemListActivityTest.TECH);
		assertTrue(TestSupport.idleUntil(() -> count(items) == 3));
		// Clicking the second row makes the list screen start the item screen; the captured intent
		// carries the entries, and opening it must show position 1.
		shadowOf(list(items)).performItemClick(1);
		Intent tapped = shadowOf(items).getNextStartedActivity();

		RssItemActivity activity = Robolectric.buildActivity(RssItemActivity.class, tapped).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpagerLayout);
		assertEquals(1, pager.getCurrentItem());
		View shown = page(pager, "Browsers agree on a video format");
		assertEquals("Mon, 30 Apr 2012 16:00:00 +0000", text(shown, R.id.pubDate));
		assertTrue(content(shown).contains("<p>Web video plays <i>without plug-ins</i> from this summer.</p>"));

		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(page(pager, "Tablets outsell netbooks")).contains("netbook sales &amp; keep growing"));
		// Sharing uses the page that is now current, so the text is entry 2's title with its link
		// on the next line.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_share_external));
		assertEquals("Tablets outsell netbooks\nhttp://feeds.example/tech/tablets.html", TestSupport.shared(activity));

		// Menu item 1 opens the current entry's link in RssLinkActivity. That screen loads the URL
		// directly and hides its progress bar only when its WebViewClient reports the page
		// finished, which is called by hand here.
		assertTrue(shadowOf(activity).clickMenuItem(1));
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(RssLinkActivity.class.getName(), link.getComponent().getClassName());
		RssLinkActivity linked = Robolectric.buildActivity(RssLinkActivity.class, link).setup().get();
		assertEquals("Tablets outsell netbooks", text(linked.getWindow().getDecorView(), R.id.title));
		WebView web = (WebView) linked.findViewById(R.id.webView1);
		assertEquals("http://feeds.example/tech/tablets.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://feeds.example/tech/tablets.html");
		assertEquals(View.GONE, linked.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void withoutEntriesTheItemScreensClose() {
		Intent none = new Intent(RuntimeEnvironment.getApplication(), RssItemActivity.class).putExtra("rss_item_list", "{\"responseData\":{\"feed\":{\"entries\":[]}}}");
		assertTrue(Robolectric.buildActivity(RssItemActivity.class, none).setup().get().isFinishing());
		// Built with no extras at all, PodcastItemActivity finishes too.
		assertTrue(Robolectric.buildActivity(PodcastItemActivity.class).setup().get().isFinishing());
	}
}

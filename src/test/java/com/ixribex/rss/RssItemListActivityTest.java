/*
 * Covers the screen that lists a feed's entries, started with the feed's name and URL as extras.
 * The feed is fetched through a JSON service and saved in external storage as a file named after
 * the feed. A copy younger than four hours is shown instead of a fetch, and the tests age the
 * cache by setting the file's modified time. The static helpers here are shared with the other rss
 * tests.
 */
package com.ixribex.rss;

import static com.ixribex.rss.RssSearchActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.androidquery.util.AQUtility;
import com.ixribex.TestSupport;
import com.ixribex.mblstation.R;
import com.ixribex.microblog.ShareMicroblogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RssItemListActivityTest {
	static final String TECH = "http://feeds.example/tech.xml";
	/**
	 * A one-entry response in the service's shape, titled differently from the live feed so a test
	 * can tell which copy is on screen.
	 */
	private static final String CACHED = "{\"responseData\":{\"feed\":{\"title\":\"Cached copy\",\"entries\":[{\"title\":\"Old entry\"}]}}}";
	private static final long HOUR = 3600000;
	private final File cache = new File(Environment.getExternalStorageDirectory(), "com.ixribex.mblstation/Tech News");

	@Before
	public void start() throws Exception {
		TestSupport.firstStart();
	}

	static RssItemListActivity open(String name, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RssItemListActivity.class);
		intent.putExtra("rssName", name);
		intent.putExtra("rssUrl", url);
		return Robolectric.buildActivity(RssItemListActivity.class, intent).setup().get();
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.layoutView1);
	}

	static int count(Activity activity) {
		// A list with no adapter yet counts as 0, so idleUntil polls can run before any load has
		// finished.
		return list(activity).getAdapter() == null ? 0 : list(activity).getAdapter().getCount();
	}

	static String title(Activity activity) {
		return text(activity.getWindow().getDecorView(), R.id.title);
	}

	private RssItemListActivity openCached(long age) throws Exception {
		Files.writeString(cache.toPath(), CACHED);
		// Backdating the modified time puts the cache on one side of the four-hour freshness
		// check; the half-second idle lets a cached read reach the screen.
		cache.setLastModified(System.currentTimeMillis() - age);
		RssItemListActivity activity = open("Tech News", TECH);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return activity;
	}

	@Test
	public void listsTheEntriesOfTheFeedAndCachesItUnderItsName() throws Exception {
		RssItemListActivity activity = open("Tech News", TECH);
		assertTrue(TestSupport.idleUntil(() -> count(activity) == 3));
		assertEquals("Tech News", title(activity));
		View row = list(activity).getAdapter().getView(0, null, list(activity));
		assertEquals("New phone chips use less power", text(row, R.id.title));
		assertEquals("Tue, 01 May 2012 09:30:00 +0000", text(row, R.id.pubDate));
		assertEquals("The new chips run twice as long on one charge.", text(row, R.id.content));
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
		assertTrue(Files.readString(cache.toPath()).contains("New phone chips use less power"));
	}

	@Test
	public void cacheIsReadWithinFourHoursFetchedWhenOlderAndReadWithoutNetwork() throws Exception {
		// Three hours is under the limit, so the cached title and its one entry show with no fetch
		// and no progress bar. Five hours is over it, so the live feed replaces the copy and the
		// file is rewritten, leaving its modified time within the last hour.
		RssItemListActivity fresh = openCached(3 * HOUR);
		assertEquals("Cached copy", title(fresh));
		assertEquals(1, count(fresh));
		assertEquals(View.GONE, fresh.findViewById(R.id.progressBar1).getVisibility());

		RssItemListActivity old = openCached(5 * HOUR);
		assertTrue(TestSupport.idleUntil(() -> count(old) == 3));
		assertEquals("Tech News", title(old));
		assertTrue(cache.lastModified() > System.currentTimeMillis() - HOUR);

		// Without network a stale cache is still shown, after a toast.
		TestSupport.noNetwork();
		RssItemListActivity offline = openCached(5 * HOUR);
		assertEquals("Network unavailable", ShadowToast.getTextOfLatestToast());
		assertEquals("Cached copy", title(offline));

		// With no cache and the network still off, no adapter is ever set.
		cache.delete();
		RssItemListActivity nothing = open("Tech News", TECH);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(list(nothing).getAdapter());
	}

	@Test
	public void aFeedAddressWithItsOwnQueryGoesToTheServiceWhole() throws Exception {
		AQUtility.setDebug(true);
		RssItemListActivity activity = open("Tech News", TECH + "?src=app&lang=en");
		assertTrue(TestSupport.idleUntil(() -> count(activity) == 3));
		AQUtility.setDebug(false);
		// The whole feed address, its own ? and & included, is URL-encoded into the q parameter,
		// so its query is not split into parameters of the service request.
		assertTrue(TestSupport.requested("&q=http%3A%2F%2Ffeeds.example%2Ftech.xml%3Fsrc%3Dapp%26lang%3Den"));
	}

	@Test
	public void syncNowFetchesTheFeedAgain() throws Exception {
		RssItemListActivity activity = openCached(HOUR);
		assertEquals("Cached copy", title(activity));
		// Menu item 1 fetches again even though the one-hour-old cache is still fresh.
		assertTrue(shadowOf(activity).clickMenuItem(1));
		assertTrue(TestSupport.idleUntil(() -> "Tech News".equals(title(activity))));
		assertEquals(3, count(activity));
	}

	@Test
	public void sharesAnEntryOnLongPressAndTheFeedExternallyAndToTheMicroblog() throws Exception {
		RssItemListActivity activity = open("Tech News", TECH);
		assertTrue(TestSupport.idleUntil(() -> count(activity) == 3));
		// A long press on row 1 shares that entry's title and link, separated by a newline, and
		// returns true.
		assertTrue(list(activity).getOnItemLongClickListener().onItemLongClick(list(activity), null, 1, 1));
		assertEquals("Browsers agree on a video format\nhttp://feeds.example/tech/video.html", TestSupport.shared(activity));

		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_share_external));
		assertEquals("Tech News\n" + TECH, TestSupport.shared(activity));
		// Sharing to the microblog starts ShareMicroblogActivity with the post URL and the same
		// title-and-URL text as extras.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_share_internal));
		Intent mbl = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareMicroblogActivity.class.getName(), mbl.getComponent().getClassName());
		assertEquals("http://microblog.example/m/newpost", mbl.getStringExtra("url"));
		assertEquals("Tech News\n" + TECH, mbl.getStringExtra("text"));
	}
}

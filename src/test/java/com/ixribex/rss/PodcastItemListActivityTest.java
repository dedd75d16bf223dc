/*
 * Tests the episode list of one podcast. It fetches and parses the feed, and shows rows with
 * title, date and a play button. A long-press shares an episode. Saved feeds are handled by age
 * and network. A saved feed younger than four hours is shown without fetching, an older one is
 * fetched again, and offline the saved copy is read. "Sync Now!" always fetches. rewriteCache
 * edits the saved file and sets its age, so a title of "Cached Podcast" shows the saved copy was
 * read.
 */
package com.ixribex.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixribex.TestSupport;
import com.ixribex.mblstation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PodcastItemListActivityTest {

	@Before
	public void seedSources() throws Exception {
		TestSupport.firstStart();
	}

	private static String title(PodcastItemListActivity activity) {
		return ((TextView) activity.findViewById(R.id.title)).getText().toString();
	}

	/** Opens the list screen the way the podcast screen does on a tap of the row. */
	static PodcastItemListActivity open(int row) {
		// Opening through a row tap on PodcastActivity gives the list screen exactly the intent
		// that screen builds.
		PodcastActivity sources = Robolectric.buildActivity(PodcastActivity.class).setup().get();
		ListView list = (ListView) sources.findViewById(R.id.listViewCategory);
		shadowOf(list).performItemClick(row);
		Intent next = shadowOf(sources).getNextStartedActivity();
		return Robolectric.buildActivity(PodcastItemListActivity.class, next).setup().get();
	}

	private static void rewriteCache(String from, String to, long age) throws Exception {
		// The feed is saved under the package folder on external storage, in a file named after
		// the source.
		File cached = new File(Environment.getExternalStorageDirectory(), "com.ixribex.mblstation/Example Podcast");
		String text = new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8);
		Files.write(cached.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
		// Setting the modification time back by age makes the file look that old; an age of 0
		// counts as fresh.
		cached.setLastModified(System.currentTimeMillis() - age);
	}

	@Test
	public void fetchesListsCachesSyncsPlaysAndShares() throws Exception {
		PodcastItemListActivity activity = open(0);
		ListView list = (ListView) activity.findViewById(R.id.layoutView1);
		// The feed is loaded asynchronously, so the test waits until the list has an adapter.
		assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null));
		assertEquals("Example Podcast", title(activity));
		assertEquals(2, list.getAdapter().getCount());
		// Building row 0 with no view to reuse lets its play button be clicked without the list
		// being laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Episode 2: Batteries", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Tue, 09 Oct 2012 08:00:00 GMT", ((TextView) row.findViewById(R.id.pubDate)).getText().toString());

		row.findViewById(R.id.imageButtonPlay).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://feeds.example/audio/ep2.mp3", play.getDataString());
		assertEquals("audio/*", play.getType());

		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		// A long-press shares the title and the episode's page link.
		assertEquals("Episode 2: Batteries\nhttp://feeds.example/episodes/2.html", TestSupport.shared(activity));

		// a saved feed younger than four hours is read back; "Sync Now!" fetches it again
		rewriteCache("Example Podcast</title>", "Cached Podcast</title>", 0);
		PodcastItemListActivity again = open(0);
		assertEquals("Cached Podcast", title(again));
		// The progress bar is already gone because the fresh saved copy was read without a fetch.
		assertEquals(View.GONE, again.findViewById(R.id.progressBar1).getVisibility());
		again.onOptionsItemSelected(TestSupport.menuItem(again, "Sync Now!"));
		assertTrue(TestSupport.idleUntil(() -> title(again).equals("Example Podcast")));

		// an older one is fetched again
		rewriteCache("Example Podcast</title>", "Cached Podcast</title>", 5L * 60 * 60 * 1000);
		PodcastItemListActivity later = open(0);
		assertTrue(TestSupport.idleUntil(() -> title(later).equals("Example Podcast")));

		// offline the saved copy is read, and "Sync Now!" still fetches the feed
		rewriteCache("Example Podcast</title>", "Cached Podcast</title>", 0);
		// Offline, the fresh saved copy is still read, yet "Sync Now!" fetches and brings the
		// title back to "Example Podcast".
		TestSupport.noNetwork();
		PodcastItemListActivity offline = open(0);
		assertEquals("Cached Podcast", title(offline));
		offline.onOptionsItemSelected(TestSupport.menuItem(offline, "Sync Now!"));
		assertTrue(TestSupport.idleUntil(() -> title(offline).equals("Example Podcast")));
	}
}

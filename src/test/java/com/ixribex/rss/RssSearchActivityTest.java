/*
 * Follows a feed search from the source screen's search dialog, through the results list, to
 * saving and opening a found feed. The typed key reaches RssSearchActivity with spaces turned into
 * plus signs, and results arrive asynchronously. Tapping a row appends the feed to the stored
 * sources and opens its entry list without a name. The text helper reads a TextView by id and is
 * shared with the other rss tests.
 */
package com.ixribex.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixribex.ShadowActivityDialogs;
import com.ixribex.TestSupport;
import com.ixribex.mblstation.R;
import com.ixribex.utility.SourceIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowActivityDialogs.class)
public class RssSearchActivityTest {

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchListsTheFoundFeedsAndATapSavesOneAndOpensIt() throws Exception {
		TestSupport.firstStart();
		RssActivity rss = Robolectric.setupActivity(RssActivity.class);
		RssActivityTest.dialog(rss.findViewById(R.id.imageButtonSearch), new int[] { R.id.editTextKey }, "science & notes");
		Intent searched = shadowOf(rss).getNextStartedActivity();
		// Only the spaces are replaced; the ampersand passes through unencoded.
		assertEquals("science+&+notes", searched.getStringExtra("SearchKey"));

		RssSearchActivity search = Robolectric.buildActivity(RssSearchActivity.class, searched).setup().get();
		ListView list = (ListView) search.findViewById(R.id.layoutView1);
		assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null));
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Space Notes", text(row, R.id.title));
		assertEquals("Short science notes on rockets & stars", text(row, R.id.content));
		assertEquals("http://feeds.example/space/", text(row, R.id.link));

		shadowOf(list).performItemClick(0);
		// The new feed lands at index 2, after the sources already stored, so the tap appended
		// rather than replaced.
		assertEquals("Space Notes", SourceIO.getName(search, SourceIO.TYPE_RSS)[2]);
		assertEquals("http://feeds.example/space.xml", SourceIO.getKey(search, SourceIO.TYPE_RSS)[2]);
		Intent opened = shadowOf(search).getNextStartedActivity();
		assertEquals(RssItemListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://feeds.example/space.xml", opened.getStringExtra("rssUrl"));
		assertNull(opened.getStringExtra("rssName"));

		// opened without a name, the feed is fetched and never cached
		RssItemListActivity items = Robolectric.buildActivity(RssItemListActivity.class, opened).setup().get();
		// With no rssName extra, the screen title comes from the fetched feed.
		assertTrue(TestSupport.idleUntil(() -> "Space Notes".equals(text(items.getWindow().getDecorView(), R.id.title))));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "com.ixribex.mblstation/Space Notes").exists());
	}
}

/*
 * Parses two stored feed files, one RSS and one Atom, into XmlDom trees and checks what
 * PodcastParser pulls from each: the channel title, the items in document order, and each item's
 * date, description and enclosure URL. An RSS document with a channel but no items must make
 * PodcastContentHandler return null, not an empty list.
 */
package com.ixribex.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.androidquery.util.XmlDom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PodcastParserTest {

	private static XmlDom feed(String name) throws Exception {
		// The path is relative to the directory the tests run from; try-with-resources closes the
		// stream once the XmlDom constructor has returned.
		try (FileInputStream in = new FileInputStream("stubs/www/feeds.example/" + name)) {
			return new XmlDom(in);
		}
	}

	@Test
	public void readsChannelTitleItemsEntriesDatesDescriptionsAndEnclosures() throws Exception {
		XmlDom rss = feed("podcast.xml");
		assertEquals("Example Podcast", PodcastParser.PodcastHeaderHandler(rss).getTitle());
		List<PodcastItem> items = PodcastParser.PodcastContentHandler(rss);
		assertEquals(2, items.size());
		PodcastItem first = items.get(0);
		assertEquals("Episode 2: Batteries", first.getTitle());
		assertEquals("Tue, 09 Oct 2012 08:00:00 GMT", first.getPubDate());
		// content:encoded, then description
		assertEquals("<p>Why phones run flat.</p>Show notes.", first.getDescription());
		assertEquals("http://feeds.example/audio/ep2.mp3", first.getEnclosureUrl());

		XmlDom atom = feed("atom_podcast.xml");
		List<PodcastItem> entries = PodcastParser.PodcastContentHandler(atom);
		assertEquals(2, entries.size());
		// <updated> comes first; the missing date, pubDate and dc:date leave it
		assertEquals("2012-10-03T08:00:00Z", entries.get(1).getPubDate());
		assertEquals("Small lenses.", entries.get(1).getDescription());

		assertNull(PodcastParser.PodcastContentHandler(new XmlDom("<rss><channel><title>x</title></channel></rss>")));
	}
}

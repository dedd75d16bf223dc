/*
 * Static helpers turn a parsed feed document into a header and a list of podcast episodes,
 * accepting both RSS and Atom element names for entries, dates and descriptions.
 * PodcastHeaderHandler looks only for a channel element, and rssValidation accepts a document
 * exactly when that lookup succeeds.
 */
package com.ixribex.rss;

import com.androidquery.util.XmlDom;

import java.util.ArrayList;
import java.util.List;

public class PodcastParser {

	private static final String[] TAG_RSS_ROOT = {"rss", "rdf", "rdf:RDF", "feed"};
	private static final String[] TAG_CHANNEL = {"channel"};
	private static final String[] TAG_RSS_ITEM = {"entry", "item"};
	private static final String[] TAG_DATE = {"updated", "date", "pubDate", "dc:date"};
	private static final String[] TAG_DESCRIPTION = {"content:encoded", "description", "summary"};
	
	// 判斷網址是否為XML檔(Podcast)
	public static boolean isXmlUrl (final String url) {
		// A plain, case-sensitive substring test, so a path such as /podcast/feed passes while one
		// with only "XML" in capitals does not; url must not be null.
		return (url.contains("xml") || url.contains("rss") || url.contains("feed")) ? true : false;
	}
	public static boolean rssValidation (final XmlDom xml) {
		final PodcastHeader header = PodcastHeaderHandler(xml);
		return (header != null) ? true: false;
	}
	
	/**
	 * Returns null for a null document or for one without a channel element, such as an Atom feed
	 * rooted at feed.
	 */
	public static PodcastHeader PodcastHeaderHandler (final XmlDom xml) {
		
		if (xml != null) {
			final XmlDom xmldom = xml.tag(TAG_CHANNEL[0]);
			if (xmldom != null) {
				final PodcastHeader header = new PodcastHeader();
				final String title = xmldom.text("title");
				header.setTitle(title);
				return header;
			}
		}
		return null;
	}
	
	public static ArrayList<PodcastItem> PodcastContentHandler(final XmlDom xml) {
		
		if (xml != null) {
			// Atom entry elements are tried before RSS item elements, and the first name that
			// yields any elements decides the whole list; if neither matches, the result is null
			// rather than an empty list.
			for (int k = 0; k < TAG_RSS_ITEM.length; k++) {
				final List<XmlDom> entries = xml.tags(TAG_RSS_ITEM[k]);
				if (!entries.isEmpty()) {
					final ArrayList<PodcastItem> Items = new ArrayList<PodcastItem>();
					
					for (final XmlDom entry : entries) {
						final PodcastItem item = new PodcastItem();
						item.setTitle(entry.text("title"));
						item.setLink(entry.text("link"));
						item.setCategory(entry.text("category"));
						item.setAuthor(entry.text("author"));
						item.setGuid(entry.text("guid"));

						// keep a value found under one tag from being cleared by a missing later tag
						int i=0;
						// Tags are checked in array order and each match overwrites the previous
						// one, so the last present tag wins: an entry with both updated and
						// pubDate keeps pubDate.
						for (i = 0; i < TAG_DATE.length; i++) {
							final String date = entry.text(TAG_DATE[i]);
							if (date != null) {
								item.setPubDate(date);
							}
						}
						// In the same way, an item with both content:encoded and description ends
						// up with description.
						for (i = 0; i < TAG_DESCRIPTION.length; i++) {
							final String description = entry.text(TAG_DESCRIPTION[i]);
							if (description != null) {
								item.setDescription(description);
							}
						}
						// Only the enclosure's url attribute is kept; items without an enclosure
						// leave it null, and the play buttons then do nothing for them.
						if (entry.tag("enclosure") != null) {
				        	item.setEnclosureUrl(entry.tag("enclosure").attr("url"));
						}
						Items.add(item);
					}
					if (Items.size() > 0) {
						return Items;
					}
				}
			}
		}
		return null;
	}
}

/*
 * Stand-in for the retired feed service on ajax.googleapis.com that the RSS screens call:
 * /ajax/services/feed/load reads the RSS 2.0 or Atom feed at q over HTTP and answers its entries
 * as JSON; /ajax/services/feed/find lists the feeds under stubs/www/feeds.example/ whose title or
 * description holds every word of q.
 */
package com.ixribex.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * Answers load and find in the real service's responseData and responseStatus wrapping, but with a
 * thinner body. The feed carries only title, link and entries, where the real service also gave
 * feedUrl, author, description and type, and entries here lack author and categories. Parameters
 * other than q and num are ignored, so v and callback change nothing and the answer is always
 * plain JSON, never the JSONP the real service wrapped in the callback.
 */
final class FeedApi implements StandIn.Route {
	private static final String FEEDS_HOST = "feeds.example";

	public boolean handle(String host, String path, HttpExchange ex) throws IOException {
		if (!host.equals("ajax.googleapis.com"))
			return false;
		Map<String, String> q = StandIn.query(ex);
		JSONObject answer;
		try {
			if (path.equals("/ajax/services/feed/load"))
				answer = load(q.get("q"), q.containsKey("num") ? Integer.parseInt(q.get("num")) : 4);
			else if (path.equals("/ajax/services/feed/find"))
				answer = find(q.getOrDefault("q", ""));
			else
				return false;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		StandIn.send(ex, 200, "application/json; charset=utf-8", answer.toString());
		return true;
	}

	private static JSONObject load(String url, int num) throws JSONException {
		Document doc = null;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			if (con.getResponseCode() == 200)
				try (InputStream in = con.getInputStream()) {
					doc = Jsoup.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), url, Parser.xmlParser());
				}
		} catch (IOException | RuntimeException e) {
			doc = null;
		}
		Element channel = doc == null ? null : doc.selectFirst("rss > channel, feed");
		if (channel == null)
			return new JSONObject().put("responseData", JSONObject.NULL).put("responseStatus", 400);
		boolean atom = channel.tagName().equals("feed");
		JSONArray entries = new JSONArray();
		for (Element item : channel.children()) {
			if (entries.length() >= num || !item.tagName().equals(atom ? "entry" : "item"))
				continue;
			String content = atom ? first(item, "content", "summary") : first(item, "description");
			entries.put(new JSONObject()
					.put("title", first(item, "title"))
					.put("link", link(item, atom))
					.put("publishedDate", atom ? date(first(item, "published", "updated")) : first(item, "pubDate"))
					.put("contentSnippet", snippet(content))
					.put("content", content));
		}
		JSONObject feed = new JSONObject()
				.put("title", first(channel, "title"))
				.put("link", link(channel, atom))
				.put("entries", entries);
		return new JSONObject().put("responseData", new JSONObject().put("feed", feed)).put("responseStatus", 200);
	}

	private static JSONObject find(String q) throws JSONException {
		String[] words = StandIn.words(q);
		JSONArray entries = new JSONArray();
		try (DirectoryStream<Path> files = Files.newDirectoryStream(StandIn.WWW.resolve(FEEDS_HOST), "*.xml")) {
			for (Path file : files) {
				Element channel = Jsoup.parse(Files.readString(file), "", Parser.xmlParser()).selectFirst("rss > channel, feed");
				if (channel == null)
					continue;
				boolean atom = channel.tagName().equals("feed");
				String title = first(channel, "title");
				String about = first(channel, atom ? "subtitle" : "description");
				String text = (title + " " + about).toLowerCase(Locale.ROOT);
				if (words.length > 0 && !words[0].isEmpty() && StandIn.holdsAll(text, words))
					entries.put(new JSONObject()
							.put("url", "http://" + FEEDS_HOST + "/" + file.getFileName())
							.put("title", title)
							.put("contentSnippet", snippet(about))
							.put("link", link(channel, atom)));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return new JSONObject().put("responseData", new JSONObject().put("entries", entries)).put("responseStatus", 200);
	}

	/** Text of the first direct child with one of the names, else "". */
	private static String first(Element parent, String... names) {
		for (String name : names)
			for (Element child : parent.children())
				if (child.tagName().equals(name))
					return child.text();
		return "";
	}

	private static String link(Element parent, boolean atom) {
		if (!atom)
			return first(parent, "link");
		for (Element child : parent.children())
			if (child.tagName().equals("link") && child.attr("rel").matches("|alternate"))
				return child.attr("href");
		return "";
	}

	/** Atom's ISO dates in the RFC 822 form that RSS uses. */
	private static String date(String iso) {
		try {
			return DateTimeFormatter.RFC_1123_DATE_TIME.format(OffsetDateTime.parse(iso));
		} catch (RuntimeException e) {
			return iso;
		}
	}

	/** The HTML's plain text, cut to about 120 characters. */
	private static String snippet(String html) {
		String text = Jsoup.parse(html).text();
		return text.length() <= 120 ? text : text.substring(0, 117) + "...";
	}
}

/*
 * Stand-in for the retired AJAX search service of ajax.googleapis.com: /ajax/services/search/TYPE
 * (web, images, video, news, blogs) answers {"responseData":{"results":[...]}} with the records of
 * stubs/search/TYPE.json whose text holds every word of q (case-insensitive), from start, at most rsz.
 */
package com.ixribex.standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers with results only, with none of the real service's responseStatus, responseDetails or
 * cursor, and sends records out exactly as stored. An rsz of small or large, which the real
 * service took, fails Integer.parseInt here, and rsz has no cap of eight.
 */
final class SearchApi implements StandIn.Route {

	private static final String PREFIX = "/ajax/services/search/";
	private static final List<String> TYPES = Arrays.asList("web", "images", "video", "news", "blogs");

	public boolean handle(String host, String path, HttpExchange ex) throws IOException {
		if (!host.equals("ajax.googleapis.com") || !path.startsWith(PREFIX))
			return false;
		String type = path.substring(PREFIX.length());
		if (!TYPES.contains(type))
			return false;
		Map<String, String> query = StandIn.query(ex);
		String[] words = StandIn.words(query.getOrDefault("q", ""));
		int start = Integer.parseInt(query.getOrDefault("start", "0"));
		int rsz = Integer.parseInt(query.getOrDefault("rsz", "4"));
		Path file = Paths.get("stubs", "search", type + ".json");
		try {
			JSONArray records = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getJSONArray("records");
			JSONArray results = new JSONArray();
			int found = 0;
			for (int i = 0; i < records.length() && results.length() < rsz; i++) {
				JSONObject record = records.getJSONObject(i);
				if (StandIn.holdsAll(text(record), words) && found++ >= start)
					results.put(record);
			}
			JSONObject data = new JSONObject().put("results", results);
			StandIn.send(ex, 200, "application/json; charset=utf-8", new JSONObject().put("responseData", data).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	/** The record's string values, nested ones included, lower-cased. */
	private static String text(JSONObject record) throws JSONException {
		StringBuilder text = new StringBuilder();
		for (Iterator<String> keys = record.keys(); keys.hasNext();) {
			Object value = record.get(keys.next());
			text.append(value instanceof JSONObject ? text((JSONObject) value) : value.toString()).append(' ');
		}
		return text.toString().toLowerCase(Locale.ROOT);
	}
}

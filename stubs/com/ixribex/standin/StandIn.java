/*
 * Stand-in for the outside servers that the app names (see stubs/hosts): one small HTTP server on
 * port 80 and an HTTPS one on port 443 of the address that stubs/hosts gives them (127.0.0.1),
 * answering by Host and path. The routes of the retired web services live beside this file;
 * anything else is a static file under stubs/www/HOST/PATH (the query is not part of the name).
 */
package com.ixribex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {

	/** A route answers the exchange and returns true, or returns false to pass it on. */
	interface Route {
		boolean handle(String host, String path, HttpExchange ex) throws IOException;
	}

	static final Path WWW = Paths.get("stubs", "www");
	private static final Route[] ROUTES = { new FeedApi(), new SearchApi(), new Microblog() };
	private static boolean started = false;

	private StandIn() {
	}

	/** Starts the stand-in once per JVM; a second start, or one finding the ports taken by it, does nothing. */
	public static synchronized void start() throws Exception {
		if (started)
			return;
		// the address that stubs/hosts gives the served names
		InetAddress lo = InetAddress.getByName("feeds.example");
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 50);
			http.createContext("/", StandIn::dispatch);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();

			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream("stubs/standin.p12")) {
				ks.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", StandIn::dispatch);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		} catch (BindException e) {
			// already serving in this JVM, from another class loader
		}
		started = true;
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "localhost" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getPath();
			for (Route r : ROUTES)
				if (r.handle(host, path, ex))
					return;
			Path file = WWW.resolve(host).resolve(path.substring(1)).normalize();
			if (!file.startsWith(WWW) || !Files.isRegularFile(file))
				send(ex, 404, "text/plain", "not found");
			else
				send(ex, 200, type(file.toString()), Files.readAllBytes(file));
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static String type(String name) {
		if (name.endsWith(".xml") || name.endsWith(".php"))
			return "application/xml; charset=utf-8";
		if (name.endsWith(".html") || name.endsWith(".htm"))
			return "text/html; charset=utf-8";
		if (name.endsWith(".png"))
			return "image/png";
		if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
			return "image/jpeg";
		if (name.endsWith(".gif"))
			return "image/gif";
		if (name.endsWith(".mp3"))
			return "audio/mpeg";
		return "application/octet-stream";
	}

	static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
	}

	/** The query (or, for a form post, the body) as decoded name/value pairs. */
	static Map<String, String> params(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null)
			return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	static Map<String, String> query(HttpExchange ex) {
		return params(ex.getRequestURI().getRawQuery());
	}

	/** The lower-cased words of a query, which the app joins by spaces or '+'. */
	static String[] words(String q) {
		return q.toLowerCase(Locale.ROOT).trim().split("[\\s+]+");
	}

	static boolean holdsAll(String text, String[] words) {
		for (String word : words)
			if (!text.contains(word))
				return false;
		return true;
	}
}

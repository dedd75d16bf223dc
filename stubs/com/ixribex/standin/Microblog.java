/*
 * Stand-in for the app's microblog web site (R.string.microblogUrl, host microblog.example): a plain
 * microblog. POST /m/signin gives a session cookie; GET /m/newpost answers the post form with that
 * cookie and the sign-in page without it; POST /m/newpost keeps the message; GET / lists the kept
 * messages, newest first. Sessions and messages live in memory for the life of the JVM.
 */
package com.ixribex.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

final class Microblog implements StandIn.Route {

	private static final String COOKIE = "session";
	private final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());
	private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public boolean handle(String host, String path, HttpExchange ex) throws IOException {
		if (!host.equals("microblog.example"))
			return false;
		boolean post = ex.getRequestMethod().equals("POST");
		if (path.equals("/m/signin") && post) {
			String user = StandIn.params(body(ex)).get("user");
			if (user == null || user.isEmpty()) {
				page(ex, 400, signIn());
				return true;
			}
			String id = UUID.randomUUID().toString();
			sessions.add(id);
			ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
			page(ex, 200, "<p>Signed in as " + esc(user) + ".</p><a href=\"/m/newpost\">Post</a> <a href=\"/\">Messages</a>");
		} else if (path.equals("/m/newpost")) {
			if (!sessions.contains(session(ex)))
				page(ex, 200, signIn());
			else if (!post)
				page(ex, 200, "<script>function postform_validate() { return true; }</script>"
						+ "<form method=\"post\" action=\"/m/newpost\">"
						+ "<textarea name=\"message\" onkeypress=\"postform_validate();\"></textarea>"
						+ "<input type=\"submit\" value=\"Post\"></form>");
			else {
				String message = StandIn.params(body(ex)).get("message");
				if (message != null && !message.trim().isEmpty())
					messages.add(0, message);
				ex.getResponseHeaders().set("Location", "/");
				StandIn.send(ex, 303, "text/plain", "");
			}
		} else if (path.equals("/")) {
			StringBuilder list = new StringBuilder("<a href=\"/m/newpost\">Post</a><ul>");
			synchronized (messages) {
				for (String m : messages)
					list.append("<li>").append(esc(m)).append("</li>");
			}
			page(ex, 200, list.append("</ul>").toString());
		} else
			return false;
		return true;
	}

	private static String signIn() {
		return "<form method=\"post\" action=\"/m/signin\">User <input name=\"user\">"
				+ " Password <input name=\"password\" type=\"password\"><input type=\"submit\" value=\"Sign in\"></form>";
	}

	private static void page(HttpExchange ex, int status, String body) throws IOException {
		StandIn.send(ex, status, "text/html; charset=utf-8",
				"<html><head><title>Microblog</title></head><body>" + body + "</body></html>");
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The session named by the request's Cookie header ("a=b; c=d" or "a=b;c=d"), or "". */
	private static String session(HttpExchange ex) {
		String header = ex.getRequestHeaders().getFirst("Cookie");
		if (header != null)
			for (String pair : header.split(";")) {
				String[] nv = pair.trim().split("=", 2);
				if (nv.length == 2 && nv[0].equals(COOKIE))
					return nv[1];
			}
		return "";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}

/*
 * Placeholder: the feed/load and feed/find routes (issue: RSS) are written here.
 */
package com.ixribex.standin;

import com.sun.net.httpserver.HttpExchange;

final class FeedApi implements StandIn.Route {
	public boolean handle(String host, String path, HttpExchange ex) {
		return false;
	}
}

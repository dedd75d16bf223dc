/*
 * Placeholder: the search routes (issue: search) are written here.
 */
package com.ixribex.standin;

import com.sun.net.httpserver.HttpExchange;

final class SearchApi implements StandIn.Route {
	public boolean handle(String host, String path, HttpExchange ex) {
		return false;
	}
}

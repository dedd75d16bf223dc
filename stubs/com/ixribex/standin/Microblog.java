/*
 * Placeholder: the plain microblog (issue: microblog) are written here.
 */
package com.ixribex.standin;

import com.sun.net.httpserver.HttpExchange;

final class Microblog implements StandIn.Route {
	public boolean handle(String host, String path, HttpExchange ex) {
		return false;
	}
}

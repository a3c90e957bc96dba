/*
 * open must come before addRequestListener and start, which act only on the servers already
 * listed. One failed address closes and drops them all.
 */
package org.cybergarage.http;

import app.netaddr.NetworkAddresses;

import java.util.Vector;

/**
 * Stand-in for the CyberGarage HTTP server list (see HTTPRequestListener), as
 * player/SmbProxyThread and PlayFileService use it: open(port) opens one server on every usable
 * local address (app.netaddr.NetworkAddresses), addRequestListener adds the request listener,
 * start() starts, stop() stops and close() closes them all, getHTTPServer(n) gives one server.
 */
public class HTTPServerList extends Vector {

	static {
		// The bound address goes into an http:// URL as is, which an IPv6 address would break.
		NetworkAddresses.excludeIpv6 = true;
	}

	/** Opens a server on every usable address at this port; false when none or any fails. */
	public boolean open(int port) {
		int count = NetworkAddresses.countAddresses();
		for (int n = 0; n < count; n++) {
			HTTPServer server = new HTTPServer(NetworkAddresses.getAddress(n), port);
			if (!server.open()) {
				close();
				clear();
				return false;
			}
			add(server);
		}
		return count > 0;
	}

	public void addRequestListener(HTTPRequestListener listener) {
		for (int n = 0; n < size(); n++) {
			getHTTPServer(n).addRequestListener(listener);
		}
	}

	public void start() {
		for (int n = 0; n < size(); n++) {
			getHTTPServer(n).begin();
		}
	}

	public void close() {
		for (int n = 0; n < size(); n++) {
			getHTTPServer(n).close();
		}
	}

	public void stop() {
		for (int n = 0; n < size(); n++) {
			getHTTPServer(n).stop();
		}
	}

	public HTTPServer getHTTPServer(int n) {
		return (HTTPServer) get(n);
	}
}

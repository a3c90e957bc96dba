package b.a.a;

import app.netaddr.NetworkAddresses;

import java.util.Vector;

/**
 * Stand-in for the obfuscated HTTP server list (not served by any registry), as
 * player/SmbProxyThread and PlayFileService use it: b(port) opens one server on every usable
 * local address (app.netaddr.NetworkAddresses), a(f) adds the request listener, b() starts,
 * a() stops and c() closes them all, a(n) gives one server.
 */
public class i extends Vector {

	static {
		// The bound address goes into an http:// URL as is, which an IPv6 address would break.
		NetworkAddresses.excludeIpv6 = true;
	}

	/** Opens a server on every usable address at this port; false when none or any fails. */
	public boolean b(int port) {
		int count = NetworkAddresses.countAddresses();
		for (int n = 0; n < count; n++) {
			h server = new h(NetworkAddresses.getAddress(n), port);
			if (!server.open()) {
				c();
				clear();
				return false;
			}
			add(server);
		}
		return count > 0;
	}

	public void a(f listener) {
		for (int n = 0; n < size(); n++) {
			a(n).a(listener);
		}
	}

	public void b() {
		for (int n = 0; n < size(); n++) {
			a(n).begin();
		}
	}

	public void c() {
		for (int n = 0; n < size(); n++) {
			a(n).f();
		}
	}

	public void a() {
		for (int n = 0; n < size(); n++) {
			a(n).stop();
		}
	}

	public h a(int n) {
		return (h) get(n);
	}
}

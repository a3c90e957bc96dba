package b.a.a;

/**
 * Stand-in for the obfuscated HTTP server's request listener (not served by any registry).
 * Written from its one implementer, player/SmbProxyThread: a(e) is called once per request,
 * on a server worker thread, and answers it with e.a(g) or e.r().
 */
public interface f {
	void a(e request);
}

/*
 * A listener that returns without answering leaves the request to HTTPServer, which then answers
 * 400.
 */
package org.cybergarage.http;

/**
 * Stand-in for the CyberGarage HTTP server's request listener (the version served, 1.8.0, gives
 * the bound address in a form that the app's URLs can't use). Written from its one implementer,
 * player/SmbProxyThread: httpRequestRecieved is called once per request, on a server worker
 * thread, and answers it with post(HTTPResponse) or returnBadRequest().
 */
public interface HTTPRequestListener {
	void httpRequestRecieved(HTTPRequest request);
}

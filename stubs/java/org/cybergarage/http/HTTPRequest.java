/*
 * A one-slot queue carries the answer from the listener's thread to NanoHTTPD's serving thread,
 * which waits in take(). post blocks until NanoHTTPD closes the wrapped body, and that close
 * leaves the real stream open.
 */
package org.cybergarage.http;

import fi.iki.elonen.NanoHTTPD;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the CyberGarage HTTP server's request (see HTTPRequestListener), as
 * player/SmbProxyThread uses it: getURI() gives the request target, returnBadRequest() answers 400,
 * post(HTTPResponse) sends a response and returns once its body has been written (the caller
 * closes the body stream after). The HTTP work is done by NanoHTTPD; see HTTPServer.
 */
public class HTTPRequest {
	private final NanoHTTPD.IHTTPSession session;
	private final BlockingQueue<NanoHTTPD.Response> answer = new ArrayBlockingQueue<NanoHTTPD.Response>(1);
	volatile boolean answered = false;

	HTTPRequest(NanoHTTPD.IHTTPSession session) {
		this.session = session;
	}

	/** The request target, %-encoded (NanoHTTPD hands it over decoded; '%' and '+' are encoded again). */
	public String getURI() {
		return session.getUri().replace("%", "%25").replace("+", "%2B");
	}

	/** Answers 400 Bad Request with no body. */
	public boolean returnBadRequest() {
		answered = true;
		return answer.offer(NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST, NanoHTTPD.MIME_PLAINTEXT, ""));
	}

	/** Sends the response with its body and waits until the body has been written. */
	public boolean post(HTTPResponse response) {
		final CountDownLatch sent = new CountDownLatch(1);
		InputStream body = new FilterInputStream(response.content) {
			@Override
			public void close() {
				sent.countDown();
			}
		};
		answered = true;
		if (!answer.offer(NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.lookup(response.statusCode),
				response.contentType, body, response.contentLength))) {
			return false;
		}
		try {
			sent.await();
		} catch (InterruptedException ex) {
			return false;
		}
		return true;
	}

	NanoHTTPD.Response take() throws InterruptedException {
		return answer.take();
	}
}

package b.a.a;

import fi.iki.elonen.NanoHTTPD;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the obfuscated HTTP server's request (not served by any registry), as
 * player/SmbProxyThread uses it: o() gives the request target, r() answers 400, a(g) sends a
 * response and returns once its body has been written (the caller closes the body stream after).
 * The HTTP work is done by NanoHTTPD; see h.
 */
public class e {
	private final NanoHTTPD.IHTTPSession session;
	private final BlockingQueue<NanoHTTPD.Response> answer = new ArrayBlockingQueue<NanoHTTPD.Response>(1);
	volatile boolean answered = false;

	e(NanoHTTPD.IHTTPSession session) {
		this.session = session;
	}

	/** The request target, %-encoded (NanoHTTPD hands it over decoded; '%' and '+' are encoded again). */
	public String o() {
		return session.getUri().replace("%", "%25").replace("+", "%2B");
	}

	/** Answers 400 Bad Request with no body. */
	public boolean r() {
		answered = true;
		return answer.offer(NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST, NanoHTTPD.MIME_PLAINTEXT, ""));
	}

	/** Sends the response with its body and waits until the body has been written. */
	public boolean a(g response) {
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

package b.a.a;

import java.io.InputStream;

/**
 * Stand-in for the obfuscated HTTP server's response (not served by any registry): the status,
 * content type, content length and body stream that player/SmbProxyThread sets before e.a(g).
 */
public class g {
	int statusCode = 200;
	String contentType = "";
	long contentLength = 0;
	InputStream content = null;

	public void c(String contentType) {
		this.contentType = contentType;
	}

	public void b(int statusCode) {
		this.statusCode = statusCode;
	}

	public void a(long contentLength) {
		this.contentLength = contentLength;
	}

	public void a(InputStream content) {
		this.content = content;
	}
}

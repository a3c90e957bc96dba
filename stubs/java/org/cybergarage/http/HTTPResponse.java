/*
 * Unset fields keep status 200, an empty content type, length 0 and no body.
 */
package org.cybergarage.http;

import java.io.InputStream;

/**
 * Stand-in for the CyberGarage HTTP server's response (see HTTPRequestListener): the status,
 * content type, content length and body stream that player/SmbProxyThread sets before
 * HTTPRequest.post(HTTPResponse).
 */
public class HTTPResponse {
	int statusCode = 200;
	String contentType = "";
	long contentLength = 0;
	InputStream content = null;

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	public void setContentInputStream(InputStream content) {
		this.content = content;
	}
}

/*
 * open() binds the socket itself and hands it to NanoHTTPD through a factory, and begin() starts
 * accepting. serve() blocks NanoHTTPD's thread until the listener thread answers.
 */
package org.cybergarage.http;

import app.log.Log2;
import app.log.UniqueVector;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;

/**
 * Stand-in for the CyberGarage HTTP server bound to one address (see HTTPRequestListener; the
 * project reaches it only through HTTPServerList.getHTTPServer(int)): getBindAddress(),
 * getBindPort(), close() to stop and close.
 * NanoHTTPD accepts and parses the requests; each one is handed to the listeners on its own thread.
 */
public class HTTPServer extends NanoHTTPD {
	private final UniqueVector listeners = new UniqueVector();
	private final int port;
	private ServerSocket socket;

	HTTPServer(String address, int port) {
		super(address, port);
		this.port = port;
	}

	/** Binds the address and port; NanoHTTPD accepts on this socket once started. */
	boolean open() {
		try {
			socket = new ServerSocket() {
				@Override
				public void bind(SocketAddress endpoint, int backlog) throws IOException {
					// NanoHTTPD binds the socket it is given, and this skips that second bind of
					// the socket open() already bound.
					if (!isBound()) {
						super.bind(endpoint, backlog);
					}
				}
			};
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(getHostname(), port));
		} catch (IOException ex) {
			Log2.logWarning(ex);
			close();
			return false;
		}
		setServerSocketFactory(new ServerSocketFactory() {
			@Override
			public ServerSocket create() {
				return socket;
			}
		});
		return true;
	}

	boolean begin() {
		try {
			start(SOCKET_READ_TIMEOUT, true);
			return true;
		} catch (IOException ex) {
			Log2.logWarning(ex);
			return false;
		}
	}

	void addRequestListener(HTTPRequestListener listener) {
		listeners.add(listener);
	}

	public String getBindAddress() {
		return getHostname();
	}

	public int getBindPort() {
		return socket.getLocalPort();
	}

	public void close() {
		stop();
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ex) {
				Log2.logWarning(ex);
			}
		}
	}

	@Override
	public Response serve(IHTTPSession session) {
		final HTTPRequest request = new HTTPRequest(session);
		new Thread() {
			@Override
			public void run() {
				try {
					for (Object listener : listeners.toArray()) {
						((HTTPRequestListener) listener).httpRequestRecieved(request);
					}
				} finally {
					// A request no listener answered gets 400.
					if (!request.answered) {
						request.returnBadRequest();
					}
				}
			}
		}.start();
		try {
			return request.take();
		} catch (InterruptedException ex) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "");
		}
	}
}

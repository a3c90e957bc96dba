package b.a.a;

import app.log.Log2;
import app.log.UniqueVector;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;

/**
 * Stand-in for the obfuscated HTTP server bound to one address (not served by any registry; the
 * project reaches it only through i.a(int)): b() bound address, c() bound port, f() stop and close.
 * NanoHTTPD accepts and parses the requests; each one is handed to the listeners on its own thread.
 */
public class h extends NanoHTTPD {
	private final UniqueVector listeners = new UniqueVector();
	private final int port;
	private ServerSocket socket;

	h(String address, int port) {
		super(address, port);
		this.port = port;
	}

	/** Binds the address and port; NanoHTTPD accepts on this socket once started. */
	boolean open() {
		try {
			socket = new ServerSocket() {
				@Override
				public void bind(SocketAddress endpoint, int backlog) throws IOException {
					if (!isBound()) {
						super.bind(endpoint, backlog);
					}
				}
			};
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(getHostname(), port));
		} catch (IOException ex) {
			Log2.logWarning(ex);
			f();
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

	void a(f listener) {
		listeners.add(listener);
	}

	public String b() {
		return getHostname();
	}

	public int c() {
		return socket.getLocalPort();
	}

	public void f() {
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
		final e request = new e(session);
		new Thread() {
			@Override
			public void run() {
				try {
					for (Object listener : listeners.toArray()) {
						((f) listener).a(request);
					}
				} finally {
					// A request no listener answered gets 400.
					if (!request.answered) {
						request.r();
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

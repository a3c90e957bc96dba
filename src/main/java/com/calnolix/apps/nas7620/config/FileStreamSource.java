/*
 * Opens an input stream from a file path or URL and caches the first one that opens, so later
 * calls get the same stream; after a failed open it returns null and the next call tries again.
 */
package com.calnolix.apps.nas7620.config;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FileStreamSource {
	private String path;
	private URL url;
	private InputStream stream;

	public FileStreamSource(String path) {
		this.path = path;
	}

	public final InputStream openStream() {
		if (stream != null) {
			return stream;
		}
		try {
			if (path != null) {
				stream = new FileInputStream(path);
			}
			if (url != null) {
				stream = url.openConnection().getInputStream();
			}
		} catch (FileNotFoundException e) {
			// A missing file fails silently, while other I/O errors are printed; either way the
			// caller gets null.
			stream = null;
		} catch (IOException e) {
			stream = null;
			e.printStackTrace();
		}
		return stream;
	}
}

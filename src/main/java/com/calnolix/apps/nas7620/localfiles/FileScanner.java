/*
 * Adapts a MediaProvider scan to a NameIndexListener. The constructor sets the scan depth and the
 * accepted extensions, and startScan runs the provider's scanAllFiles on a ScanThread. Each file
 * the provider reports is passed on with this scanner's category, and folder reports are ignored.
 */
package com.calnolix.apps.nas7620.localfiles;

import com.calnolix.apps.nas7620.callbacks.NameIndexListener;
import com.oozic.mediaprovider.MediaListener;
import com.oozic.mediaprovider.MediaProvider;

import java.util.List;

public final class FileScanner extends MediaListener {
	private int category;
	private NameIndexListener listener;
	MediaProvider provider;
	/**扫描结束标志*/
	private boolean stopped = false;

	public FileScanner(int category, List fileExtends, NameIndexListener listener) {
		this.category = category;
		this.listener = listener;
		this.stopped = false;
		this.provider = new MediaProvider();
		this.provider.setMediaListener(this);
		this.provider.setSearchDepth(6);
		// Elements of fileExtends are cast to String, so an element of any other type throws
		// ClassCastException here.
		for (int i = 0; i < fileExtends.size(); i++) {
			this.provider.addFileExtends((String) fileExtends.get(i));
		}

	}

	public final void startScan(String path) {
		ScanThread thread = new ScanThread(this, path);
		thread.start();
	}

	@Override
	public final void onFileFound(String path) {
		if ((this.stopped) || (this.listener == null)) {
			return;
		}
		this.listener.onNameIndex(path, this.category);
	}

	@Override
	public final void onFolderFound(String path, int depth, String name) {
	}
}

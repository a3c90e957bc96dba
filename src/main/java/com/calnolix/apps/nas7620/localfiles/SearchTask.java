/*
 * Wraps one SearchThread, built for a file type, a directory or a path list depending on the
 * constructor, and lets callers start it or ask it to stop.
 */
package com.calnolix.apps.nas7620.localfiles;

import com.calnolix.apps.nas7620.callbacks.MediaItemCallback;

import java.util.ArrayList;

public final class SearchTask {
	private SearchThread worker;

	public SearchTask(int fileType, String keyword,
			MediaItemCallback callback) {
		cancel();
		this.worker = new SearchThread(fileType, keyword, callback);
	}

	public SearchTask(String directory, String keyword,
			MediaItemCallback callback) {
		cancel();
		this.worker = new SearchThread(directory, keyword, callback);
	}

	public SearchTask(ArrayList pathList, String keyword,
			MediaItemCallback callback) {
		cancel();
		this.worker = new SearchThread(pathList, keyword, callback);
	}

	/**
	 * A thread can be started only once; a second start call throws IllegalThreadStateException.
	 */
	public final void start() {
		if (this.worker != null) {
			this.worker.start();
		}

	}

	public final void cancel() {
		// Only a live search is signalled.
		if ((this.worker != null) && (this.worker.isAlive())) {
			this.worker.cancel();
		}

	}
}

/*
 * Runs the owning FileScanner's MediaProvider scan of one path on its own thread, and does nothing
 * when the provider is null.
 */
package com.calnolix.apps.nas7620.localfiles;

final class ScanThread extends Thread {
	private String path;
	final FileScanner owner;

	public ScanThread(FileScanner owner, String path) {
		super();
		this.owner = owner;
		this.path = path;
	}

	@Override
	public final void run() {
		if (this.owner.provider != null) {
			this.owner.provider.scanAllFiles(this.path);
		}
	}
}

/*
 * Both callbacks are empty, so a subclass overrides only what it needs; MediaProvider calls only
 * onFileFound.
 */
package com.oozic.mediaprovider;

/**
 * Stand-in for the listener of the com.oozic media-provider library (not served), with only the
 * members the app overrides: MediaProvider reports each matching file, then onFileFound(null) when
 * its walk ends; folders, which the app ignores, go unreported.
 */
public abstract class MediaListener {
	public void onFileFound(String path) {
	}

	public void onFolderFound(String path, int depth, String name) {
	}
}

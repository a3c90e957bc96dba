package com.oozic.mediaprovider;

/**
 * Stand-in for the listener of the com.oozic media-provider library (not served), with only the
 * members the app calls: MediaProvider reports each matching file, each folder, and a final
 * onFileFound(null) when its walk ends.
 */
public abstract class MediaListener {
	public void onFileFound(String path) {
	}

	public void onFolderFound(String path, int depth, String name) {
	}
}

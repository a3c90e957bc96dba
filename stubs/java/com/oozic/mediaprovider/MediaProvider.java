/*
 * Search depth counts folder levels including the root. Depth 1 reports only the root's own files,
 * and depth 2 also those one folder down.
 */
package com.oozic.mediaprovider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the com.oozic media-provider library (not served), with only the members the app
 * calls: a blocking directory walk down to the search depth that reports each file whose name ends
 * with one of the added extensions (case-insensitive), then onFileFound(null).
 */
public class MediaProvider {
	private MediaListener listener;
	private int depth = Integer.MAX_VALUE;
	private final List<String> extensions = new ArrayList<String>();

	public void setMediaListener(MediaListener listener) {
		this.listener = listener;
	}

	public void setSearchDepth(int depth) {
		this.depth = depth;
	}

	public void addFileExtends(String ext) {
		extensions.add(ext.toLowerCase());
	}

	public void scanAllFiles(String rootPath) {
		if (rootPath != null) {
			walk(new File(rootPath), 0);
		}
		if (listener != null) {
			listener.onFileFound(null);
		}
	}

	private void walk(File dir, int level) {
		File[] children = dir.listFiles();
		if (children == null || listener == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				if (level + 1 < depth) {
					walk(child, level + 1);
				}
			} else {
				String name = child.getName().toLowerCase();
				for (String ext : extensions) {
					if (name.endsWith(ext)) {
						listener.onFileFound(child.getPath());
						break;
					}
				}
			}
		}
	}
}

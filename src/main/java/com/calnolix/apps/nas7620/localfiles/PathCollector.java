/*
 * Accumulates existing file paths for one file type. addPath drops missing files, and a path added
 * twice is counted twice in count and totalSize.
 */
package com.calnolix.apps.nas7620.localfiles;

import java.io.File;
import java.util.ArrayList;

final class PathCollector{
	public int count;
	public long totalSize;
	public ArrayList paths;
	final LocalFileLister owner;
	
	PathCollector(LocalFileLister owner){
	this.owner = owner;
		paths = new ArrayList();
		count = 0;
		totalSize = 0L;
	}

	public final void addPath(String path){
		File file = new File(path);
		if (file.exists()) {
			paths.add(path);
			count += 1;
			totalSize += file.length();
		}
	}
}

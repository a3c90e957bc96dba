/*
 * Deletes a file or a whole directory tree depth-first, logging each existing path before it is
 * removed.
 */
package com.calnolix.apps.nas7620.config;

import com.calnolix.apps.nas7620.media.LogUtils;

import java.io.File;

public final class FileHelper {

	public static boolean deleteRecursively(File file) {
		boolean result = false;
		if(file.exists()) {
			LogUtils.log("FileHelper", "DELETE: " + file.getPath());
			if(file.isDirectory()) {
				File[] children = file.listFiles();
				if(children != null && children.length > 0) {
					for(int i = 0; i < children.length; i++) {
						deleteRecursively(children[i]);
					}
				}
			}
			// Children are removed first because File.delete fails on a non-empty directory; the
			// result reflects only this entry's own delete, and a missing file gives false.
			result = file.delete();
		}
		return result;
	}
}

/*
 * Removes media-store records for each given path on its own thread. For each path it matches the
 * DATA column against the path, quoted by sqlEscapeString. It tries the image, audio and video
 * tables in turn, moving on only while zero rows were deleted. Above API 10 it then tries the
 * generic files table.
 */
package com.calnolix.apps.nas7620.media;

import android.content.ContentResolver;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.List;

public final class MediaStoreDeleteThread extends Thread {

	private ContentResolver resolver;
	private List paths;

	public MediaStoreDeleteThread(ContentResolver _resolver, List _paths) {
		this.resolver = _resolver;
		this.paths = _paths;
	}


	@Override
	public final void run() {
		for (String path : (List<String>) paths) {
			LogUtils.log("MediaUtils", "deleteRecordInMediaStore()_________________" + path);
			String where = MediaStore.MediaColumns.DATA + "=" + DatabaseUtils.sqlEscapeString(path);
			int deleteSize = resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, null);
			if (deleteSize <= 0) {
				deleteSize = resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, null);
			}
			if (deleteSize <= 0) {
				deleteSize = resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, null);
			}
			// The SDK string is parsed to an int; the files-table query needs API level 11 or
			// higher.
			if (Integer.valueOf(Build.VERSION.SDK).intValue() > Build.VERSION_CODES.GINGERBREAD_MR1) {
				if (deleteSize <= 0) {
					Uri filesUri = MediaStore.Files.getContentUri("external");
					deleteSize = resolver.delete(filesUri, where, null);
				}
			}

		}
	}
}

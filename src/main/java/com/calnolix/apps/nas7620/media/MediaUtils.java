/*
 * Helpers that keep the media store in step with file changes: one removes records for a path on a
 * background MediaStoreDeleteThread, the other asks the media scanner to index one file.
 */
package com.calnolix.apps.nas7620.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MediaUtils {
	
	/**
	 * 把对应文件删掉media store中有关记录
	 */
	public static void deleteFromMediaStore(ContentResolver resolver, String dirpath){
		// Null or empty paths are ignored, and no thread is started.
		if(!TextUtils.isEmpty(dirpath)){
			List<String> paths = new ArrayList<String>();
			paths.add(dirpath);
			if(paths.size() > 0){
				new MediaStoreDeleteThread(resolver, paths).start();
			}
		}
	}
	
	
	/**
	 * 强制media store识别单个文件
	 */
	public static boolean scanFile(Context context, String filePath){
		boolean mediaScan = false;
		File file = new File(filePath);
		 // Only an existing, regular, non-hidden file is broadcast for scanning; the return value
		 // tells whether that happened.
		 if (file.exists() && file.isFile() && !file.isHidden()) {
			 LogUtils.log("MediaUtils", "mediaScanFile() " + file.getAbsolutePath());
			 Uri uri = Uri.fromFile(new File(filePath));
			 context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
			 mediaScan = true;
		 }
		 return mediaScan;
	}

}

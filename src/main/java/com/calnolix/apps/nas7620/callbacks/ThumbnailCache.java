package com.calnolix.apps.nas7620.callbacks;

import android.graphics.Bitmap;

/**
 * Stores thumbnails by path, and is told of a path whose decode failed.
 */
public interface ThumbnailCache {
	
	public void putThumbnail(String path, Bitmap bitmap);

	public void onDecodeFailed(String path);
	

}

package com.calnolix.apps.nas7620.callbacks;

import android.graphics.Bitmap;

/**
 * Stores thumbnails by path. getThumbnail returns void, so it cannot hand a bitmap back directly.
 */
public interface ThumbnailCache {
	
	public void putThumbnail(String path, Bitmap bitmap);

	public void getThumbnail(String path);
	

}

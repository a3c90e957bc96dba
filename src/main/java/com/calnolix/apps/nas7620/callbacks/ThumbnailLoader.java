package com.calnolix.apps.nas7620.callbacks;

import android.graphics.Bitmap;

/**
 * Loads a thumbnail bitmap by file path, and can drop it again.
 */
public interface ThumbnailLoader {
	
	public Bitmap loadThumbnail(String path);

	public void clearThumbnail(String path);
	

}

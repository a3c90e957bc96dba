package com.calnolix.apps.nas7620.callbacks;

import android.graphics.Bitmap;

/**
 * Loads a thumbnail bitmap by file path, or asks for one to be made when there is none yet.
 */
public interface ThumbnailLoader {
	
	public Bitmap loadThumbnail(String path);

	public void requestThumbnail(String path);
	

}

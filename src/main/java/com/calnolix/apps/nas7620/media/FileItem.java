/*
 * Mutable record for one media file: store ids, type, path, size, modification time in seconds, a
 * cached thumbnail and the checked flag that adapters toggle.
 */
package com.calnolix.apps.nas7620.media;

import android.graphics.Bitmap;
import android.net.Uri;

public final class FileItem {
	
	public long mediaId;
	public long folderId;
	
	//勾选状态
	public boolean checked;
	
    public String extension;
	public String displayName;
    
	public int mediaType;
	public String mimeType;
    public String path;

    public long modifiedSeconds;
    public long sizeBytes;

	public android.graphics.Bitmap thumbnail;
	public android.net.Uri uri;
}

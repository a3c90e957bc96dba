package com.calnolix.apps.nas7620.callbacks;

import com.calnolix.apps.nas7620.files.FileInfo;

/**
 * Scan events: one call per file found, then one end call, or a stop call when the scan is
 * cancelled or fails.
 */
public interface MediaItemCallback {
	public void onSearchStopped();

	/**
	 * 每扫描一个文件
	 * 
	 * @param item
	 */
	public void onItem(FileInfo item);

	/**
	 * 结束
	 */
	public void onItemsEnd();

}

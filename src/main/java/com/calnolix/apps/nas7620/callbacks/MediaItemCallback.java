package com.calnolix.apps.nas7620.callbacks;

import com.calnolix.apps.nas7620.files.FileInfo;

/**
 * Scan events: one start call, one call per file found, then one end call.
 */
public interface MediaItemCallback {
	/**
	 * 开始
	 */
	public void onItemsStart();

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

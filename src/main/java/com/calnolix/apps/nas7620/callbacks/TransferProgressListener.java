package com.calnolix.apps.nas7620.callbacks;

/**
 * Reports a category's file count and total size in bytes.
 */
public interface TransferProgressListener {
	/**
	 * 更新进度
	 * 
	 * @param type
	 * @param count
	 * @param totalSize
	 */
	public void onTransfer(int type, int count, long totalSize);

}

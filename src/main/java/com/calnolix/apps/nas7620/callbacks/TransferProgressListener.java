package com.calnolix.apps.nas7620.callbacks;

/**
 * Reports progress against a total, plus a byte count held in a long.
 */
public interface TransferProgressListener {
	/**
	 * 更新进度
	 * 
	 * @param progress
	 * @param totalSize
	 */
	public void onTransfer(int progress, int totalSize, long transferSize);

}

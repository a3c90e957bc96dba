package com.calnolix.apps.nas7620.callbacks;

import com.calnolix.apps.nas7620.files.DownloadThread;

/**
 * Reports the fraction transferred, then the finished thread, or the failure.
 */
public interface ProgressCallback {
	
	/**
	 * 进度
	 */
	void onProgress(float fraction);
	
	/**
	 * 结束
	 * 
	 * @param t
	 */
	void onResult(DownloadThread t);

	void onFailed();
	

}

package com.calnolix.apps.nas7620.callbacks;

import com.calnolix.apps.nas7620.files.DownloadThread;

/**
 * Reports transfer speed, then the finished thread, then completion.
 */
public interface ProgressCallback {
	
	/**
	 * 进度
	 */
	void onProgress(float speed);
	
	/**
	 * 结束
	 * 
	 * @param t
	 */
	void onResult(DownloadThread t);

	void onComplete();
	

}

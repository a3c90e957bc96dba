/*
 * Download callback for the image browser screen. It ignores progress and failure reports. Each
 * finished download posts an ActivityAdapterRefresher to the main thread, so the grid redraws with
 * the new file.
 */
package com.calnolix.apps.nas7620.ImageBrowser;

import android.os.Handler;
import android.os.Looper;

import com.calnolix.apps.nas7620.callbacks.ProgressCallback;
import com.calnolix.apps.nas7620.files.DownloadThread;

import java.util.ArrayList;

public final class ActivityProgressListener implements ProgressCallback {
    ImageBrowserActivity activity;
    private ArrayList items;
    
    public ActivityProgressListener(ImageBrowserActivity activity) {
    	this.activity = activity;
        items = new ArrayList();
    }
    
    @Override
    public final void onProgress(float progress) {}
    
    @Override
    public final void onFailed() {}

	@Override
	public final void onResult(DownloadThread thread) {
		// Posting through the main looper lets onResult be called from any thread while the
		// adapter refresh still runs on the UI thread.
		new Handler(Looper.getMainLooper()).post(new ActivityAdapterRefresher(this));
	}
}

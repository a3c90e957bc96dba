/*
 * Background thread that builds one file list chosen by its request code and sorts it by display
 * name. It then posts the list to the given handler in a message whose what is the request code
 * and whose obj is the list.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.util.Collections;
import java.util.List;

import com.calnolix.apps.nas7620.media.FileItem;

final class ListLoaderThread extends Thread {
    final LocalMediaController browser;
	
	private int requestCode = 0;
	private int option = 0;
	private Handler handler;
	
	public ListLoaderThread(LocalMediaController localMediaBrowser,
			Handler webHandler, int code, int sortOption) {
		super();

		browser = localMediaBrowser;
		handler = webHandler;
		requestCode = code;
		option = sortOption;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void run() {
		super.run();
		
		List<FileItem> rtnList = null;
		
		if (requestCode == 1301) {
			rtnList = browser.loadLocalMusicMedia(option);
		} else if (requestCode == 1302) {
			rtnList = browser.loadLocalPhotoMedia(option);
		} else if (requestCode == 1303) {
			rtnList = browser.loadLocalVideoMedia(option);
		} else if (requestCode == 1300) {
			// Build.VERSION.SDK holds the API level as a string. Above level 10 the controller's
			// loaders are used; otherwise LocalFileLister finds the files.
			if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1) {
				rtnList = browser.loadDocuments();
			} else {
				rtnList = LocalFileLister.getDocumentFiles();
			}
		} else if (requestCode == 1304) {
			if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1) {
				rtnList = browser.loadOtherFiles();
			} else {
				rtnList = LocalFileLister.getArchiveFiles();
			}
		}
		
		if (rtnList != null && rtnList.size() > 1) {
			Collections.sort(rtnList, new NameComparator(this));
		}
		
		// An unmatched request code leaves the list null, and that null is still posted.
		if (handler != null) {
			Message m = handler.obtainMessage(requestCode, rtnList);
			handler.sendMessage(m);
		}
	}
}

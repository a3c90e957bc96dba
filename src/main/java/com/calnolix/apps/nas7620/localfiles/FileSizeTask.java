package com.calnolix.apps.nas7620.localfiles;

import android.os.Handler;
import android.os.Looper;

import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.network.SmbConfig;
import com.calnolix.apps.nas7620.media.LogUtils;

import java.util.ArrayList;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * Thread that sizes one item through SmbFile, stores the sum in lastModified, then starts the next
 * unsized folder.
 */
final class FileSizeTask extends Thread {
	final FileSizeChecker checker;
	FileInfo item;
	int index;
	boolean cancelled;

	public FileSizeTask(FileSizeChecker checker, FileInfo item,
			int index) {
		this.cancelled = false;
		this.checker = checker;
		this.item = item;
		this.index = index;
	}

	/**
	 * Recursive sum that stops at the next entry once cancelled, so the result can be partial. A
	 * SmbException thrown at any depth ends the whole sum and lands in run()'s catch.
	 */
	private long computeSize(SmbFile file) throws SmbException {
		int position;
		long totalSize;
		if (file.isDirectory()) {
			SmbFile[] files = file.listFiles();
			for (position = 0, totalSize = 0; (position < files.length) && (!this.cancelled); position++) {
				if (files[position].isDirectory()) {
					totalSize = computeSize(files[position]) + totalSize;
				}
				else
					totalSize = files[position].length() + totalSize;
			}
		}
		else {
			totalSize = file.length();
		}
		return totalSize;
	}

	public final void cancel() {
		this.cancelled = true;
	}

	@Override
	public final void run() {
		super.run();
		// Any exception is caught here and ends the chain. Unlike FolderSizeTask, later folders
		// then wait for the next checkFolders call.
		try {
			// Built from SmbConfig for every task.
			NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication("", SmbConfig.username, SmbConfig.password);
			if(item != null) {
				SmbFile file = new SmbFile(this.item.path, auth);
				long totalSize = computeSize(file);
				if (item != null) {
					item.lastModified = totalSize;
					new Handler(Looper.getMainLooper()).post(new FileSizeUpdateRunnable(this));
					// go on with the next folder whose size is still unknown
					if (!this.cancelled) {
						int start = this.index + 1;
						
						LogUtils.log("", "goonCheck");
						ArrayList items = checker.source.getItems();
						if ((items != null) && (start >= 0)
								&& (start < items.size()))
							for (int j = start; j < items.size(); j++) {
								FileInfo fileinfo = (FileInfo) items
										.get(j);
								if ((fileinfo.isDirectory)
										&& (fileinfo.lastModified < 1L)) {
									this.checker.curIndex = j;
									LogUtils.log("", "check to get folder size: "
											+ fileinfo.name);
									LogUtils.log("", "mCurIndex: "
											+ this.checker.curIndex);
									this.checker.startSizeTask(fileinfo);
									return;
								}
							}
					}
				}
			}
		}
		catch (Exception e) {
		}
	}
}

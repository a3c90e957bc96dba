/*
 * Searches file names on a background thread and reports each match through MediaItemCallback. The
 * constructor picks the mode: a root path, local or SMB, searched recursively; a list of paths
 * checked without descending; or a file type, for which run does nothing. Matches go through
 * emitFile or emitNode, which send a FileInfo and then pause 50 ms. A search that ends normally
 * sends onItemsEnd, and one ended by cancel or an SMB listing error sends onSearchStopped; running
 * is cleared afterwards.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.util.Log;

import com.calnolix.apps.nas7620.callbacks.MediaItemCallback;
import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.files.FileUtils;
import com.calnolix.apps.nas7620.network.SmbConfig;
import com.calnolix.apps.nas7620.media.LogUtils;

import jcifs.Config;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;

final class SearchThread extends Thread {
	/**
	 * Volatile so that cancel, called from another thread, is seen by the loops, which check it
	 * before each entry.
	 */
	private volatile boolean running;
	private final int MODE_ROOT;
	private final int MODE_DIRECTORY;
	private final int MODE_ALL;
	private int fileType;
	private String rootPath;
	private String keyword;
	private int mode;
	private ArrayList pathList;
	private MediaItemCallback callback;
	private boolean finished;

	public SearchThread(int fileType, String keyword,
			MediaItemCallback callback) {
		this.MODE_ROOT = 0;
		this.MODE_DIRECTORY = 1;
		this.MODE_ALL = 2;
		this.running = true;
		this.finished = false;
		this.fileType = fileType;
		// new String(keyword) throws NullPointerException on a null keyword, so all three
		// constructors need a non-null keyword.
		this.keyword = new String(keyword);
		this.callback = callback;
		this.mode = MODE_DIRECTORY;
	}

	public SearchThread(String rootPath, String keyword,
			MediaItemCallback callback) {
		this.MODE_ROOT = 0;
		this.MODE_DIRECTORY = 1;
		this.MODE_ALL = 2;
		this.running = true;
		this.finished = false;
		this.rootPath = new String(rootPath);
		this.keyword = new String(keyword);
		this.callback = callback;
		this.mode = MODE_ROOT;
	}

	public SearchThread(ArrayList pathList, String keyword,
			MediaItemCallback callback) {
		this.MODE_ROOT = 0;
		this.MODE_DIRECTORY = 1;
		this.MODE_ALL = 2;
		this.running = true;
		this.finished = false;
		this.pathList = pathList;
		this.keyword = new String(keyword);
		this.callback = callback;
		this.mode = MODE_ALL;
	}

	private final void searchNode(SmbFile node) throws SmbException {
		String mName = node.getName().toLowerCase();
		// Names are lowercased but the keyword is not, so only a lowercase keyword can match. For
		// example, keyword "photo" matches "Photo.JPG", while "Photo" matches nothing.
		if (mName.contains(this.keyword)) {
			this.emitNode(node);
		}

		// A listing error propagates as SmbException to run, which then sends onSearchStopped. A
		// directory is matched on its own name when the recursion enters it, so each directory is
		// checked once.
		SmbFile[] smbFileList = node.listFiles();
		int fileNum = smbFileList.length;
		for (int i = 0; i < fileNum; i++) {
			SmbFile smbFileChild = smbFileList[i];
			// Cancel is checked before each child at every depth, so the walk unwinds quickly once
			// running is false.
			if (!this.running) {
				break;
			}
			if (smbFileChild.isDirectory()) {
				this.searchNode(smbFileChild);
			} else {
				mName = smbFileChild.getName().toLowerCase();
				if (mName.contains(this.keyword)) {
					this.emitNode(smbFileChild);
				}
			}
		}

	}

	private final void searchDirectory(File file) {
		// A missing file, including one removed since it was listed, is skipped without a report.
		if (!file.exists()) {
			return;
		}
		String mName = file.getName().toLowerCase();
		if (mName.contains(this.keyword)) {
			this.emitFile(file);
		}

		if (file.isDirectory()) {
			File[] fileList = file.listFiles();
			// listFiles returns null for an unreadable folder, which is then skipped.
			if (fileList != null) {
				for (int i = 0; (i < fileList.length) && (this.running); i++) {
					LogUtils.log("", fileList[i].getName());
					if (fileList[i].isDirectory()) {
						this.searchDirectory(fileList[i]);
					} else {
						mName = fileList[i].getName().toLowerCase();
						if (mName.contains(this.keyword)) {
							this.emitFile(fileList[i]);
						}
					}
				}
			}
		}

	}

	// only matches the listed paths, without descending into directories
	private final void searchPathList() {
		if ((this.pathList == null) || (this.pathList.size() <= 0)) {
			return;
		} else {
			for (int i = 0; i < pathList.size() && this.running; ++i) {
				if (pathList.get(i) == null) {
					continue;
				}
				File mFile = new File((String) pathList.get(i));
				if (mFile.getName().toLowerCase().contains(keyword)) {
					if (mFile.exists()) {
						emitFile(mFile);
					}
				}

			}
			// After a full pass it sends onItemsEnd; after a cancel it sends onSearchStopped.
			// Clearing running afterwards makes a later cancel change nothing.
			if (this.running) {
				this.callback.onItemsEnd();
			} else {
				this.callback.onSearchStopped();
			}
			this.running = false;
		}

	}

	private final void emitNode(SmbFile node) throws SmbException {
		String path = node.getPath();
		String name = node.getName();
		boolean isDirectory = node.isDirectory();
		long time = node.getLastModified();
		long size = node.length();
		FileInfo info = new FileInfo(isDirectory, path, name, size, time);
		if (this.callback != null) {
			this.callback.onItem(info);
		}

		// The 50 ms pause after each match throttles callbacks; 20 matches add at least one second
		// to the search.
		try {
			Thread.sleep(50);
		} catch (Exception e) {
		}

	}

	private final void emitFile(File file) {
		String path = file.getPath();
		String name = file.getName();
		boolean isDirectory = file.isDirectory();
		long time = file.lastModified();
		long size = file.length();
		FileInfo info = new FileInfo(isDirectory, path, name, size, time);
		if (this.callback != null) {
			this.callback.onItem(info);
		}

		try {
			Thread.sleep(50);
		} catch (Exception e) {
		}

	}

	/**
	 * Only clears the flag; the search ends at its next check, and run sends the stop callback.
	 */
	public final synchronized void cancel() {
		Log.d("debug", "onCancelled");
		this.running = false;
	}

	@Override
	public final void run() {
		if (this.mode == this.MODE_ROOT) {
			// A rootPath that is not an SMB path is searched on the local file system; if it does
			// not exist, no callback is sent at all.
			if (!FileUtils.isSmbPath(rootPath)) {
				if (this.rootPath != null) {
					File mFile = new File(this.rootPath);
					if (mFile.exists()) {
						File[] fileList = mFile.listFiles();
						// A plain file or an unreadable folder lists nothing, so only the completion is sent.
						for (int i = 0; fileList != null && (i < fileList.length) && (this.running); i++) {
							LogUtils.log("", fileList[i].getName());
							if (fileList[i].isDirectory()) {
								this.searchDirectory(fileList[i]);
							} else {
								String fileName = fileList[i].getName()
										.toLowerCase();
								if (fileName.contains(this.keyword)) {
									this.emitFile(fileList[i]);
								}
							}

						}
						if (this.running) {
							this.callback.onItemsEnd();
						} else {
							this.callback.onSearchStopped();
						}
						this.running = false;
					}
				}
			} else {
				// Registers the jcifs handler so that smb URLs can be parsed before the SmbFile is
				// built.
				Config.registerSmbURLHandler();

				try {

					// Credentials come from the shared SmbConfig, with an empty domain.
					NtlmPasswordAuthentication mAuth = new NtlmPasswordAuthentication("", SmbConfig.username, SmbConfig.password);
					SmbFile mSmbFile = new SmbFile(rootPath, mAuth);

					SmbFile[] smbFileList = mSmbFile.listFiles();
					// Only the root's children are searched, so the root's own name is never
					// matched, as in the local branch.
					for (SmbFile smbFileChild : smbFileList) {
						if (!this.running) {
							break;
						}
						if (smbFileChild.isDirectory()) {
							this.searchNode(smbFileChild);
						} else {
							String mSearchKeyWord = smbFileChild.getName()
									.toLowerCase();
							if (mSearchKeyWord.contains(this.keyword)) {
								this.emitNode(smbFileChild);
							}
						}

					}
				} catch (MalformedURLException mE) {
					mE.printStackTrace();
					this.callback.onSearchStopped();
					this.running = false;
					return;
				} catch (SmbException mE) {
					mE.printStackTrace();
					this.callback.onSearchStopped();
					this.running = false;
					return;
				} catch (Throwable mE) {
					if (this.running) {
						this.callback.onItemsEnd();
					} else {
						this.callback.onSearchStopped();
					}
					this.running = false;
					throw mE;
				}
				if (this.running) {
					this.callback.onItemsEnd();
				} else {
					this.callback.onSearchStopped();
				}
				this.running = false;

			}

		} else if (this.mode != this.MODE_DIRECTORY) {
			// MODE_DIRECTORY performs no search
			this.searchPathList();
		}
	}
}

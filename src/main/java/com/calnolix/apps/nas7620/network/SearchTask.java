/*
 * Lists one SMB directory in the background with the shared credentials from SmbConfig and reports
 * it to a SearchCallback on the main thread. search splits the listing into folders and files,
 * sorts each group by name, puts folders first and turns every entry into a FileInfo in results.
 * onPostExecute then calls onResults in toast mode or onResultsForPath otherwise. After a failure,
 * results is null.
 */
package com.calnolix.apps.nas7620.network;

import jcifs.Config;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.model.ErrorDialog;
import com.calnolix.apps.nas7620.media.LogUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;

public final class SearchTask extends AsyncTask<String, Void, Void> {

	static {
		// Registers the smb: URL handler when the class loads, before any SmbFile is built from a
		// URL string.
		Config.registerSmbURLHandler();
		Config.setProperty("jcifs.util.loglevel", "0");
		Config.setProperty("jcifs.smb.client.tcpNoDelay", "true");
	}

	/**
	 * search current network path , return result use a ArrayList
	 */
	String searchPath;
	/**
	 * This is null after a failed search, and the callback receives it as is.
	 */
	ArrayList results = null;
	SearchCallback callback = null;// feedback to caller
	Context context = null;// used to show the error toast or dialog
	boolean toastErrors = false;// whether error message is shown by a toast.

	public SearchTask(Context context, SearchCallback searchCallback) {
		results = new ArrayList<FileInfo>();
		callback = searchCallback;
		this.context = context;
	}

	/* show error toast on search fail and report results through onResults */
	public SearchTask(Context context, SearchCallback searchCallback,
			byte optionAlwaysTrue) {
		// The byte argument is never read; calling this constructor is what selects toast mode.
		toastErrors = true;
		results = new ArrayList<FileInfo>();
		callback = searchCallback;
		this.context = context;
	}

	private Void search(String... params) {
		try {
			NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication("",
					SmbConfig.username, SmbConfig.password);
			// Only the first parameter is searched.
			searchPath = new String(params[0]);
			SmbFile smbFile = new SmbFile(searchPath, auth);
			LogUtils.log("", "titlebar mSearchPath"+searchPath);
			SmbFile[] files = smbFile.listFiles();
			ArrayList<SmbFile> dirs = new ArrayList<SmbFile>();
			ArrayList<SmbFile> normalFile = new ArrayList<SmbFile>();
			String nameString;
			for (SmbFile one : files) {
				if (one.isDirectory() == true) {
					dirs.add(one);
				} else {
					normalFile.add(one);
				}
			}

			// drop the root share entry when listing the server root
			if (searchPath.equals(SmbConfig.serverUrl)) {
				// Breaking right after remove means the for-each iterator is never advanced over
				// the changed list, which would throw ConcurrentModificationException; only the
				// first entry with that name is dropped.
				for (SmbFile one : normalFile) {
					nameString = one.getName();
					if (SmbConfig.rootShareName.equals(nameString)) {
						normalFile.remove(one);
						break;
					}
				}
			}

			// order the folder by name
			Collections.sort(dirs, new DirectoryNameComparator(this));

			// order the files by name
			Collections.sort(normalFile, new FileNameComparator(this));

			// Folders come first, then files, each group already sorted.
			dirs.addAll(normalFile);
			normalFile = null;

			// results is reused across runs, so earlier contents are cleared before refilling.
			results.clear();
			for (SmbFile one : dirs) {
				String url = one.getPath();
				String name = one.getName();
				boolean isFolder = one.isDirectory();
				long modifyTime = one.getLastModified();
				long fileSize = one.length();
				FileInfo info = new FileInfo(isFolder, url, name, fileSize,
						modifyTime);
				results.add(info);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			results.clear();
			results = null;
		} catch (SmbException e) {
			if (toastErrors) {
				// search runs off the UI thread, so the toast is posted to the main looper instead
				// of being shown here.
				new Handler(Looper.getMainLooper())
						.post(new ErrorToastRunnable(this));
			} else {
				ErrorDialog.showError(context, e);
			}

			e.printStackTrace();
			results.clear();
			results = null;
		}
		return null;
	}

	@Override
	protected final Void doInBackground(String... params) {
		return search(params);
	}

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (callback != null) {
			// toastErrors picks the callback method, matching the constructor that was used.
			if (toastErrors == false) {
				callback.onResultsForPath(results, searchPath);
				LogUtils.log("", "titlebar mSearchPath onSearchFinish"+searchPath);
			} else {
				callback.onResults(results);
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}

package com.calnolix.apps.nas7620.network;

import com.calnolix.apps.nas7620.files.FileInfo;

import java.util.ArrayList;

/**
 * Either method may receive a null list, which SearchTask passes after a failed search.
 */
public interface SearchCallback {

	/* Called with the results when the task was created in toast mode */
	void onResults(ArrayList<FileInfo> results);

	/*
	 * Called with the results and the path that was searched.
	 */
	void onResultsForPath(ArrayList<FileInfo> results, String path);
}

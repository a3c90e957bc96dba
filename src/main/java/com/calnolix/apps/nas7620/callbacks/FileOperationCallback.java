package com.calnolix.apps.nas7620.callbacks;

import java.util.List;

/**
 * File browser actions: the toolbar's delete, rename, new folder, cut and copy, and the results
 * of deleting, creating a folder and renaming.
 */
public interface FileOperationCallback {
	public void deleteSelected();
	public void onFilesDeleted(List deletedPaths);
	public void showMessage(String message);
	public void renameSelected();
	public void newFolder();
	public void onFolderCreated();
	public void cutSelected();
	
	public void onRenamed(int position, String newName, String newPath);
	public void setCount(int size);
	public void copySelected();
}

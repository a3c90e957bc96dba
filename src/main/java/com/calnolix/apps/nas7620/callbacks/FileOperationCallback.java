package com.calnolix.apps.nas7620.callbacks;

import java.util.List;

/**
 * File browser actions: navigation, clipboard, deletion, item dialogs, counts and refresh.
 */
public interface FileOperationCallback {
	public void goBack();
	public void setFiles(List files);
	public void openFile(String dirstr);
	public void paste();
	public void cut();
	public void delete();
	public void cancel();
	
	public void showDialog(int position, String title, String dirstr);
	public void setCount(int size);
	public void refresh();
}

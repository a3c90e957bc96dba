/*
 * Shows the SMB new-folder dialog with a text field, wiring confirm to FolderCreateListener and
 * cancel to CancelDialogListener. FolderCreateListener reads path, context, callback and owner
 * straight from this object, which is why those fields are package-private.
 */
package com.calnolix.apps.nas7620.files;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.callbacks.FileOperationCallback;
import com.calnolix.apps.nas7620.model.DownloadProgressDialog;

final class NewFolderDialog extends Thread {
	FileOperationCallback callback;
	Context context;
	private DownloadProgressDialog session;
	String path;
	final FileActions owner;
	
	public NewFolderDialog(FileActions fileActions, Context context, String s, FileOperationCallback callback){
		super();
		owner = fileActions;
		this.context = context;
		this.path = new String(s);
		session = null;
		this.callback = callback;
	}
	/**
	 * Overrides Thread.start without calling super, so no thread is spawned and the dialog is
	 * built and shown on the caller's thread.
	 */
	@Override
	public final void start()
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.new_folder);
        EditText input_text = new EditText(this.context);
        builder.setView(input_text);
        builder.setPositiveButton(R.string.confirm, new FolderCreateListener(this,input_text));
        builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
        builder.create().show();
    
    }
}

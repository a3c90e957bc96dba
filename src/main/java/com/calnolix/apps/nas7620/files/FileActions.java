/*
 * Entry point for file operations: each public method builds the dialog or worker for one
 * operation and starts it, passing this instance along so those helpers can reach it. The static
 * helpers keep the Android media library in step with files that were added or removed. They also
 * report SMB failures as a centered toast posted to the main thread, so worker threads can call
 * them.
 */
package com.calnolix.apps.nas7620.files;

import jcifs.smb.SmbException;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.calnolix.apps.nas7620.BaseActivity;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.callbacks.FileOperationCallback;
import com.calnolix.apps.nas7620.media.MediaUtils;
import com.calnolix.apps.nas7620.network.NtStatus;
import com.calnolix.apps.nas7620.network.WifiAdmin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileActions {
	private ArrayList items;

	public FileActions() 
	{
		this.items = new ArrayList();
	}

	static void addToMediaLibrary(Context context, String path) 
	{
		// Media files are always scanned; documents only when the parsed Build.VERSION.SDK exceeds
		// GINGERBREAD_MR1, e.g. SDK "10" gives 10 > 10, false, so a document is skipped on that
		// level.
		if (FileUtils.isMedia(context, path)) 
		{
			MediaUtils.scanFile(context, path);
		}
		else if (FileUtils.isDocument(path) && Integer.valueOf(Build.VERSION.SDK).intValue() > Build.VERSION_CODES.GINGERBREAD_MR1) 
		{
			MediaUtils.scanFile(context, path);
		}
	}

	static void removeAllFromMediaLibrary(Context context, List list) 
	{
		// A null or empty list does nothing; each path gets the same media or document test as
		// addToMediaLibrary.
		if (list != null && list.size() > 0) 
		{
			for (String path : (List<String>) list) 
			{
				if (FileUtils.isMedia(context, path)) 
				{
					MediaUtils.deleteFromMediaStore(context.getContentResolver(), path);
				}
				else if (FileUtils.isDocument(path) && Integer.valueOf(Build.VERSION.SDK).intValue() > Build.VERSION_CODES.GINGERBREAD_MR1) 
				{
					MediaUtils.deleteFromMediaStore(context.getContentResolver(), path);
				}
			}
		}
	}

	static void showSmbError(FileActions fileActions, Context context, SmbException error) 
	{
		// When the device is not connected to the server the not_linked text is used whatever the
		// SMB status; otherwise NtStatus maps the status code and the exception message.
		String message = !new WifiAdmin(context).isConnectedToServer() ? context.getString(R.string.not_linked)
				: NtStatus.getErrorMessage(context, error.getNtStatus(), error.getMessage());
		// Posting to the main looper lets this be called from a background thread, since the toast
		// has to be shown on the UI thread.
		new Handler(Looper.getMainLooper()).post(new CenteredToast(fileActions, context, message));
	}

	static void removeFileFromMediaLibrary(Context context, String path) 
	{
		if (path != null) 
		{
			if (FileUtils.isMedia(context, path)) 
			{
				MediaUtils.deleteFromMediaStore(context.getContentResolver(), path);
			}
			else if (FileUtils.isDocument(path) && Integer.valueOf(Build.VERSION.SDK).intValue() > Build.VERSION_CODES.GINGERBREAD_MR1) 
			{
				MediaUtils.deleteFromMediaStore(context.getContentResolver(), path);
			}
		}
	}

	public final void showNewFolderDialog(Context context, String path, FileOperationCallback callback) 
	{
		// NewFolderDialog overrides start() to show its dialog on the calling thread, so this must
		// be called where a dialog can be shown.
		new NewFolderDialog(this, context, path, callback).start();
	}

	public final void runBatchOperation(BaseActivity baseActivity, Boolean isMove, ArrayList paths, String destinationDir) 
	{
		new FileTransferTask(this, baseActivity, isMove, paths, destinationDir).start();
	}
	
	public final void showRenameFileDialog(File file, int position, Context context, FileOperationCallback callback) 
	{
		new RenameFileDialog(this, file, position, context, callback).showRenameDialog();
	}
	
	public final void showRenameDialog(String entryName, String parentUrl, int position, Context context, FileOperationCallback callback) 
	{
		new RenameDialog(this, entryName, parentUrl, position, context, callback).showRenameDialog();
	}
	
	public final void startDeleteTask(ArrayList arrayList, Context context, FileOperationCallback callback, Dialog dialog) 
	{
		new DeleteTask(this, arrayList, context, callback, dialog).start();
	}
	public final void showNewLocalFolderDialog(Context context, String folderPath, FileOperationCallback callback) 
	{
		new NewLocalFolderDialog(this, context, folderPath, callback).start();
	}
	public final void startLocalDeleteTask(ArrayList arrayList, Context context, FileOperationCallback callback, Dialog dialog) 
	{
		new DeleteFilesThread(this, arrayList, context, callback, dialog).start();
	}
}

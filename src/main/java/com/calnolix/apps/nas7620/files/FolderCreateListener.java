/*
 * Handles the confirm button of the SMB new-folder dialog: reads the typed name, creates the
 * folder on the share with the SmbConfig credentials and reports the outcome. An existing name or
 * a lost Wi-Fi link is reported with a toast, and SMB errors through CenteredToast on the main
 * looper. With a non-empty name the callback always hears either onFolderCreated or showMessage
 * before the dialog is dismissed.
 */
package com.calnolix.apps.nas7620.files;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.NtlmPasswordAuthentication;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.network.NtStatus;
import com.calnolix.apps.nas7620.network.SmbConfig;
import com.calnolix.apps.nas7620.network.WifiAdmin;

import java.net.MalformedURLException;

final class FolderCreateListener implements DialogInterface.OnClickListener{
	final NewFolderDialog task;
    private final EditText input;
    
	FolderCreateListener(NewFolderDialog dialog,EditText input) 
	{
		this.task = dialog;
		this.input = input;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		 String new_folder_name = this.input.getText().toString();
         // An empty name skips creation, the callback and the explicit dismiss.
         if (!TextUtils.isEmpty(new_folder_name))
         {
        	 NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication("", SmbConfig.username, SmbConfig.password);
        	 // true: the callback refreshes the listing; false: it is told which folder failed
        	 boolean success = true;
         	 try 
         	 {
			 	 SmbFile newFolder = new SmbFile( new StringBuilder(String.valueOf(task.path)).append(new_folder_name).toString(), auth);
			 	 if(newFolder.exists())
			 	 {
			 		 success = false;
			 		 Toast.makeText(task.context, new_folder_name + " " + task.context.getString(R.string.file_exist), Toast.LENGTH_LONG).show();
			 	 }
			 	 else if(SmbConfig.isWifiConnected(this.task.context))
			 	 {
			 		 newFolder.mkdir();
			 	 }
			 	 else
			 	 {
			 		 success = false;
			 		 Toast.makeText(task.context, R.string.not_linked, Toast.LENGTH_LONG).show();
			 	 }
			} catch (SmbException e) {
				 String message; 
			 	 // Same message choice as FileActions.showSmbError: not_linked wins when the
			 	 // server is unreachable.
			 	 if(!(new WifiAdmin(task.context)).isConnectedToServer())
			 		 message = task.context.getString(R.string.not_linked); 
			 	 else 
			 		 message = NtStatus.getErrorMessage(task.context, e.getNtStatus(), e.getMessage()); 
	     	 	 new Handler(Looper.getMainLooper()).post(new CenteredToast(task.owner, this.task.context, message));
	             success = false;
			} catch (MalformedURLException e){ 
			 success = false;
			 Toast.makeText(task.context, e.getMessage(), Toast.LENGTH_LONG).show();
			}
			 finally
			 {
				 // Runs after every outcome, caught or not, so the callback learns the result
				 // before the dialog closes.
				 if (this.task.callback != null) {
					 if(success)
						 this.task.callback.onFolderCreated();
					 else
						 this.task.callback.showMessage(new_folder_name);
				 }
				 dialog.dismiss();
			 }
		 } 
	}
}

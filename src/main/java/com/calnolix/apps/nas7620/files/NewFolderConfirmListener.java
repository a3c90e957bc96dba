/*
 * Confirm-button handler for the local new-folder dialog: builds owner.folderPath + "/" + the
 * typed name, refuses an existing entry, and otherwise creates the folder with File.mkdir and
 * tells the callback whether that worked.
 */
package com.calnolix.apps.nas7620.files;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.calnolix.apps.nas7620.R;

import java.io.File;

final class NewFolderConfirmListener implements DialogInterface.OnClickListener{
    private final EditText input;
    final NewLocalFolderDialog owner;
    
	NewFolderConfirmListener(NewLocalFolderDialog dialog,EditText input) 
	{
		this.owner = dialog;
		this.input = input;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
			String new_folder_name = this.input.getText().toString();
			if (!TextUtils.isEmpty(new_folder_name)) 
			{
				
				File new_folder_file = new File(new StringBuilder(String.valueOf(owner.folderPath)).append("/").append(
					    new_folder_name).toString());
				if (new_folder_file.exists()) 
				{
					if (this.owner.callback != null) 
					{
						this.owner.callback.showMessage(new StringBuilder(String.valueOf(new_folder_name)).append(" exists!").toString());
					}
				}
				else
				{
					// mkdir creates one level only; it returns false if the parent is missing or
					// creation fails for another reason, which reports unsuccessful.
					boolean created = new_folder_file.mkdir();
					if (this.owner.callback != null) 
					{
						if (created)
							this.owner.callback.onFolderCreated();
						else
							this.owner.callback.showMessage(new_folder_name + ": " + this.owner.context.getString(R.string.unsuccessful));
					}
				}
				// Dismissed only for a non-empty name; an empty one leaves the handler without
				// effect.
				dialog.dismiss();
			}
	}
}

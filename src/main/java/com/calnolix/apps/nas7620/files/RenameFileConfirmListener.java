/*
 * Confirm handler for RenameFileDialog that renames a local file to the typed name in the same
 * folder, updates the media library and reports success to the callback.
 */
package com.calnolix.apps.nas7620.files;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import java.io.File;

final class RenameFileConfirmListener
  implements DialogInterface.OnClickListener
{
  private final EditText input;
  private final File file;
/* package */final RenameFileDialog dialog;

  RenameFileConfirmListener(RenameFileDialog dialog, EditText input, File file)
  {
    this.dialog = dialog;
    this.input = input;
    this.file = file;
  }

  public final void onClick(DialogInterface dialog, int whichButton)
  {
    String value = this.input.getText().toString();
    // An empty name leaves the file and the dialog untouched.
    if (!TextUtils.isEmpty(value))
    {
      // rename the local file to the new name
      String src = file.getPath();
      boolean succeed = FileUtils.renameFile(src, value);
      String dest = null;
      if (succeed)
      {
        // Rename File Successful
        File f = new File(file.getParent(), value);
        dest = f.getPath();
        FileActions.addToMediaLibrary(this.dialog.context, dest);
        FileActions.removeFileFromMediaLibrary(this.dialog.context, src);
      }

      if (this.dialog.callback != null)
          if(succeed)
              this.dialog.callback.onRenamed(this.dialog.position, value,  dest);
      dialog.dismiss();
    }
  }
}

/*
 * Cancel handler for RenameFileDialog: it dismisses the DialogInterface given to onClick, whose
 * parameter shadows the field holding the RenameFileDialog.
 */
package com.calnolix.apps.nas7620.files;

import android.content.DialogInterface;

final class RenameFileCancelListener
  implements DialogInterface.OnClickListener
{
 /* package */ final RenameFileDialog dialog;

  RenameFileCancelListener(RenameFileDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(DialogInterface dialog, int whichButton)
  {
    dialog.dismiss();
  }
}

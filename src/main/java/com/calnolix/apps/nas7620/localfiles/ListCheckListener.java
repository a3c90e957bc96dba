/*
 * Copies a list check box's new state into the FileInfo at the position kept in the box's tag,
 * then has the adapter report the new selection count.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.widget.CompoundButton;

import com.calnolix.apps.nas7620.files.FileInfo;

final class ListCheckListener implements CompoundButton.OnCheckedChangeListener {
   final FileListAdapter adapter;

   ListCheckListener(FileListAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      // The tag is the Integer set in getView; toString and parseInt give the index back, e.g. tag
      // 0 selects the first item.
      int position = Integer.parseInt(button.getTag().toString());
      ((FileInfo)this.adapter.items.get(position)).selected = isChecked;
      this.adapter.updateSelectionCount();
   }
}

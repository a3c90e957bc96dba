/*
 * Runs after a file operation ends. It shows the empty text when no items remain, refreshes the
 * adapters, then shows a long success toast.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.widget.Toast;

import com.calnolix.apps.nas7620.R;

final class FinishOperationTask implements Runnable {
   final WifiFilesView owner;

   FinishOperationTask(WifiFilesView owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      // An emptied list shows the empty text before the adapters refresh.
      if(this.owner.items.size() <= 0) {
         this.owner.setEmptyVisible(true);
      }

      this.owner.notifyAdapters();
      Toast.makeText(this.owner.activity, R.string.success, Toast.LENGTH_LONG).show();
   }
}

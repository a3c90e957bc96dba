/*
 * Tracks one file download for the view. It shows progress in a DownloadProgressDialog created
 * with the callback and dismisses the dialog on failure. On success it offers apps to open the
 * saved file and asks the media scanner to index it.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.calnolix.apps.nas7620.callbacks.ProgressCallback;
import com.calnolix.apps.nas7620.files.DownloadThread;
import com.calnolix.apps.nas7620.files.FileUtils;
import com.calnolix.apps.nas7620.files.MimeTypeResolver;
import com.calnolix.apps.nas7620.media.MediaUtils;
import com.calnolix.apps.nas7620.model.DownloadProgressDialog;

final class TransferCallback implements ProgressCallback {
   private DownloadProgressDialog dialog;
   final WifiFilesView owner;

   public TransferCallback(WifiFilesView owner, String fileName) {
      this.owner = owner;
      this.dialog = new DownloadProgressDialog(this.owner.activity, fileName);
   }

   @Override
   public final void onFailed() {
      if(this.dialog != null) {
         this.dialog.dismiss();
      }

   }

   @Override
   public final void onProgress(float progress) {
      if(this.dialog != null) {
         this.dialog.setProgress(progress);
      }

   }

   @Override
   public final void onResult(DownloadThread thread) {
      String destPath = thread.getDestPath();
      String mimeType = MimeTypeResolver.getMimeType(this.owner.activity, destPath);
      Uri uri = Uri.parse("file://" + FileUtils.encodeSmbPath(destPath));
      // With no known MIME type no chooser opens, but the dialog is still dismissed and the scan
      // still runs.
      if(mimeType != null) {
         Intent viewIntent = new Intent(Intent.ACTION_VIEW);
         viewIntent.setDataAndType(uri, mimeType);
         // The chooser's title is the destination path.
         Intent chooser = Intent.createChooser(viewIntent, destPath);

         try {
            this.owner.activity.startActivity(chooser);
         } catch (ActivityNotFoundException e) {
            e.printStackTrace();
         }
      }

      if(this.dialog != null) {
         this.dialog.dismiss();
      }

      MediaUtils.scanFile(this.owner.activity, destPath);
   }
}

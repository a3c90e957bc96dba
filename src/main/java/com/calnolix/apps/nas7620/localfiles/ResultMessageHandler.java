/*
 * Delivers finished file lists to LocalMediaController on the thread whose looper the handler was
 * created on. Each message code from 1300 to 1304 carries a List in obj and is sent to the
 * matching show method: both 1300 and 1304 go to the document list. After the list is shown, the
 * progress dialog is dismissed if it exists and is showing. Any other code is ignored and leaves
 * the dialog open.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class ResultMessageHandler extends Handler {

    final LocalMediaController controller;

    /**
     * The no-argument Handler constructor binds to the current thread's looper, so this must be
     * created on the thread that may touch the views.
     */
    ResultMessageHandler(LocalMediaController controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        List files = null;
        switch (msg.what) {
            case 1300:
                // obj must be a List; the cast is unchecked.
                files = (List)msg.obj;
                this.controller.showDocumentList(files);
                // The null check covers the case where no dialog was ever created.
                if (this.controller.progressDialog != null && this.controller.progressDialog.isShowing()) {
                    this.controller.progressDialog.dismiss();
                }
                break;

            case 1301:
                files = (List)msg.obj;
                this.controller.showMusicList(files);
                if (this.controller.progressDialog != null && this.controller.progressDialog.isShowing()) {
                    this.controller.progressDialog.dismiss();
                }
                break;

            case 1302:
                files = (List)msg.obj;
                this.controller.showPhotoList(files);
                if (this.controller.progressDialog != null && this.controller.progressDialog.isShowing()) {
                    this.controller.progressDialog.dismiss();
                }
                break;

            case 1303:
                files = (List)msg.obj;
                this.controller.showVideoList(files);
                if (this.controller.progressDialog != null && this.controller.progressDialog.isShowing()) {
                    this.controller.progressDialog.dismiss();
                }
                break;

            case 1304:
                files = (List)msg.obj;
                this.controller.showDocumentList(files);
                if (this.controller.progressDialog != null && this.controller.progressDialog.isShowing()) {
                    this.controller.progressDialog.dismiss();
                }
                break;
        }
    }
}

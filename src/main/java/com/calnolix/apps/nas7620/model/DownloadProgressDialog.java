/*
 * Download progress popup whose dialog is inflated and shown in the constructor. setProgress
 * formats a percentage and posts DownloadProgressUpdater to the main thread to display it, and
 * dismiss closes the dialog.
 */
package com.calnolix.apps.nas7620.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.R;

import java.text.DecimalFormat;

/**
 * DownloadProgressDialog用于显示文件下载进度
 */
public final class DownloadProgressDialog {
    String percent = new String("0.0%");
    private Activity activity;
    private Dialog dialog;
	TextView percentView;
    private LinearLayout layout;

    /**
     * Shows the dialog immediately, so construction belongs on a thread that can show dialogs,
     * normally the UI thread.
     */
    public DownloadProgressDialog(Activity activity, String message) {
    	this.activity = activity;
        this.layout = (LinearLayout) this.activity.getLayoutInflater()
                .inflate(R.layout.download_progress_dialog, null);
        TextView messageView = (TextView) this.layout.findViewById(R.id.download_progress_dialog_message);
        messageView.setText(message);
        
		this.percentView = (TextView) this.layout
				.findViewById(R.id.download_progress_dialog_text);
		this.percentView.setText(this.percent);
		
		this.dialog = new AlertDialog.Builder(activity)
				.setView(layout)
				.show();
    }

    public final void dismiss() {
    	this.dialog.dismiss();
    }
    
    /**
     * 传入针对一组待下载文件完成百分比
     * @param progress 当前下载文件完成百分比
     */
    public final void setProgress(float progress) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        // Unlike the copy dialog, values are not clamped: 0.256 gives 25.6% and 1.25 gives 125.0%.
        this.percent = decimalFormat.format(progress * 100) + "%";
        new Handler(Looper.getMainLooper()).post(new DownloadProgressUpdater(this));
    }
}

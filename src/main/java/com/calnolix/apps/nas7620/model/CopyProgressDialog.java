/*
 * Progress dialog with a custom layout that shows a copy percentage. setProgress may be called
 * from any thread: it formats the text into percentText and posts ProgressTextUpdater to the main
 * thread. onCreate shows whatever percentText holds when the view is built.
 */
package com.calnolix.apps.nas7620.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.R;

import java.text.DecimalFormat;

/**
 * CopyProgressDialog用于显示文件复制进度
 */
public final class CopyProgressDialog extends ProgressDialog {
    private Activity activity;
    private LinearLayout layout;
    /**
     * 在TextView中显示进度百分比
     */
    TextView progressText;
    @SuppressWarnings("unused")
    private TextView fileNameText;
    /**
     * 显示在TextView中的百分比文字
     */
    String percentText = new String("0.0%");

    /**
     * @param activity 进度显示框所在的界面的上下文
     */
    public CopyProgressDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 空实现
     */
    public static void reset() {
    }

    /**
     * 设置文件复制的进度
     * @param progress 已完成的比例，大于1时按1处理
     */
    public final void setProgress(float progress) {
        // Values above 1 are clamped but negative values are not; 0.4567 formats as 45.7% and 1.3
        // as 100.0%.
        float currentProgress = progress > 1.0f ? 1.0f : progress;
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        this.percentText = decimalFormat.format(currentProgress * 100) + "%";
        
        // ProgressTextUpdater reads progressText, which is assigned in onCreate.
        new Handler(Looper.getMainLooper()).post(new ProgressTextUpdater(this));
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.layout = (LinearLayout) this.activity.getLayoutInflater()
                .inflate(R.layout.copy_progress_dialog, null);
        this.progressText = (TextView) this.layout.findViewById(R.id.copy_progress_text);
        // Seeds the view with the latest percentText, so progress set before the dialog is created
        // still shows.
        this.progressText.setText(this.percentText);
        this.fileNameText = (TextView) this.layout.findViewById(R.id.copy_progress_file_name);
        this.setContentView(this.layout);
    }
}

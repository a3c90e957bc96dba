/*
 * Progress dialog whose content is replaced by the noborder_progressbar layout; setting it after
 * super.onCreate swaps out the default progress view the superclass has just installed.
 */
package com.calnolix.apps.nas7620.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.calnolix.apps.nas7620.R;

/**
 * NoBorderProgressDialog是无边框的等待对话框
 */
public final class NoBorderProgressDialog extends ProgressDialog {
    /**
     * @param context 弹出等待对话框所在的界面
     */
    public NoBorderProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.noborder_progressbar);
    }
}

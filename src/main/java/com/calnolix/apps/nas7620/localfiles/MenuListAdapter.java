/*
 * List adapter for the same menu. It draws category rows or folder rows depending on
 * page.folderMode, which is read on each call. Category rows show the file count with a unit
 * string and the formatted total size. Folder rows show formatted total and free bytes. Any
 * negative value renders as blank text, so rows stay empty until the scanner or folder code fills
 * in the numbers.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.files.FileUtils;

final class MenuListAdapter extends BaseAdapter {

    final LocalFilesMenu page;

    private Context context;

    public MenuListAdapter(LocalFilesMenu page, Context c) {
        this.page = page;
        context = c;
    }

    @Override
    public final int getCount() {
        return this.page.folderMode ? this.page.folderItems.size() : this.page.categoryItems.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(this.context);
            view = vi.inflate(R.layout.local_files_menu_item, parent, false);
        }

        AbsListView.LayoutParams lp = (AbsListView.LayoutParams)view.getLayoutParams();
        // Both modes use folderItemHeight, and it is reapplied on each bind because recycled views
        // keep their old params.
        lp.height = ScreenDimens.folderItemHeight;
        view.setLayoutParams(lp);

        ImageView icon = (ImageView)view.findViewById(R.id.local_files_menu_item_icon);
        TextView textView = (TextView)view.findViewById(R.id.local_files_menu_item_text);
        final TextView numView = (TextView)view.findViewById(R.id.local_files_menu_item_num);
        final TextView sizeView = (TextView)view.findViewById(R.id.local_files_menu_item_size);

        textView.setTextSize(ScreenDimens.bodyTextSize);
        numView.setTextSize(ScreenDimens.hintTextSize);
        sizeView.setTextSize(ScreenDimens.hintTextSize);

        if (!this.page.folderMode) {
            icon.setImageResource(this.page.categoryItems.get(position).iconList);
            textView.setText(this.page.categoryItems.get(position).title);

            // A count of 12 renders as "12" followed by the files_unit string. A count of 0,
            // written by the scanner for an empty category, still shows "0" plus the unit.
            if (this.page.categoryItems.get(position).fileCount >= 0) {
                final String unit = this.page.activity.getString(R.string.files_unit);
                final String text = this.page.categoryItems.get(position).fileCount + unit;
                numView.setText(text);
            } else {
                numView.setText("");
            }

            if (this.page.categoryItems.get(position).fileSize > -1) {
                // The long size is cast to float because formatSize takes a float.
                sizeView.setText("" + FileUtils.formatSize((float) this.page.categoryItems.get(position).fileSize));
            } else {
                sizeView.setText("");
            }
        } else {
            icon.setImageResource(this.page.folderItems.get(position).iconList);
            textView.setText(this.page.folderItems.get(position).title);

            // In folder mode numView shows total capacity and sizeView shows free space, so the
            // view names don't match their contents here.
            if (this.page.folderItems.get(position).totalBytes > -1) {
                numView.setText(FileUtils.formatSize((float) this.page.folderItems.get(position).totalBytes));
            } else {
                numView.setText("");
            }

            if (this.page.folderItems.get(position).freeBytes > -1) {
                sizeView.setText(FileUtils.formatSize((float) this.page.folderItems.get(position).freeBytes));
            } else {
                sizeView.setText("");
            }
        }
        return view;
    }
}

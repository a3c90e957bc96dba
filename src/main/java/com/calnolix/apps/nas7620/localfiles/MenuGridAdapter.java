/*
 * Grid adapter for the local files menu. It shows folderItems when page.folderMode is set and
 * categoryItems otherwise, and it reads the flag and the list on every call rather than caching
 * them. Each cell gets its height from ScreenDimens, an icon and a title, and the arrow shrinks on
 * screens narrower than the base scale.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;

import java.util.ArrayList;

final class MenuGridAdapter extends BaseAdapter {

    final LocalFilesMenu page;

    private Context context;

    public MenuGridAdapter(LocalFilesMenu page, Context c) {
        this.page = page;
        context = c;
    }

    @Override
    public final int getCount() {
        // getCount and getView must see the same folderMode; if the flag flips without a refresh,
        // positions from one list can index the other.
        return this.page.folderMode ? this.page.folderItems.size() : this.page.categoryItems.size();
    }

    @Override
    public final Object getItem(int position) {
        // No item object is exposed. Callers index page.folderItems or page.categoryItems by
        // position.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a new view is inflated. Recycled views keep their inflated children, but everything
        // below is reapplied on each bind.
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(this.context);
            view = vi.inflate(R.layout.local_files_menu_grid_item, parent, false);
        }
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams)view.getLayoutParams();
        // Reset on every bind, because recycled views keep the params from their earlier use.
        lp.height = ScreenDimens.columnWidth;
        view.setLayoutParams(lp);

        ImageView icon = (ImageView)view.findViewById(R.id.local_files_menu_grid_item_icon);
        TextView textView = (TextView)view.findViewById(R.id.local_files_menu_grid_item_name);

        textView.setTextSize(ScreenDimens.bodyTextSize);

        // The arrow scales from an 80 px base: a widthScale of 0.75 gives 60×60. At scale 1.0 or
        // more, the layout's own size is kept.
        if (ScreenDimens.widthScale < 1.0f) {
            ImageView arrowImg = (ImageView)view.findViewById(R.id.local_files_menu_grid_item_arrow);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)arrowImg.getLayoutParams();
            rlp.width = (int)(80 * ScreenDimens.widthScale);
            rlp.height = rlp.width;
            arrowImg.setLayoutParams(rlp);
        }

        final ArrayList<LocalFilesMenuItem> items = this.page.folderMode ? this.page.folderItems
                : this.page.categoryItems;
        icon.setImageResource(items.get(position).iconGrid);
        textView.setText(items.get(position).title);
        return view;
    }
}

/*
 * Supplies the rows of PasteToMenuView's list from one of two host lists: menuItems while the host
 * is in paste mode, storageItems otherwise. getCount and getView both choose a list by pasteMode,
 * so the host must notify the adapter after it switches mode or changes a list. Each row is sized
 * and styled from ScreenDimens and shows an icon, a title, a size line and a free-space line.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.Context;
import android.os.Build;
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

import java.util.ArrayList;

final class MenuAdapter extends BaseAdapter {
	final PasteToMenuView host;
	private Context context;

	public MenuAdapter(final PasteToMenuView host, Context context) {
		super();
		this.host = host;
		this.context = context;
	}

	@Override
	public final int getCount() {
		// Paste mode counts menuItems; any other mode counts storageItems, whatever menuItems
		// holds.
		ArrayList localList;
		if (this.host.menuItems != null) {
			localList = this.host.menuItems;
		} else {
			localList = null;
		}
		if (!(this.host.pasteMode)) {
			localList = this.host.storageItems;
		}
		return localList.size();
	}

	@Override
	public final Object getItem(final int position) {
		// Rows carry no item object, so code that needs a row's data reads the host lists by
		// position.
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		View view;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			// Inflating against parent with attachToRoot false gives the view list layout params,
			// which the AbsListView.LayoutParams cast below relies on.
			convertView = inflater.inflate(R.layout.paste_to_menu_item,
					parent, false);
		}

		view = convertView;
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) view
				.getLayoutParams();
		// The height is reset on every bind, recycled views included, so all rows share
		// ScreenDimens.folderItemHeight.
		params.height = ScreenDimens.folderItemHeight;
		view.setLayoutParams(params);
		ImageView icon = (ImageView) convertView
				.findViewById(R.id.local_files_menu_item_icon);
		TextView title = (TextView) convertView
				.findViewById(R.id.local_files_menu_item_text);
		TextView size = (TextView) convertView
				.findViewById(R.id.local_files_menu_item_num);
		TextView mFreeSpace = (TextView) convertView
				.findViewById(R.id.local_files_menu_item_size);
		title.setTextSize(ScreenDimens.bodyTextSize);
		size.setTextSize(ScreenDimens.iconTextSize);
		mFreeSpace.setTextSize(ScreenDimens.iconTextSize);
		if (this.host.pasteMode) {
			icon.setImageResource(
					((MenuItem) this.host.menuItems.get(position)).iconRes);
			title.setText(((MenuItem) this.host.menuItems.get(position)).title);
			long mTotalSpace = ((MenuItem) this.host.menuItems.get(position)).size;
			// A size of -1, which is MenuItem's initial value, means unknown and leaves the line
			// empty.
			if (mTotalSpace > -1) {
				String deviceName;
				// Row 0 names the NAS through DeviceInfo, which returns its default name until the
				// lookup finishes; other rows name the phone model. For example, model M with a
				// known size shows M, a slash, then the formatted size.
				if (position == 0) {
					deviceName = DeviceInfo.getInstance().fetchDeviceName(
							this.host.refreshHandler);
				} else {
					deviceName = Build.MODEL;
				}
				size.setText(new StringBuilder(String.valueOf(deviceName))
						.append("/")
						.append(FileUtils
								.formatSize((float) ((MenuItem) this.host.menuItems
										.get(position)).size)).toString());
			} else {
				size.setText(null);
			}

			mFreeSpace.setText(new StringBuilder(
					String.valueOf(FileUtils
							.formatSize((float) ((MenuItem) this.host.menuItems
									.get(position)).freeSpace))).append(
					this.context.getString(R.string.storage_free_momery)).toString());
			mTotalSpace = ((MenuItem) this.host.menuItems.get(position)).freeSpace;
			// The free-space text set above is replaced here: the formatted free space alone when
			// it is known, empty text for -1.
			if (mTotalSpace > -1) {
				mFreeSpace.setText(FileUtils
						.formatSize((float) ((MenuItem) this.host.menuItems
								.get(position)).freeSpace));
			} else {
				mFreeSpace.setText(null);
			}
		} else {
			icon.setImageResource(
					((MenuItem) this.host.storageItems.get(position)).iconRes);
			title.setText(((MenuItem) this.host.storageItems.get(position)).title);
			// Storage mode shows size and free space each on its own line, with no device name,
			// and leaves a line blank wherever its value is -1.
			long freeSpace1 = ((MenuItem) this.host.storageItems.get(position)).size;
			if (freeSpace1 > -1) {
				size.setText(FileUtils
						.formatSize((float) ((MenuItem) this.host.storageItems
								.get(position)).size));
			} else {
				size.setText(null);
			}
			freeSpace1 = ((MenuItem) this.host.storageItems.get(position)).freeSpace;
			if (freeSpace1 > -1) {
				mFreeSpace.setText(FileUtils
						.formatSize((float) ((MenuItem) this.host.storageItems
								.get(position)).freeSpace));
			} else {
				mFreeSpace.setText(null);
			}
		}
		return convertView;
	}
}

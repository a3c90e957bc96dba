/*
 * List adapter that shows one row per entry of ManualActivity.titleStrings. It inflates
 * manual_list_item only when no view is recycled, and on every bind it resets the row height, the
 * title text size and the title text.
 */
package com.calnolix.apps.nas7620.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;

final class ManualListAdapter extends BaseAdapter {
	private Context context;
	final ManualActivity activity;

	public ManualListAdapter(ManualActivity activity, Context activityContext) {
		this.activity = activity;
		this.context = activityContext;
	}

	@Override
	public final int getCount() {
		// The count comes from the same static array that getView indexes, so positions always
		// stay within range.
		return ManualActivity.titleStrings.length;
	}

	@Override
	public final Object getItem(int position) {
		// No item object is exposed, so click handling must work from the position.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(this.context);
			convertView = mInflater.inflate(R.layout.manual_list_item, parent, false);
		}
		// The cast holds because inflating with the list as parent and attachToRoot false gives
		// AbsListView params. The height is reapplied on each bind because rows are recycled.
		AbsListView.LayoutParams p = (AbsListView.LayoutParams) convertView.getLayoutParams();
		p.height = ScreenDimens.folderItemHeight;
		convertView.setLayoutParams(p);
		TextView titleTextView = (TextView) convertView.findViewById(R.id.manual_item_title);
		// Chinese locale uses the body text size and other locales use the caption size.
		if (SettingsUtils.isChineseLocale()) {
			titleTextView.setTextSize(ScreenDimens.bodyTextSize);
		} else {
			titleTextView.setTextSize(ScreenDimens.captionTextSize);
		}
		titleTextView.setText(ManualActivity.titleStrings[position]);
		return convertView;
	}
}

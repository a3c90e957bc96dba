/*
 * List adapter for the settings menu. Each row is a MenuItem from the supplied list with an icon,
 * a title, an optional intro line and an optional state label. The label's wording depends on the
 * row position: rows 0, 1 and 2 show the encrypted, connect and open strings for state 1, and the
 * unencrypted, disconnect and close strings for any other non-negative state.
 */
package com.calnolix.apps.nas7620.settings;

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
import com.calnolix.apps.nas7620.network.WifiAdmin;

import java.util.List;

public final class SettingsMenuAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private WifiAdmin networkHelper = null;

	public SettingsMenuAdapter(Context con, List itemList) {
		this.context = con;
		this.items = itemList;
	}

	public final void setNetworkHelper(WifiAdmin helper) {
		this.networkHelper = helper;
	}

	@Override
	public final int getCount() {
		// A null list gives zero rows.
		return this.items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// No item object is exposed, so callers must work from the position.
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
			convertView = mInflater.inflate(R.layout.settings_menu_list_item, parent, false);
		}
		// The height is reapplied on every bind because rows are recycled.
		AbsListView.LayoutParams p = (AbsListView.LayoutParams) convertView.getLayoutParams();
		p.height = ScreenDimens.folderItemHeight;
		convertView.setLayoutParams(p);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.settings_menu_item_icon);
		TextView titleTextView = (TextView) convertView.findViewById(R.id.settings_menu_item_title);
		TextView introView = (TextView) convertView.findViewById(R.id.settings_menu_item_intro);
		TextView stateView = (TextView) convertView.findViewById(R.id.settings_menu_item_state);
		titleTextView.setTextSize(ScreenDimens.bodyTextSize);
		introView.setTextSize(ScreenDimens.smallTextSize);
		stateView.setTextSize(ScreenDimens.smallTextSize);
		// Guards the cast below. The list entry at the position must be a MenuItem.
		if (this.items != null && this.items.size() > 0) {
			MenuItem item = (MenuItem) this.items.get(position);
			if (item != null) {
				iconView.setImageResource(item.iconResId);
				titleTextView.setText(item.titleResId);
				// An introResId of -1 hides the intro line. GONE collapses its space so the row
				// shrinks.
				if (item.introResId != -1) {
					introView.setVisibility(View.VISIBLE);
					introView.setText(item.introResId);
				} else {
					introView.setVisibility(View.GONE);
				}
				// A negative state, such as -1, hides the state label entirely.
				if (item.state >= 0) {
					stateView.setVisibility(View.VISIBLE);
					// Positions above 2 make the label visible but set no text on it.
					switch (position) {
					case 0:
						if (item.state == 1) {
							stateView.setText(R.string.encrypted);
						} else {
							stateView.setText(R.string.unencrypted);
						}
						break;
					case 1:
						if (item.state == 1) {
							stateView.setText(R.string.connect);
						} else {
							stateView.setText(R.string.disconnect);
						}
						break;
					case 2:
						if (item.state == 1) {
							stateView.setText(R.string.open);
						} else {
							stateView.setText(R.string.close);
						}
						break;
					}
				} else {
					stateView.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
}

/*
 * List adapter over ApClientItem rows for the site survey. setItems replaces the list and the
 * current item together. Neither setItems nor setOpMode notifies the list, so a redraw needs
 * notifyDataSetChanged. getView reuses convertView, sets the row height to
 * ScreenDimens.folderItemHeight and fills in the SSID, the security text with the signal, and the
 * connection state.
 */
package com.calnolix.apps.nas7620.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;

import java.util.List;

/**
 * Rows of the site survey: SSID, security and signal. The access point the device is set to join
 * (current) shows, in AP-client mode, whether it reaches the Internet.
 */
final class ApClientAdapter extends BaseAdapter {
	private Context context;
	private List items;
	/**
	 * getView compares this with ==, so it must be the very object held in items; an equal copy
	 * never matches.
	 */
	private ApClientItem current;
	/**
	 * The state column shows only when this is 3.
	 */
	private int opMode;

	ApClientAdapter(Context con, List itemList) {
		this.context = con;
		this.items = itemList;
	}

	final void setItems(List itemList, ApClientItem current) {
		this.items = itemList;
		this.current = current;
	}

	final void setOpMode(int opMode) {
		this.opMode = opMode;
	}

	@Override
	public final int getCount() {
		// A null list gives 0 rows, so the list view draws nothing before setItems.
		return this.items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(this.context);
			convertView = mInflater.inflate(R.layout.apclient_list_item, parent, false);
		}
		// The row is inflated with the parent and attach set to false, which gives it the parent's
		// AbsListView.LayoutParams for this cast.
		AbsListView.LayoutParams p = (AbsListView.LayoutParams) convertView.getLayoutParams();
		p.height = ScreenDimens.folderItemHeight;
		convertView.setLayoutParams(p);
		TextView ssidView = (TextView) convertView.findViewById(R.id.apclient_item_ssid);
		TextView infoView = (TextView) convertView.findViewById(R.id.apclient_item_info);
		TextView stateView = (TextView) convertView.findViewById(R.id.apclient_item_state);
		ssidView.setTextSize(ScreenDimens.bodyTextSize);
		infoView.setTextSize(ScreenDimens.smallTextSize);
		stateView.setTextSize(ScreenDimens.smallTextSize);
		ApClientItem item = (ApClientItem) this.items.get(position);
		ssidView.setText(item.getSsid());
		// Example: encryption "AES" with signal "72" shows the encrypted text followed by "  72%";
		// "" or "NONE" shows the unencrypted text, and an empty signal adds nothing.
		boolean encrypted = !TextUtils.isEmpty(item.getEncryption()) && !item.getEncryption().equals("NONE");
		infoView.setText(this.context.getString(encrypted ? R.string.encrypted : R.string.unencrypted)
				+ (TextUtils.isEmpty(item.getSignal()) ? "" : "  " + item.getSignal() + "%"));
		if (item == this.current && this.opMode == 3) {
			stateView.setVisibility(View.VISIBLE);
			// Only the exact string "1" shows connect; anything else, empty included, shows
			// disconnect.
			stateView.setText("1".equals(item.getInternetState()) ? R.string.connect : R.string.disconnect);
		} else {
			stateView.setVisibility(View.GONE);
		}
		return convertView;
	}
}

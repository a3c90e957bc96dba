/*
 * Copies a grid checkbox's state into the FileItem at the position stored in the checkbox tag,
 * then has the adapter recount checked items.
 */
package com.calnolix.apps.nas7620.media;

import android.widget.CompoundButton;

final class GridCheckListener implements CompoundButton.OnCheckedChangeListener {
	final WifiFileGridAdapter adapter;
	
	GridCheckListener(WifiFileGridAdapter a){
		this.adapter = a;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		int p = Integer.parseInt(buttonView.getTag().toString());
		((FileItem)adapter.items.get(p)).checked = isChecked;
		adapter.notifyCheckedCount();
		
	}

}

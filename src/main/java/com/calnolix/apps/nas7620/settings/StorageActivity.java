/*
 * Shows the storage use and battery level of the device reached over Wi-Fi. onCreate scales the
 * layouts, fills in placeholder values (0.00B, zero lit battery cells, total 4000), creates the
 * WifiAdmin, and asks for status with startStatusTask(0). That call runs a StorageStatusThread
 * that reports to StorageActivityHandler, which is built with this activity. The package-private
 * fields and static helpers (storageUsed, storageTotal, statusTask, showStorageCapacity,
 * clearStatusTask, toBatteryCells) can be reached from those classes in the same package.
 */
package com.calnolix.apps.nas7620.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.network.SmbConfig;
import com.calnolix.apps.nas7620.network.WifiAdmin;
import com.calnolix.apps.nas7620.files.FileUtils;

public class StorageActivity extends Activity implements View.OnClickListener {

	/**
	 * Base size of one battery cell, scaled once at class initialisation; with both scales at 1.0
	 * a cell is 96 x 36 px.
	 */
	private final static int batteryCellWidth = (int) (96.f * ScreenDimens.widthScale);
	private final static int batteryCellHeight = (int) (36.f * ScreenDimens.heightScale);
	
	private RelativeLayout storageCapacityLayout;
	private RelativeLayout batteryCapacityLayout;
	private RelativeLayout storageTitleLayout;
	private LinearLayout storageCapacityShowLayout;
	private LinearLayout batteryCapacityShowLayout;
	private LinearLayout batteryCapacitySubLayout;

	private ImageView backButton;

	private TextView titleText;
	private TextView storageCapacityItemTitle;
	TextView storageUnusedText;
	TextView storageUsedText;
	private TextView batteryCapacityItemTitle;
	TextView batterySizeText;
	private TextView batteryTotalText;
	ProgressBar storageProgress;

	private WifiAdmin networkHelper;

	int storageUsed, storageTotal;
	int requestType;

	StorageStatusThread statusTask = null;
	/**
	 * Created with the activity and given to every status thread, so all results come back through
	 * this single handler.
	 */
	Handler handler = new StorageActivityHandler(this);

	// Maps a battery percentage to the number of lit cells (0-5).
	static int toBatteryCells(int percent) {
		// The checks run from the highest threshold down and the first match wins; 60 gives 3
		// cells, 15 gives 1, 14 gives 0, and 100 or more gives 5.
		int cells = 0;
		if (percent >= 100)
			cells = 5;
		else if (percent >= 81)
			cells = 4;
		else if (percent >= 58)
			cells = 3;
		else if (percent >= 26)
			cells = 2;
		else if (percent >= 15)
			cells = 1;
		return cells;
	}

	/**
	 * Resetting to null lets the next startStatusTask call start a new thread.
	 */
	static void clearStatusTask(StorageActivity activity) {
		activity.statusTask = null;
	}

	/**
	 * Does nothing unless Wi-Fi is connected and the gateway matches SmbConfig.serverAddress. Only
	 * one thread runs at a time, so a call made while statusTask is set is dropped along with its
	 * request type.
	 */
	final void startStatusTask(int what) {
		if (!networkHelper.isGatewayMatch(SmbConfig.serverAddress)
				|| !networkHelper.isWifiNetworkConnected())
			return;

		if (statusTask == null) {
			// Records the request type the running thread was started with, next to the thread
			// itself.
			requestType = what;
			statusTask = new StorageStatusThread(handler);
			statusTask.setRequestType(what);
			statusTask.start();
		}
	}

	/**
	 * Rebuilds the row on every call after removing the old cells, so repeated calls never add
	 * extra cells. The level is clamped to 0–5, and the first level cells are lit: a level of 3
	 * lights cells 0–2 and leaves cells 3–4 unlit. All five cells share one LayoutParams with
	 * weight 1, so they split the row evenly.
	 */
	final void showBatteryLevel(int level) {
		batteryCapacitySubLayout.removeAllViews();

		if (level > 5)
			level = 5;
		if (level < 0)
			level = 0;

		LinearLayout.LayoutParams lpSubCell = new LinearLayout.LayoutParams(
				batteryCellWidth, batteryCellHeight);
		lpSubCell.rightMargin = 5;
		lpSubCell.weight = 1;

		for (int i = 0; i < 5; i++) {
			ImageView batteryCell = new ImageView(this);
			if (i < level)
				batteryCell.setImageResource(R.drawable.battery_show_hl);
			else
				batteryCell.setImageResource(R.drawable.battery_show);
			batteryCell.setLayoutParams(lpSubCell);
			batteryCell.setScaleType(ImageView.ScaleType.FIT_XY);

			batteryCapacitySubLayout.addView(batteryCell);
		}

	}

	/**
	 * Leaves the text unchanged unless used and total are both positive and used is below total,
	 * so zero, full or inconsistent readings keep the previous display. Both sizes are multiplied
	 * by 1024 before formatSize. The percentage is computed in double to avoid integer division:
	 * 300 used of 1200 gives 25.
	 */
	static void showStorageCapacity(StorageActivity activity) {
		if (activity.storageUsed > 0 && activity.storageTotal > 0
				&& activity.storageTotal > activity.storageUsed) {
			activity.storageUnusedText.setText(activity.getString(R.string.storage_capacity_unused,
					FileUtils.formatSize((activity.storageTotal - activity.storageUsed) * 1024.0F)));
			activity.storageUsedText.setText(activity.getString(R.string.storage_capacity_used,
					FileUtils.formatSize(activity.storageUsed * 1024.0F)));
			activity.storageProgress.setProgress(
					(int) ((double) activity.storageUsed / activity.storageTotal * 100.0));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.storage_layout);
		storageTitleLayout = (RelativeLayout) findViewById(R.id.storage_title_layout);
		storageCapacityLayout = (RelativeLayout) findViewById(R.id.storage_capacity_layout);
		batteryCapacityLayout = (RelativeLayout) findViewById(R.id.battery_capacity_layout);
		storageCapacityShowLayout = (LinearLayout) findViewById(R.id.storage_capacity_show_layout);
		batteryCapacityShowLayout = (LinearLayout) findViewById(R.id.battery_capacity_show_layout);
		batteryCapacitySubLayout = (LinearLayout) findViewById(R.id.battery_capacity_show_sublayout);
		storageProgress = (ProgressBar) findViewById(R.id.progress_storage);

		backButton = (ImageView) findViewById(R.id.storage_back);
		titleText = (TextView) findViewById(R.id.storage_title);
		storageCapacityItemTitle = (TextView) findViewById(R.id.storage_capacity_item_title);
		storageUnusedText = (TextView) findViewById(R.id.storage_capacity_item_unused);
		storageUsedText = (TextView) findViewById(R.id.storage_capacity_item_used);
		batteryCapacityItemTitle = (TextView) findViewById(R.id.battery_capacity_item_title);
		batterySizeText = (TextView) findViewById(R.id.battery_capacity_item_size);
		batteryTotalText = (TextView) findViewById(R.id.battery_capacity_item_total);

		// The title layout sits in a LinearLayout and the back button in a RelativeLayout, so each
		// needs its matching LayoutParams cast.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) storageTitleLayout
				.getLayoutParams();
		lp.height = ScreenDimens.topBarHeight;
		storageTitleLayout.setLayoutParams(lp);

		RelativeLayout.LayoutParams lpb = (RelativeLayout.LayoutParams) backButton
				.getLayoutParams();
		lpb.width = ScreenDimens.backButtonWidth;
		backButton.setLayoutParams(lpb);
		backButton.setOnClickListener(this);

		lp = (LinearLayout.LayoutParams) storageCapacityLayout
				.getLayoutParams();
		// The compound assignment casts the float product back to int, truncating it: 7 * 1.5 =
		// 10.5 becomes 10.
		lp.rightMargin *= ScreenDimens.widthScale;
		lp.height = ScreenDimens.listItemHeight;
		storageCapacityLayout.setLayoutParams(lp);

		lp = (LinearLayout.LayoutParams) batteryCapacityLayout.getLayoutParams();
		lp.rightMargin *= ScreenDimens.widthScale;
		lp.height = ScreenDimens.listItemHeight;
		batteryCapacityLayout.setLayoutParams(lp);

		lp = (LinearLayout.LayoutParams) storageCapacityShowLayout
				.getLayoutParams();
		lp.rightMargin *= ScreenDimens.widthScale;
		lp.height = ScreenDimens.listItemHeight;
		storageCapacityShowLayout.setLayoutParams(lp);

		lp = (LinearLayout.LayoutParams) storageProgress
				.getLayoutParams();
		// Matches the progress bar height to a battery cell, so the two rows line up.
		lp.height = batteryCellHeight;
		storageProgress.setLayoutParams(lp);
		
		lp = (LinearLayout.LayoutParams) batteryCapacityShowLayout
				.getLayoutParams();
		lp.rightMargin *= ScreenDimens.widthScale;
		lp.height = ScreenDimens.listItemHeight;
		batteryCapacityShowLayout.setLayoutParams(lp);

		titleText.setTextSize(ScreenDimens.bodyTextSize);
		storageCapacityItemTitle.setTextSize(ScreenDimens.bodyTextSize);
		batteryCapacityItemTitle.setTextSize(ScreenDimens.bodyTextSize);
		storageUnusedText.setTextSize(ScreenDimens.smallTextSize);
		storageUsedText.setTextSize(ScreenDimens.smallTextSize);
		batterySizeText.setTextSize(ScreenDimens.smallTextSize);
		batteryTotalText.setTextSize(ScreenDimens.smallTextSize);

		// Placeholder text shown until the status thread reports.
		storageUnusedText.setText(
				getString(R.string.storage_capacity_unused, "0.00B"));
		storageUsedText.setText(
				getString(R.string.storage_capacity_used, "0.00B"));
		storageProgress.setProgress(0);
		
		batterySizeText.setText(getString(R.string.battery_capacity_size, "0"));
		batteryTotalText.setText(
				getString(R.string.battery_capacity_total, "4000"));

		showBatteryLevel(0);

		// Must be created before startStatusTask, which calls its methods right away.
		networkHelper = new WifiAdmin(this);
		startStatusTask(0);
	}
}

/*
 * Lists the manual topics and, when one is tapped, shows that topic's detail text in the same
 * screen in place of the list. isListShowing records which of the two is visible. The hardware
 * back key and the on-screen back button both return from the detail view to the list, or close
 * the activity when the list is already showing.
 */
package com.calnolix.apps.nas7620.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;

public class ManualActivity extends Activity implements View.OnClickListener,
AdapterView.OnItemClickListener {
	/**
	 * Parallel to detailStrings, so the title at index i belongs with the detail at index i. The
	 * array is package-private static, so other classes in this package can read it.
	 */
	static final int[] titleStrings = { 
		R.string.help_title_0, R.string.help_title_1,
		R.string.help_title_2, R.string.help_title_3};

	private static final int[] detailStrings = {
		R.string.help_detail_0, R.string.help_detail_1,
		R.string.help_detail_2, R.string.help_detail_3};
	
	private RelativeLayout titleLayout;
	private ImageView backButton;
	private TextView titleText;
	private TextView detailText;
	private ListView listView;
	
	private ManualListAdapter adapter;
	
	private boolean isListShowing = true;
	

	@Override
	public void onBackPressed() {
		// From the detail view, back swaps the views instead of finishing the activity.
		if (isListShowing)
			finish();
		else {
			listView.setVisibility(View.VISIBLE);
			detailText.setVisibility(View.INVISIBLE);
			
			isListShowing = true;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			if (isListShowing)
				finish();
			else {
				// Repeats the logic of onBackPressed, so the on-screen button and the back key
				// behave the same way.
				listView.setVisibility(View.VISIBLE);
				detailText.setVisibility(View.INVISIBLE);
				
				isListShowing = true;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.manual_layout);
		titleLayout = (RelativeLayout) findViewById(R.id.manual_title_layout);
		backButton = (ImageView) findViewById(R.id.manual_back);
		titleText = (TextView) findViewById(R.id.manual_title);
		detailText = (TextView) findViewById(R.id.manual_detail);
		listView = (ListView) findViewById(R.id.manual_listview);

		adapter = new ManualListAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
		lp.height = ScreenDimens.topBarHeight;
		titleLayout.setLayoutParams(lp);

		lp = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
		lp.width = ScreenDimens.backButtonWidth;
		backButton.setLayoutParams(lp);
		backButton.setOnClickListener(this);
		
		titleText.setTextSize(ScreenDimens.bodyTextSize);
		// Chinese text keeps the body size; other locales use the smaller caption size for the
		// longer detail text.
		if (SettingsUtils.isChineseLocale())
			detailText.setTextSize(ScreenDimens.bodyTextSize);
		else
			detailText.setTextSize(ScreenDimens.captionTextSize);
		
		isListShowing = true;

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// INVISIBLE keeps the list in the layout, so its scroll position is still there when it is
		// shown again.
		listView.setVisibility(View.INVISIBLE);
		detailText.setVisibility(View.VISIBLE);
		
		// The tapped position indexes detailStrings directly; any position past 3 would throw
		// ArrayIndexOutOfBoundsException.
		detailText.setText(detailStrings[position]);
		
		isListShowing = false;
	}



}

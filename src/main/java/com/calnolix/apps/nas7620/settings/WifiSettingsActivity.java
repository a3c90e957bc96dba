/*
 * Edits the device's Wi-Fi and runs only one WifiTask at a time: wifiTask is non-null from
 * startWifiTask until WifiSettingsHandler clears it, and while it is set, clicks and Back do
 * nothing. Without an item from the caller, the screen starts with security off and reads the
 * device only when the phone is connected to it. Confirm checks the fields, builds a new WifiItem
 * and writes it. The handler then shows a read item, passes a written one to onWifiItemWritten, or
 * shows an error.
 */
package com.calnolix.apps.nas7620.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.network.WifiAdmin;

/**
 * The device's own Wi-Fi: name, security on/off and password. It shows the WifiItem given as
 * "wifiitem" (or reads it from the device when none is given). Confirm writes the change through
 * WifiTask; once the device took it, the phone rejoins the Wi-Fi under the new name and key and the
 * item goes back to the caller as "wifiitem".
 */
public class WifiSettingsActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private ImageView backButton, confirmButton;
	ImageView securitySwitch;
	EditText ssidInput, passwordInput;
	private CheckBox passwordCheckBox;
	ProgressBar loadingView;

	WifiItem wifiItem;
	/** Security on: the Wi-Fi asks for the password (status other than "Disable"). */
	boolean secured;
	WifiAdmin networkHelper;
	WifiTask wifiTask = null;
	/**
	 * Remembered because WifiTask answers both actions with the same what; the handler branches on
	 * this field instead.
	 */
	int wifiTaskAction;

	/**
	 * Created while the activity is constructed on the main thread, so WifiTask's answers are
	 * handled on that thread.
	 */
	Handler handler = new WifiSettingsHandler(this);

	private static boolean isSecured(WifiItem item) {
		// An empty or missing status counts as open, just like "Disable".
		return item != null && !TextUtils.isEmpty(item.getStatus()) && !item.getStatus().equals("Disable");
	}

	final void showWifiItem() {
		ssidInput.setText(wifiItem.getSsid());
		passwordInput.setText(wifiItem.getPassword());
		// Runs after every read so the switch and the password field match the device's mode.
		setSecured(isSecured(wifiItem));
	}

	private void setSecured(boolean on) {
		secured = on;
		securitySwitch.setImageResource(on ? R.drawable.switch_btn_on : R.drawable.switch_btn_off);
		// On an open network the password field keeps its text but cannot be edited.
		passwordInput.setEnabled(on);
	}

	// Only one request runs at a time; action 1 reads, action 0 writes item.
	private void startWifiTask(WifiItem item, int action) {
		loadingView.setVisibility(View.VISIBLE);
		wifiTaskAction = action;
		wifiTask = new WifiTask(item, handler);
		wifiTask.setAction(action);
		wifiTask.start();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while a request runs, so the screen is not closed before the answer
		// comes.
		if (wifiTask == null) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (wifiTask != null) return;
		if (v == backButton) {
			finish();
		} else if (v == securitySwitch) {
			setSecured(!secured);
		} else if (v == confirmButton) {
			String ssid = ssidInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			// Empty fields return with no message, as the PPPoE form does.
			if (TextUtils.isEmpty(ssid) || (secured && TextUtils.isEmpty(password))) return;
			if (!networkHelper.isConnectedToServer()) {
				SettingsUtils.showMessageDialog(this, R.string.not_connect_or_net_error);
				return;
			}
			// A secured Wi-Fi keeps the device's security mode; WPA2-PSK when it had none.
			String status = isSecured(wifiItem) ? wifiItem.getStatus() : "WPA2PSK";
			// Worked cases: if the device has "WPAPSK" and the switch is on, the item gets
			// ("WPAPSK", password). If the device has "Disable", or no item was read, it gets
			// "WPA2PSK". With the switch off it gets ("Disable", "") whatever was typed.
			startWifiTask(new WifiItem(ssid, secured ? status : "Disable", secured ? password : ""), 0);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		// Only changes how the text is displayed; the text itself stays the same.
		passwordInput.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
	}

	// The device took the new Wi-Fi: the phone joins it again, and the caller gets the item.
	final void onWifiItemWritten(WifiItem item) {
		// Uses the new name and the password that was sent, which is "" for an open network.
		networkHelper.connectToNetwork(item.getSsid(), item.getPassword());
		Intent intent = new Intent();
		intent.putExtra("wifiitem", item);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_settings_layout);

		networkHelper = new WifiAdmin(this);
		backButton = (ImageView) findViewById(R.id.wifi_settings_back);
		confirmButton = (ImageView) findViewById(R.id.wifi_settings_confirm);
		securitySwitch = (ImageView) findViewById(R.id.wifi_settings_security_switch);
		ssidInput = (EditText) findViewById(R.id.wifi_settings_ssid_txt);
		passwordInput = (EditText) findViewById(R.id.wifi_settings_passwd_txt);
		passwordCheckBox = (CheckBox) findViewById(R.id.wifi_settings_passwd_checkbox);
		loadingView = (ProgressBar) findViewById(R.id.wifi_settings_loading_view);

		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		securitySwitch.setOnClickListener(this);
		passwordCheckBox.setOnCheckedChangeListener(this);

		// getParcelableExtra rebuilds the item through WifiItem.CREATOR.
		wifiItem = (WifiItem) getIntent().getParcelableExtra("wifiitem");
		if (wifiItem != null) {
			showWifiItem();
		} else {
			// The fields stay empty and security off until a read answers. When not connected, no
			// read runs at all, and Confirm shows the error.
			setSecured(false);
			if (networkHelper.isConnectedToServer()) {
				startWifiTask(null, 1);
			}
		}
	}
}

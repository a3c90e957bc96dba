/*
 * An Android screen for a router's network settings: it switches between the operating-mode page,
 * the gateway (WAN) page with its DHCP, PPPoE and static-IP forms, an access-point list and a
 * password page, and pageState records which page is showing. Clicks and back presses move between
 * these pages by toggling layout visibility. A change that must reach the device starts a worker
 * thread (WanTask, ApClientFetchThread, OpModeThread or LanStatusThread) that is given the shared
 * handler. While a thread runs, busy is set and the wake lock is held, so most input is ignored.
 * On leaving from the first page, the current WanItem is returned to the caller under the extra
 * "wanitem".
 */
package com.calnolix.apps.nas7620.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.network.SmbConfig;
import com.calnolix.apps.nas7620.network.WifiAdmin;

import java.util.List;

/**
 * One onClick serves every clickable view and picks the branch by comparing the clicked view's
 * identity with the stored fields, so a view must be stored in its field before its listener is
 * set.
 */
public class InternetSettingsActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Computed once when the class loads, so ScreenDimens.minScale must already hold its final
	 * value by then; with minScale 1.5 the switches become 229 by 120 pixels (153 × 1.5 = 229.5,
	 * truncated to 229; 80 × 1.5 = 120).
	 */
	private static final int itemWidth = (int) (153.0F * ScreenDimens.minScale);
	private static final int itemHeight = (int) (80.0F * ScreenDimens.minScale);
	
	private RelativeLayout titleLayout;
	/**
	 * Row containers whose heights onCreate sets to ScreenDimens.folderItemHeight.
	 */
	private LinearLayout pppoeItemLayout,dhcpItemLayout, staticItemLayout, gatewayItemLayout, apClientItemLayout;
	/**
	 * Page containers; each page transition sets every one of these to VISIBLE or INVISIBLE so
	 * that only one page shows.
	 */
	LinearLayout pppoeLayout, staticLayout, opModeLayout, gatewayLayout, apClientLayout, apClientPasswordLayout;
	
	/**
	 * Tappable rows that open a sub-page.
	 */
	private LinearLayout pppoeSubLayout, staticSubLayout, gatewaySubLayout, apClientSubLayout, apClientPasswordSubLayout;
	private TextView pppoeTitle, dhcpTitle, staticTitle, gatewayTitle, apClientTitle;
	private TextView gatewayInfo, apClientInfo;
	private TextView pppoeNameLabel, pppoePasswordLabel;
	private TextView staticIpLabel, staticNetmaskLabel, staticGatewayLabel, staticPriDnsLabel, staticSecDnsLabel;
	private TextView apClientPasswordLabel;
	private EditText pppoeNameInput, pppoePasswordInput;
	private EditText staticIpInput, staticNetmaskInput, staticGatewayInput, staticPriDnsInput, staticSecDnsInput;
	EditText apClientPasswordInput;
	private ImageView backButton;
	ImageView confirmButton, refreshButton;
	private CheckBox passwordCheckBox;

	TextView titleText;
	
	/**
	 * Switch images; onCreate and the back paths swap their drawable between switch_btn_on and
	 * switch_btn_off to show the active choice.
	 */
	ImageView pppoeSwitch;
	ImageView staticSwitch;
	ImageView dhcpSwitch;
	ImageView gatewaySwitch, apClientSwitch;
	ListView apClientListView;
	
	/**
	 * WAN settings received in the "wanitem" extra; the forms and switches edit it in place and it
	 * is returned as the result. It can stay null when no extra was given.
	 */
	WanItem wanItem;
	WifiItem wifiItem;
	/**
	 * Which WAN form is open, "PPPOE" or "STATIC", set when a form row is tapped; the confirm
	 * button reads it to decide what to validate.
	 */
	private String wanProtocol;
	/**
	 * opMode 3 lights the access-point-client switch and 1 lights the gateway switch. The three
	 * task fields hold the action or operation value last given to the matching thread.
	 */
	int opMode, apClientTaskAction, wanTaskAction, opModeTaskOperation;
	int reconnectAttempts = 0;
	/**
	 * selectedApClient is the list entry last tapped in onItemClick.
	 */
	ApClientItem savedApClient, selectedApClient;
	/**
	 * Set true at the end of onCreate; onOpModeChanged clears it.
	 */
	boolean initialized = false;
	
	private PowerManager powerManager = null;
	/**
	 * Made non-reference-counted in onCreate, so one release frees it however many times it was
	 * acquired; wakeLockHeld keeps each start path from acquiring it again.
	 */
	PowerManager.WakeLock wakeLock = null;
	boolean wakeLockHeld = false;
	
	/**
	 * Source of the saved static-IP values used to refill empty static fields.
	 */
	SafeboxPreferences wanPrefs;
	WifiAdmin networkHelper;
	ApClientAdapter apClientAdapter;
	/**
	 * Raw list of ApClientItem entries shown by the adapter; it starts as null, and every reader
	 * checks for null or empty first.
	 */
	List apClientList;
	
	ProgressBar loadingView;
	
	/**
	 * A task field is null when no task of that kind is running; each start path creates a new
	 * thread only when the field is null, so at most one of each kind runs.
	 */
	ApClientFetchThread apClientTask;
	WanTask wanTask = null;
	InternetCheckTask internetCheckTask;
	OpModeThread opModeTask = null;
	LanStatusThread lanStatusTask;
	
	/**
	 * True while a background request is running; most click handlers and both back paths return
	 * at once while it is set.
	 */
	boolean busy = false;
	
	/**
	 * Holds one of the STATE_ values below; back navigation and the confirm button branch on it.
	 */
	int pageState = 0;
	
	private static final int STATE_START = 0;
	private static final int STATE_GATEWAY_VIEW = 1;
	private static final int STATE_APCLIENT_VIEW = 2;
	private static final int STATE_WAN_VIEW = 3;
	private static final int STATE_AUTHORIZE_INPUT_VIEW = 4;
	
	/**
	 * Connects the router to the given access point, asking for the password first
	 * when the access point is encrypted.
	 */
	static void connectToApClient(InternetSettingsActivity activity, ApClientItem item) {
		// Stays null for an open network, so no password is attached to the request.
		String password = null;
		// A password is required only when the encryption is non-empty and not "NONE"; an empty
		// entry shows a dialog and nothing is sent.
		if(!TextUtils.isEmpty(item.getEncryption()) && !item.getEncryption().equals("NONE")) {
			password = activity.apClientPasswordInput.getText().toString();
			if(TextUtils.isEmpty(password)) {
				SettingsUtils.showMessageDialog(activity, R.string.apclient_passwd_empty);
				return;
			}
		}
		// The request goes out only while the phone is on Wi-Fi and the network gateway matches
		// SmbConfig.serverAddress; otherwise the method returns silently.
		if(activity.networkHelper.isGatewayMatch(SmbConfig.serverAddress) && activity.networkHelper.isWifiNetworkConnected() && item != null) {
			ApClientItem request = new ApClientItem();
			request.copyFrom(item);
			// The password is set on the request item, not on the list entry passed in.
			if(!TextUtils.isEmpty(password)) {
				request.setPassword(password);
			}
			// Switches to the access-point list page with the loading view on top while the
			// request runs.
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.opModeLayout.setVisibility(View.INVISIBLE);
			activity.gatewayLayout.setVisibility(View.INVISIBLE);
			activity.apClientLayout.setVisibility(View.VISIBLE);
			activity.pppoeLayout.setVisibility(View.INVISIBLE);
			activity.staticLayout.setVisibility(View.INVISIBLE);
			activity.apClientPasswordLayout.setVisibility(View.INVISIBLE);
			activity.confirmButton.setVisibility(View.INVISIBLE);
			activity.refreshButton.setVisibility(View.VISIBLE);
			activity.titleText.setText(R.string.avalible_wifi);
			activity.pageState = STATE_APCLIENT_VIEW;
			// Only one fetch runs at a time. apClientTaskAction is kept equal to the action given to
			// the task.
			if(activity.apClientTask == null) {
				activity.busy = true;
				if(activity.wakeLockHeld == false) {
					activity.wakeLock.acquire();
					activity.wakeLockHeld = true;
				}
				activity.apClientTask = new ApClientFetchThread(request, activity.handler);
				activity.apClientTask.setAction(0);
				activity.apClientTaskAction = 0;
				activity.apClientTask.start();
			}else {
				SettingsUtils.showMessageDialog(activity, R.string.not_connect_or_net_error);
			}
		}
	}
	
	/**
	 * Returns the position in the access point list of the entry with the same SSID, or -1.
	 */
	static int indexOfApClient(InternetSettingsActivity activity, ApClientItem item) {
		// Returns -1 for a null or empty list, a null item or an item without an SSID. Entries
		// with a null or empty SSID are skipped, and the first match wins: for SSIDs [A, B, A] and
		// an item with SSID A the result is 0.
		if(activity.apClientList != null && activity.apClientList.size() > 0 && item != null && !TextUtils.isEmpty(item.getSsid())) {
			for(int i = 0; i < activity.apClientList.size(); i++) {
				ApClientItem candidate = (ApClientItem) activity.apClientList.get(i);
				if(candidate != null && !TextUtils.isEmpty(candidate.getSsid()) && item.getSsid().equals(candidate.getSsid())) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * The re-read after a "set" is a read-back: its result is handled as state 1 / type 1.
	 */
	static void markWanTaskReadBack(InternetSettingsActivity activity) {
		// Overwrites the 0 that the confirm button and switches store when they start a set.
		activity.wanTaskAction = 1;
	}
	
	static void markApClientTaskReadBack(InternetSettingsActivity activity) {
		activity.apClientTaskAction = 1;
	}
	
	// The form was applied, and the gateway page is showing again.
	static void onWanSettingsApplied(InternetSettingsActivity activity) {
		// Matches the page the WAN-form back path returns to.
		activity.pageState = STATE_GATEWAY_VIEW;
	}
	
	// After the first mode read, a later read that finds gateway mode tells of the switch.
	static void onOpModeChanged(InternetSettingsActivity activity) {
		activity.initialized = false;
	}
	
	// The LAN check has answered, so a later join may start a new one.
	static void clearLanStatusTask(InternetSettingsActivity activity) {
		activity.lanStatusTask = null;
	}
	
	@Override
	public void onBackPressed() {
		// Pressing back during a request does nothing, so the page cannot change or close until
		// busy is cleared.
		if(busy) return;
		switch(pageState) {
		// Closes the screen and returns wanItem, which may be null.
		case STATE_START:
			Intent intent = new Intent();
			intent.putExtra("wanitem", wanItem);
			setResult(RESULT_OK, intent);
			finish();
			break;
		// Both mode sub-pages return to the mode page. The switch images are reset from opMode
		// because a tap may have changed them; any opMode other than 1 or 3 leaves them unchanged.
		case STATE_GATEWAY_VIEW:
		case STATE_APCLIENT_VIEW:
			opModeLayout.setVisibility(View.VISIBLE);
			gatewayLayout.setVisibility(View.INVISIBLE);
			apClientLayout.setVisibility(View.INVISIBLE);
			pppoeLayout.setVisibility(View.INVISIBLE);
			staticLayout.setVisibility(View.INVISIBLE);
			apClientPasswordLayout.setVisibility(View.INVISIBLE);
			
			titleText.setText(R.string.internet_setting);
			confirmButton.setVisibility(View.INVISIBLE);
			refreshButton.setVisibility(View.INVISIBLE);
			
			if(opMode == 3) {
				apClientSwitch.setImageResource(R.drawable.switch_btn_on);
				gatewaySwitch.setImageResource(R.drawable.switch_btn_off);
			}else if(opMode == 1) {
				apClientSwitch.setImageResource(R.drawable.switch_btn_off);
				gatewaySwitch.setImageResource(R.drawable.switch_btn_on);
			}
			pageState = STATE_START;
			break;
		// A WAN form returns to the gateway page.
		case STATE_WAN_VIEW:
			opModeLayout.setVisibility(View.INVISIBLE);
			pppoeLayout.setVisibility(View.INVISIBLE);
			staticLayout.setVisibility(View.INVISIBLE);
			apClientPasswordLayout.setVisibility(View.INVISIBLE);
			
			gatewayLayout.setVisibility(View.VISIBLE);
			apClientLayout.setVisibility(View.INVISIBLE);
			
			titleText.setText(R.string.gateway);
			confirmButton.setVisibility(View.INVISIBLE);
			pageState = STATE_GATEWAY_VIEW;
			break;
		// The password page returns to the access-point list, which keeps its refresh button.
		case STATE_AUTHORIZE_INPUT_VIEW:
			opModeLayout.setVisibility(View.INVISIBLE);
			pppoeLayout.setVisibility(View.INVISIBLE);
			staticLayout.setVisibility(View.INVISIBLE);
			apClientPasswordLayout.setVisibility(View.INVISIBLE);
			
			gatewayLayout.setVisibility(View.INVISIBLE);
			apClientLayout.setVisibility(View.VISIBLE);
			
			titleText.setText(R.string.avalible_wifi);
			confirmButton.setVisibility(View.INVISIBLE);
			refreshButton.setVisibility(View.VISIBLE);
			pageState = STATE_APCLIENT_VIEW;
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		// The back button makes the same page transitions as onBackPressed.
		if(view == backButton) {
			if(busy) return;
			switch(pageState) {
			case STATE_START:
				Intent intent = new Intent();
				intent.putExtra("wanitem", wanItem);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case STATE_GATEWAY_VIEW:
			case STATE_APCLIENT_VIEW:
				opModeLayout.setVisibility(View.VISIBLE);
				gatewayLayout.setVisibility(View.INVISIBLE);
				apClientLayout.setVisibility(View.INVISIBLE);
				pppoeLayout.setVisibility(View.INVISIBLE);
				staticLayout.setVisibility(View.INVISIBLE);
				apClientPasswordLayout.setVisibility(View.INVISIBLE);
				
				titleText.setText(R.string.internet_setting);
				confirmButton.setVisibility(View.INVISIBLE);
				refreshButton.setVisibility(View.INVISIBLE);
				
				if(opMode == 3) {
					apClientSwitch.setImageResource(R.drawable.switch_btn_on);
					gatewaySwitch.setImageResource(R.drawable.switch_btn_off);
				}else if(opMode == 1) {
					apClientSwitch.setImageResource(R.drawable.switch_btn_off);
					gatewaySwitch.setImageResource(R.drawable.switch_btn_on);
				}
				
				pageState = STATE_START;
				break;
			case STATE_WAN_VIEW:
				opModeLayout.setVisibility(View.INVISIBLE);
				pppoeLayout.setVisibility(View.INVISIBLE);
				staticLayout.setVisibility(View.INVISIBLE);
				apClientPasswordLayout.setVisibility(View.INVISIBLE);
				confirmButton.setVisibility(View.INVISIBLE);
				
				gatewayLayout.setVisibility(View.VISIBLE);
				apClientLayout.setVisibility(View.INVISIBLE);
				
				titleText.setText(R.string.gateway);
				refreshButton.setVisibility(View.INVISIBLE);
				pageState = STATE_GATEWAY_VIEW;
				break;
			case STATE_AUTHORIZE_INPUT_VIEW:
				opModeLayout.setVisibility(View.INVISIBLE);
				pppoeLayout.setVisibility(View.INVISIBLE);
				staticLayout.setVisibility(View.INVISIBLE);
				apClientPasswordLayout.setVisibility(View.INVISIBLE);
				confirmButton.setVisibility(View.INVISIBLE);
				
				gatewayLayout.setVisibility(View.INVISIBLE);
				apClientLayout.setVisibility(View.VISIBLE);
				
				titleText.setText(R.string.avalible_wifi);
				refreshButton.setVisibility(View.VISIBLE);
				pageState = STATE_APCLIENT_VIEW;
				break;
			}
		}else if(view == confirmButton) {
			if(busy) return;
			// Hides the soft keyboard before any dialog or loading view appears.
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
			} 
			switch(pageState) {
			case STATE_WAN_VIEW :
				// Does nothing when no form has been opened.
				if(TextUtils.isEmpty(wanProtocol)) return;
				if(wanProtocol.equals("STATIC")) {
					String ip = staticIpInput.getText().toString().trim();
					String netmask = staticNetmaskInput.getText().toString().trim();
					String gateway = staticGatewayInput.getText().toString().trim();
					String priDns = staticPriDnsInput.getText().toString().trim();
					String secDns = staticSecDnsInput.getText().toString().trim();
					// Checks run in a fixed order and stop at the first failure, so that failure's
					// message is the one shown: all fields filled, then all addresses well formed,
					// then the IP outside the default subnet, then the netmask, then the gateway
					// outside the default subnet, and finally the Wi-Fi link.
					if(TextUtils.isEmpty(ip) || TextUtils.isEmpty(netmask) || TextUtils.isEmpty(gateway) 
							|| TextUtils.isEmpty(priDns) || TextUtils.isEmpty(secDns)) {
						SettingsUtils.showMessageDialog(this, R.string.static_error);
						return;
					}
					
					if(!SettingsUtils.isValidIpAddress(ip) || !SettingsUtils.isValidIpAddress(netmask)
							 || !SettingsUtils.isValidIpAddress(gateway) || !SettingsUtils.isValidIpAddress(priDns)
							 || !SettingsUtils.isValidIpAddress(secDns)) {
						SettingsUtils.showMessageDialog(this, R.string.static_invalid);
						return;
					}
					
					if(!SettingsUtils.isNotInDefaultSubnet(ip)) {
						SettingsUtils.showMessageDialog(this, R.string.ip_address_invalid);
						return;
					}
					
					if(!SettingsUtils.isValidNetmask(netmask)) {
						SettingsUtils.showMessageDialog(this, R.string.subnet_mask_invalid);
						return;
					}
					
					if(!SettingsUtils.isNotInDefaultSubnet(gateway)) {
						SettingsUtils.showMessageDialog(this, R.string.default_gateway_invalid);
						return;
					}
					
					if(networkHelper.isGatewayMatch(SmbConfig.serverAddress) == false || networkHelper.isWifiNetworkConnected() == false) {
						SettingsUtils.showMessageDialog(this, R.string.not_connect_or_net_error);
						return;
					}
					loadingView.setVisibility(View.VISIBLE);
					// The typed values are stored in wanItem before the task starts, so wanItem
					// holds them even if the device rejects them.
					if(wanItem == null) {
						wanItem = new WanItem("STATIC", "", "", ip, netmask, gateway, priDns, secDns);
					}else {
						wanItem.protocol = "STATIC";
						wanItem.ipAddress = ip;
						wanItem.netmask = netmask;
						wanItem.gateway = gateway;
						wanItem.primaryDns = priDns;
						wanItem.secondaryDns = secDns;
					}
					
					// Action 0 is stored in wanTaskAction along with the task, so the result can
					// be matched to this set.
					if(wanTask == null) {
						busy = true;
						if(wakeLockHeld == false) {
							wakeLock.acquire();
							wakeLockHeld = true;
						}
						wanTask = new WanTask(wanItem, handler);
						wanTask.setAction(0);
						wanTaskAction = 0;
						wanTask.start();
					}
				}else if(wanProtocol.equals("PPPOE")) {
					String name = pppoeNameInput.getText().toString().trim();
					String pwd = pppoePasswordInput.getText().toString().trim();
					// An empty user name or password returns without a message.
					if(TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
						return;
					}
					
					if(networkHelper.isGatewayMatch(SmbConfig.serverAddress) == false || networkHelper.isWifiNetworkConnected() == false) {
						SettingsUtils.showMessageDialog(this, R.string.not_connect_or_net_error);
						return;
					}
					loadingView.setVisibility(View.VISIBLE);
					
					if(wanItem == null) {
						// A new item gets empty static fields; an existing item keeps its static
						// values and only changes the credentials and protocol.
						wanItem = new WanItem("PPPOE", name, pwd, "", "", "", "", "");
					}else {
						wanItem.username = name;
						wanItem.password = pwd;
						wanItem.protocol = "PPPOE";
					}
					
					if(wanTask == null) {
						busy = true;
						if(wakeLockHeld == false) {
							wakeLock.acquire();
							wakeLockHeld = true;
						}
						wanTask = new WanTask(wanItem, handler);
						wanTask.setAction(0);
						wanTaskAction = 0;
						wanTask.start();
					}
				}
				break;
			case STATE_AUTHORIZE_INPUT_VIEW :
				// The typed password is not read here; it stays in apClientPasswordInput, which
				// connectToApClient reads.
				if(lanStatusTask == null) {
					lanStatusTask = new LanStatusThread(handler);
					lanStatusTask.start();
				}
				break;
			}
		}else if(view == refreshButton) {
			if(busy) return;
			// When the Wi-Fi check fails, the refresh is dropped without a message.
			if(networkHelper.isGatewayMatch(SmbConfig.serverAddress) && networkHelper.isWifiNetworkConnected()) {
				loadingView.setVisibility(View.VISIBLE);
				apClientLayout.setVisibility(View.INVISIBLE);
				if(apClientTask == null) {
					busy = true;
					if(wakeLockHeld == false) {
						wakeLock.acquire();
						wakeLockHeld = true;
					}
					// A list fetch has no request item and uses action 2.
					apClientTask = new ApClientFetchThread(null, handler);
					apClientTask.setAction(2);
					apClientTaskAction = 2;
					apClientTask.start();
				}else {
					SettingsUtils.showMessageDialog(this, R.string.not_connect_or_net_error);
				}
			}
		}else if(view == dhcpSwitch) {
			// Tapping the switch that is already active does nothing.
			if((wanItem != null && wanItem.protocol.equals("DHCP"))) return;
			if(busy) return;
			if(networkHelper.isGatewayMatch(SmbConfig.serverAddress) == false || networkHelper.isWifiNetworkConnected() == false) {
				return;
			}
			// With no wanItem there is nothing to send, and this path falls to the error dialog
			// below.
			if(wanTask == null && wanItem != null) {
				loadingView.setVisibility(View.VISIBLE);
				busy = true;
				if(wakeLockHeld == false) {
					wakeLock.acquire();
					wakeLockHeld = true;
				}
				wanItem.protocol = "DHCP";
				wanTask = new WanTask(wanItem, handler);
				wanTask.setAction(0);
				wanTaskAction = 0;
				
				wanTask.start();
			}else {
				SettingsUtils.showMessageDialog(this, R.string.not_connect_or_net_error);
			}
		}else if(view == pppoeSwitch) {
			if((wanItem != null && wanItem.protocol.equals("PPPOE"))) return;
			if(busy) return;
			// PPPoE can only be turned on from stored credentials; they are entered through the
			// PPPoE form.
			if(wanItem == null || TextUtils.isEmpty(wanItem.username) || TextUtils.isEmpty(wanItem.password)) return;
			// The exact pair "pppoe_user" / "pppoe_passwd" is not sent; the pppoe_disconnect
			// message is shown instead.
			if(wanItem.username.equals("pppoe_user") && wanItem.password.equals("pppoe_passwd")) {
				SettingsUtils.showMessageDialog(this, R.string.pppoe_disconnect);
				return;
			}
			if(networkHelper.isGatewayMatch(SmbConfig.serverAddress) == false || networkHelper.isWifiNetworkConnected() == false) {
				return;
			}
			loadingView.setVisibility(View.VISIBLE);
			
			if(wanTask == null) {
				busy = true;
				if(wakeLockHeld == false) {
					wakeLock.acquire();
					wakeLockHeld = true;
				}
				wanItem.protocol = "PPPOE";
				wanTask = new WanTask(wanItem, handler);
				wanTask.setAction(0);
				wanTaskAction = 0;
				wanTask.start();
			}else {
				SettingsUtils.showMessageDialog(this, R.string.not_connect_or_net_error);
			}		
		}else if(view == staticSwitch) {
			if(busy) return;
			if(wanItem == null) {
				SettingsUtils.showMessageDialog(this, R.string.static_error);
				return;
			}
			// Empty static fields are filled from the saved preferences and written into wanItem
			// before validation, so they stay there even if a check below fails.
			if(TextUtils.isEmpty(wanItem.ipAddress) && wanPrefs != null) wanItem.ipAddress = wanPrefs.getStaticIp();
			if(TextUtils.isEmpty(wanItem.netmask) && wanPrefs != null) wanItem.netmask = wanPrefs.getStaticNetMask();
			if(TextUtils.isEmpty(wanItem.gateway) && wanPrefs != null) wanItem.gateway = wanPrefs.getStaticGateway();
			if(TextUtils.isEmpty(wanItem.primaryDns) && wanPrefs != null) wanItem.primaryDns = wanPrefs.getStaticPriDns();
			if(TextUtils.isEmpty(wanItem.secondaryDns) && wanPrefs != null) wanItem.secondaryDns = wanPrefs.getStaticSecDns();
			if(TextUtils.isEmpty(wanItem.ipAddress) || TextUtils.isEmpty(wanItem.netmask) || TextUtils.isEmpty(wanItem.gateway)
					|| TextUtils.isEmpty(wanItem.primaryDns) || TextUtils.isEmpty(wanItem.secondaryDns)) {
				SettingsUtils.showMessageDialog(this, R.string.static_error);
				return;
			}
			
			// This path runs the subnet and netmask checks but not the isValidIpAddress check that
			// the confirm button makes.
			if(!SettingsUtils.isNotInDefaultSubnet(wanItem.ipAddress)) {
				SettingsUtils.showMessageDialog(this, R.string.ip_address_invalid);
				return;
			}
			
			if(!SettingsUtils.isValidNetmask(wanItem.netmask)) {
				SettingsUtils.showMessageDialog(this, R.string.subnet_mask_invalid);
				return;
			}
			
			if(!SettingsUtils.isNotInDefaultSubnet(wanItem.gateway)) {
				SettingsUtils.showMessageDialog(this, R.string.default_gateway_invalid);
				return;
			}
			
			if(networkHelper.isGatewayMatch(SmbConfig.serverAddress) == false || networkHelper.isWifiNetworkConnected() == false) {
				return;
			}
			loadingView.setVisibility(View.VISIBLE);
			if(wanTask == null) {
				busy = true;
				if(wakeLockHeld == false) {
					wakeLock.acquire();
					wakeLockHeld = true;
				}
				wanItem.protocol = "STATIC";
				wanTask = new WanTask(wanItem, handler);
				wanTask.setAction(0);
				wanTaskAction = 0;
				wanTask.start();
			}else {
				SettingsUtils.showMessageDialog(this, R.string.not_connect_or_net_error);
			}
		}else if(view == pppoeSubLayout) {
			if(busy) return;
			gatewayLayout.setVisibility(View.INVISIBLE);
			pppoeLayout.setVisibility(View.VISIBLE);
			staticLayout.setVisibility(View.INVISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.INVISIBLE);
			// The form is prefilled from wanItem, or cleared when there is none.
			if(wanItem != null) {
				pppoeNameInput.setText(wanItem.getUsername());
				pppoePasswordInput.setText(wanItem.getPassword());
			}else {
				pppoeNameInput.setText("");
				pppoePasswordInput.setText("");
			}
			pppoeNameInput.requestFocus();
			titleText.setText(R.string.pppoe);
			wanProtocol = "PPPOE";
			
			pageState = STATE_WAN_VIEW;
		}else if(view == staticSubLayout) {
			if(busy) return;
			gatewayLayout.setVisibility(View.INVISIBLE);
			pppoeLayout.setVisibility(View.INVISIBLE);
			staticLayout.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.INVISIBLE);
			
			if(wanItem != null) {
				// Refilling from wanPrefs changes wanItem itself, not just the text boxes.
				if(TextUtils.isEmpty(wanItem.ipAddress) && wanPrefs != null) wanItem.ipAddress = wanPrefs.getStaticIp();
				if(TextUtils.isEmpty(wanItem.netmask) && wanPrefs != null) wanItem.netmask = wanPrefs.getStaticNetMask();
				if(TextUtils.isEmpty(wanItem.gateway) && wanPrefs != null) wanItem.gateway = wanPrefs.getStaticGateway();
				if(TextUtils.isEmpty(wanItem.primaryDns) && wanPrefs != null) wanItem.primaryDns = wanPrefs.getStaticPriDns();
				if(TextUtils.isEmpty(wanItem.secondaryDns) && wanPrefs != null) wanItem.secondaryDns = wanPrefs.getStaticSecDns();
				staticIpInput.setText(wanItem.ipAddress);
				staticNetmaskInput.setText(wanItem.netmask);
				staticGatewayInput.setText(wanItem.gateway);
				staticPriDnsInput.setText(wanItem.primaryDns);
				staticSecDnsInput.setText(wanItem.secondaryDns);
			}else {
				staticIpInput.setText("");
				staticNetmaskInput.setText("");
				staticGatewayInput.setText("");
				staticPriDnsInput.setText("");
				staticSecDnsInput.setText("");
			}
			staticIpInput.requestFocus();
			titleText.setText(R.string.staticip);
			wanProtocol = "STATIC";
			pageState = STATE_WAN_VIEW;
		}else if(view == gatewaySwitch) {
			// Already in gateway mode; otherwise the switch is handed to switchModeRunnable
			// through the handler.
			if(opMode == 1) return;
			handler.post(switchModeRunnable);
		}else if(view == gatewaySubLayout) {
			if(busy) return;
			// In access-point-client mode the gateway page stays closed, and the user is told to
			// switch modes first.
			if(opMode == 3) {
				SettingsUtils.showMessageDialog(this, R.string.switch_to_gateway);
				return;
			}else {
				opModeLayout.setVisibility(View.INVISIBLE);
				gatewayLayout.setVisibility(View.VISIBLE);
				apClientLayout.setVisibility(View.INVISIBLE);
				apClientPasswordLayout.setVisibility(View.INVISIBLE);
				pppoeLayout.setVisibility(View.INVISIBLE);
				staticLayout.setVisibility(View.INVISIBLE);
				confirmButton.setVisibility(View.INVISIBLE);
				refreshButton.setVisibility(View.INVISIBLE);
				
				titleText.setText(R.string.gateway);
				pageState = STATE_GATEWAY_VIEW;
			}
		}else if(view == apClientSubLayout || view == apClientSwitch) {
			// The page switches to the list even when the Wi-Fi check below fails; it then stays
			// empty with the refresh button available.
			if(busy) return;
			opModeLayout.setVisibility(View.INVISIBLE);
			gatewayLayout.setVisibility(View.INVISIBLE);
			apClientLayout.setVisibility(View.INVISIBLE);
			apClientPasswordLayout.setVisibility(View.INVISIBLE);
			pppoeLayout.setVisibility(View.INVISIBLE);
			staticLayout.setVisibility(View.INVISIBLE);
			confirmButton.setVisibility(View.INVISIBLE);
			refreshButton.setVisibility(View.VISIBLE);
			
			titleText.setText(R.string.avalible_wifi);
			pageState = STATE_APCLIENT_VIEW;
			if(networkHelper.isGatewayMatch(SmbConfig.serverAddress) == false || networkHelper.isWifiNetworkConnected() == false) {
				return;
			}
			loadingView.setVisibility(View.VISIBLE);
			if(apClientTask == null) {
				busy = true;
				if(wakeLockHeld == false) {
					wakeLock.acquire();
					wakeLockHeld = true;
				}
				apClientTask = new ApClientFetchThread(null, handler);
				apClientTask.setAction(2);
				apClientTaskAction = 2;
				apClientTask.start();
			}else {
				SettingsUtils.showMessageDialog(this, R.string.not_connect_or_net_error);
			}
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internet_settings_layout);

		wanPrefs = SafeboxPreferences.getInstance(this);
		networkHelper = new WifiAdmin(this);
		// Starts a Wi-Fi scan before the views are set up.
		networkHelper.scanNetworks();
		
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    // A screen-bright wake lock named after this class.
	    wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
	    wakeLock.setReferenceCounted(false);
		
		opModeLayout = (LinearLayout) findViewById(R.id.opmode_settings_layout);
		apClientLayout = (LinearLayout) findViewById(R.id.opmode_settings_apclient_layout);
		gatewayLayout = (LinearLayout) findViewById(R.id.opmode_settings_gateway_layout);
		
		gatewayItemLayout = (LinearLayout) findViewById(R.id.opmode_settings_item_gateway_layout);
		apClientItemLayout = (LinearLayout) findViewById(R.id.opmode_settings_item_apclient_layout);
		
		apClientSubLayout = (LinearLayout) findViewById(R.id.opmode_settings_item_apclient_sublayout);
		gatewaySubLayout = (LinearLayout) findViewById(R.id.opmode_settings_item_gateway_sublayout);
		
		apClientPasswordLayout = (LinearLayout) findViewById(R.id.opmode_settings_apclient_passwd_layout);
		apClientPasswordSubLayout = (LinearLayout) findViewById(R.id.opmode_settings_apclient_passwd_sublayout);
		
		titleLayout = (RelativeLayout) findViewById(R.id.internet_settings_title_layout);
		pppoeItemLayout = (LinearLayout) findViewById(R.id.internet_settings_item_pppoe_layout);
		dhcpItemLayout = (LinearLayout) findViewById(R.id.internet_settings_item_dhcp_layout);
		staticItemLayout = (LinearLayout) findViewById(R.id.internet_settings_item_static_layout);
		
		pppoeSubLayout = (LinearLayout) findViewById(R.id.internet_settings_item_pppoe_sublayout);
		staticSubLayout = (LinearLayout) findViewById(R.id.internet_settings_item_static_sublayout);
		
		pppoeLayout = (LinearLayout) findViewById(R.id.internet_settings_pppoe_layout);
		staticLayout = (LinearLayout) findViewById(R.id.internet_settings_static_layout);
		
		pppoeItemLayout = (LinearLayout) findViewById(R.id.internet_settings_item_pppoe_layout);
		dhcpItemLayout = (LinearLayout) findViewById(R.id.internet_settings_item_dhcp_layout);
		gatewayTitle = (TextView) findViewById(R.id.opmode_settings_item_gateway_title);
		gatewayInfo = (TextView) findViewById(R.id.opmode_settings_item_gateway_info);
		apClientTitle = (TextView) findViewById(R.id.opmode_settings_item_apclient_title);
		apClientInfo = (TextView) findViewById(R.id.opmode_settings_item_apclient_info);
		apClientPasswordLabel = (TextView) findViewById(R.id.opmode_settings_apclient_passwd);
		
		pppoeTitle = (TextView) findViewById(R.id.internet_settings_item_pppoe_title);
		dhcpTitle = (TextView) findViewById(R.id.internet_settings_item_dhcp_title);
		staticTitle = (TextView) findViewById(R.id.internet_settings_item_static_title);
		titleText = (TextView) findViewById(R.id.internet_settings_title);
		pppoeNameLabel = (TextView) findViewById(R.id.internet_settings_pppoe_name);
		pppoePasswordLabel = (TextView) findViewById(R.id.internet_settings_pppoe_pwd);	
		staticIpLabel= (TextView) findViewById(R.id.internet_settings_static_ip);
		staticNetmaskLabel = (TextView) findViewById(R.id.internet_settings_static_netmask);
		staticGatewayLabel= (TextView) findViewById(R.id.internet_settings_static_gateway);
		staticPriDnsLabel= (TextView) findViewById(R.id.internet_settings_static_pridns);
		staticSecDnsLabel= (TextView) findViewById(R.id.internet_settings_static_secdns);
		
		pppoeNameInput = (EditText) findViewById(R.id.internet_settings_pppoe_name_txt);
		pppoePasswordInput = (EditText) findViewById(R.id.internet_settings_pppoe_pwd_txt);
		staticIpInput = (EditText) findViewById(R.id.internet_settings_static_ip_txt);
		staticNetmaskInput = (EditText) findViewById(R.id.internet_settings_static_netmask_txt);
		staticGatewayInput = (EditText) findViewById(R.id.internet_settings_static_gateway_txt);
		staticPriDnsInput = (EditText) findViewById(R.id.internet_settings_static_pridns_txt);
		staticSecDnsInput = (EditText) findViewById(R.id.internet_settings_static_secdns_txt);
		
		apClientPasswordInput = (EditText) findViewById(R.id.opmode_settings_apclient_passwd_txt);
		
		backButton = (ImageView) findViewById(R.id.internet_settings_back);
		confirmButton = (ImageView) findViewById(R.id.internet_settings_confirm);
		refreshButton = (ImageView) findViewById(R.id.internet_settings_refresh);
		
		pppoeSwitch = (ImageView) findViewById(R.id.internet_settings_item_pppoe_switch);
		staticSwitch = (ImageView) findViewById(R.id.internet_settings_item_static_switch);
		dhcpSwitch = (ImageView) findViewById(R.id.internet_settings_item_dhcp_switch);
		
		gatewaySwitch = (ImageView) findViewById(R.id.opmode_settings_item_gateway_switch);
		apClientSwitch = (ImageView) findViewById(R.id.opmode_settings_item_apclient_switch);
		
		apClientListView = (ListView) findViewById(R.id.opmode_settings_apclient_listview);
		
		// apClientList is still null here, so the adapter starts with no list.
		apClientAdapter = new ApClientAdapter(this, apClientList);
		apClientListView.setAdapter(apClientAdapter);
		
		loadingView = (ProgressBar) findViewById(R.id.internet_settings_loading_view);
		passwordCheckBox = (CheckBox) findViewById(R.id.opmode_settings_apclient_passwd_checkbox);
		
		// The title bar height and the widths of the three top buttons come from ScreenDimens.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
		params.height = ScreenDimens.topBarHeight;
		titleLayout.setLayoutParams(params);
		
		params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
		params.width = ScreenDimens.backButtonWidth;
		backButton.setLayoutParams(params);
		
		params = (RelativeLayout.LayoutParams) confirmButton.getLayoutParams();
		params.width = ScreenDimens.backButtonWidth;
		confirmButton.setLayoutParams(params);
		
		params = (RelativeLayout.LayoutParams) refreshButton.getLayoutParams();
		params.width = ScreenDimens.backButtonWidth;
		refreshButton.setLayoutParams(params);

		// Each switch gets the scaled item size, and its left and right margins from the layout
		// are multiplied by widthScale.
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) pppoeSwitch.getLayoutParams();
		params2.width = itemWidth;
		params2.height = itemHeight;
		params2.leftMargin = (int) (params2.leftMargin * ScreenDimens.widthScale);
		params2.rightMargin = (int) (params2.rightMargin * ScreenDimens.widthScale);
		pppoeSwitch.setLayoutParams(params2);
		
		params2 = (LinearLayout.LayoutParams) staticSwitch.getLayoutParams();
		params2.width = itemWidth;
		params2.height = itemHeight;
		params2.leftMargin = (int) (params2.leftMargin * ScreenDimens.widthScale);
		params2.rightMargin = (int) (params2.rightMargin * ScreenDimens.widthScale);
		staticSwitch.setLayoutParams(params2);
		
		params2 = (LinearLayout.LayoutParams) dhcpSwitch.getLayoutParams();
		params2.width = itemWidth;
		params2.height = itemHeight;
		params2.leftMargin = (int) (params2.leftMargin * ScreenDimens.widthScale);
		params2.rightMargin = (int) (params2.rightMargin * ScreenDimens.widthScale);
		dhcpSwitch.setLayoutParams(params2);
		
		params2 = (LinearLayout.LayoutParams) apClientSwitch.getLayoutParams();
		params2.width = itemWidth;
		params2.height = itemHeight;
		params2.leftMargin = (int) (params2.leftMargin * ScreenDimens.widthScale);
		params2.rightMargin = (int) (params2.rightMargin * ScreenDimens.widthScale);
		apClientSwitch.setLayoutParams(params2);
		
		params2 = (LinearLayout.LayoutParams) gatewaySwitch.getLayoutParams();
		params2.width = itemWidth;
		params2.height = itemHeight;
		params2.leftMargin = (int) (params2.leftMargin * ScreenDimens.widthScale);
		params2.rightMargin = (int) (params2.rightMargin * ScreenDimens.widthScale);
		gatewaySwitch.setLayoutParams(params2);
		
		params2 = (LinearLayout.LayoutParams) pppoeItemLayout.getLayoutParams();
		params2.height = ScreenDimens.folderItemHeight;
		pppoeItemLayout.setLayoutParams(params2);
		
		params2 = (LinearLayout.LayoutParams) dhcpItemLayout.getLayoutParams();
		params2.height = ScreenDimens.folderItemHeight;
		dhcpItemLayout.setLayoutParams(params2);
		
		params2 = (LinearLayout.LayoutParams) staticItemLayout.getLayoutParams();
		params2.height = ScreenDimens.folderItemHeight;
		staticItemLayout.setLayoutParams(params2);
		
		params2 = (LinearLayout.LayoutParams) gatewayItemLayout.getLayoutParams();
		params2.height = ScreenDimens.folderItemHeight;
		gatewayItemLayout.setLayoutParams(params2);
		
		params2 = (LinearLayout.LayoutParams) apClientItemLayout.getLayoutParams();
		params2.height = ScreenDimens.folderItemHeight;
		apClientItemLayout.setLayoutParams(params2);

		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		gatewaySwitch.setOnClickListener(this);
		apClientSwitch.setOnClickListener(this);
		pppoeSwitch.setOnClickListener(this);
		staticSwitch.setOnClickListener(this);
		dhcpSwitch.setOnClickListener(this);
		
		gatewaySubLayout.setOnClickListener(this);
		apClientSubLayout.setOnClickListener(this);
		pppoeSubLayout.setOnClickListener(this);
		staticSubLayout.setOnClickListener(this);
		
		apClientListView.setOnItemClickListener(this);
		passwordCheckBox.setOnCheckedChangeListener(this);
		
		// The mode page is the only page left showing.
		gatewayLayout.setVisibility(View.INVISIBLE);
		apClientLayout.setVisibility(View.INVISIBLE);
		apClientPasswordLayout.setVisibility(View.INVISIBLE);
		pppoeLayout.setVisibility(View.INVISIBLE);
		staticLayout.setVisibility(View.INVISIBLE);
		
		titleText.setText(R.string.internet_setting);
		apClientTitle.setTextSize(ScreenDimens.bodyTextSize);
		gatewayTitle.setTextSize(ScreenDimens.bodyTextSize);
		apClientInfo.setTextSize(ScreenDimens.smallTextSize);
		gatewayInfo.setTextSize(ScreenDimens.smallTextSize);
		apClientPasswordLabel.setTextSize(ScreenDimens.bodyTextSize);
		passwordCheckBox.setTextSize(ScreenDimens.bodyTextSize);
		apClientPasswordInput.setTextSize(ScreenDimens.bodyTextSize);
		
		pppoeTitle.setTextSize(ScreenDimens.bodyTextSize);
		dhcpTitle.setTextSize(ScreenDimens.bodyTextSize);
		staticTitle.setTextSize(ScreenDimens.bodyTextSize);
		titleText.setTextSize(ScreenDimens.bodyTextSize);
		pppoeNameLabel.setTextSize(ScreenDimens.bodyTextSize);
		pppoePasswordLabel.setTextSize(ScreenDimens.bodyTextSize);	
		pppoeNameInput.setTextSize(ScreenDimens.bodyTextSize);
		pppoePasswordInput.setTextSize(ScreenDimens.bodyTextSize);
		
		staticIpLabel.setTextSize(ScreenDimens.bodyTextSize);
		staticNetmaskLabel.setTextSize(ScreenDimens.bodyTextSize);
		staticGatewayLabel.setTextSize(ScreenDimens.bodyTextSize);
		staticPriDnsLabel.setTextSize(ScreenDimens.bodyTextSize);
		staticSecDnsLabel.setTextSize(ScreenDimens.bodyTextSize);
		
		staticIpInput.setTextSize(ScreenDimens.bodyTextSize);
		staticNetmaskInput.setTextSize(ScreenDimens.bodyTextSize);
		staticGatewayInput.setTextSize(ScreenDimens.bodyTextSize);
		staticPriDnsInput.setTextSize(ScreenDimens.bodyTextSize);
		staticSecDnsInput.setTextSize(ScreenDimens.bodyTextSize);
		
		pageState = STATE_START;
		confirmButton.setVisibility(View.INVISIBLE);
		refreshButton.setVisibility(View.INVISIBLE);
		
		// Without extras, wanItem stays null and all three WAN switches keep their layout
		// drawables.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			wanItem = (WanItem) extras.getParcelable("wanitem");
			wifiItem = (WifiItem) extras.getParcelable("wifiitem");
			pppoeNameInput.setText("");
			pppoePasswordInput.setText("");
			// All three switches are turned off first, so at most one ends up on. A non-empty
			// protocol other than "PPPOE" or "STATIC" lights DHCP; an empty protocol lights none.
			pppoeSwitch.setImageResource(R.drawable.switch_btn_off);
			staticSwitch.setImageResource(R.drawable.switch_btn_off);
			dhcpSwitch.setImageResource(R.drawable.switch_btn_off);
			
			if(wanItem != null) {
				if(!TextUtils.isEmpty(wanItem.protocol)) {
					if(wanItem.protocol.equals("PPPOE")) {
						pppoeSwitch.setImageResource(R.drawable.switch_btn_on);
					}else if(wanItem.protocol.equals("STATIC")) {
						staticSwitch.setImageResource(R.drawable.switch_btn_on);
					}else {
						dhcpSwitch.setImageResource(R.drawable.switch_btn_on);
					}
				}
				
				// Non-empty static values are saved so the static form and switch can refill them
				// later, even after the protocol has changed.
				if(!TextUtils.isEmpty(wanItem.getIpAddress())) {
					wanPrefs.setStaticIp(wanItem.getIpAddress());
				}
				if(!TextUtils.isEmpty(wanItem.getNetmask())) {
					wanPrefs.setStaticNetMask(wanItem.getNetmask());
				}
				if(!TextUtils.isEmpty(wanItem.getGateway())) {
					wanPrefs.setStaticGateway(wanItem.getGateway());
				}
				if(!TextUtils.isEmpty(wanItem.getPrimaryDns())) {
					wanPrefs.setStaticPriDns(wanItem.getPrimaryDns());
				}
				if(!TextUtils.isEmpty(wanItem.getSecondaryDns())) {
					wanPrefs.setStaticSecDns(wanItem.getSecondaryDns());
				}
			}
		}
		// Set before the mode query starts.
		initialized = true;
		// Without a matching Wi-Fi link, no query runs and the mode page stays hidden.
		if(networkHelper.isGatewayMatch(SmbConfig.serverAddress) && networkHelper.isWifiNetworkConnected()) {
			loadingView.setVisibility(View.VISIBLE);
			opModeLayout.setVisibility(View.INVISIBLE);
			if(opModeTask == null) {
				busy = true;
				if(wakeLockHeld == false) {
					wakeLock.acquire();
					wakeLockHeld = true;
				}
				// Mode -1 and operation 1 are passed to the thread; opModeTaskOperation records
				// the operation so the result can be matched.
				opModeTask = new OpModeThread(-1, handler);
				opModeTask.setOperation(1);
				opModeTaskOperation = 1;
				opModeTask.start();
			}
		}
		// A started query keeps busy set until its answer clears it.
		if(opModeTask == null) busy = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Taps are ignored while busy, when the list is empty, or when the position is out of
		// range or holds null.
		if(busy) return;
		if(apClientList == null || apClientList.size() <= 0) return;
		if(position >= apClientList.size()) return;
		if(apClientList.get(position) == null) return;
		selectedApClient = (ApClientItem) apClientList.get(position);
		if(selectedApClient == null) return;
		// An "OPEN" access point needs no password, so it goes straight to the LAN check; any
		// other auth mode opens the password page.
		if(selectedApClient.getAuthMode().equals("OPEN")) {
			if(lanStatusTask == null) {
				lanStatusTask = new LanStatusThread(handler);
				lanStatusTask.start();
			}
		}else {
			opModeLayout.setVisibility(View.INVISIBLE);
			gatewayLayout.setVisibility(View.INVISIBLE);
			apClientLayout.setVisibility(View.INVISIBLE);
			pppoeLayout.setVisibility(View.INVISIBLE);
			staticLayout.setVisibility(View.INVISIBLE);
			apClientPasswordLayout.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.INVISIBLE);
			titleText.setText(R.string.input_password);
			pageState = STATE_AUTHORIZE_INPUT_VIEW;
			// The password page always starts empty, enabled and masked.
			apClientPasswordInput.setText("");
			apClientPasswordInput.setEnabled(true);
			passwordCheckBox.setChecked(false);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		// Reads the box's own state; the checked parameter carries the same value.
		// HideReturnsTransformationMethod shows the text plainly, and PasswordTransformationMethod
		// masks it.
		if(passwordCheckBox.isChecked()) {
			apClientPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else {
			apClientPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
	
	/**
	 * Field initializers run before onCreate, so these runnables and the handler exist once per
	 * activity and each holds this activity.
	 */
	Runnable reconnectCheckRunnable = new ReconnectCheckRunnable(this);
	
	Runnable refreshRunnable = new ConnectionCheckTask(this);
	
	Runnable settingFailureRunnable = new SettingFailureTask(this);
	
	Runnable switchModeRunnable = new ModeSwitchTask(this);
	
	Runnable connectApClientRunnable = new ApClientUpdateTask(this);

	/**
	 * Given to every worker thread at creation and used to post switchModeRunnable.
	 */
	Handler handler = new SettingsHandler(this);
}

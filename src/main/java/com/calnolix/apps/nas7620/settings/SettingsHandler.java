/*
 * Turns worker results into UI and state changes for InternetSettingsActivity, keyed by msg.what.
 * Code 1 carries a WanItem, 7 an Integer internet state, 9 the OpModeThread result, 10 an
 * AP-client result whose type depends on apClientTaskAction, and 11 the LanStatusThread status.
 * The action or operation the activity recorded when it started a task decides the path. A write
 * reply clears the task field and schedules reconnectCheckRunnable after 20, 30 or 60 seconds. A
 * read-back reply clears the task, the busy flag and the wake lock, then refreshes the views.
 * Setting a task field back to null is what lets ConnectionCheckTask and ModeSwitchTask start the
 * next worker.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.network.SmbConfig;

import java.util.Iterator;

final class SettingsHandler extends Handler {
	final InternetSettingsActivity activity;

	SettingsHandler(InternetSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (msg.obj != null) {
				// After a WAN write, the reconnect check is posted 20 seconds later instead of
				// reading back at once.
				if (this.activity.wanTaskAction == 0) {
					this.activity.wanTask = null;
					this.activity.handler.postDelayed(this.activity.reconnectCheckRunnable, 20000);
				} else if (this.activity.wanTaskAction == 1) {
					this.activity.wanTask = null;
					this.activity.busy = false;
					if (this.activity.wakeLockHeld) {
						this.activity.wakeLock.release();
						this.activity.wakeLockHeld = false;
					}
					this.activity.loadingView.setVisibility(View.GONE);
					WanItem wanItem = (WanItem) msg.obj;
					if (wanItem != null) {
						// Success requires the device to report the same non-empty protocol the
						// activity asked for. For example, requesting STATIC while the device
						// reports DHCP takes the failure branch below.
						if (!TextUtils.isEmpty(wanItem.protocol) && wanItem.protocol.equals(this.activity.wanItem.protocol)) {
							// Page 3 returns from the detail form to the gateway layout. It sets
							// all three switches off, then turns on the reported one. DHCP on this
							// page shows no dialog and leaves every switch off.
							if (this.activity.pageState == 3) {
								this.activity.gatewayLayout.setVisibility(View.VISIBLE);
								this.activity.pppoeLayout.setVisibility(View.INVISIBLE);
								this.activity.staticLayout.setVisibility(View.INVISIBLE);
								this.activity.confirmButton.setVisibility(View.INVISIBLE);
								this.activity.titleText.setText(R.string.internet_setting);
								this.activity.pppoeSwitch.setImageResource(R.drawable.switch_btn_off);
								this.activity.staticSwitch.setImageResource(R.drawable.switch_btn_off);
								this.activity.dhcpSwitch.setImageResource(R.drawable.switch_btn_off);
								if (wanItem.protocol.equals("PPPOE")) {
									SettingsUtils.showMessageDialog(this.activity, R.string.pppoe_setting_success);
									this.activity.pppoeSwitch.setImageResource(R.drawable.switch_btn_on);
								} else {
									if (wanItem.protocol.equals("STATIC")) {
										SettingsUtils.showMessageDialog(this.activity, R.string.static_setting_success);
										this.activity.staticSwitch.setImageResource(R.drawable.switch_btn_on);
									}
								}
								InternetSettingsActivity.onWanSettingsApplied(this.activity);
							} else {
								// Page 1 uses the same reset-then-set pattern, and any protocol
								// other than PPPOE or STATIC counts as DHCP.
								if (this.activity.pageState == 1) {
									this.activity.pppoeSwitch.setImageResource(R.drawable.switch_btn_off);
									this.activity.staticSwitch.setImageResource(R.drawable.switch_btn_off);
									this.activity.dhcpSwitch.setImageResource(R.drawable.switch_btn_off);
									if (wanItem.protocol.equals("PPPOE")) {
										SettingsUtils.showMessageDialog(this.activity, R.string.pppoe_mode_success);
										this.activity.pppoeSwitch.setImageResource(R.drawable.switch_btn_on);
									} else if (wanItem.protocol.equals("STATIC")) {
										SettingsUtils.showMessageDialog(this.activity, R.string.static_mode_success);
										this.activity.staticSwitch.setImageResource(R.drawable.switch_btn_on);
									} else {
										SettingsUtils.showMessageDialog(this.activity, R.string.dhcp_mode_success);
										this.activity.dhcpSwitch.setImageResource(R.drawable.switch_btn_on);
									}
									
								}
							}
							// Each non-empty field is saved on its own, so a field missing from
							// the reply keeps its stored value.
							if (wanItem != null && !TextUtils.isEmpty(wanItem.ipAddress) && this.activity.wanPrefs != null) {
								this.activity.wanPrefs.setStaticIp(wanItem.ipAddress);
							}
							if (wanItem != null && !TextUtils.isEmpty(wanItem.netmask) && this.activity.wanPrefs != null) {
								this.activity.wanPrefs.setStaticNetMask(wanItem.netmask);
							}
							if (wanItem != null && !TextUtils.isEmpty(wanItem.gateway) && this.activity.wanPrefs != null) {
								this.activity.wanPrefs.setStaticGateway(wanItem.gateway);
							}
							if (wanItem != null && !TextUtils.isEmpty(wanItem.primaryDns) && this.activity.wanPrefs != null) {
								this.activity.wanPrefs.setStaticPriDns(wanItem.primaryDns);
							}
							if (wanItem != null && !TextUtils.isEmpty(wanItem.secondaryDns) && this.activity.wanPrefs != null) {
								this.activity.wanPrefs.setStaticSecDns(wanItem.secondaryDns);
							}
							// Replaced only after the comparisons, so later checks use the
							// protocol the device confirmed.
							this.activity.wanItem = wanItem;
						} else {
							// On a mismatch the dialogs are keyed on the requested protocol, as in
							// SettingFailureTask. The switches are not reset to off first.
							if (this.activity.pageState == 3) {
								if (this.activity.wanItem.protocol.equals("PPPOE")) {
									SettingsUtils.showMessageDialog(this.activity, R.string.pppoe_setting_failure);
								} else {
									if (this.activity.wanItem.protocol.equals("STATIC")) {
										SettingsUtils.showMessageDialog(this.activity, R.string.static_setting_failure);
									}
								}
							} else {
								if (this.activity.pageState == 1) {
									if (this.activity.wanItem.protocol.equals("PPPOE")) {
										SettingsUtils.showMessageDialog(this.activity, R.string.pppoe_mode_failure);
										this.activity.pppoeSwitch.setImageResource(R.drawable.switch_btn_on);
									} else {
										if (this.activity.wanItem.protocol.equals("STATIC")) {
											SettingsUtils.showMessageDialog(this.activity, R.string.static_mode_failure);
											this.activity.staticSwitch.setImageResource(R.drawable.switch_btn_on);
										} else {
											SettingsUtils.showMessageDialog(this.activity, R.string.dhcp_mode_failure);
											this.activity.dhcpSwitch.setImageResource(R.drawable.switch_btn_on);
										}
									}
								}
							}
						}
					}
				}
			}
			break;
		case 7:
			// Cleared before the payload check, so a new internet check can start even after an
			// empty reply.
			this.activity.internetCheckTask = null;
			if (msg.obj != null) {
				int internetState = ((Integer) msg.obj).intValue();
				// Acts only when the state is 1 and the saved client is still in the list. Other
				// states change nothing on screen.
				if (this.activity.savedApClient != null && internetState == 1) {
					int ix = InternetSettingsActivity.indexOfApClient(this.activity, this.activity.savedApClient);
					if (ix >= 0) {
						this.activity.apClientList.remove(ix);
						// Moves the saved client to the top, clears every row's state and then
						// gives only the top row the reported value, e.g. "1".
						this.activity.apClientList.add(0, this.activity.savedApClient);
						if (this.activity.apClientList != null && this.activity.apClientList.size() > 0) {
							Iterator iterator = this.activity.apClientList.iterator();
							while (iterator.hasNext()) {
								((ApClientItem) iterator.next()).setInternetState("");
							}
							((ApClientItem) this.activity.apClientList.get(0)).setInternetState(String.valueOf(msg.obj));
							// Refreshes the adapter and scrolls to the top so the saved client is
							// the visible, focused row.
							this.activity.apClientAdapter.setItems(this.activity.apClientList, this.activity.savedApClient);
							this.activity.apClientAdapter.setOpMode(this.activity.opMode);
							this.activity.apClientAdapter.notifyDataSetChanged();
							this.activity.apClientListView.setSelection(0);
							this.activity.apClientListView.scrollTo(0, 0);
							this.activity.apClientListView.requestFocus();
						}
					}
				}
			}
			break;
		case 9:
			if (msg.obj != null) {
				// After a post, any status code, including -1, leads to a reconnect check in 30
				// seconds.
				if (this.activity.opModeTaskOperation == 0) {
					this.activity.opModeTask = null;
					this.activity.handler.postDelayed(this.activity.reconnectCheckRunnable, 30000);
				} else {
					this.activity.opModeTask = null;
					this.activity.busy = false;
					if (this.activity.wakeLockHeld) {
						this.activity.wakeLock.release();
						this.activity.wakeLockHeld = false;
					}
					this.activity.loadingView.setVisibility(View.INVISIBLE);
					this.activity.opModeLayout.setVisibility(View.VISIBLE);
					int opMode = ((Integer) msg.obj).intValue();
					// A failed query (-1) keeps the previous mode. Modes 1 and 3 set the switches,
					// and other non-negative modes are stored without any switch change.
					if (opMode >= 0) {
						this.activity.opMode = opMode;
						if (this.activity.opMode == 1) {
							this.activity.gatewaySwitch.setImageResource(R.drawable.switch_btn_on);
							this.activity.apClientSwitch.setImageResource(R.drawable.switch_btn_off);
							// The success dialog shows only while initialized is false.
							if (!this.activity.initialized) {
								SettingsUtils.showMessageDialog(this.activity, R.string.opmode_gateway_succeded);
							}
						} else if (this.activity.opMode == 3) {
							this.activity.gatewaySwitch.setImageResource(R.drawable.switch_btn_off);
							this.activity.apClientSwitch.setImageResource(R.drawable.switch_btn_on);
						}
					}
					// Called even when the query failed, so the activity can move on from page 0.
					InternetSettingsActivity.onOpModeChanged(this.activity);
				}
			}
			break;
		case 10:
			// Action 2 delivers an ApClientItemList with the scanned clients and the name of the
			// client that is currently saved.
			if (this.activity.apClientTaskAction == 2) {
				if (msg.obj != null) {
					this.activity.loadingView.setVisibility(View.INVISIBLE);
					ApClientItemList items = (ApClientItemList) msg.obj;
					if (items != null) {
						this.activity.apClientList = items.getItems();
						String name = items.getName();
						// Rebuilds the saved client from its name. If found, it copies the scanned
						// fields and moves the client to index 0. An internet check starts only in
						// mode 3, on the device's Wi-Fi, with no check already running.
						if (!TextUtils.isEmpty(name)) {
							this.activity.savedApClient = new ApClientItem();
							this.activity.savedApClient.setName(name);
							int ix = InternetSettingsActivity.indexOfApClient(this.activity, this.activity.savedApClient);
							if (ix >= 0) {
								this.activity.savedApClient.copyFrom((ApClientItem) this.activity.apClientList.get(ix));
								this.activity.apClientList.remove(ix);
								this.activity.apClientList.add(0, this.activity.savedApClient);
								if (this.activity.opMode == 3
										&& this.activity.networkHelper.isGatewayMatch(SmbConfig.serverAddress)
										&& this.activity.networkHelper.isWifiNetworkConnected()) {
									if (this.activity.internetCheckTask == null) {
										this.activity.internetCheckTask = new InternetCheckTask(this.activity.handler);
										this.activity.internetCheckTask.start();
									}
								}
							}
						}
						// The AP-client layout appears only when the list has entries.
						if (this.activity.apClientList != null && this.activity.apClientList.size() > 0) {
							this.activity.apClientAdapter.setItems(this.activity.apClientList, this.activity.savedApClient);
							this.activity.apClientAdapter.setOpMode(this.activity.opMode);
							this.activity.apClientAdapter.notifyDataSetChanged();
							this.activity.apClientLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				// Cleanup sits outside the payload checks, so a null reply still frees busy and
				// the wake lock.
				this.activity.apClientTask = null;
				this.activity.busy = false;
				if (this.activity.wakeLockHeld) {
					this.activity.wakeLock.release();
					this.activity.wakeLockHeld = false;
				}
			} else if (this.activity.apClientTaskAction == 0) {
				// After a write, only a non-null reply clears apClientTask and schedules the
				// reconnect check 60 seconds later.
				if (msg.obj != null) {
					this.activity.apClientTask = null;
					this.activity.handler.postDelayed(this.activity.reconnectCheckRunnable, 60000);
				}
			} else if (this.activity.apClientTaskAction == 1) {
				// Action 1 delivers the ApClientItem that was applied, or null on failure.
				this.activity.loadingView.setVisibility(View.INVISIBLE);
				this.activity.apClientTask = null;
				ApClientItem apClient;
				if (msg.obj != null) {
					apClient = (ApClientItem) msg.obj;
					if (apClient != null) {
						// Keeps the scanned list entry rather than the reply object and gives it
						// the reply's password. The entry moves to the top and all internet states
						// are blanked until case 7 reports a new one.
						int ix = InternetSettingsActivity.indexOfApClient(this.activity, apClient);
						if (ix >= 0) {
							this.activity.savedApClient = (ApClientItem) this.activity.apClientList.get(ix);
							this.activity.savedApClient.setPassword(apClient.getPassword());
							this.activity.apClientList.remove(ix);
							this.activity.apClientList.add(0, this.activity.savedApClient);
							if (this.activity.apClientList != null && this.activity.apClientList.size() > 0) {
								Iterator iterator = this.activity.apClientList.iterator();
								while (iterator.hasNext()) {
									((ApClientItem) iterator.next()).setInternetState("");
								}
								this.activity.apClientAdapter.setItems(this.activity.apClientList, this.activity.savedApClient);
								this.activity.apClientAdapter.setOpMode(this.activity.opMode);
								this.activity.apClientAdapter.notifyDataSetChanged();
								this.activity.apClientListView.setSelection(0);
								this.activity.apClientListView.scrollTo(0, 0);
								this.activity.apClientListView.requestFocus();
							}
							if (this.activity.networkHelper.isGatewayMatch(SmbConfig.serverAddress)
									&& this.activity.networkHelper.isWifiNetworkConnected()) {
								if (this.activity.internetCheckTask == null) {
									this.activity.internetCheckTask = new InternetCheckTask(this.activity.handler);
									this.activity.internetCheckTask.start();
								}
							}
						}
						// The mode becomes 3 on any non-null reply, even when the client is not in
						// the list.
						this.activity.opMode = 3;
						SettingsUtils.showMessageDialog(this.activity, R.string.apclient_set_parameters_succeded);
					}
				} else {
					SettingsUtils.showMessageDialog(this.activity, R.string.apclient_set_parameters_failed);
				}
				// Runs for both success and failure, so busy and the wake lock are always
				// released.
				this.activity.busy = false;
				if (this.activity.wakeLockHeld) {
					this.activity.wakeLock.release();
					this.activity.wakeLockHeld = false;
				}
			}
			break;
		case 11:
			// Clears the LAN-status task first, so another status check can start whatever the
			// result.
			InternetSettingsActivity.clearLanStatusTask(this.activity);
			if (msg.obj != null) {
				int lanStatus = ((Integer) msg.obj).intValue();
				if (lanStatus >= 0) {
					// Negative values are ignored. 1 shows the hotspot error, and any other value,
					// such as 0, continues by posting connectApClientRunnable.
					switch (lanStatus) {
					case 1:
						SettingsUtils.showMessageDialog(this.activity, R.string.hotspot_error);
						break;
					default:
						this.activity.handler.post(this.activity.connectApClientRunnable);
						break;
					}
				}
			}
			break;
		}
	}

}

/*
 * Wraps WifiManager and ConnectivityManager to hold a Wi-Fi lock, join a network by SSID and check
 * whether the current Wi-Fi gateway equals a given address. The lock is static and shared by the
 * whole process, while the other state belongs to each instance. connectToNetwork replaces an
 * already saved entry for the SSID only when scanNetworks ran first to fill configuredNetworks.
 * The gateway checks compare a string with the DHCP gateway, rendered as dotted text by intToIp.
 */
package com.calnolix.apps.nas7620.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public final class WifiAdmin {
    /**
     * Created on the first acquireWifiLock and kept for the process; releaseWifiLock leaves it in
     * place for reuse.
     */
    private static WifiManager.WifiLock wifiLock = null;
    /**
     * Filled only by scanNetworks and null until then.
     */
    private List configuredNetworks;
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    private List scanResults;
    private final String tag;
    private WifiInfo wifiInfo;
    private WifiManager wifiManager;
    
    private static String intToIp(int i)
    {
        return (new StringBuilder(String.valueOf(i & 0xff))).append(".").append(i >> 8 & 0xff).append(".").append(i >> 16 & 0xff).append(".").append(i >> 24 & 0xff).toString();
    }

    public static void releaseWifiLock()
    {
        // Checking isHeld means a call without a matching acquire does nothing.
        if(wifiLock != null && wifiLock.isHeld())
            wifiLock.release();
    }

    public static void acquireWifiLock(Context context)
    {
        // If no WifiManager is available the lock stays null and acquire is skipped; a later call
        // tries again.
        if(wifiLock == null)
        {
            WifiManager manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            if(manager != null)
                wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, context.getPackageName());
        }
        if(wifiLock != null)
            wifiLock.acquire();
    }

    public WifiAdmin(Context context)
    {
        tag = "WifiAdmin";
        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // wifiInfo is a snapshot; the query methods refresh it before use.
        wifiInfo = wifiManager.getConnectionInfo();
    }

    public final void connectToNetwork(String ssid, String pass)
    {
        WifiConfiguration item;
        int k;

        // An empty or null SSID does nothing; pass must be non-null because it is compared with
        // equals.
        if(TextUtils.isEmpty(ssid))
           return;
        // Saved configurations store ASCII SSIDs in double quotes, so the search compares against
        // the quoted form.
        String ssidTemp = "\"" + ssid + "\"";
        
        k = -1;
        if(configuredNetworks != null && configuredNetworks.size() > 0)
        {
                for(Iterator iterator = configuredNetworks.iterator(); iterator.hasNext();)
                {
                   item = (WifiConfiguration)iterator.next();
                   if(item != null)
                   {
                       Log.i("", (new StringBuilder("====================>>>>>item.SSID = ")).append(item.SSID).append("####ssidTemp = ").append(ssidTemp).toString());
                       if(!TextUtils.isEmpty(item.SSID) && item.SSID.equals(ssidTemp))
                       {
                            k = item.networkId;
                            break;
                       }
                   }
                }
        }
        // Removing the old entry lets addNetwork create a fresh one with the new settings.
        if(k >= 0)
            wifiManager.removeNetwork(k);
        item = new WifiConfiguration();
        item.SSID = (new StringBuilder("\"")).append(ssid).append("\"").toString();
        // hiddenSSID makes scans probe for this SSID even when the network does not broadcast it.
        item.hiddenSSID = true;
        item.status = WifiConfiguration.Status.ENABLED;
        // A non-empty password selects WPA-PSK with CCMP and a quoted passphrase; an empty one
        // sets up an open network.
        if(!pass.equals(""))
        {
            item.preSharedKey = (new StringBuilder("\"")).append(pass).append("\"").toString();
            item.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            item.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            item.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        } else
        {
            item.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            item.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.NONE);
        }
        item.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        // addNetwork returns the new network id; enableNetwork with true disables the other saved
        // networks so the device joins this one, and reassociate starts the reconnect.
        k = wifiManager.addNetwork(item);
        wifiManager.enableNetwork(k, true);
        wifiManager.reassociate();
    }

    public final boolean isGatewayMatch(String SSID)
    {
    	 DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
         wifiInfo = wifiManager.getConnectionInfo();
         boolean wifiAvailable = wifiManager.isWifiEnabled();
         boolean networkAvailable = isWifiNetworkConnected();
         boolean isConnected = false;
         // A disabled radio, a Wi-Fi network that is not connected or missing DHCP info all give
         // false.
         if (wifiAvailable && networkAvailable && dhcpInfo != null) {
        	 isConnected = SSID.equals(intToIp(dhcpInfo.gateway));
         }
         return isConnected;
    }
    
    public final void scanNetworks()
    {
        wifiManager.startScan();
        // startScan only requests a scan, so the results read right after may come from an earlier
        // scan.
        scanResults = wifiManager.getScanResults();
        configuredNetworks = wifiManager.getConfiguredNetworks();
    }

    public final String getSsid()
    {
        wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID();
    }

    public final boolean isConnectedToServer()
    {
        // Read at call time, so a changed SmbConfig.serverAddress takes effect on the next check.
        String gatewayReal = SmbConfig.serverAddress;
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        wifiInfo = wifiManager.getConnectionInfo();

        boolean wifiAvailable = wifiManager.isWifiEnabled();
        boolean networkAvailable = isWifiNetworkConnected();

        boolean isConnected = false;
        if (wifiAvailable && networkAvailable && dhcpInfo != null) {
       	     isConnected = gatewayReal.equals(intToIp(dhcpInfo.gateway));
      }
      return isConnected;
   }

    public final boolean isWifiNetworkConnected()
    {
        networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Compares the state's name, so only CONNECTED counts and states such as CONNECTING give
        // false.
        return networkInfo.getState().toString().equals("CONNECTED");
    }
}

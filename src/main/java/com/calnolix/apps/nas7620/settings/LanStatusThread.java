/*
 * Worker thread that fetches the device's private status page over HTTP with a Basic Authorization
 * header. It pulls out the integer in the "LAN Status" table cell and posts it to the handler as
 * message 11. A failed request, a non-200 reply or a missing marker leaves the result at -1.
 * SettingsHandler case 11 ignores negative values, shows an error for 1 and continues the
 * AP-client connection for any other value.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Handler;

import com.calnolix.apps.nas7620.network.SmbConfig;

import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class LanStatusThread extends Thread {
	private Handler handler;
	
	/**
	 * The message code that SettingsHandler routes to its LAN-status case.
	 */
	private int messageWhat = 11;
	
	public LanStatusThread(Handler hd) {
		this.handler = hd;
	}
	
	/**
	 * Blocking GET that returns -1 unless the reply is 200 and both markers are found. It must run
	 * off the UI thread.
	 */
	private static int fetchLanStatus() {
		int status = -1;
		HttpGet httpRequest = null;
		HttpResponse httpResponse = null;
		String content = null;
		DefaultHttpClient httpClient = null;

		try {
			/** set the request parameters:url... */
			httpRequest = new HttpGet(
					"http://" + SmbConfig.serverAddress + "/adm/privatestatus.asp");

			/** add authentication parameters */
			String loginInfo = "BASE64_CREDENTIALS_PLACEHOLDER";
			httpRequest.addHeader("Authorization", "Basic " + loginInfo);

			/** create HttpClient object, use execute method to get response */
			httpClient = new DefaultHttpClient();
			httpResponse = httpClient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				/** if succeeded, get the returned String */
				content = EntityUtils.toString(httpResponse.getEntity());
				String startString = "<td class=\"head\" id=\"statusCurrentBattery\">LAN Status</td>\n  <td>";
				String endString = "\n</td>";
				// Takes the text between the start marker and the first "\n</td>" after it. For
				// example, "...LAN Status</td>\n  <td>0\n</td>" yields "0", which becomes 0.
				int startIx = content.indexOf(startString);
				if (startIx >= 0) {
					int endIx = content.indexOf(endString, startIx + startString.length());
					if (endIx >= 0 && endIx >= startIx) {
						// Length is endIx minus the end of the start marker. When the end marker
						// follows the start marker directly, the length is 0 and status stays -1.
						char[] dst = new char[endIx - startIx - startString.length()];
						content.getChars(startIx + startString.length(), endIx, dst, 0);
						if (dst.length > 0) {
							String statusStr = String.valueOf(dst);
							status = Integer.valueOf(statusStr);
						}
					}
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				// Runs in finally, so the connections are released even when execute throws.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return status;
	}
	
	@Override
	public final void run() {
		super.run();
		int status = LanStatusThread.fetchLanStatus();
		if (this.handler != null) {
			// The result is boxed as an Integer in obj, which the receiver casts back. With a null
			// handler the result is dropped.
			this.handler.sendMessage(this.handler.obtainMessage(this.messageWhat, status));
		}
	}
}

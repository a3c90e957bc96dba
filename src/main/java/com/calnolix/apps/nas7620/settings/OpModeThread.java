/*
 * Worker thread that either reads the device's operating mode from opmode.asp or posts a new mode
 * to goform/setOpMode. Each request uses a fresh HTTP client with a Basic Authorization header.
 * Call setOperation before start. Operation 0 posts the constructor's mode and reports the HTTP
 * status code. Operation 1 ignores that mode and reports the parsed current mode. Either result
 * reaches the handler as message 9 with an Integer payload, where -1 stands for a request that
 * threw or a page that could not be parsed.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Handler;
import android.text.TextUtils;

import com.calnolix.apps.nas7620.network.SmbConfig;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class OpModeThread extends Thread {
	private Handler handler;
	/**
	 * Read only by the post path. A query thread may be built with any value, such as -1.
	 */
	private int opMode;
	private int messageWhat;
	/**
	 * Defaults to 0, so a thread started without setOperation posts its mode.
	 */
	private int operation = 0;
	
	public OpModeThread(int op, Handler hd) {
		this.opMode = op;
		this.messageWhat = 9;
		this.handler = hd;
	}
	
	/**
	 * Parses the quoted value in a script line such as opmode = "3";, which yields 3. It returns
	 * -1 on a non-200 reply or an I/O error.
	 */
	private static int queryOpMode() {
		int opMode = -1;
		HttpGet httpRequest = null;
		HttpResponse httpResponse = null;
		String content = null;
		DefaultHttpClient httpClient = null;

		try {
			/** set the request parameters:url... */
			httpRequest = new HttpGet("http://" + SmbConfig.serverAddress + "/opmode.asp");

			/** add authentication parameters */
			String loginInfo = "BASE64_CREDENTIALS_PLACEHOLDER";
			httpRequest.addHeader("Authorization", "Basic " + loginInfo);

			/** create HttpClient object, use execute method to get response */
			httpClient = new DefaultHttpClient();
			httpResponse = httpClient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				/** if succeeded, get the returned String */
				content = EntityUtils.toString(httpResponse.getEntity());
				String startString = "opmode = \"";
				String endString = "\";";
				int startIx = content.indexOf(startString);
				int endIx = content.indexOf(endString, startIx + startString.length());
				// Requires both markers, in order. Empty quotes give an empty string and leave the
				// result at -1.
				if (startIx != -1 && endIx != -1 && startIx < endIx) {
					String mode = content.substring(startIx + startString.length(), endIx);
					if (!TextUtils.isEmpty(mode)) {
						opMode = Integer.parseInt(mode);
					}
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return opMode;
	}
	
	/**
	 * Returns whatever status code the device answers, including non-200 codes, without reading
	 * the body. It returns -1 only when building or sending the request throws.
	 */
	private static int postOpMode(int opMode) {
		int status = -1;
		HttpPost httpRequest = null;
		HttpResponse httpResponse = null;
		DefaultHttpClient httpClient = null;
		try {
			/** set the request parameters:url... */
			httpRequest = new HttpPost("http://" + SmbConfig.serverAddress + "/goform/setOpMode");
			/** add authentication parameters */
			String loginInfo = "BASE64_CREDENTIALS_PLACEHOLDER";
			httpRequest.addHeader("Authorization", "Basic " + loginInfo);

			/** post parameters */
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("opMode", String.valueOf(opMode)));
			// Only opMode varies between calls. The other form fields are always sent with the
			// fixed values shown.
			params.add(new BasicNameValuePair("natEnbl", "1"));
			params.add(new BasicNameValuePair("tcp_timeout", "180"));
			params.add(new BasicNameValuePair("udp_timeout", "180"));
			params.add(new BasicNameValuePair("oEthConvMac", ""));
			params.add(new BasicNameValuePair("miiMode", "0"));
			
			/** set request entity */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			/** execute, get response */
			httpClient = new DefaultHttpClient();
			httpResponse = httpClient.execute(httpRequest);

			// The handler checks only that the payload is non-null, so every code here, even an
			// error code, counts as a completed write.
			status = httpResponse.getStatusLine().getStatusCode();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return status;
	}
	
	/**
	 * Must be called before start, because run reads the field once.
	 */
	public final void setOperation(int op) {
		this.operation = op;
	}
	
	@Override
	public final void run() {
		super.run();
		// Only 0 and 1 are handled. Any other value sends no message at all.
		switch (this.operation) {
		case 0:
			int status = OpModeThread.postOpMode(this.opMode);
			// Unlike LanStatusThread, this code needs a non-null handler.
			this.handler.sendMessage(this.handler.obtainMessage(this.messageWhat, status));
			break;
		case 1:
			int opMode = OpModeThread.queryOpMode();
			this.handler.sendMessage(this.handler.obtainMessage(this.messageWhat, opMode));
			break;
		}
	}
}

/*
 * Stand-in for the WeChat SDK (a payment service that is not served here). sendReq takes the pay
 * request and pays nothing, so the order stays unpaid. Only a test may call
 * payNextRequestForTests(): the next request sent is then paid, which the payment service tells
 * the shop's server by posting notify_url.php (prepayid, result_code=SUCCESS) to the hostName
 * host, off the UI thread.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXAPIFactory {
	private static boolean payNext;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			// Always true and registers nothing, unlike the WeChat SDK, which registers the app id
			// with the installed WeChat app.
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(PayReq req) {
				if (payNext) {
					payNext = false;
					notifyPaid(req.prepayId);
				}
				return true;
			}
		};
	}

	/** For tests only: the next pay request sent is paid. */
	public static void payNextRequestForTests() {
		payNext = true;
	}

	private static void notifyPaid(final String prepayId) {
		final String url = ApplicationEnvironment.getInstance().getPreferences()
				.getString(Constants.kHOSTNAME, Constants.DEFAULTHOST) + "notify_url.php";
		new Thread("WXPayNotify") {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(("prepayid=" + URLEncoder.encode(prepayId, "UTF-8")
							+ "&result_code=SUCCESS").getBytes("UTF-8"));
					out.close();
					InputStream in = conn.getInputStream();
					while (in.read() != -1) {
					}
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}

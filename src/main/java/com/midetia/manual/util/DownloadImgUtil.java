/*
 * Reads a whole HTTP response body into memory in 4 KB chunks and returns it as one byte array.
 */
package com.midetia.manual.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtil {

	/** Downloads the picture at url and returns its bytes. */
	public static byte[] changeImageToByte(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Both timeouts are ten seconds, so a slow or unreachable server throws instead of
		// blocking forever.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// Runs even when reading throws, including the IOException getInputStream raises for
			// an HTTP error status, so the connection is always released.
			conn.disconnect();
		}
	}
}

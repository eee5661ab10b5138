/*
 * Takes the script name and the parameter map out of a request map at construction; execute then
 * posts them, blocking, to the host followed by that name. The body is url-encoded form data
 * unless some value is a File, in which case every field becomes a multipart part and each file is
 * sent whole. A status other than 200 becomes an IOException; otherwise the response is decoded as
 * UTF-8. LKHttpRequestQueue calls execute on its worker thread and hands the outcome to the
 * handler.
 */
package com.midetia.manual.client;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request to the shop's server: methodName is the script under the host (the hostName
 * preference, else Constants.DEFAULTHOST), paramName the fields posted with it. A java.io.File
 * value turns the post into a multipart upload; a null value is sent empty.
 */
public class LKHttpRequest {
	/**
	 * Marks the edges of the parts; it must not appear inside any part, since part contents are
	 * not checked for it.
	 */
	private static final String BOUNDARY = "----LKHttpRequestBoundary7MA4YWxkTrZu0gW";
	private final String methodName;
	private final Map<String, Object> paramMap;
	private final LKAsyncHttpResponseHandler handler;

	@SuppressWarnings("unchecked")
	public LKHttpRequest(Map<String, Object> requestMap, LKAsyncHttpResponseHandler handler) {
		this.methodName = (String) requestMap.get(Constants.kMETHODNAME);
		this.paramMap = (Map<String, Object>) requestMap.get(Constants.kPARAMNAME);
		this.handler = handler;
	}

	public LKAsyncHttpResponseHandler getHandler() {
		return handler;
	}

	/**
	 * The host value is joined straight to the method name, with no separator added between them.
	 */
	public String getUrl() {
		return ApplicationEnvironment.getInstance().getPreferences()
				.getString(Constants.kHOSTNAME, Constants.DEFAULTHOST) + methodName;
	}

	/** Runs the request on the calling thread and returns the body. */
	public String execute() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
		try {
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			boolean multipart = false;
			if (paramMap != null) {
				// A single File anywhere in the map switches the whole request to multipart.
				for (Object value : paramMap.values()) {
					multipart |= value instanceof File;
				}
			}
			conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
					: "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			if (multipart) {
				writeMultipart(new DataOutputStream(out));
			} else {
				out.write(formBody().getBytes("UTF-8"));
			}
			out.close();
			// getResponseCode completes the exchange and waits for the status line.
			int code = conn.getResponseCode();
			// Every status other than 200 fails, other 2xx codes included.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + methodName);
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			// disconnect runs after success and failure alike, once the body has been read.
			conn.disconnect();
		}
	}

	private String formBody() throws IOException {
		StringBuilder sb = new StringBuilder();
		if (paramMap != null) {
			for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
				// The separator goes before every pair except the first, giving a=1&b=2.
				if (sb.length() > 0) {
					sb.append('&');
				}
				Object value = entry.getValue();
				// Keys and values are percent-encoded as UTF-8, and a null value gives the key
				// followed by = and nothing else.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private void writeMultipart(DataOutputStream out) throws IOException {
		for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
			Object value = entry.getValue();
			// Each part opens with two dashes and the boundary on a line of its own.
			out.writeBytes("--" + BOUNDARY + "\r\n");
			if (value instanceof File) {
				File file = (File) value;
				out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				// readAll loads the whole file into memory and then closes the stream.
				out.write(readAll(in));
			} else {
				out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
						+ (value == null ? "" : String.valueOf(value))).getBytes("UTF-8"));
			}
			// Ends the part's content before the next boundary line.
			out.writeBytes("\r\n");
		}
		// The closing boundary carries two trailing dashes, which ends the body.
		out.writeBytes("--" + BOUNDARY + "--\r\n");
	}

	/**
	 * Drains the stream to its end and closes it in finally, even when a read throws.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}

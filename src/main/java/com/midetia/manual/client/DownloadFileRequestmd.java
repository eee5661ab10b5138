/*
 * Each call starts its own DownloadFileTask after a connectivity check, with the address passed
 * through resolveUrl. The task shows its progress dialog from its constructor and streams the body
 * into the download folder on a background thread. It publishes percentages to the dialog, then in
 * onPostExecute either opens the file with a view intent or deletes it and reports the error. The
 * dialog's button only sets a volatile flag, which the read loop checks between chunks.
 */
package com.midetia.manual.client;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.midetia.manual.activity.BaseActivity;
import com.midetia.manual.util.FileUtil;
import com.midetia.manual.view.LKAlertDialog;
import com.midetia.manual.view.LKScheduleDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (an update) into the download folder with a progress dialog, then opens it.
 * Modelled on DownloadFileRequest. The address goes to the hostName preference's host when one is
 * set.
 */
public class DownloadFileRequestmd {
	private static DownloadFileRequestmd instance = null;

	/**
	 * Created on the first call; it holds no state of its own.
	 */
	public static DownloadFileRequestmd sharedInstance() {
		if (instance == null) {
			instance = new DownloadFileRequestmd();
		}
		return instance;
	}

	public void downloadAndOpen(final Context context, final String fileURL, final String fileName) {
		// When offline, a toast goes to the top activity and no task is started.
		if (!ApplicationEnvironment.getInstance().checkNetworkAvailable()) {
			BaseActivity.getTopActivity().showToast("网络连接不可用，请稍候重试");
		} else {
			new DownloadFileTask(context, fileName).execute(ApplicationEnvironment.getInstance().resolveUrl(fileURL));
		}
	}

	class DownloadFileTask extends AsyncTask<String, Integer, String> {
		private final Context context;
		private final File file;
		private final LKScheduleDialog dialog;
		/**
		 * Written on the UI thread by the dialog button and read by the worker loop; volatile
		 * makes the change visible to the worker.
		 */
		private volatile boolean cancelled;

		DownloadFileTask(Context context, String fileName) {
			this.context = context;
			// The name is used as given under the download folder, so a later download with the
			// same name writes over the earlier file.
			this.file = new File(FileUtil.getDownloadPath(), fileName);
			this.dialog = new LKScheduleDialog(context);
			this.dialog.setTitle("正在下载文件");
			// With cancelable false, the back key does not close the dialog, and only the button
			// can stop the download.
			this.dialog.setCancelable(false);
			this.dialog.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					cancelled = true;
				}
			});
			this.dialog.create_2().show();
			this.dialog.setDetail(fileName);
		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(10 * 1000);
				// -1 when the server sends no length; no progress is then published and the bar
				// stays where it started.
				int totalSize = conn.getContentLength();
				InputStream inStream = conn.getInputStream();
				FileOutputStream outStream = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int totalReadSize = 0;
				// cancelled is tested before each read, so a cancel takes effect after the current
				// chunk at most.
				for (int hasRead; !cancelled && (hasRead = inStream.read(buffer)) != -1;) {
					outStream.write(buffer, 0, hasRead);
					totalReadSize += hasRead;
					if (totalSize > 0) {
						// Percent done: 1024 of 4096 bytes gives 25.
						publishProgress(totalReadSize * 100 / totalSize);
					}
				}
				outStream.close();
				inStream.close();
				// Null means success and any string is a message for onPostExecute. The cancel
				// text is never shown, because onPostExecute skips the dialog when cancelled is
				// set.
				return cancelled ? "下载已取消" : null;
			} catch (Exception e) {
				e.printStackTrace();
				return "文件下载失败，有可能是网络异常或文件不存在。";
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			dialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			if (result == null) {
				String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
				// Files ending in apk get the package-archive type so the system installer takes
				// them; other files get MimeTypeMap's type, which is null for an unknown
				// extension.
				String type = "apk".equals(extension) ? "application/vnd.android.package-archive"
						: MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), type);
				// Needed because context need not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				// Failure and cancel alike remove the partly written file.
				file.delete();
				if (!cancelled) {
					LKAlertDialog tempDialog = new LKAlertDialog(context);
					tempDialog.setTitle("提示");
					tempDialog.setMessage(result);
					tempDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					tempDialog.create_2().show();
				}
			}
		}
	}
}

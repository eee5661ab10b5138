/*
 * Downloads a book's files from the configured host into a folder named after the book under the
 * download path, showing a progress dialog, and can then open a single file in an external viewer.
 * downloadFiles and downloadAndOpen store the context, book name and file name in fields of one
 * shared instance, then start a DownloadFileTask whose callbacks read those same fields. Starting
 * a second download before the first ends therefore changes the names the first task uses. The
 * task writes each file in turn and reports progress once per finished file. On the first failure
 * it stops, deletes the book folder and shows the error text.
 */
package com.midetia.manual.client;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.midetia.manual.activity.BaseActivity;
import com.midetia.manual.util.FileUtil;
import com.midetia.manual.view.LKAlertDialog;
import com.midetia.manual.view.LKScheduleDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class DownloadFileRequest {
	/**
	 * 1024 * 1024 bytes, the divisor format uses to turn bytes into MB.
	 */
	private static final int MB = 1048576; // 定义MB的计算常量
	private String fileURL;
	private String fileName;
	/**
	 * The number of files in the current batch. doInBackground sets it before any progress is
	 * published, and it is the divisor for the percentage.
	 */
	private int size;
	private Context context;
        /**
         * Created lazily on the first call, without locking.
         */
        private static DownloadFileRequest instance = null;
	
	public static DownloadFileRequest sharedInstance() {
	    if (instance == null) {
	        instance = new DownloadFileRequest();
	    }
	    
	    return instance;
	}
	
	public void downloadFiles(final Context context, final ArrayList<String> fileURL, final String bookName) {
		this.context = context;
		this.fileName = bookName;
		// Cleared so that onPostExecute does not call openFile after a batch download.
		this.fileURL = null;
	    if (!ApplicationEnvironment.getInstance().checkNetworkAvailable()) {
	        BaseActivity.getTopActivity().showToast("网络连接不可用，请稍候重试");
	    } else {
	        new DownloadFileTask().execute(fileURL);
	    }
	}
	
	/**
	 * fileURL is a file of the book fileName ("dir/name" for one in a folder); it is downloaded
	 * unless it is there already, then opened.
	 */
	public void downloadAndOpen(final Context context, final String fileURL, final String fileName) {
	    this.context = context;
	    this.fileURL = fileURL;
	    this.fileName = fileName;
	    
	    // The check uses a path relative to the book, so for book "A" and file "ch1/p.pdf" it
	    // tests "A/ch1/p.pdf".
	    if(!FileUtil.fileExists(fileName + "/" + fileURL)){
	    	if (!ApplicationEnvironment.getInstance().checkNetworkAvailable()) {
	    		BaseActivity.getTopActivity().showToast("网络连接不可用，请稍候重试");
	    	} else {
	    		// Wraps the single name in a one-element list so the same task handles both entry
	    		// points; fileURL stays set, so the file opens after success.
	    		new DownloadFileTask().execute(new ArrayList<String>(Arrays.asList(fileURL)));
	    	}
	    } else {
	    	openFile();
	    }
	}

	private void openFile() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The extension is the text after the last dot, so "p.pdf" gives "pdf". A name with no dot
		// gives index -1 + 1 = 0, and the whole name is used as the extension.
		intent.setDataAndType(Uri.fromFile(new File(FileUtil.getDownloadPath() + "/" + fileName + "/" + fileURL)),
				MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileURL.substring(fileURL.lastIndexOf('.') + 1)));
		context.startActivity(intent);
	}

	class DownloadFileTask extends AsyncTask<ArrayList<String>, Object, Object> {
		InputStream inStream = null;
		FileOutputStream outStream = null;
		/**
		 * Kept as a field so the cancel handlers on the UI thread can disconnect the connection
		 * that doInBackground is reading.
		 */
		HttpURLConnection conn = null;
		LKScheduleDialog dialog = null;
		/**
		 * Set from getContentLength, which gives -1 when the server sends no length.
		 */
		int totalSize = 0;
		float totalMB = 0f;

		/**
		 * Builds and shows the progress dialog at once, so create the task on the UI thread.
		 * Cancelling deletes the whole book folder and disconnects the current connection, or cancels
		 * the task when no connection has been opened yet.
		 */
		public DownloadFileTask() {
		    this.dialog = new LKScheduleDialog(context);
		    this.dialog.setTitle("正在下载文件");
		    this.dialog.setCancelable(false);
		    this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
		            FileUtil.delFolder(FileUtil.getDownloadPath() + "/" + fileName);
		            if (conn != null) {
		            	conn.disconnect();
		            } else {
		            	// cancel(true) also interrupts the worker thread if it has already
		            	// started.
		            	cancel(true);
		            }
                }
		    });
		    this.dialog.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    FileUtil.delFolder(FileUtil.getDownloadPath() + "/" + fileName);
                    // Before the first connection there is none to break, so the task is cancelled.
                    if (conn != null) {
                        conn.disconnect();
                    } else {
                        cancel(true);
                    }
                }
		    });
		    this.dialog.create_2().show();
		}
		
		/**
		 * The dialog is already shown by the constructor, so nothing is left to do here.
		 */
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(ArrayList<String>... params) {
			ArrayList<String> fileURL = params[0];
			// An empty list gives size 0, so the loop does not run and null is returned with no
			// progress published.
			size = fileURL.size();
			int count = 0;
			String path = FileUtil.getDownloadPath();
			File bookpath = new File(path + "/" + fileName);
			// mkdir creates only the last level, so this relies on the download path already
			// existing.
			if(!bookpath.exists()){
				bookpath.mkdir();
			}
			for(String s : fileURL){
				// 每个文件下载后都关闭连接和流
				try{
					// URLEncoder does form encoding and turns spaces into '+', so swapping '+' for
					// %20 makes it valid in a path: "my book" becomes "my%20book".
					String updatefile = URLEncoder.encode(fileName, "UTF-8").replaceAll("\\+", "%20");
					String file_name = s;
					File upload_file = bookpath;
					// Only the first two parts of the path are used: the folder before the first
					// '/' and the name after it.
					if(s.contains("/")){
						String filefolder = s.split("/")[0];
						filefolder = URLEncoder.encode(filefolder, "UTF-8").replaceAll("\\+", "%20");
						file_name = s.split("/")[1];
						updatefile += "/" + filefolder; 
						upload_file = new File(bookpath + "/" + s.split("/")[0]);
					}
					if(!upload_file.exists()){
						upload_file.mkdir();
					}
					String uriString = ApplicationEnvironment.getInstance().getPreferences().getString(Constants.kHOSTNAME,Constants.DEFAULTHOST) + "/upload/"+updatefile +"/"+ URLEncoder.encode(file_name, "UTF-8").replaceAll("\\+", "%20");
					System.out.println("URL:"+URLDecoder.decode(updatefile)+"/"+file_name);
					URL uri = new URL(uriString);
					// Disconnecting this from the cancel button makes the blocking read throw,
					// which ends the task through the IOException catch.
					conn = (HttpURLConnection) uri.openConnection();
		            // A 10 s timeout surfaces as SocketTimeoutException, which has its own message
		            // below.
		            conn.setConnectTimeout(10*1000);
		            conn.setReadTimeout(10*1000);
		            conn.connect();
		            inStream = conn.getInputStream();
		            totalSize = conn.getContentLength();
		            totalMB = format(totalSize);
		            if (inStream != null) {
			            outStream = new FileOutputStream(upload_file + "/" + file_name);
			            byte[] buffer = new byte[1024];
			            // Copies 1 KB chunks until read returns -1 at the end of the stream.
			            for (int i = 0;;) {
			                int hasRead = inStream.read(buffer);
			                if (hasRead == -1){
			                	break;
			                }
			                outStream.write(buffer, 0, hasRead);
			                i++;
			            }
						//下载完成
						count += 1;
						// Published once per whole file, so with 4 files the bar moves to 25, 50,
						// 75 and then 100.
						publishProgress(count,file_name);
					}
				}
				catch(MalformedURLException e){
					e.printStackTrace();
					return "文件下载失败";
				}catch (ConnectException ex) {
					ex.printStackTrace();
					return "文件下载失败，有可能是网络异常或文件不存在。";
	          }catch (SocketTimeoutException e) {
	          	e.printStackTrace();
	          	return "连接服务器超时，请检查您的网络环境是否正常或稍候再试。";
	          }catch (IOException e) {
	              e.printStackTrace();
	              return "文件下载失败。";
	          }catch (Exception e) {
	                e.printStackTrace();
	                return "下载失败，请稍候再试";
				} finally {
	          	// Runs after each file and also after a return from a catch, so the resources of
	          	// each file are released before the next one starts.
	          	try {
	          		conn.disconnect();
	        			inStream.close();
	        			outStream.close();
	        		} catch (Exception e) {
	        			e.printStackTrace();
	        		}
	          }
	        }
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
		    int count = (Integer)values[0];
		    String name = (String)values[1];
		    // Integer division, so 1 file of 3 gives 33.
		    int progress = count * 100 / size;

            StringBuffer sb = new StringBuffer();
            sb.append(format(count)).append("M/").append(totalMB).append("M");
            dialog.setDetail(name);
            dialog.setProgress(progress);
		}

		@Override
		protected void onPostExecute(Object result) {
		    // Dismissed on both success and failure.
		    this.dialog.dismiss();
			if (result == null) {
			    Log.e("download", "下载完成，打开文件");
			    // Non-null only when the task came from downloadAndOpen.
			    if (fileURL != null) {
			    	openFile();
			    }
			} else {
                // Deletes the whole book folder, including files already downloaded in this batch
                // or in earlier calls.
                FileUtil.delFolder(FileUtil.getDownloadPath() + "/" + fileName);
                LKAlertDialog tempDialog = new LKAlertDialog(context);
				tempDialog.setTitle("提示");
				tempDialog.setMessage((String)result);
				tempDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				tempDialog.create_2().show();
			}
		}
		
		private float format (int size) {
		    // Converts bytes to MB rounded to two decimals, so 1572864 gives 1.5.
		    // The point is always '.', whatever the device's locale, so that Float.valueOf reads it.
		    return Float.valueOf(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(size * 1.0f / MB));
		}
	}
}

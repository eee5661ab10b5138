/*
 * Drives DownloadFileRequest.sharedInstance() against files the server store serves under
 * upload/<book>/, and compares what is saved under FileUtil.getDownloadPath() with the served
 * content. downloadAndOpen saves one file and starts an ACTION_VIEW intent with its MIME type.
 * downloadFiles saves a list without opening anything, and a file the server lacks ends in a
 * dialog with a failure message. The second test repeats an open in a German locale and cancels a
 * download before its task runs.
 */
package com.midetia.manual.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.util.FileUtil;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class DownloadFileRequestTest extends StandInTestCase {
	private static final String BOOK = "汽车保养手册";

	private String served(String file) {
		return server.store.find("files", "path", "upload/" + BOOK + "/" + file).optString("content");
	}

	private static String saved(String file) throws Exception {
		return new String(Files.readAllBytes(new File(FileUtil.getDownloadPath() + "/" + BOOK + "/" + file).toPath()), StandardCharsets.UTF_8);
	}

	/** Waits until the download's progress dialog, the latest one shown, has gone. */
	private static void awaitDownload() throws InterruptedException {
		// The dialog is captured before waiting, because a later getLatestDialog call could return
		// a newer dialog, such as the failure one.
		final Dialog progress = ShadowDialog.getLatestDialog();
		await(() -> !progress.isShowing());
	}

	@Test
	public void aFileOfABookIsDownloadedAndOpenedThenTheWholeBookAndAMissingFileIsToldOf() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DownloadFileRequest.sharedInstance().downloadAndOpen(activity, "第一章/机油更换.html", BOOK);
		awaitDownload();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(new File(FileUtil.getDownloadPath() + "/" + BOOK + "/第一章/机油更换.html")), open.getData());
		assertEquals("text/html", open.getType());
		assertEquals(served("第一章/机油更换.html"), saved("第一章/机油更换.html"));

		ArrayList<String> files = new ArrayList<String>(Arrays.asList("目录.txt", "第一章/机油更换.html", "第二章/轮胎保养.html"));
		DownloadFileRequest.sharedInstance().downloadFiles(activity, files, BOOK);
		awaitDownload();
		for (String file : files) {
			assertEquals(served(file), saved(file));
		}
		// downloadFiles is expected to open nothing, so no intent follows the one already taken
		// above.
		assertNull(shadowOf(activity).getNextStartedActivity());

		DownloadFileRequest.sharedInstance().downloadAndOpen(activity, "第三章/刹车保养.html", BOOK);
		awaitDownload();
		// The failure text is read from the dialog's R.id.message view, so the dialog layout must
		// keep that id.
		assertEquals("文件下载失败。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void whereTheDecimalPointIsACommaAFileIsOpenedAndOneCancelledBeforeItsConnectionIsNot() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DownloadFileRequest.sharedInstance().downloadAndOpen(activity, "第一章/机油更换.html", BOOK);
		awaitDownload();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		ArrayList<Runnable> held = new ArrayList<Runnable>();
		// Holding the tasks lets the cancel click land before the download's background work
		// starts; the tasks then run and the looper idles, and still nothing may be opened.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		DownloadFileRequest.sharedInstance().downloadAndOpen(activity, "目录.txt", BOOK);
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		held.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

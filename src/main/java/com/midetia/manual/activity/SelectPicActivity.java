/*
 * Offers two ways to get a picture: the camera and the album, each started with
 * startActivityForResult under its own request code. onActivityResult turns either answer into a
 * file in the app's cache directory and finishes with its absolute path. Back and cancel finish
 * with RESULT_CANCELED and no path. A refused pick leaves the screen open so the user can choose
 * again, and so does a read failure, after a toast.
 */
package com.midetia.manual.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.tongkang.lzg4android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture, from the camera or the album, and returns RESULT_OK with "photo_path", the
 * path of a local copy of it that can be read and uploaded as a file.
 */
public class SelectPicActivity extends BaseActivity {
	/**
	 * Request codes that onActivityResult tells apart; any code other than TAKE_PHOTO is handled
	 * as an album answer.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	private TextView back;
	private TextView camera;
	private TextView album;
	private TextView cancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);
		back = (TextView) findViewById(R.id.select_pic_back);
		camera = (TextView) findViewById(R.id.select_pic_camera);
		album = (TextView) findViewById(R.id.select_pic_album);
		cancel = (TextView) findViewById(R.id.select_pic_cancel);

		// One listener is shared by back and cancel, so both end the screen the same way.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		};
		back.setOnClickListener(close);
		cancel.setOnClickListener(close);
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, TAKE_PHOTO);
			}
		});
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_PHOTO);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or album returns here without finishing, which leaves the choices on
		// screen.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The millisecond timestamp gives each pick its own file name unless two picks land in the
		// same millisecond, so a path already handed back is normally not overwritten.
		File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		try {
			if (requestCode == TAKE_PHOTO) {
				// Without an output file the camera hands back its picture in "data".
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				OutputStream out = new FileOutputStream(file);
				// JPEG at quality 90 of 100, written from the bitmap exactly as the camera
				// returned it.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} else {
				// Album answers carry a content Uri in getData, which is copied byte for byte.
				copy(data.getData(), file);
			}
		} catch (IOException e) {
			e.printStackTrace();
			showToast("图片读取失败");
			return;
		}
		// Reached only after the file was written without an IOException, so photo_path names a
		// written file.
		Intent result = new Intent();
		result.putExtra("photo_path", file.getAbsolutePath());
		setResult(RESULT_OK, result);
		finish();
	}

	/** The album answers with a content address; the callers need a file they can read. */
	private void copy(Uri uri, File file) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		// Reads 8 KB at a time until read returns -1 at the end of the stream; each write uses n,
		// so a short last chunk is not padded.
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
	}
}

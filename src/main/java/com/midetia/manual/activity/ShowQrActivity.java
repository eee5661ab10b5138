/*
 * Encodes the intent's "data" string as a QR code and shows it above the same text; back just
 * finishes. createQr asks ZXing's QRCodeWriter for a square BitMatrix and paints each module black
 * or white into an ARGB pixel array. If encoding throws WriterException, the text still shows with
 * no image.
 */
package com.midetia.manual.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tongkang.lzg4android.R;

import java.util.HashMap;

/**
 * Shows the text in "data" (a consumer code, a promotion link) as a QR code, with the text below.
 */
public class ShowQrActivity extends BaseActivity {
	/**
	 * Requested width and height in pixels; createQr reads the real size back from the matrix
	 * rather than assuming this value.
	 */
	private static final int QR_SIZE = 480;

	private ImageView qrImage;
	private TextView qrText;
	private TextView back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_qr);
		String data = getIntent().getStringExtra("data");
		qrImage = (ImageView) findViewById(R.id.show_qr_image);
		qrText = (TextView) findViewById(R.id.show_qr_text);
		qrText.setText(data);
		try {
			qrImage.setImageBitmap(createQr(data));
		} catch (WriterException e) {
			e.printStackTrace();
		}
		back = (TextView) findViewById(R.id.show_qr_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private Bitmap createQr(String data) throws WriterException {
		HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 so Chinese text survives the scan.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Row-major order: pixel (x, y) sits at y * width + x, so with width 480 the point (3, 2)
		// is index 963. This is the layout setPixels expects with stride width.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Set modules become black and every other cell becomes white.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}

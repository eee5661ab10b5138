/*
 * Checks that AndroidBarcodeTestActivite draws a Code 128 barcode that decodes to the number
 * printed with it. The view is laid out at 480 by 300 and drawn onto a Canvas whose Robolectric
 * shadow records each rectangle and text. The black rectangles are merged into one row of bits and
 * passed to ZXing's Code128Reader.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.common.BitArray;
import com.google.zxing.oned.Code128Reader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class AndroidBarcodeTestActiviteTest {

	@Test
	public void theScreenShowsItsNumberAsABarcodeThatReadsBack() throws Exception {
		AndroidBarcodeTestActivite activity = Robolectric.buildActivity(AndroidBarcodeTestActivite.class).setup().get();
		// The first child of the content frame is the view the activity set as its content.
		View barcode = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		barcode.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		barcode.layout(0, 0, 480, 300);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888));
		barcode.draw(canvas);

		// The black bars drawn, laid side by side as one row of the picture.
		ShadowCanvas drawn = shadowOf(canvas);
		// One bit per pixel column across the 480 px width.
		BitArray row = new BitArray(480);
		for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
			ShadowCanvas.RectPaintHistoryEvent bar = drawn.getDrawnRect(i);
			if (bar.paint.getColor() == Color.BLACK) {
				// setRange sets bits from left inclusive to right exclusive, so a bar from 12.0 to
				// 15.0 marks columns 12, 13 and 14; fractional edges are truncated.
				row.setRange((int) bar.left, (int) bar.right);
			}
		}
		// The row number 0 only labels the row for the reader; the data come from the bits.
		assertEquals("111111111111", new Code128Reader().decodeRow(0, row, null).getText());
		// The first text drawn must be the same digits.
		assertEquals("111111111111", drawn.getDrawnTextEvent(0).text);
	}
}

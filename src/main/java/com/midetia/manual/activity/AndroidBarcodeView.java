/*
 * Encodes the text whenever the view's size changes and draws the result on each draw, so the
 * barcode always spans the current width less the margins.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.midetia.manual.util.ScreenUtil;

/**
 * A view that draws its text as a Code 128 barcode across its width, on white, with the text
 * printed under the bars; the two are centred in the view.
 */
public class AndroidBarcodeView extends View {
	private final String text;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int margin;
	private final int barHeight;
	private BitMatrix bars;

	public AndroidBarcodeView(Context context, String text) {
		super(context);
		this.text = text;
		margin = ScreenUtil.dip2px(context, 16);
		barHeight = ScreenUtil.dip2px(context, 100);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(ScreenUtil.dip2px(context, 18));
		setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		try {
			// One row is enough because the bars are vertical; onDraw stretches it to barHeight.
			// Math.max keeps the width at least 1 when the view is narrower than both margins.
			bars = new Code128Writer().encode(text, BarcodeFormat.CODE_128, Math.max(1, w - 2 * margin), 1);
		} catch (IllegalArgumentException e) {
			// Text the writer rejects leaves no bars, and onDraw then draws only the text.
			bars = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textHeight = paint.getTextSize();
		// This centres the block of bars, gap and text vertically. In a 400 px high view with 200
		// px bars, a 32 px margin and 36 px text, top is (400 - 200 - 32 - 36) / 2 = 66.
		float top = (getHeight() - barHeight - margin - textHeight) / 2;
		if (bars != null) {
			float left = (getWidth() - bars.getWidth()) / 2f;
			int x = 0;
			// Each run of set modules becomes one rectangle, not one per pixel.
			while (x < bars.getWidth()) {
				if (!bars.get(x, 0)) {
					x++;
					continue;
				}
				int end = x;
				while (end < bars.getWidth() && bars.get(end, 0)) {
					end++;
				}
				canvas.drawRect(left + x, top, left + end, top + barHeight, paint);
				x = end;
			}
		}
		// drawText takes the baseline, so the text sits in the band of one margin plus one text
		// height below the bars, with its baseline at the band's bottom.
		canvas.drawText(text, getWidth() / 2f, top + barHeight + margin + textHeight, paint);
	}
}

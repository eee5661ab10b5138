/*
 * Stand-in for the GifMovieView widget (com.basv.gifmoviewview.widget, not served by any
 * registry): a View that plays, over and over, the GIF resource given to setMovieResource, with
 * android.graphics.Movie, scaled to fit the view and centred in it.
 */
package com.basv.gifmoviewview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifMovieView extends View {
	private static final int DEFAULT_DURATION = 1000;

	private Movie movie;
	private long movieStart;

	public GifMovieView(Context context) {
		this(context, null);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Movie does not draw on a hardware-accelerated canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int movieResId) {
		movie = Movie.decodeStream(getResources().openRawResource(movieResId));
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(movie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(movie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
		movie.setTime((int) ((now - movieStart) % duration));

		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = Math.min((float) width / movie.width(), (float) height / movie.height());
		canvas.save();
		canvas.translate(getPaddingLeft() + (width - movie.width() * scale) / 2,
				getPaddingTop() + (height - movie.height() * scale) / 2);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		postInvalidateOnAnimation();
	}
}

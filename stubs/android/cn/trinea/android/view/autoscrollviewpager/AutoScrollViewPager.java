/*
 * Stand-in for Trinea's auto-scroll view pager (cn.trinea.android.view.autoscrollviewpager, not
 * served by any registry): a support-v4 ViewPager that, between startAutoScroll and
 * stopAutoScroll, turns to the next page every interval ms, from the last page back to the first.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Unlike Trinea's pager, which by default pauses while touched, this stub overrides no touch
 * handling, so scrolling goes on under a finger.
 */
public class AutoScrollViewPager extends ViewPager {
	public static final long DEFAULT_INTERVAL = 1500;

	private long interval = DEFAULT_INTERVAL;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scroll = new Runnable() {
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		handler.removeCallbacks(scroll);
		handler.postDelayed(scroll, interval);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(scroll);
	}
}

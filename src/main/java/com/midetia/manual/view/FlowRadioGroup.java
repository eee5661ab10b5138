/*
 * onMeasure and onLayout make the same wrapping pass over the visible children, and onLayout
 * reuses the measured sizes, so the two loops must be changed together or the rows will not match.
 * Every child's params must be MarginLayoutParams, which RadioGroup's own params are.
 */
package com.midetia.manual.view;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose buttons flow left to right and wrap into rows when a row is full. Each button
 * takes the width of its content (a match_parent or weighted width counts as its content's), at
 * most the width of a row; its margins are kept.
 */
public class FlowRadioGroup extends RadioGroup {

	public FlowRadioGroup(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unspecified width means no limit, so every child fits on one row.
		int rowWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Gone children take no space and never start a new row.
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int margins = lp.leftMargin + lp.rightMargin;
			// A fixed width is used exactly. match_parent and wrap_content (negative values) are
			// measured at most the row minus the margins, so no button is wider than a row.
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: rowWidth == Integer.MAX_VALUE ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
					: MeasureSpec.makeMeasureSpec(Math.max(0, rowWidth - margins), MeasureSpec.AT_MOST);
			int childHeightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			int w = child.getMeasuredWidth() + margins;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Wraps only when the row already holds something, so a child wider than the row still
			// gets its own row. Example: with a row of 300 and widths 120, 120, 120, the first row
			// holds two (240), and the third starts a new row.
			if (x > 0 && x + w > rowWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			x += w;
			widest = Math.max(widest, x);
			rowHeight = Math.max(rowHeight, h);
		}
		// The last row's height is added here, because the loop adds a row's height only when it
		// wraps.
		setMeasuredDimension(
				resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int rowWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > 0 && x + w > rowWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			// Margins offset the child inside its slot, and the slot width w includes them.
			int left = getPaddingLeft() + x + lp.leftMargin;
			int top = getPaddingTop() + y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}

/*
 * ViewPager that can stop reacting to swipes; pages can still be changed from code.
 */
package com.android.base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off.
 */
public class IndexViewPager extends ViewPager {

	private boolean scanScroll = true;

	public IndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** true allows left/right swiping (the default). */
	public void setScanScroll(boolean scanScroll) {
		this.scanScroll = scanScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While swiping is off, super is never called, so touches do not scroll the pager.
		return scanScroll && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Not intercepting while swiping is off leaves every touch to the child views.
		return scanScroll && super.onInterceptTouchEvent(event);
	}
}

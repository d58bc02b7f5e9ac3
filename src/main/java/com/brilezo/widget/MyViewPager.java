/*
 * ViewPager whose touch interception can be switched off so that child views get every gesture.
 * Its own touch handling logs down and up events before delegating to ViewPager.
 */
package com.brilezo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	/**
	 * True by default; setHanderTouch and setTouchIntercept both write this one flag.
	 */
	private boolean willIntercept = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHanderTouch(boolean isTouch) {
		willIntercept = isTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When false, the pager never claims a gesture from its children.
		return willIntercept ? super.onInterceptTouchEvent(ev) : false;
	}

	/**
	 * 设置拦截
	 */
	public void setTouchIntercept(boolean value) {
		willIntercept = value;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("viewPager-event-down");
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			System.out.println("viewPager-event-up");
		}
		return super.onTouchEvent(event);
	}

}

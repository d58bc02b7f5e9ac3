package com.brilezo.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

	@Override
	public void onOpen(SwipeLayout layout) {
	}

}

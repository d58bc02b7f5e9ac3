package com.brilezo.swipe.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brilezo.swipe.interfaces.SwipeAdapterInterface;
import com.brilezo.swipe.interfaces.SwipeItemMangerInterface;

public abstract class BaseSwipeAdapter extends BaseAdapter implements
		SwipeAdapterInterface, SwipeItemMangerInterface {

	/**
	 * Creates a new row; called only when there is no view to reuse.
	 */
	public abstract View generateView(int position, ViewGroup parent);

	/**
	 * Binds the data of position to the row.
	 */
	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = generateView(position, parent);
		}
		fillValues(position, convertView);
		return convertView;
	}

}

package com.brilezo.swipe.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 期数弹出菜单，一行一个标签
 */
public class MenuPopAdapter extends ArrayAdapter<String> {

	public MenuPopAdapter(Context context, String[] names) {
		super(context, android.R.layout.simple_list_item_1, names);
	}
}

package com.brilezo.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏列表：标题和时间
 */
public class CollectAdapter extends SimpleAdapter {

	public CollectAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
		super(context, data, android.R.layout.simple_list_item_2, new String[] { "title", "time" },
				new int[] { android.R.id.text1, android.R.id.text2 });
	}
}

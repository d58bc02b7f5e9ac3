package com.brilezo.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.brilezo.R;

import java.util.HashMap;
import java.util.List;

/**
 * 查询结果：tv1结果，tv2姓名，tv3编码
 */
public class SearchInfoAdapter extends SimpleAdapter {

	public SearchInfoAdapter(Context context, List<HashMap<String, String>> data) {
		super(context, data, R.layout.search_info_item, new String[] { "tv1", "tv2", "tv3" },
				new int[] { R.id.tv1, R.id.tv2, R.id.tv3 });
	}
}

package com.brilezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.brilezo.R;
import com.brilezo.common.SConfig;

import java.util.HashMap;
import java.util.List;

/**
 * 系统信息列表，第一行带推送开关
 */
public class JpushAdapter extends SimpleAdapter {

	private Context mContext;

	public JpushAdapter(Context context, List<HashMap<String, String>> datas) {
		super(context, datas, R.layout.jpush_item, new String[] { "name" },
				new int[] { R.id.tv_name });
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		if (position == 0) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(SConfig.getJpush(mContext) ? R.drawable.toggle_on : R.drawable.toggle_off);
		} else {
			iv.setVisibility(View.GONE);
		}
		return view;
	}
}

package com.brilezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.common.SConfig;

import java.util.HashMap;
import java.util.List;

/**
 * 系统信息列表，第一行带推送开关
 */
public class JpushAdapter extends BaseAdapter {

	private Context mContext;
	private List<HashMap<String, String>> mDatas;

	public JpushAdapter(Context context, List<HashMap<String, String>> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jpush_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(mDatas.get(position).get("name"));
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		if (position == 0) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(SConfig.getJpush(mContext) ? R.drawable.toggle_on : R.drawable.toggle_off);
		} else {
			iv.setVisibility(View.GONE);
		}
		return convertView;
	}
}

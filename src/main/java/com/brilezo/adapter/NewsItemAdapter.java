package com.brilezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.data.NewsItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表，持有调用者传入的列表本身
 */
public class NewsItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<NewsItem> mDatas;

	public NewsItemAdapter(Context context, List<NewsItem> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	public void setDatas(List<NewsItem> datas) {
		List<NewsItem> items = new ArrayList<NewsItem>(datas);
		mDatas.clear();
		mDatas.addAll(items);
		notifyDataSetChanged();
	}

	public void addAll(List<NewsItem> datas) {
		mDatas.addAll(datas);
		notifyDataSetChanged();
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
			convertView = mInflater.inflate(R.layout.news_item, parent, false);
		}
		NewsItem item = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getContent());
		((TextView) convertView.findViewById(R.id.tv_date)).setText(item.getDate());
		ImageLoader.getInstance().displayImage(item.getImgLink(),
				(ImageView) convertView.findViewById(R.id.iv_pic));
		return convertView;
	}
}

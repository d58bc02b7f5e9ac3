/*
 * Lists saved news records from DatabaseAdapter.getRecordNews in a ListView and reloads them on
 * every onResume. Tapping a row opens a NewsInfoFragment with that record's title, picUrl, time
 * and url, hiding this fragment on the back stack. The right-hand button empties the "recordnews"
 * table and the shown list together.
 */
package com.brilezo.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.BaseFragment;
import com.brilezo.MainActivity;
import com.brilezo.R;
import com.brilezo.adapter.CollectAdapter;
import com.brilezo.common.SConfig;
import com.brilezo.db.DatabaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionFragment extends BaseFragment {
	private Button btnRight;
	private ListView mlistView;
	private CollectAdapter mAdapter;
	private boolean isCreated;
	
	/**
	 * This is the same object the current CollectAdapter was built on. onItemClick indexes it by
	 * row position, so it must stay in step with the adapter.
	 */
	ArrayList<HashMap<String, Object>> list;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUi();
		System.out.println("onActivityCreated");
		// The fragment instance can outlive its view, so rows from an earlier view are dropped
		// here. onResume then loads fresh ones.
		if(list!=null)
			list.clear();
		isCreated = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.collect, container, false);
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		System.out.println("onCreateAnimation-->收藏页面");
		return super.onCreateAnimation(transit, enter, nextAnim);
	}
	
	/**
	 * This runs on every onResume. The old list, which the current adapter was built on, is
	 * emptied before being replaced. A new adapter is set when the query returns at least one
	 * record; otherwise the current adapter is told that its list is now empty.
	 */
	private void initDatas(){
		if(list!=null)
			list.clear();
		DatabaseAdapter db = new DatabaseAdapter(getActivity());
		list = db.getRecordNews();
		if(list.size() > 0){
			mAdapter = new CollectAdapter(getActivity(), list);
			mlistView.setAdapter(mAdapter);
		} else if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// A new DatabaseAdapter is opened for each load and closed once the records are copied
		// out.
		db.close();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume-->收藏页面");
		initDatas();
	};
	
	public void initUi(){
		((TextView)getView().findViewById(R.id.top_tv)).setText("收藏");
		btnRight = (Button)getView().findViewById(R.id.button_Add);
		btnRight.setText("清空");
		btnRight.setOnClickListener(this);
		
		mlistView = (ListView)getView().findViewById(R.id.listview);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FragmentManager fm = getFragmentManager();
				FragmentTransaction tx = fm.beginTransaction();
				tx.hide(CollectionFragment.this);
				Bundle bundle = new Bundle();
				NewsInfoFragment news = new NewsInfoFragment();
				// Each record map must hold non-null title, picUrl, time and url values, because
				// toString is called on each of them.
				bundle.putString("title", list.get(position).get("title").toString());
				bundle.putString("picUrl", list.get(position).get("picUrl").toString());
				bundle.putString("time", list.get(position).get("time").toString());
				bundle.putString("url", list.get(position).get("url").toString());
				news.setArguments(bundle);
				// The bottom bar is hidden and SConfig.isTrans is set, as when the account tab
				// opens its pages.
				tx.add(R.id.id_fragment_title, news);
				MainActivity.mRtBottom.setVisibility(View.GONE);
				SConfig.isTrans = true;
				tx.addToBackStack(null);
				tx.commit();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_Add:
			DatabaseAdapter db = new DatabaseAdapter(getActivity());
			// The table is cleared first, then the in-memory list. notifyDataSetChanged then
			// empties the visible rows without building a new adapter.
			db.clearTabel("recordnews");
			db.close();
			list.clear();
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
}

/*
 * News list tab that pages items from the post service into an XListView. Pull-down reloads from
 * the first page and pull-up appends the next one. newsType selects the kind shown, and currType
 * is the code sent to the server; both survive recreation through the saved state. LoadDatasTask
 * loads on a background thread, fills mItems and posts a result code to handler. The handler then
 * updates the adapter, advances startIndex and dismisses the loading dialog on the main thread.
 * Tapping an item opens a NewsInfoFragment with its title, picture, time and detail URL in the
 * title container.
 */
package com.brilezo.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brilezo.MainActivity;
import com.brilezo.R;
import com.brilezo.adapter.NewsItemAdapter;
import com.brilezo.common.HttpTools;
import com.brilezo.common.LoadingDialog;
import com.brilezo.common.SConfig;
import com.brilezo.common.Tools;
import com.brilezo.data.NewsItem;
import com.brilezo.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MainFragment extends Fragment {
	private List<NewsItem> mItems;
	private XListView mXListView;
	private NewsItemAdapter mAdapter;
	private boolean isLoadingDataFromNetWork;
	/**
	 * Offset of the next page requested. Refresh resets it to 1, and each shown page advances it
	 * by number.
	 */
	private int startIndex;
	private boolean isConnNet = false;
	/**
	 * Keeps the automatic first load to once per instance, even if onActivityCreated runs again.
	 */
	private boolean isFirstIn = true;
	private int newsType = 1;
	private int currType = 3;
	private int number = 8;
	private String msg;
	/**
	 * List handed to the adapter at creation; item clicks index into it.
	 */
	private List<NewsItem> mDatas = new ArrayList<NewsItem>();
	LoadingDialog dialog;
	private String tag;
	
	

	/** The system rebuilds the fragment with this; onCreate takes its kind from the saved state. */
	public MainFragment() {
	}

	/**
	 * Maps the kind to the server's type code: 1 gives 3, 3 gives 2, and anything else gives 1.
	 * For example, newsType 2 sends type=1.
	 */
	public MainFragment(int newsType) {
		if (newsType == 1) {
			currType = 3;
		} else if (newsType == 3) {
			currType = 2;
		} else {
			currType = 1;
		}
		this.newsType = newsType;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores both values when the system recreates the fragment through the empty
		// constructor.
		if (savedInstanceState != null) {
			newsType = savedInstanceState.getInt("newsType");
			currType = savedInstanceState.getInt("currType");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("newsType", newsType);
		outState.putInt("currType", currType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_item_fragment_main, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new NewsItemAdapter(getActivity(), mDatas);
		dialog = new LoadingDialog(getActivity());
		mXListView = (XListView) getView().findViewById(R.id.id_xlistView);
		mXListView.setAdapter(mAdapter);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(true);
		mXListView.setRefreshTime(Tools.getRefreashTime(getActivity(), newsType));
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The tag is the kind and row, so newsType 1 with row 3 gives "1_3". It becomes
				// the fragment tag of the detail screen.
				tag = newsType + "_"+ position;
				NewsInfoFragment newsInfoFragment = new NewsInfoFragment();
				SConfig.newsinfo = newsInfoFragment;
				
				MainActivity.isNewsInfo = true;
				MainActivity.FragmentVisible();
				
				FragmentManager fm  = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				// Whatever currently fills the title container is hidden, so the detail fragment
				// shows alone. The back-stack entry brings it back.
				if (getActivity().getSupportFragmentManager()
						.findFragmentById(R.id.id_fragment_title) != null) {
					transaction.hide(getActivity().getSupportFragmentManager()
							.findFragmentById(R.id.id_fragment_title));
				}
				
				// position - 1 skips the list header
				Bundle bundle = new Bundle();
				bundle.putString("title", mDatas.get(position - 1).getContent());
				bundle.putString("picUrl", mDatas.get(position - 1).getImgLink());
				bundle.putString("time", mDatas.get(position - 1).getDate());
				bundle.putString("url", mDatas.get(position - 1).getShowDeailUrl());
				newsInfoFragment.setArguments(bundle);
				transaction.add(R.id.id_fragment_title, newsInfoFragment, tag);
				System.out.println("-->"+tag);				
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
		
		// Each pull starts a new task: 273 reloads from the start and 272 fetches the next page.
		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				LoadDatasTask task = new LoadDatasTask();
				task.execute(273);
			}
			
			@Override
			public void onLoadMore() {
				LoadDatasTask task = new LoadDatasTask();
				task.execute(272);
			}
		});

		// Shows the loading dialog for the first fetch; the handler dismisses it when any result
		// arrives.
		if (isFirstIn) {
			dialog.show();
			LoadDatasTask task = new LoadDatasTask();
			task.execute(273);
			isFirstIn = false;
		}
	}
	
	/**
	 * Resets paging before loading. The -1 it returns hits onPostExecute's default case.
	 */
	public Integer refreashData() {
		startIndex = 1;
		initData();
		return -1;
	}

	public void loadMoreData() {
		initData();
	}

	/**
	 * Runs on the task's background thread, so results reach the UI only through handler codes. 0
	 * means items are ready, 1 no reply or an empty list, 3 a server Status other than 200, 2 any
	 * exception, and 4 no network. Code 1 has no handler case, so it only dismisses the dialog.
	 */
	private void initData() {
		if (mItems != null) {
			mItems.clear();
		} else {
			mItems = new ArrayList<NewsItem>();
		}
		if (Tools.isConnectingToInternet(getActivity())) {
			isConnNet = true;
			try {
				String result = HttpTools.httpGet("PostService", "GetPostListAboutUrl", 
						"type="+ currType + "&startIndex="+ startIndex +"&count=" + number);
					if (result == null) {
						handler.sendEmptyMessage(1);
					} else {
						// The refresh time is stored whenever any reply arrives, even one that
						// later fails.
						Tools.setRefreashTime(getActivity(), newsType);
						JSONObject obj = new JSONObject(result);
						if (obj.getInt("Status") != 200) {
							msg = obj.getString("Msg");
							handler.sendEmptyMessage(3);
							dialog.dismiss();
						} else {
							JSONArray array = obj.getJSONArray("List");
							// This local count shadows the page-size field, which still drives
							// startIndex in the handler.
							int number = array.length();
							if (number > 0) {
								JSONObject json;
								NewsItem item;
								for (int i = 0; i < number; i++) {
									json = array.getJSONObject(i);
									item = new NewsItem();
									item.setContent(json.getString("Title"));
									item.setDate(json.getString("PublishedTime"));
									item.setImgLink(json.getString("PicUrl"));
									item.setShowDeailUrl(json.getString("ShowDeailUrl"));
									mItems.add(item);
								}
								isLoadingDataFromNetWork = true;
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
							}

						}
					}
				
			} catch (Exception e) {
				e.printStackTrace();
				isLoadingDataFromNetWork = false;
				handler.sendEmptyMessage(2);
			}
		} else {
			Log.e("xxx", "no network");
			handler.sendEmptyMessage(4);
		}
	}
	
	/**
	 * Built when the fragment is constructed, so messages from the background thread are handled
	 * on the main thread. The msg parameter shadows the field, hence MainFragment.this.msg below.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A startIndex of 1 marks a refresh, so the list is replaced; otherwise items are
				// appended. For example, after a refresh startIndex becomes 9, the next pull-up
				// requests startIndex=9, and then 17.
				if (startIndex == 1) {
					mAdapter.setDatas(mItems);
				} else {
					mAdapter.addAll(mItems);
				}
				startIndex += number;
				Tools.toast(getActivity(), "刷新成功");
				break;
			case -1:
				Tools.toast(getActivity(), SConfig.error);
				break;
			case 3:
				Tools.toast(getActivity(), MainFragment.this.msg);
				break;
			case 2:
				Tools.toast(getActivity(), "获取的数据不正确，解析失败");
				break;
			case 4:
				Tools.toast(getActivity(), "当前网络不可用");
				break;
			case 5:
				Tools.toast(getActivity(), "运行时错误");
				break;

			default:
				break;
			}
			// Runs for every code, so the dialog closes after any outcome.
			dialog.dismiss();
			return false;
		}
	});
	
	class LoadDatasTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			switch (params[0]) {
			case 272: // 加载更多数据
				loadMoreData();
				return -1;

			case 273: // 刷新数据
				return refreashData();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 274:
				Tools.toast(getActivity(), "没有网络连接！");
				mAdapter.setDatas(mDatas);
				mAdapter.notifyDataSetChanged();
				break;
			case 275:
				Tools.toast(getActivity(), "服务器错误！");
			default:
				break;
			}
			// For any result, the header time is updated from the stored time and both the refresh
			// and load-more indicators stop.
			mXListView.setRefreshTime(Tools.getRefreashTime(getActivity(), newsType));
			mXListView.stopRefresh();
			mXListView.stopLoadMore();
		}
	}
	

	/**
	 * Page-end and page-start tracking under "MainScreen" are paired through pause and resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

}

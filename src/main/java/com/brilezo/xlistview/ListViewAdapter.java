/*
 * Backs a swipeable list of UserInfo entries: each row shows a name, a number and a result label,
 * and tapping the row's menu view asks the server to delete that entry on a background thread. The
 * worker reports through handler, which runs on the thread that created the adapter. On success it
 * removes the entry from mDatas; otherwise it shows a toast. The message field carries the
 * server's text from the worker to the handler.
 */
package com.brilezo.xlistview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.common.HttpTools;
import com.brilezo.common.SConfig;
import com.brilezo.common.Tools;
import com.brilezo.data.UserInfo;
import com.brilezo.swipe.SimpleSwipeListener;
import com.brilezo.swipe.SwipeLayout;
import com.brilezo.swipe.adapter.BaseSwipeAdapter;

import java.util.List;

import org.json.JSONObject;

public class ListViewAdapter extends BaseSwipeAdapter {

	private Context mContext;

	/**
	 * This is the caller's own list object, so a removal here also changes it, and getCount reads
	 * its size.
	 */
	private List<UserInfo> mDatas;

	public ListViewAdapter(Context mContext, List<UserInfo> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.listview_item,
				parent, false);
		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
			}
		});
		swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {

			@Override
			public void onDoubleClick(SwipeLayout layout, boolean surface) {

			}
		});
		View tvdelete = v.findViewById(R.id.ll_menu);
		tvdelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				swipeLayout.close();
				// The entry is looked up now by this row's position. notifyDataSetChanged below
				// runs at once, before any server reply arrives.
				delete(position);
				notifyDataSetChanged();
			}

		});
		return v;
	}

	/**
	 * Sends the request off the UI thread and reports through handler: 0 with the deleted entry
	 * means deleted, 1 means the server returned a message, 2 means an exception occurred, and -1
	 * means there was no response.
	 */
	private void delete(final int position) {
		// The entry is read before the thread starts, so the request and the later removal both
		// use this same object.
		final UserInfo item = mDatas.get(position);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String response = "";
				try {
					response = HttpTools.httpGet(
							"UserService",
							"DeleteBangDingInfo",
							"username=" + SConfig.userName + "&itemid="
									+ item.getId());
					if (response == null) {
						handler.sendEmptyMessage(-1);
					} else {
						JSONObject json = new JSONObject(response);
						// Only a Status of 200 counts as deleted. Any other value stores Msg
						// before signalling 1, and a missing key or bad JSON falls into the catch.
						int status = json.getInt("Status");
						if (status != 200) {
							message = json.getString("Msg");
							handler.sendEmptyMessage(1);
						} else {
							handler.sendMessage(handler.obtainMessage(0, item));
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	private String message;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
	 * the adapter must be built on a thread that has one, normally the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The entry itself is removed, so other replies that came first do not shift it.
				mDatas.remove(msg.obj);
				notifyDataSetChanged();
				break;
			case 1:
				Tools.toast(mContext, message);
				break;
			case 2:
				Tools.toast(mContext, "获取的数据不正确，解析失败");
				break;
			case -1:
				Tools.toast(mContext, "连接服务器出错");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void fillValues(int position, View convertView) {
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvNumber = (TextView) convertView
				.findViewById(R.id.tv_number);
		TextView tvResult = (TextView) convertView
				.findViewById(R.id.tv_result);
		tvName.setText(mDatas.get(position).getPeopleName());
		tvNumber.setText(mDatas.get(position).getNumber());
		String result = "待查询";
		// Status 2 and 3 get their own labels. A status of 1 or any other value keeps the pending
		// label set above; for example, 0 shows 待查询.
		switch (mDatas.get(position).getHitStatus()) {
		case 1:
			result = "待查询";
			break;
		case 2:
			result = "未中签";
			break;
		case 3:
			result = "已中签";
			break;
		}
		tvResult.setText(result);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the UserInfo, and getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}

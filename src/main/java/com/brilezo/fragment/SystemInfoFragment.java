/*
 * Shows a three-row settings list: a push notification toggle, an update check and an about page.
 * Each row is a HashMap with a single name key, passed to JpushAdapter. Taps are dispatched by
 * position, so the order of name must match the cases in the click listener. The toggle reads and
 * writes the saved push flag through SConfig and stops or resumes JPush to match it. The left
 * button calls goBack.
 */
package com.brilezo.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brilezo.BaseFragment;
import com.brilezo.R;
import com.brilezo.adapter.JpushAdapter;
import com.brilezo.common.SConfig;
import com.brilezo.common.UpdateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemInfoFragment extends BaseFragment implements View.OnClickListener {
	private ListView listView;
	/**
	 * This field outlives view recreation, which is why rows are only added while the list is
	 * empty.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private String[] name = { "推送消息", "检测更新", "关于本应用" };
	private JpushAdapter adapter;
	private boolean isNotice;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((Button) getView().findViewById(R.id.buttonLeft))
				.setOnClickListener(this);
		listView = (ListView) getView().findViewById(R.id.listView);
		((TextView) getView().findViewById(R.id.textInfo)).setText("系统信息");
		// Without this check, coming back to the fragment would append the three names again and
		// give six rows.
		if (list.size() == 0) {
			for (int i = 0; i < name.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", name[i]);
				list.add(map);
			}
		}

		adapter = new JpushAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				switch (position) {
				case 0:
					// The saved flag is read fresh on each tap, and the icon, the push service and
					// the saved flag are flipped together. For example, true becomes toggle_off,
					// then stopPush, then false is saved.
					isNotice = SConfig.getJpush(getActivity());
					ImageView swtich = (ImageView) view.findViewById(R.id.iv);
					if (isNotice) {
						swtich.setImageDrawable(getResources().getDrawable(
								R.drawable.toggle_off));
						JPushInterface.stopPush(getActivity());
						SConfig.putJpush(getActivity(), false);
					} else {
						swtich.setImageDrawable(getResources().getDrawable(
								R.drawable.toggle_on));
						JPushInterface.resumePush(getActivity());
						SConfig.putJpush(getActivity(), true);
					}
					break;
				case 1:
					UpdateManager updateManager = new UpdateManager(
							getActivity());
					updateManager.checkUpdate(true);
					break;
				case 2:
					// Hides this list instead of removing it and adds the about page with a
					// back-stack entry, so pressing back pops the page and shows the list again.
					FragmentManager fm = getFragmentManager();
					FragmentTransaction tx = fm.beginTransaction();
					tx.hide(SystemInfoFragment.this);
					tx.add(R.id.id_fragment_title, new AboutUsFragment());
					SConfig.isThird = true;
					tx.addToBackStack(null);
					tx.commit();
					break;
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.systeminfo, container, false);
	}

	@Override
	public void onClick(View v) {
		goBack();
	}
}

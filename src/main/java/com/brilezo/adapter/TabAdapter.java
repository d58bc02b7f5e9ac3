package com.brilezo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brilezo.fragment.MainFragment;

/**
 * 首页资讯的三个分类
 */
public class TabAdapter extends FragmentPagerAdapter {

	public static final String[] TITLES = { "用车常识", "摇号政策", "新能源" };

	public TabAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return new MainFragment(position + 1);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}
}

package com.brilezo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilezo.common.Tools;
import com.brilezo.widget.MyViewPager;

/**
 * 首次启动的引导页
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	private String[] pages = { "摇号结果随时查", "提醒亲友中签", "资讯收藏" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		MyViewPager pager = (MyViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(GuideActivity.this);
				page.setText(pages[position]);
				page.setTextSize(24);
				page.setGravity(Gravity.CENTER);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.btn_enter).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = getSharedPreferences("first_pref",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
		Tools.startActivity(this, MainActivity.class);
		finish();
	}
}

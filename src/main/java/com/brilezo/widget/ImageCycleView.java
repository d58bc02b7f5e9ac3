package com.brilezo.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * A banner that pages through images by itself while started.
 */
public class ImageCycleView extends FrameLayout {

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);

		void displayImage(String imageURL, ImageView imageView);
	}

	private static final int DELAY = 3000;

	private ViewPager pager;
	private ArrayList<String> urls = new ArrayList<String>();
	private ImageCycleViewListener listener;

	private Runnable next = new Runnable() {

		@Override
		public void run() {
			if (urls.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
			}
			postDelayed(this, DELAY);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * The urls are copied, so later changes to the caller's list do not reach the pager.
	 */
	public void setImageResources(ArrayList<String> imageUrls,
			ImageCycleViewListener cycleListener) {
		urls = new ArrayList<String>(imageUrls);
		listener = cycleListener;
		pager.setAdapter(new ImageAdapter());
	}

	public void startImageCycle() {
		removeCallbacks(next);
		postDelayed(next, DELAY);
	}

	/**
	 * Stops the cycling.
	 */
	public void pushImageCycle() {
		removeCallbacks(next);
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onImageClick(position, v);
				}
			});
			container.addView(imageView);
			listener.displayImage(urls.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}

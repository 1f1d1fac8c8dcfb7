/*
 * Image banner that looks endless: a ViewPager with 100000 pages starts in the middle, and each
 * page index is reduced modulo the image count to pick a drawable. A Handler moves one page
 * forward every 3 seconds while the user is not dragging. onPageScrollStateChanged keeps the
 * isDragging flag that the runnable reads, and onPageSelected highlights the matching dot among
 * five indicator ImageViews in the same layout.
 */
package com.quarevex;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.qianbitou.R;

public class MyFragment extends Fragment implements ViewPager.OnPageChangeListener {
	
	/**
	 * Large enough that swiping either way from the middle page practically never reaches an end.
	 */
	private static final int PAGER_COUNT = 100000;

	protected boolean isDragging;
	private View layout;

	private ViewPager mPager;

	/**
	 * Five entries, with pic1 twice; getItem takes position % 5 here, so keep the length equal to
	 * mImgIDs to keep page and dot in step.
	 */
	private int[] mResIDs = new int[] { R.drawable.pic1, R.drawable.pic2,
			R.drawable.pic3, R.drawable.pic0, R.drawable.pic1, };

	private int[] mImgIDs = new int[] { R.id.ImageView01, R.id.ImageView02,
			R.id.ImageView03, R.id.ImageView04, R.id.ImageView05,
			};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_banner, null);

		mPager = (ViewPager) layout.findViewById(R.id.pager);

		FragmentManager fm = getChildFragmentManager();
		mPager.setAdapter(new BannerAdapter(fm));
		mPager.setOnPageChangeListener(this);
		// The middle page 50000 has 50000 % 5 = 0, so the banner opens on the first image and the
		// first dot.
		mPager.setCurrentItem(PAGER_COUNT / 2);
		autoScroll();
		return layout;
	}
	
	// 自动轮播
		private Handler mHander = new Handler();
		private void autoScroll() {
			// Advances one page every 3000 ms unless the user is dragging. The runnable reposts
			// itself, so it keeps firing whether or not a page moved, until onDestroyView removes it.
			mHander.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isDragging) {
						int itemIndex = mPager.getCurrentItem();
						mPager.setCurrentItem(itemIndex + 1);
					}
					mHander.postDelayed(this, 3000);
				}
			}, 3000);
		}

	// 视图销毁时停掉轮播；onCreateView 重新开始
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHander.removeCallbacksAndMessages(null);
	}

	class BannerAdapter extends FragmentPagerAdapter {

		public BannerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BannerItemFragment fragment = new BannerItemFragment();
			// Example: position 50003 gives index 3, which is pic0.
			int index = position % mResIDs.length;
			fragment.setImageRes(mResIDs[index]);
			fragment.setPosition(index);
			return fragment;
		}

		@Override
		public int getCount() {
			return PAGER_COUNT;
		}
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		switch (arg0) {
		case ViewPager.SCROLL_STATE_IDLE:// 空闲转态
			Log.e("StateChanged", "用户没有操作");
			// SETTLING leaves isDragging unchanged, so after a drag the flag stays true until the
			// pager goes idle, and auto-advances in that window are skipped.
			isDragging = false;
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:// 拖拽转态
			isDragging = true;
			Log.e("StateChanged", "用户在拖拽");
			break;
		case ViewPager.SCROLL_STATE_SETTLING:// 设置转态
			Log.e("StateChanged", "SETTLING");
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Example: position 50007 gives index 2, so the third dot gets indicator_selected and the
		// other four get indicator_normal.
		int index = position % mImgIDs.length;
		for (int i = 0; i < mImgIDs.length; i++) {
			ImageView imageView = (ImageView) layout.findViewById(mImgIDs[i]);
			if (i == index) {
				imageView.setImageResource(R.drawable.indicator_selected);
			} else {
				imageView.setImageResource(R.drawable.indicator_normal);
			}
		}
	}
	

}

/*
 * Adds a pull-to-refresh header and a tap-to-load footer to ListView. While the first row is
 * visible, onTouchEvent grows the header by a damped share of each downward drag. Releasing with
 * the header taller than its content starts a refresh. mPullRefreshing and mPullLoading keep each
 * action from starting twice until the caller ends it with stopRefresh or stopLoadMore.
 */
package com.zlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lib_xinbo.R;

/**
 * 可下拉刷新、点底部加载更多的 ListView。
 * 头部（xlistview_header）是列表唯一的 header，所以条目点击的 position 比数据下标多 1。
 */
public class ZListView extends ListView {

	/** 下拉时头部露出的高度是手指移动距离的 1/1.8 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	/**
	 * -1 means no gesture is being tracked, so the next event becomes the baseline.
	 */
	private float mLastY = -1;

	// 头部：mHeaderContainer 的高度随下拉变化，mHeaderContent 是固定高度的内容
	private View mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private View mHeaderProgress;
	/**
	 * Threshold for release-to-refresh, and the height the header keeps while a refresh runs.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	// 底部
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public ZListView(Context context) {
		this(context, null);
	}

	public ZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderContainer = (View) mHeaderContent.getParent();
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// Read from the layout params rather than measured, so the layout must give the content a
		// fixed height.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable) {
			// Enabling clears any loading state, so the footer reads 查看更多 and accepts a tap again.
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	/** 刷新完成，收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText("下拉刷新");
			resetHeaderHeight();
		}
	}

	/** 加载完成，底部恢复 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setText(loading ? "正在加载..." : "查看更多");
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			setFooterLoading(true);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private int getVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Clamped at 0, so an upward drag cannot give a negative height.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setVisibleHeight(getVisibleHeight() + (int) delta);
		if (!mPullRefreshing) {
			// The hint flips once the pull passes the content height; while refreshing, the hint
			// text stays as it is.
			mHeaderHint.setText(getVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
		}
		setSelection(0);
	}

	/** 刷新中停在头部的高度，否则收起 */
	private void resetHeaderHeight() {
		// Example: while refreshing, a header pulled to 200 drops back to mHeaderHeight; otherwise
		// it drops to 0.
		setVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// Example: when the header is showing or the drag is downward, a 90-pixel move
				// changes the height by 90 / 1.8 = 50.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// 拉过头部高度后松手：刷新
				if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeight() > mHeaderHeight) {
					// Set before the callback, so a stopRefresh call made inside onRefresh takes
					// effect.
					mPullRefreshing = true;
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText("正在刷新...");
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		// The parent still handles every event, so scrolling and clicks keep working during a
		// pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * Both callbacks run on the UI thread from touch or click handling; the caller must later call
	 * stopRefresh or stopLoadMore.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}

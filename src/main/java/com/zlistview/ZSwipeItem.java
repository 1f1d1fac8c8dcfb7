/*
 * Lays out a FrameLayout's first child as a bottom layer and its last child as a surface, and lets
 * a ViewDragHelper move the surface along one axis. The surface travels between a closed offset of
 * 0 and an open offset the size of the bottom, signed by the drag edge. Layout, status checks and
 * drag clamping all take the open offset from getOpenSign and getDragDistance, so they agree.
 * Touch events feed the helper, whose callback clamps moves, reports them to listeners through
 * dispatchSwipeEvent and picks open or closed on release. computeScroll drives the settling
 * frames, and with fewer than two children the view acts as a plain FrameLayout.
 */
package com.zlistview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * 可侧滑的条目：第一个子 View 是底部（按钮），最后一个子 View 是表层。
 * 拖动表层露出底部；关闭时点表层等同于点列表的这一行。
 */
public class ZSwipeItem extends FrameLayout {

	/**
	 * Middle covers any surface offset other than 0 and the exact open offset, such as mid-drag or
	 * mid-animation.
	 */
	private enum Status {
		Open, Close, Middle
	}

	/**
	 * Handles both finger drags and the animations started by open and close.
	 */
	private ViewDragHelper mDragHelper;
	/**
	 * In PullOut the bottom moves with the surface; in any other mode it stays pinned against the
	 * drag edge.
	 */
	private ShowMode mShowMode = ShowMode.PullOut;
	private DragEdge mDragEdge = DragEdge.Right;
	private List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
	/**
	 * Position changes since the surface last rested at Open or Close; the value 1 marks the first
	 * change of a swipe.
	 */
	private int mEventCounter;
	/**
	 * Status at the last rest, which tells dispatchSwipeEvent whether a new swipe starts as a
	 * close or an open.
	 */
	private Status mPreStatus = Status.Close;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private float mDownX, mDownY;
	private boolean mMoved;

	public ZSwipeItem(Context context) {
		this(context, null);
	}

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Field initializers run before this body, so mDragHelperCallback is already set when it
		// is passed here.
		mDragHelper = ViewDragHelper.create(this, mDragHelperCallback);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
	}

	public void setShowMode(ShowMode mode) {
		mShowMode = mode;
		requestLayout();
	}

	public void setDragEdge(DragEdge dragEdge) {
		mDragEdge = dragEdge;
		requestLayout();
	}

	public void addSwipeListener(SwipeListener l) {
		mSwipeListeners.add(l);
	}

	/**
	 * With one child, surface and bottom are the same view, which is why layout and touch code
	 * require at least two children.
	 */
	private View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	private boolean isHorizontal() {
		return mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Right;
	}

	/** 打开时表层移开的距离：底部视图的宽（或高） */
	private int getDragDistance() {
		// Uses measured sizes, so the distance is zero until the first measure pass.
		return isHorizontal() ? getBottomView().getMeasuredWidth() : getBottomView().getMeasuredHeight();
	}

	/** 表层打开后的偏移方向：右边的底部要表层向左移，记为 -1 */
	private int getOpenSign() {
		return mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Top ? 1 : -1;
	}

	private Rect getSurfaceRect(boolean open) {
		// Example: a 1080×160 item with the Right edge and a bottom 240 wide opens to (-240, 0,
		// 840, 160); closed, it is (0, 0, 1080, 160).
		int d = open ? getOpenSign() * getDragDistance() : 0;
		int l = isHorizontal() ? d : 0, t = isHorizontal() ? 0 : d;
		return new Rect(l, t, l + getMeasuredWidth(), t + getMeasuredHeight());
	}

	private Rect getBottomRect(Rect surface) {
		int bw = getBottomView().getMeasuredWidth(), bh = getBottomView().getMeasuredHeight();
		int l = 0, t = 0;
		if (mShowMode == ShowMode.PullOut) { // 紧贴着表层
			// In that example the bottom starts at surface.right, filling 840 to 1080 when open
			// and sitting at 1080 to 1320, outside the item, when closed.
			l = surface.left;
			t = surface.top;
			switch (mDragEdge) {
			case Left:
				l -= bw;
				break;
			case Right:
				l = surface.right;
				break;
			case Top:
				t -= bh;
				break;
			case Bottom:
				t = surface.bottom;
				break;
			}
		} else if (mDragEdge == DragEdge.Right) { // 固定在表层下面靠边处
			l = getMeasuredWidth() - bw;
		} else if (mDragEdge == DragEdge.Bottom) {
			t = getMeasuredHeight() - bh;
		}
		// For Left and Top outside PullOut, l and t stay 0, which already places the bottom on
		// that edge.
		return new Rect(l, t, l + bw, t + bh);
	}

	private void layoutChildren(boolean open) {
		Rect s = getSurfaceRect(open), b = getBottomRect(s);
		getSurfaceView().layout(s.left, s.top, s.right, s.bottom);
		getBottomView().layout(b.left, b.top, b.right, b.bottom);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (getChildCount() < 2) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		// Only an exact Open position is kept; a Close or Middle surface is laid out closed.
		layoutChildren(getOpenStatus() == Status.Open);
	}

	private Status getOpenStatus() {
		View surface = getSurfaceView();
		int pos = isHorizontal() ? surface.getLeft() : surface.getTop();
		if (pos == 0) {
			return Status.Close;
		}
		// Clamping keeps pos between 0 and the open offset; with an open offset of -240, left 0 is
		// Close, -240 is Open and -100 is Middle.
		return pos == getOpenSign() * getDragDistance() ? Status.Open : Status.Middle;
	}

	/**
	 * Listeners hear about open and close only through onViewPositionChanged, as the helper moves
	 * the surface.
	 */
	public void open() {
		slideTo(getSurfaceRect(true));
	}

	public void close() {
		slideTo(getSurfaceRect(false));
	}

	private void slideTo(Rect r) {
		// smoothSlideViewTo returns true while there is distance to cover; the posted frame
		// reaches computeScroll, which keeps the animation going.
		if (mDragHelper.smoothSlideViewTo(getSurfaceView(), r.left, r.top)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	/** 供适配器复用条目：立即收起，并去掉原来那一行的监听 */
	void reset() {
		// Listeners are cleared first because abort can report the surface's final position
		// through the callback, and that report must not reach the previous row's listeners.
		mSwipeListeners.clear();
		// Stopping any settle animation before the layout keeps computeScroll from moving the
		// surface afterwards.
		mDragHelper.abort();
		mEventCounter = 0;
		mPreStatus = Status.Close;
		if (getChildCount() >= 2) {
			layoutChildren(false);
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// continueSettling advances one step and returns true while the view is still moving, so
		// one frame is posted per step.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	/**
	 * Example from closed: the first change has mEventCounter 1 and mPreStatus Close, so each
	 * listener gets onStartOpen, then onUpdate. At the open offset listeners get onOpen, the
	 * counter returns to 0 and mPreStatus becomes Open, so the next swipe begins with
	 * onStartClose.
	 */
	private void dispatchSwipeEvent(int surfaceLeft, int surfaceTop) {
		Status status = getOpenStatus();
		mEventCounter++;
		// Iterates over a copy, so a callback may add or remove listeners or call reset.
		for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
			if (mEventCounter == 1) {
				if (mPreStatus == Status.Open) {
					l.onStartClose(this);
				} else {
					l.onStartOpen(this);
				}
			}
			l.onUpdate(this, surfaceLeft, surfaceTop);
			if (status == Status.Close) {
				l.onClose(this);
			} else if (status == Status.Open) {
				l.onOpen(this);
			}
		}
		if (status != Status.Middle) {
			mEventCounter = 0;
			mPreStatus = status;
		}
	}

	private final ViewDragHelper.Callback mDragHelperCallback = new ViewDragHelper.Callback() {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return getChildCount() >= 2 && child == getSurfaceView();
		}

		// Off the swipe axis the position is always 0. On it, pos is held between 0 and the open
		// offset in either order: with -240, 30 becomes 0, -300 becomes -240 and -100 stays.
		private int clamp(int pos, boolean onAxis) {
			if (!onAxis) {
				return 0;
			}
			int open = getOpenSign() * getDragDistance();
			return Math.max(Math.min(0, open), Math.min(Math.max(0, open), pos));
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return clamp(left, isHorizontal());
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return clamp(top, !isHorizontal());
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// The helper checks the touch slop only on axes with a nonzero range, so cross-axis
			// moves do not start a drag.
			return isHorizontal() ? getDragDistance() : 0;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return isHorizontal() ? 0 : getDragDistance();
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Moving the bottom by the same dx and dy keeps it butted against the surface.
			if (mShowMode == ShowMode.PullOut) {
				getBottomView().offsetLeftAndRight(dx);
				getBottomView().offsetTopAndBottom(dy);
			}
			dispatchSwipeEvent(left, top);
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
				l.onHandRelease(ZSwipeItem.this, xvel, yvel);
			}
			// 朝打开方向快速滑动就打开，反向就关闭，否则看拉开是否过半
			float vel = getOpenSign() * (isHorizontal() ? xvel : yvel);
			// The sign makes positive mean "toward open" on every edge. Example with the Right
			// edge and a bottom 240 wide: a slow release at left -150 gives offset 150, over half,
			// so it opens.
			int offset = getOpenSign() * (isHorizontal() ? releasedChild.getLeft() : releasedChild.getTop());
			boolean open = vel > mMinFlingVelocity || (vel >= -mMinFlingVelocity && offset > getDragDistance() / 2);
			if (open) {
				open();
			} else {
				close();
			}
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Otherwise the helper decides whether the gesture is a drag of the surface.
		return getChildCount() >= 2 && mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once either axis passes the slop, mMoved stays true for the rest of the gesture, so
			// the release is not treated as a tap.
			float dx = Math.abs(ev.getX() - mDownX), dy = Math.abs(ev.getY() - mDownY);
			if (dx > mTouchSlop || dy > mTouchSlop) {
				mMoved = true;
			}
			// 沿滑动方向拖动时，不让列表拦截去滚动
			if (getParent() != null && (isHorizontal() ? dx > mTouchSlop && dx > dy : dy > mTouchSlop && dy > dx)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		// Every event reaches the helper after the tap bookkeeping; returning true keeps the rest
		// of the gesture coming to this view.
		mDragHelper.processTouchEvent(ev);
		// ACTION_CANCEL never taps; only an UP that stayed within the slop does.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mMoved) {
			performTap();
		}
		return true;
	}

	/** 点击：打开时收起；关闭时交给所在列表的条目点击 */
	private void performTap() {
		if (getOpenStatus() != Status.Close) {
			close();
			return;
		}
		ViewParent p = getParent();
		// Finds the nearest AdapterView ancestor; with none, the item's own click listener gets
		// the tap.
		while (p != null && !(p instanceof AdapterView)) {
			p = p.getParent();
		}
		if (p == null) {
			performClick();
			return;
		}
		AdapterView<?> list = (AdapterView<?>) p;
		int position = list.getPositionForView(this);
		if (position != AdapterView.INVALID_POSITION) {
			// The list's child index is the adapter position minus the first visible position, so
			// position 12 with 10 first visible is child 2.
			list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
					list.getItemIdAtPosition(position));
		}
	}
}

/*
 * Callbacks for swipe list events; as shown, SwipeListView calls only onClickFrontView, with
 * header views already subtracted, yet an implementer must supply every method.
 */
package com.fortysevendeg.swipelistview;

/** SwipeListView 的事件回调 */
public interface SwipeListViewListener {

	void onOpened(int position, boolean toRight);

	void onClosed(int position, boolean fromRight);

	void onListChanged();

	void onMove(int position, float x);

	void onStartOpen(int position, int action, boolean right);

	void onStartClose(int position, boolean right);

	/** 点击条目的前面部分 */
	void onClickFrontView(int position);

	void onClickBackView(int position);

	void onDismiss(int[] reverseSortedPositions);

	int onChangeSwipeMode(int position);

	void onChoiceChanged(int position, boolean selected);

	void onChoiceStarted();

	void onChoiceEnded();

	void onFirstListItem();

	void onLastListItem();
}

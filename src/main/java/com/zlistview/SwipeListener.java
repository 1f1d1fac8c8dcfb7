package com.zlistview;

/** ZSwipeItem 滑动过程的回调 */
public interface SwipeListener {

	/** 从关闭状态开始打开 */
	void onStartOpen(ZSwipeItem layout);

	/** 完全打开 */
	void onOpen(ZSwipeItem layout);

	/** 从打开状态开始关闭 */
	void onStartClose(ZSwipeItem layout);

	/** 完全关闭 */
	void onClose(ZSwipeItem layout);

	/** 表层移动，偏移量相对关闭时的位置 */
	void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset);

	/** 手指松开 */
	void onHandRelease(ZSwipeItem layout, float xvel, float yvel);
}

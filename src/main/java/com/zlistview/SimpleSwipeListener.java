/*
 * Implements all six SwipeListener callbacks with empty bodies, so a subclass or anonymous class
 * overrides only the events it needs.
 */
package com.zlistview;

/** SwipeListener 的空实现，只需重写用到的方法 */
public class SimpleSwipeListener implements SwipeListener {

	@Override
	public void onStartOpen(ZSwipeItem layout) {
	}

	@Override
	public void onOpen(ZSwipeItem layout) {
	}

	@Override
	public void onStartClose(ZSwipeItem layout) {
	}

	@Override
	public void onClose(ZSwipeItem layout) {
	}

	@Override
	public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
	}

	@Override
	public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
	}
}

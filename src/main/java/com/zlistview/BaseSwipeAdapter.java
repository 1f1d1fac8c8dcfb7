/*
 * Subclasses supply the three hooks. getView is final, so a recycled row's ZSwipeItem reset cannot
 * be skipped. A recycled row must contain a ZSwipeItem under getSwipeLayoutResourceId(position).
 */
package com.zlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 条目里有 ZSwipeItem 的适配器：没有可复用的条目时用 generateView 生成，再用 fillValues 填数据。
 * 复用的条目先收起并去掉上一位置的监听，再交给 fillValues。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/** 条目里 ZSwipeItem 的 id */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		} else {
			((ZSwipeItem) v.findViewById(getSwipeLayoutResourceId(position))).reset();
		}
		fillValues(position, v);
		return v;
	}
}

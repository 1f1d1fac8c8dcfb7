/*
 * Binds a SortModel list to rows showing a title, with the group letter above the first row of
 * each letter. The list must already be sorted by letter, for example with PinyinComparator,
 * because each row is compared only with the row before it.
 */
package com.sortlistview;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lib_xinbo.R;

/** 按首字母分组的列表：每组第一行上方显示字母 */
public class SortAdapter extends BaseAdapter {

	private Context mContext;
	private List<SortModel> list;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflates against parent without attaching, so the row keeps its layout params;
			// recycled rows skip this step.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_listview, parent, false);
		}
		SortModel model = list.get(position);
		TextView tvLetter = (TextView) view.findViewById(R.id.catalog);
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		// 该字母的第一行才显示字母
		if (position == 0 || !model.getSortLetters().equals(list.get(position - 1).getSortLetters())) {
			// Example: for the letters A, A, B, the letter shows on rows 0 and 2 only.
			tvLetter.setVisibility(View.VISIBLE);
			tvLetter.setText(model.getSortLetters());
		} else {
			tvLetter.setVisibility(View.GONE);
		}
		tvTitle.setText(model.getName());
		return view;
	}
}

/*
 * Orders SortModel items by their sortLetters strings, except that "#" sorts after any other
 * value; two "#" entries compare equal.
 */
package com.sortlistview;

import java.util.Comparator;

/** 按首字母排序，“#”排在字母后面 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#") && !o1.getSortLetters().equals("#")) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}

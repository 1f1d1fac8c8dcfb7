/*
 * Plain mutable holder. sortLetters drives both SortAdapter's grouping and PinyinComparator's
 * order, and "#" sorts last.
 */
package com.sortlistview;

/** 按拼音首字母排序的一项：名称和首字母 */
public class SortModel {

	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}

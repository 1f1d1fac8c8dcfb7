/*
 * Builds sort letters for a few province names from the first letter of the pinyin that
 * CharacterParser returns, then checks that PinyinComparator orders them alphabetically with the
 * non-letter entry last.
 */
package com.sortlistview;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CharacterParserTest {

	/** 与城市选择页相同：拼音首字母大写作 sortLetters，不是字母的记为 "#" */
	@Test
	public void provincesAreOrderedByTheInitialOfTheirPinyin() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("beijing", parser.getSelling("北京"));
		assertEquals("1hao", parser.getSelling("1号"));

		List<SortModel> list = new ArrayList<SortModel>();
		for (String name : new String[] { "北京", "安徽", "1号", "广东", "江苏", "上海", "浙江" }) {
			SortModel m = new SortModel();
			m.setName(name);
			String first = parser.getSelling(name).substring(0, 1).toUpperCase();
			// For "1号" the first character is "1", which fails [A-Z], so it gets "#" and sorts
			// after every letter.
			m.setSortLetters(first.matches("[A-Z]") ? first : "#");
			list.add(m);
		}
		Collections.sort(list, new PinyinComparator());

		StringBuilder order = new StringBuilder();
		for (SortModel m : list) {
			order.append(m.getSortLetters()).append(m.getName()).append(' ');
		}
		assertEquals("A安徽 B北京 G广东 J江苏 S上海 Z浙江 #1号 ", order.toString());
	}
}

/*
 * Number and date helpers. isNumeric is reached through the single instance, while the date
 * helpers are static and build a new SimpleDateFormat in the CHINA locale on each call.
 */
package com.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** 数字与日期的小工具 */
public class Utils {

	private static final Utils instance = new Utils();

	public static Utils getInstance() {
		return instance;
	}

	/** 是否为可计算的数字（整数或小数，如 12、3.5） */
	public boolean isNumeric(String str) {
		// Only plain digits with an optional decimal part pass: "12" and "3.5" match, while "-1",
		// ".5" and "1e3" do not.
		return str != null && str.matches("[0-9]+(\\.[0-9]+)?");
	}

	/** 按格式把文字转成日期，转不了时返回当前时间 */
	public static Date strToDate(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return new Date();
		}
	}

	/** 按格式输出日历的时间 */
	public static String clanderTodatetime(Calendar calendar, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
	}
}

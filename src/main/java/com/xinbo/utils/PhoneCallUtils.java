package com.xinbo.utils;

/** 电话号码 */
public class PhoneCallUtils {

	/** 大陆手机号：11 位数字，以 1 开头，第二位 3-9 */
	public static boolean isMobileNum(String num) {
		return num != null && num.matches("1[3-9]\\d{9}");
	}
}

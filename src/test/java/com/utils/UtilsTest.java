/*
 * Checks what Utils.isNumeric accepts: plain digits and "3.5" pass, while the empty string, a
 * trailing letter, a minus sign and a second decimal point fail.
 */
package com.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsTest {

	/** 计算器在 isNumeric 为真时直接 parseDouble，所以空串和非数字必须为假 */
	@Test
	public void isNumericAcceptsOnlyWhatCanBeComputed() {
		Utils u = Utils.getInstance();
		assertTrue(u.isNumeric("120000"));
		assertTrue(u.isNumeric("3.5"));
		assertFalse(u.isNumeric(""));
		assertFalse(u.isNumeric("12a"));
		assertFalse(u.isNumeric("-5"));
		assertFalse(u.isNumeric("1.2.3"));
	}
}

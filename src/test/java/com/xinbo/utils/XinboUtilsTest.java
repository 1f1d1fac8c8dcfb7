/*
 * Unit tests for two helpers. isMobileNum is tried on valid 11-digit numbers and on ones with a
 * bad second digit, the wrong length or a letter. calcCache and clearCache are tried on a
 * temporary folder that holds files in a nested subfolder.
 */
package com.xinbo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class XinboUtilsTest {

	@Test
	public void isMobileNumAcceptsMainlandMobilesOnly() {
		assertTrue(PhoneCallUtils.isMobileNum("13812345678"));
		assertTrue(PhoneCallUtils.isMobileNum("19912345678"));
		assertFalse(PhoneCallUtils.isMobileNum("12812345678")); // 第二位不能是 0-2
		assertFalse(PhoneCallUtils.isMobileNum("1381234567")); // 10 位
		assertFalse(PhoneCallUtils.isMobileNum("138123456789")); // 12 位
		assertFalse(PhoneCallUtils.isMobileNum("1381234567a"));
		assertFalse(PhoneCallUtils.isMobileNum(""));
	}

	@Test
	public void cacheSizeCountsEveryFileBelowAndClearingEmptiesTheFolder() throws Exception {
		File dir = Files.createTempDirectory("cache").toFile();
		File sub = new File(dir, "img");
		sub.mkdir();
		Files.write(new File(dir, "a").toPath(), new byte[1500]);
		Files.write(new File(sub, "b").toPath(), new byte[500]);

		// The 500 bytes in img/b count as well, so the size takes in subfolders: 1500 + 500 =
		// 2000.
		assertEquals(2000, CacheUtils.calcCache(dir));
		CacheUtils.clearCache(dir);
		// clearCache removes the subfolder along with the file but leaves the folder itself, since
		// list() still returns an empty array here.
		assertEquals(0, dir.list().length);
		assertEquals(0, CacheUtils.calcCache(dir));
		// A folder that does not exist gives a size of 0 rather than an error.
		assertEquals(0, CacheUtils.calcCache(new File(dir, "missing")));
		dir.delete();
	}
}

/*
 * Recursively sizes or empties a directory tree. A null listFiles result marks either a plain file
 * or a missing path.
 */
package com.xinbo.utils;

import java.io.File;

/** 缓存目录的大小与清理 */
public class CacheUtils {

	/** 目录下所有文件的字节数，目录不存在时为 0 */
	public static long calcCache(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return dir.isFile() ? dir.length() : 0;
		}
		for (File f : files) {
			size += calcCache(f);
		}
		return size;
	}

	/** 删除目录下的所有内容（目录本身保留） */
	public static void clearCache(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			clearCache(f);
			// Each child is emptied first, because a directory must be empty before it can be
			// deleted.
			f.delete();
		}
	}
}

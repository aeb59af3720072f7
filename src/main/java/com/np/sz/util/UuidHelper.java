/*
 * Produces a random UUID string with its hyphens removed, leaving 32 hex characters.
 */
package com.np.sz.util;

import java.util.UUID;

public class UuidHelper {

	/**
	 * 获取随机字符串
	 * 
	 * @return
	 */
	public static String getRandomString() {
		String uuid = UUID.randomUUID().toString().replaceAll("[-]", ""); // 去掉“-”符号
		return uuid;
	}

}

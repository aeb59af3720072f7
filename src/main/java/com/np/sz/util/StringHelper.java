/*
 * Null-safe emptiness checks; a string of only spaces counts as non-empty.
 */
package com.np.sz.util;

public class StringHelper {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isNullOrEmpty(str);
	}
}

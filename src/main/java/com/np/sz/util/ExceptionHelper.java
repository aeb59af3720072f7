/*
 * Renders an exception as its toString text, or as "null" for a null argument.
 */
package com.np.sz.util;

public class ExceptionHelper {

	/**
	 * 异常信息(类名及消息)
	 */
	public static String ExceptionMessage(Exception ex) {
		return String.valueOf(ex);
	}
}

/*
 * Writes a Throwable to a log4j Logger at error level: a one-line summary built from its first
 * stack frame, then the full stack trace.
 */
package com.np.sz.util;

import org.apache.log4j.Logger;

/**
 * 错误日志格式化输出工具
 */
public class ConsoleOutputFormat {

	/**
	 * 错误日志格式化输出
	 *
	 * @param log
	 *            日志对象
	 * @param ex
	 *            异常
	 * @param format
	 *            消息格式
	 * @param args
	 *            格式参数
	 */
	public static void PrintErrorLog(Logger log, Throwable ex, String format, Object... args) {
		StackTraceElement[] ste = ex.getStackTrace();

		// format is run through String.format only when arguments are given.
		if (args.length > 0 && format != null) {
			format = String.format(format, args);
		}
		// The summary names the class, method and line of the frame where the throwable was
		// created.
		StackTraceElement s = ste[0];
		String msg = String.format("类%s>方法%s>行数%d>%s:%s", s.getClassName(), s.getMethodName(), s.getLineNumber(), format, ex);
		log.error(msg);
		printExceptionDetail(log, ex);

	}

	public static void printExceptionDetail(Logger log, Throwable e) {

		StringBuffer stringBuffer = new StringBuffer(e.toString() + "\n");

		StackTraceElement[] messages = e.getStackTrace();

		int length = messages.length;
		for (int i = 0; i < length; i++) {

			stringBuffer.append("\t" + messages[i].toString() + "\n");

		}
		log.error(stringBuffer.toString());
	}
	
}

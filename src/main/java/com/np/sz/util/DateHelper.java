/*
 * Static date helpers built on Calendar and SimpleDateFormat in the JVM's default time zone. Each
 * field getter reads one field through a new Calendar.
 */
package com.np.sz.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper {

	/**
	 * 日期转为"yyyy-MM-dd HH:mm:ss"格式的字符串
	 */
	public static String dateToStrLong(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static int GetYear(Date date) {
		return get(date, Calendar.YEAR);
	}

	/** 月份(1-12) */
	public static int GetMonth(Date date) {
		// Calendar.MONTH counts from 0, so January reads 0 and is returned as 1.
		return get(date, Calendar.MONTH) + 1;
	}

	public static int GetDay(Date date) {
		return get(date, Calendar.DAY_OF_MONTH);
	}

	/** 小时(0-23) */
	public static int GetHour(Date date) {
		return get(date, Calendar.HOUR_OF_DAY);
	}

	public static int GetMinute(Date date) {
		return get(date, Calendar.MINUTE);
	}

	public static int GetSecond(Date date) {
		return get(date, Calendar.SECOND);
	}

	public static Date GetCurrentDate() {
		return new Date();
	}

	/**
	 * 从start到end相差的秒数
	 */
	public static long GetTimeSpanSeconds(Date start, Date end) {
		// Integer division truncates toward zero: 1999 ms gives 1, and -1999 ms gives -1 when end
		// is before start.
		return (end.getTime() - start.getTime()) / 1000;
	}

	private static int get(Date date, int field) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(field);
	}
}

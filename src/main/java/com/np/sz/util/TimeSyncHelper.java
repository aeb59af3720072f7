/*
 * Sets the local clock from a Date by running OS date and time commands, splitting values through
 * DateHelper or a GMT+8 Calendar. Unlike the similar methods in SyncTime, exceptions from exec or
 * waitFor propagate to the caller instead of being logged.
 */
package com.np.sz.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeSyncHelper {
	/**
	 * 设置系统时间
	 */
	public static void setSystemDateTime(Date dateTime) throws Exception {
		String osName = System.getProperty("os.name");
		String cmd = null;
		// Runtime.exec(String) splits on whitespace, so the leading space in each command string
		// is ignored.
		if (osName.matches("^(?i)Windows.*$")) {
			// Windows
			// 时间(HH:MM:SS)
			cmd = String.format(" cmd /c time %02d:%02d:%02d",
					DateHelper.GetHour(dateTime), DateHelper.GetMinute(dateTime),
					DateHelper.GetSecond(dateTime));
			Process proc = Runtime.getRuntime().exec(cmd); // 设置时间
			proc.waitFor();
			// 日期(yyyy-MM-dd)
			cmd = String.format(" cmd /c date %04d-%02d-%02d",
					DateHelper.GetYear(dateTime), DateHelper.GetMonth(dateTime),
					DateHelper.GetDay(dateTime));
			proc = Runtime.getRuntime().exec(cmd); // 设置日期
			proc.waitFor();
		} else {
			// Linux
			// 当前日期(yyyyMMdd)
			cmd = String.format(" date -s %04d%02d%02d",
					DateHelper.GetYear(dateTime), DateHelper.GetMonth(dateTime),
					DateHelper.GetDay(dateTime));
			Process proc = Runtime.getRuntime().exec(cmd); // 设置日期
			proc.waitFor();
			// 当前时间(HH:MM:SS)
			cmd = String.format(" date -s %02d:%02d:%02d",
					DateHelper.GetHour(dateTime), DateHelper.GetMinute(dateTime),
					DateHelper.GetSecond(dateTime));
			proc = Runtime.getRuntime().exec(cmd); // 设置时间
			proc.waitFor();
		}
	}

	/**
	 * 设置计算机当前日期、时间
	 * 
	 * @param date
	 * @return
	 */
	public static boolean setComputeDate(Date date) throws Exception {
		// Returns true on every path that finishes; a failure surfaces as an exception, never as
		// false.
		boolean result = false;

		// 分离日期时间(提供准确时区)
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		// The target time and the current time are both split in GMT+8, so they compare field by
		// field regardless of the JVM zone.
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);

		// 获取当前日期时间
		c.setTime(new Date());
		// The Calendar is reused, so the target fields must all be read before this reset to now.
		int year_c = c.get(Calendar.YEAR);
		int month_c = c.get(Calendar.MONTH) + 1;
		int day_c = c.get(Calendar.DAY_OF_MONTH);
		int hour_c = c.get(Calendar.HOUR_OF_DAY);
		int minute_c = c.get(Calendar.MINUTE);

		// 日期比较
		String osName = System.getProperty("os.name");
		String cmd = "";
		Process process = null;
		if (osName.matches("^(?i)Windows.*$")) {
			// Windows
			if ((year != year_c) || (month != month_c) || (day != day_c)) {
				cmd = String.format(" cmd /c date %04d-%02d-%02d", year, month,
						day); // yyyy-MM-dd
				process = Runtime.getRuntime().exec(cmd); // 设置日期
				process.waitFor();
			}
			// Only hour and minute are compared. For example, 08:30:50 against 08:30:10 leaves the
			// clock alone, and when the command does run it writes the seconds too.
			if ((hour != hour_c) || (minute != minute_c)) {
				cmd = String.format(" cmd /c time %02d:%02d:%02d", hour,
						minute, second); // HH:mm:ss
				process = Runtime.getRuntime().exec(cmd); // 设置时间
				process.waitFor();
			}
			result = true;
		} else {
			// Linux
			boolean dateChanged = (year != year_c) || (month != month_c) || (day != day_c);
			if (dateChanged) {
				cmd = String.format(" date -s %04d%02d%02d", year, month, day);
				process = Runtime.getRuntime().exec(cmd); // 设置日期
				process.waitFor();
			}
			// date -s yyyyMMdd 会把时间置为0点, 所以日期变了也要设置时间
			if (dateChanged || (hour != hour_c) || (minute != minute_c)) {
				cmd = String.format(" date -s %02d:%02d:%02d", hour, minute,
						second); // HH:mm:ss
				process = Runtime.getRuntime().exec(cmd); // 设置时间
				process.waitFor();
			}
			result = true;
		}
		return result;
	}
}

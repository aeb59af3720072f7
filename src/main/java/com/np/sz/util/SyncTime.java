/*
 * Obtains the current time from a network source and applies it to the local clock by running OS
 * date and time commands. getNetDateByIP exchanges UDP packets built and parsed by NtpMessage, and
 * getNetDateByHostName reads a 1900-based seconds count over TCP, converted with
 * EPOCH_OFFSET_MILLIS. syncInternetTime and beginSyncTimer pass a fetched Date to setComputeDate,
 * which changes only the parts that differ. offLine separately checks connectivity by running
 * ping.
 */
package com.np.sz.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class SyncTime {

	// 1900-01-01 00:00:00 GMT 与 1970-01-01 之间相差的毫秒数
	private static final long EPOCH_OFFSET_MILLIS;

	private static Logger logger = Logger.getLogger(SyncTime.class);

	static {
		// A GMT calendar set to 1900-01-01 00:00:00.000 gives a negative epoch value, and its
		// absolute value, 2,208,988,800,000 ms, converts 1900-based counts to Java time. The
		// millisecond is cleared because set leaves it unchanged.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.set(1900, 0, 1, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		EPOCH_OFFSET_MILLIS = Math.abs(calendar.getTime().getTime());
	}

	/**
	 * Missing arguments fall back to built-in defaults, and a non-numeric port throws
	 * NumberFormatException before any network access.
	 */
	public static void main(String[] args) {
		// 参数: [时间源服务器IP] [端口]
		beginSyncTimer(args.length > 0 ? args[0] : "192.168.1.92", args.length > 1 ? Integer.parseInt(args[1]) : 123);
	}

	/**
	 * 同步互联网时间[滚动查询,直到获取到外部数据为止,第一个数据足够准确则不再查看]
	 * 
	 * @param hostList
	 */
	public static void syncInternetTime(List<String> hostList) {
		// hostList 包含两种情况[1.网络ip 2.网络域名]
		Date date = null;
		// Hosts are tried in order, all on port 123, and the loop stops at the first that answers;
		// an empty list or all failures leave the clock unchanged.
		for (int i = 0; i < hostList.size(); i++) {
			date = getNetDateByIP(hostList.get(i), 123);
			if (date != null) {
				break;
			}
		}
		if (date != null)
			setComputeDate(date);
	}

	/**
	 * 开始自动同步本地时间
	 * 
	 * @param ip
	 * @param port
	 * @return
	 */
	public static boolean beginSyncTimer(String ip, int port) {
		boolean result = false;
		// True means only that a time was fetched and handed to setComputeDate, which logs command
		// failures instead of reporting them.
		Date date = getNetDateByIP(ip, port);
		if (date != null) {
			setComputeDate(date);
			result = true;
		} else {
			logger.error(String.format("从时间源服务器[%s:%d]获取时间失败！", ip, port));
			result = false;
		}
		return result;
	}

	/**
	 * 获取时间源服务器时间(ip形式, 通过NTP报文)
	 * 
	 * @param ip
	 * @param port
	 */
	public static Date getNetDateByIP(String ip, int port) {
		Date date = null;
		DatagramSocket socket = null;

		try {
			final int retry = 2;
			final int timeout = 3000;
			InetAddress ipv4Addr = InetAddress.getByName(ip);
			socket = new DatagramSocket();
			socket.setSoTimeout(timeout);
			// With retry = 2 this makes up to three attempts of at most 3000 ms each. Only a
			// receive timeout moves on to the next attempt; resolution, socket or send errors go
			// to the outer catch and return null, and finally closes the socket on every path.
			for (int attempts = 0; attempts <= retry; attempts++) {
				byte[] data = new NtpMessage().toByteArray();
				DatagramPacket outgoing = new DatagramPacket(data, data.length, ipv4Addr, port);
				socket.send(outgoing);
				// The reply is received into the request buffer, so at most data.length bytes are
				// read.
				DatagramPacket incoming = new DatagramPacket(data, data.length);
				try {
					socket.receive(incoming);
				} catch (SocketTimeoutException lost) {
					continue;
				}
				NtpMessage msg = new NtpMessage(incoming.getData());
				date = msg.getNowDate();
				if (date != null) {
					logger.info("成功获取时间源服务器:" + ip + "时间:" + msg.receiveTimeStamp());
					return date;
				}
			}
		} catch (Exception ex) {
			logger.error("时间源服务器:" + ip + "不在线");
			return date;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}

		return date;
	}

	/**
	 * 获取时间源服务器时间(hosts形式)
	 * 
	 * @param hostName
	 * @param port 37(一般tcp/ip的timer服务端口)
	 * @return
	 */
	public static Date getNetDateByHostName(String hostName, int port) {
		Date date = null;
		long result = 0;
		try (Socket socket = new Socket(hostName, port)) {
			BufferedInputStream bis = new BufferedInputStream(socket.getInputStream(), socket.getReceiveBufferSize());
			// 服务器返回4字节的秒数(以1900-01-01为基准)
			int b1 = bis.read();
			int b2 = bis.read();
			int b3 = bis.read();
			int b4 = bis.read();
			// read gives 0..255, or -1 at end of stream, so the OR is negative exactly when fewer
			// than four bytes arrived.
			if ((b1 | b2 | b3 | b4) < 0) {
				return null;
			} else {
				// b1 is widened to long because as an int b1 << 24 turns negative once b1 >= 128.
				// Example: bytes 0x83 0xAA 0x7E 0x80 give 2208988800 seconds, which after
				// subtracting the offset is Date(0).
				result = ((long) b1 << 24) + (b2 << 16) + (b3 << 8) + b4;
				date = new Date(result * 1000 - EPOCH_OFFSET_MILLIS);
				return date;
			}
		} catch (Exception ex) {
			logger.error("时间源服务器:" + hostName + "不在线");
		}

		return date;
	}

	/**
	 * 检测本机是否离线
	 * 
	 * @return
	 */
	public static boolean offLine() {
		Runtime run = Runtime.getRuntime();
		try {
			// 非Windows系统的ping须限定次数, 否则不会结束
			String count = System.getProperty("os.name").matches("^(?i)Windows.*$") ? "" : "-c 4 ";
			Process process = run.exec("ping " + count + "www.hao123.com");
			InputStream s = process.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(s));
			String str = reader.readLine();
			while (str != null) {
				// The first line in either ping output style means the host answered, so ping is
				// killed and false (online) is returned. Reaching the end of output, or any
				// exception, returns true.
				if (str.startsWith("Reply from") || str.contains(" bytes from ")) {
					process.destroy();
					return false;
				}
				str = reader.readLine();
			}
			process.waitFor();
			return true;
		} catch (Exception ex) {
			logger.error("远程主机不在线");
		}
		return true;
	}

	/**
	 * 设置系统时间
	 */
	public static void setSystemDateTime(Date dateTime) {
		String osName = System.getProperty("os.name");
		String cmd = "";
		try {
			// Runtime.exec(String) splits on whitespace, so the leading space in each command is
			// harmless. Errors are logged and swallowed.
			if (osName.matches("^(?i)Windows.*$")) {
				// Windows
				// 时间(HH:MM:SS)
				cmd = String.format(" cmd /c time %02d:%02d:%02d", DateHelper.GetHour(dateTime),
						DateHelper.GetMinute(dateTime), DateHelper.GetSecond(dateTime));
				Process proc = Runtime.getRuntime().exec(cmd); // 设置时间
				proc.waitFor();
				// 日期(yyyy-MM-dd)
				cmd = String.format(" cmd /c date %04d-%02d-%02d", DateHelper.GetYear(dateTime),
						DateHelper.GetMonth(dateTime), DateHelper.GetDay(dateTime));
				proc = Runtime.getRuntime().exec(cmd); // 设置日期
				proc.waitFor();
			} else {
				// Linux
				// 当前日期(yyyyMMdd)
				cmd = String.format(" date -s %04d%02d%02d", DateHelper.GetYear(dateTime),
						DateHelper.GetMonth(dateTime), DateHelper.GetDay(dateTime));
				Process proc = Runtime.getRuntime().exec(cmd); // 设置日期
				proc.waitFor();
				// 当前时间(HH:MM:SS)
				cmd = String.format(" date -s %02d:%02d:%02d", DateHelper.GetHour(dateTime),
						DateHelper.GetMinute(dateTime), DateHelper.GetSecond(dateTime));
				proc = Runtime.getRuntime().exec(cmd); // 设置时间
				proc.waitFor();
			}
		} catch (Exception e) {
			logger.error("设置系统时间出错");
		}
	}

	/**
	 * 设置计算机当前日期、时间
	 * 
	 * @param date
	 */
	public static void setComputeDate(Date date) {
		// 分离日期时间(提供准确时区)
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		// Both the fetched time and now are split in the fixed GMT+8 zone, so the comparison
		// ignores the JVM default zone; MONTH is zero-based, hence + 1.
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);

		// 获取当前日期时间
		c.setTime(new Date());
		// The Calendar is reused, so every fetched field must be read before it is reset to now.
		int year_c = c.get(Calendar.YEAR);
		int month_c = c.get(Calendar.MONTH) + 1;
		int day_c = c.get(Calendar.DAY_OF_MONTH);
		int hour_c = c.get(Calendar.HOUR_OF_DAY);
		int minute_c = c.get(Calendar.MINUTE);

		// 日期比较
		String osName = System.getProperty("os.name");
		String cmd = "";
		Process process = null;
		try {
			if (osName.matches("^(?i)Windows.*$")) {
				// Windows
				if ((year != year_c) || (month != month_c) || (day != day_c)) {
					cmd = String.format(" cmd /c date %04d-%02d-%02d", year, month, day); // yyyy-MM-dd
					process = Runtime.getRuntime().exec(cmd); // 设置日期
					process.waitFor();
				}
				// Only hour and minute are compared. A fetched 10:15:40 against local 10:15:05
				// sends nothing, while 10:16:02 against 10:15:59 sends a time command that
				// includes the seconds.
				if ((hour != hour_c) || (minute != minute_c)) {
					cmd = String.format(" cmd /c time %02d:%02d:%02d", hour, minute, second); // HH:mm:ss
					process = Runtime.getRuntime().exec(cmd); // 设置时间
					process.waitFor();
				}
			} else {
				// Linux
				boolean dateChanged = (year != year_c) || (month != month_c) || (day != day_c);
				if (dateChanged) {
					cmd = String.format(" date -s %04d%02d%02d", year, month, day); // yyyyMMdd
					process = Runtime.getRuntime().exec(cmd); // 设置日期
					process.waitFor();
				}
				// date -s yyyyMMdd 会把时间置为0点, 所以日期变了也要设置时间
				if (dateChanged || (hour != hour_c) || (minute != minute_c)) {
					cmd = String.format(" date -s %02d:%02d:%02d", hour, minute, second); // HH:mm:ss
					process = Runtime.getRuntime().exec(cmd); // 设置时间
					process.waitFor();
				}
			}
		} catch (Exception ex) {
			logger.error("设置系统时间出错");
		}
	}
}

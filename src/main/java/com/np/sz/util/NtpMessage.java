/*
 * Builds a client request, or wraps a server reply, in one 48-byte buffer and reads timestamps
 * back as Java dates. The no-argument constructor fills the request, and toByteArray hands out
 * that same buffer for sending. The byte[] constructor copies a reply into the buffer for
 * getNowDate and receiveTimeStamp.
 */
package com.np.sz.util;

import java.util.Date;

/**
 * NTP报文(RFC 4330), 共48字节。时间戳为自1900-01-01 UTC起的64位定点秒数: 高32位为整秒, 低32位为秒的小数。
 */
public class NtpMessage {

	/** 1900-01-01 与 1970-01-01 之间相差的秒数 */
	private static final long SECONDS_1900_TO_1970 = 2208988800L;
	private static final long FRACTION_PER_SECOND = 0x100000000L;
	private static final int RECEIVE_TIMESTAMP = 32;
	private static final int TRANSMIT_TIMESTAMP = 40;

	private final byte[] data = new byte[48];

	/**
	 * 客户端请求: 版本3, 模式3(客户端), 发送时间戳为当前时间
	 */
	public NtpMessage() {
		// Version sits in bits 3-5 and mode in bits 0-2: (3<<3)|3 = 27.
		data[0] = (3 << 3) | 3;
		long millis = System.currentTimeMillis();
		ByteHelper helper = new ByteHelper();
		helper.Copy(data, TRANSMIT_TIMESTAMP, (int) (millis / 1000 + SECONDS_1900_TO_1970));
		// Milliseconds become a 32-bit fraction, so 500 ms gives 500*2^32/1000 = 0x80000000. The
		// int cast keeps the low 32 bits.
		helper.Copy(data, TRANSMIT_TIMESTAMP + 4, (int) (millis % 1000 * FRACTION_PER_SECOND / 1000));
	}

	/**
	 * 服务器的应答报文
	 */
	public NtpMessage(byte[] data) {
		ByteHelper.MemCpy(this.data, 0, data, this.data.length);
	}

	public byte[] toByteArray() {
		return data;
	}

	/**
	 * 服务器时间(应答的发送时间戳), 时间戳为0时返回null
	 */
	public Date getNowDate() {
		if (ByteHelper.ByteArray2Long(ByteHelper.CopyBytes(data, TRANSMIT_TIMESTAMP, 8)) == 0) {
			return null;
		}
		return new Date(timeStampMillis(TRANSMIT_TIMESTAMP));
	}

	/**
	 * 服务器收到请求的时间(应答的接收时间戳), 格式为"yyyy-MM-dd HH:mm:ss"
	 */
	public String receiveTimeStamp() {
		return DateHelper.dateToStrLong(new Date(timeStampMillis(RECEIVE_TIMESTAMP)));
	}

	private long timeStampMillis(int offset) {
		long seconds = ByteHelper.ByteArray2Long(ByteHelper.CopyBytes(data, offset, 4));
		long fraction = ByteHelper.ByteArray2Long(ByteHelper.CopyBytes(data, offset + 4, 4));
		// Four bytes are read as an unsigned number. For example, seconds of SECONDS_1900_TO_1970
		// + 1 with fraction 0x80000000 give 1000 + 500 = 1500 ms after the Unix epoch.
		return (seconds - SECONDS_1900_TO_1970) * 1000 + fraction * 1000 / FRACTION_PER_SECOND;
	}
}

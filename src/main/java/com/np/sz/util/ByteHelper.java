/*
 * Static helpers convert numbers to and from fixed-width byte arrays, mostly big-endian, and copy,
 * compare, search and replace within byte and char arrays. The decoders right-align a short input
 * and zero-fill the front, so ByteArray2Float and ByteArray2Double simply reuse ByteArray2Int and
 * ByteArray2Long. Copies between chars and bytes go through the synchronized getBytes and
 * getChars, which share the static UTF-8 encoder and decoder. The instance Copy methods write a
 * value at an offset and return its width, so a caller can advance its offset by the result.
 */
package com.np.sz.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ByteHelper {
	/**
	 * One encoder and one decoder instance is shared by getBytes and getChars below, so both are
	 * synchronized.
	 */
	public static final CharsetEncoder CHARSET_ENCODER = Charset.forName("utf-8").newEncoder();
	public static final CharsetDecoder CHARSET_DECODER = Charset.forName("utf-8").newDecoder();

	/** 将int转为高字节在前，低字节在后的byte数组 */
	public static byte[] Int2ByteArray(int num) {
		// Big-endian: 0x01020304 becomes {1, 2, 3, 4}; each cast keeps only the low 8 bits of the
		// shifted value.
		byte[] result = new byte[4];
		result[0] = (byte) (num >>> 24);
		result[1] = (byte) (num >>> 16);
		result[2] = (byte) (num >>> 8);
		result[3] = (byte) (num >>> 0);
		return result;
	}

	/** 将int转为低字节在前，高字节在后的byte数组 */
	public static byte[] Int2ByteArrayByLittleEndian(int num) {
		// Reverse order of Int2ByteArray: 0x01020304 becomes {4, 3, 2, 1}.
		byte[] result = new byte[4];
		result[3] = (byte) (num >>> 24);
		result[2] = (byte) (num >>> 16);
		result[1] = (byte) (num >>> 8);
		result[0] = (byte) (num >>> 0);
		return result;
	}

	/** 将short转为高字节在前，低字节在后的byte数组 */
	public static byte[] Short2ByteArray(short num) {
		byte[] result = new byte[2];
		// The short is widened to int with its sign, but each byte cast keeps only 8 bits, so
		// (short) -2 gives {0xFF, 0xFE}.
		result[0] = (byte) (num >>> 8);
		result[1] = (byte) (num >>> 0);
		return result;
	}

	/** 将double类型的数值先转化为二进制字节流，然后转化为byte[] */
	public static byte[] Double2ByteArray(double num) {
		// Writes the raw IEEE 754 bits big-endian, the layout ByteArray2Double reads back.
		long data = Double.doubleToLongBits(num);
		byte[] result = new byte[8];

		result[0] = (byte) (data >>> 56);
		result[1] = (byte) (data >>> 48);
		result[2] = (byte) (data >>> 40);
		result[3] = (byte) (data >>> 32);
		result[4] = (byte) (data >>> 24);
		result[5] = (byte) (data >>> 16);
		result[6] = (byte) (data >>> 8);
		result[7] = (byte) (data >>> 0);
		return result;
	}

	/** 从byte数组中取long */
	public static long ByteArray2Long(byte[] bytes) {
		byte[] buf = new byte[8];
		// Right-aligns the input into 8 bytes: shorter arrays are zero-filled at the front, and of
		// longer arrays only the last 8 bytes are used, so {0x01, 0x02} gives 0x0102 = 258.
		for (int i = buf.length - 1, j = bytes.length - 1; i >= 0; i--, j--) {
			if (j >= 0) {
				buf[i] = bytes[j];
			} else {
				buf[i] = 0;
			}
		}
		long part0 = (long) (buf[0] & 0xFF) << 56;
		long part1 = (long) (buf[1] & 0xFF) << 48;
		long part2 = (long) (buf[2] & 0xFF) << 40;
		long part3 = (long) (buf[3] & 0xFF) << 32;
		long part4 = (long) (buf[4] & 0xFF) << 24;
		long part5 = (long) (buf[5] & 0xFF) << 16;
		long part6 = (long) (buf[6] & 0xFF) << 8;
		long part7 = (long) (buf[7] & 0xFF);
		// The parts occupy disjoint bits, so adding them equals OR-ing them; the 0xFF masks stop a
		// negative byte from sign-extending into higher parts.
		return part0 + part1 + part2 + part3 + part4 + part5 + part6 + part7;
	}

	/** 从byte数组中取int */
	public static int ByteArray2Int(byte[] bytes) {
		byte[] buf = new byte[4];
		for (int i = buf.length - 1, j = bytes.length - 1; i >= 0; i--, j--) {
			if (j >= 0) {
				buf[i] = bytes[j];
			} else {
				buf[i] = 0;
			}
		}
		int part0 = (buf[0] & 0xFF) << 24;
		int part1 = (buf[1] & 0xFF) << 16;
		int part2 = (buf[2] & 0xFF) << 8;
		int part3 = buf[3] & 0xFF;
		return part0 + part1 + part2 + part3;
	}

	/** 从低字节在前，高字节在后的byte数组中取int */
	public static int ByteArray2IntByLittleEndian(byte[] bytes) {
		byte[] buf = new byte[4];
		// Alignment matches ByteArray2Int, so zero padding fills buf[0], which is the low byte
		// here: {1, 2, 3, 4} gives 0x04030201, while {1, 2} fills buf[2..3] and gives 0x02010000.
		for (int i = buf.length - 1, j = bytes.length - 1; i >= 0; i--, j--) {
			if (j >= 0) {
				buf[i] = bytes[j];
			} else {
				buf[i] = 0;
			}
		}
		int part0 = (buf[3] & 0xFF) << 24;
		int part1 = (buf[2] & 0xFF) << 16;
		int part2 = (buf[1] & 0xFF) << 8;
		int part3 = buf[0] & 0xFF;
		return part0 + part1 + part2 + part3;
	}

	/** 从byte数组中取short */
	public static short ByteArray2Short(byte[] bytes) {
		byte[] buf = new byte[2];
		for (int i = buf.length - 1, j = bytes.length - 1; i >= 0; i--, j--) {
			if (j >= 0) {
				buf[i] = bytes[j];
			} else {
				buf[i] = 0;
			}
		}
		int part0 = (buf[0] & 0xFF) << 8;
		int part1 = buf[1] & 0xFF;
		// The cast keeps 16 bits, so {0xFF, 0xFE} comes back as -2.
		return (short) (part0 + part1);
	}

	/** 从byte数组中取得float的值 */
	public static float ByteArray2Float(byte[] bytes) {
		int num = ByteArray2Int(bytes);
		return Float.intBitsToFloat(num);
	}

	/** 从byte数组中取得double的值 */
	public static double ByteArray2Double(byte[] bytes) {
		long num = ByteArray2Long(bytes);
		return Double.longBitsToDouble(num);
	}

	/**
	 * byte转为bit字符串
	 */
	public static String ByteToBit(byte b) {
		// Most significant bit first; the & 0x1 drops sign-extended bits, so (byte) -2 gives
		// "11111110".
		return "" + ((b >> 7) & 0x1) + ((b >> 6) & 0x1) + ((b >> 5) & 0x1) + ((b >> 4) & 0x1)
				+ ((b >> 3) & 0x1) + ((b >> 2) & 0x1) + ((b >> 1) & 0x1) + ((b >> 0) & 0x1);
	}

	/**
	 * bit字符串转为byte
	 */
	public static byte BitToByte(String bitStr) {
		if (null == bitStr) {
			return 0;
		}
		int len = bitStr.length();
		// Only 4- or 8-character strings are read; null and other lengths give 0, and characters
		// other than 0 and 1 make parseInt throw NumberFormatException.
		if (len != 4 && len != 8) {
			return 0;
		}
		int re;
		if (len == 8) {
			// An 8-bit string starting with 1 is read as two's complement: "11111111" parses to
			// 255, minus 256 gives -1.
			if (bitStr.charAt(0) == '0') {
				re = Integer.parseInt(bitStr, 2);
			} else {
				re = Integer.parseInt(bitStr, 2) - 256;
			}
		} else {
			re = Integer.parseInt(bitStr, 2);
		}
		return (byte) re;
	}

	/**
	 * char[]转为byte[]
	 */
	private static synchronized byte[] getBytes(char[] chars, int offset, int length) {
		try {
			// Copies length chars from offset into a fresh buffer and flips it so the encoder
			// reads from position 0 up to what was put.
			CharBuffer cb = CharBuffer.allocate(chars.length);
			cb.put(chars, offset, length);
			cb.flip();
			ByteBuffer bb = CHARSET_ENCODER.encode(cb);
			// The encoder's buffer can be larger than its output, so the copy is cut at limit; any
			// exception gives an empty array.
			return Arrays.copyOf(bb.array(), bb.limit());
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/**
	 * byte[]转为char[]
	 */
	private static synchronized char[] getChars(byte[] bytes, int offset, int length) {
		try {
			ByteBuffer bb = ByteBuffer.allocate(bytes.length);
			bb.put(bytes, offset, length);
			bb.flip();
			CharBuffer cb = CHARSET_DECODER.decode(bb);
			// A decoder from newDecoder reports malformed or unmappable input, so invalid UTF-8
			// lands in the catch and yields an empty array.
			return Arrays.copyOf(cb.array(), cb.limit());
		} catch (CharacterCodingException e) {
			return new char[0];
		}
	}

	/**
	 * 生成字节流
	 */
	public static byte[] MemCpy(byte[] destData, int offset, byte[] srcData, int length) {
		// Null arrays or a non-positive length leave destData untouched.
		if (destData == null || srcData == null || length <= 0) {
			return destData;
		}

		// Copies at most length elements, stopping early when either the source or the destination
		// runs out.
		for (int i = 0; i < length && i < srcData.length && offset + i < destData.length; i++) {
			destData[offset + i] = srcData[i];
		}
		return destData;
	}

	public static char[] MemCpy(char[] destData, int offset, char[] srcData, int length) {
		if (destData == null || srcData == null || length <= 0) {
			return destData;
		}

		for (int i = 0; i < length && i < srcData.length && offset + i < destData.length; i++) {
			destData[offset + i] = srcData[i];
		}
		return destData;
	}

	/**
	 * 生成字节流
	 */
	public static byte[] MemCpy(byte[] destData, int offset, char[] srcData, int srcOffset, int length) {
		if (destData == null || srcData == null || length <= 0) {
			return destData;
		}

		// The chars are encoded as UTF-8 first, so the number of bytes written can differ from
		// length.
		byte[] tmp = getBytes(srcData, srcOffset, length);
		MemCpy(destData, offset, tmp, 0, tmp.length);
		return destData;
	}

	public static byte[] MemCpy(byte[] destData, int offset, byte[] srcData, int srcOffset, int length) {
		if (destData == null || srcData == null || length <= 0) {
			return destData;
		}

		for (int i = 0; i < length && srcOffset + i < srcData.length && offset + i < destData.length; i++) {
			destData[offset + i] = srcData[i + srcOffset];
		}
		return destData;
	}

	public static char[] MemCpy(char[] destData, int offset, byte[] srcData, int srcOffset, int length) {
		if (destData == null || srcData == null || length <= 0) {
			return destData;
		}

		// Decodes the UTF-8 bytes, then copies the chars with the char-to-char overload, bounded
		// by destData.
		char[] tmp = getChars(srcData, srcOffset, length);
		MemCpy(destData, offset, tmp, tmp.length);
		return destData;
	}

	/**
	 * 比较字节数组
	 */
	public static boolean MemEqual(byte[] data1, int offset1, byte[] data2, int offset2, int count) {
		boolean equal = true;
		// No bounds checks: indexes past either array throw ArrayIndexOutOfBoundsException, and a
		// count of 0 or less returns true.
		for (int i = 0; i < count; i++) {
			if (data1[offset1 + i] != data2[offset2 + i]) {
				equal = false;
				break;
			}
		}

		return equal;
	}

	/**
	 * 复制字节数组
	 */
	public static byte[] CopyBytes(byte[] data, int startPosition, int Count) {
		// Negative count and start become 0; the result always has Count bytes, zero-filled where
		// data ends, so start 3 and count 4 on a 5-byte array gives {d[3], d[4], 0, 0}.
		if (Count < 0) {
			Count = 0;
		}
		if (startPosition < 0) {
			startPosition = 0;
		}
		byte[] temp = new byte[Count];
		for (int i = 0; i < Count && (startPosition + i) < data.length; i++) {
			temp[i] = data[startPosition + i];
		}
		return temp;
	}

	/**
	 * 数组反转
	 */
	public static byte[] reserve(byte[] srcByteArr) {
		// Returns a new reversed array; null and empty both give a new empty array.
		if (null == srcByteArr || srcByteArr.length == 0) {
			return new byte[0];
		}
		int len = srcByteArr.length;
		byte[] desByteArr = new byte[len];
		for (int i = 0; i < len; i++) {
			desByteArr[len - i - 1] = srcByteArr[i];
		}
		return desByteArr;
	}

	/**
	 * 比较byte数组是否相等
	 */
	public static boolean equals(byte[] bytes1, byte[] bytes2) {
		// Null on either side, including both, counts as unequal.
		if (null == bytes1 || null == bytes2) {
			return false;
		}
		if (bytes1.length != bytes2.length) {
			return false;
		}
		int len = bytes1.length;
		for (int i = 0; i < len; i++) {
			if (bytes1[i] != bytes2[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 替换字节数组的一部分
	 */
	public static byte[] replaceBytes(byte[] src, byte[] oldValue, byte[] newValue) {
		byte[] result = null;
		if (src == null) {
			return result;
		}
		int startPos = 0;
		// oldValue and newValue are dereferenced here, so both must be non-null; an empty oldValue
		// finds no match and src comes back as is.
		int oldValueLen = oldValue.length;
		int newValueLen = newValue.length;
		// 第1次出现的索引位置
		int index = indexOfBytes(startPos, src, oldValue);
		// indexes 存放oldValue在src中的所有index
		List<Integer> indexes = new ArrayList<Integer>();
		while (index >= 0) {
			indexes.add(index);
			// The search resumes after the end of each match, so matches never overlap.
			startPos = index + oldValueLen;
			index = indexOfBytes(startPos, src, oldValue);
		}
		startPos = 0;
		int totalLen = 0;
		int len = 0;
		if (indexes.size() == 0) {
			totalLen = src.length;
			// With no match the same src array is returned, not a copy.
			result = src;
		} else {

			// Each match changes the length by the size difference: src {1, 2, 3, 2, 3}, oldValue
			// {2, 3}, newValue {9} gives indexes [1, 3], totalLen 5 - 2 = 3 and result {1, 9, 9}.
			totalLen = src.length + (newValueLen - oldValueLen) * indexes.size();

			result = new byte[totalLen];
			for (int i = 0; i < indexes.size(); i++) {
				System.arraycopy(src, startPos, result, len, indexes.get(i) - startPos);
				len += indexes.get(i) - startPos;
				System.arraycopy(newValue, 0, result, len, newValueLen);
				len += newValueLen;
				startPos = indexes.get(i) + oldValueLen;
			}
			// The tail after the last match is copied only when that match does not end exactly at
			// the end of src.
			if ((indexes.get(indexes.size() - 1)) + oldValueLen < src.length) {
				System.arraycopy(src, startPos, result, len, totalLen - len);
			}
		}
		return result;
	}

	/**
	 * 获取src中从startPos位置开始与search匹配的第一个位置
	 *
	 * @param startPos
	 *            开始查找位置
	 * @param src
	 *            源字节数组
	 * @param search
	 *            查找的字节数组
	 * @return 匹配位置，未找到返回-1
	 */
	public static int indexOfBytes(int startPos, byte[] src, byte[] search) {
		int postion = -1;
		if (startPos < 0) {
			startPos = 0;
		}
		// Null or empty src, a start at or past the end, and a null or empty search all give -1; a
		// negative start is treated as 0.
		int blen = src == null ? 0 : src.length;
		if (startPos >= blen) {
			return postion;
		}
		int sblen = search == null ? 0 : search.length;
		if (sblen == 0) {
			return postion;
		}
		for (int i = startPos; i < blen; i++) {
			if (src[i] == search[0]) {
				int index = i + 1;
				int j = 1;
				boolean isFind = true;
				for (; j < sblen; j++, index++) {
					if (index >= blen) {
						break;
					}
					if (src[index] != search[j]) {
						isFind = false;
						break;
					}
				}
				// A partial match cut off by the end of src leaves isFind true but j below sblen,
				// so both checks are needed.
				if (isFind && j == sblen) {
					postion = i;
					break;
				}
			}
		}
		return postion;
	}

	public int Copy(byte[] destData, int offSet, char[] srcData) {
		MemCpy(destData, offSet, srcData, 0, srcData.length);
		return srcData.length;
	}

	public int Copy(byte[] destData, int offSet, byte[] srcData) {
		MemCpy(destData, offSet, srcData, srcData.length);
		return srcData.length;
	}

	/**
	 * Each numeric Copy writes the value big-endian at offSet and returns its width of 2, 4 or 8;
	 * bytes that would fall past destData are dropped.
	 */
	public int Copy(byte[] destData, int offSet, short num) {
		byte[] srcData = Short2ByteArray(num);
		MemCpy(destData, offSet, srcData, srcData.length);
		return srcData.length;
	}

	public int Copy(byte[] destData, int offSet, int num) {
		byte[] srcData = Int2ByteArray(num);
		MemCpy(destData, offSet, srcData, srcData.length);
		return srcData.length;
	}

	public int Copy(byte[] destData, int offSet, float fVal) {
		// A float is stored as its int bits, which ByteArray2Float reads back.
		int num = Float.floatToIntBits(fVal);
		byte[] srcData = Int2ByteArray(num);
		MemCpy(destData, offSet, srcData, srcData.length);
		return srcData.length;
	}

	public int Copy(byte[] destData, int offSet, double fVal) {
		byte[] srcData = Double2ByteArray(fVal);
		MemCpy(destData, offSet, srcData, srcData.length);
		return srcData.length;
	}

	public int GetIntNum(char[] s) {
		int r = 0;
		String tmp = "";
		// Collects leading decimal digits up to the first other char: "123ab" gives 123 and "a12"
		// gives 0; a value beyond int range makes parseInt throw NumberFormatException.
		for (int i = 0; i < s.length; i++) {
			if (s[i] >= '0' && s[i] <= '9') {
				tmp += s[i];
			} else {
				break;
			}
		}
		if (!tmp.isEmpty()) {
			r = Integer.parseInt(tmp);
		}
		return r;
	}

	public String GetCharStr(char[] s) {
		String str = "";
		for (int i = 0; i < s.length; i++) {
			// Reads up to the first '\0' and trims the result, so {' ', 'a', '\0', 'b'} gives "a".
			if (s[i] != '\0') {
				str += s[i];
			} else {
				break;
			}
		}
		return str.trim();
	}
}

/*
 * Each test feeds ByteHelper small literal arrays and asserts the exact bytes, chars or numbers it
 * returns. Any change in byte order, short-input padding, clipping at buffer ends, UTF-8 handling
 * or search rules therefore shows up as a failing literal.
 */
package com.np.sz.util;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class ByteHelperTest {

	@Test
	public void numbersRoundTripBigAndLittleEndian() {
		// Int2ByteArray puts the most significant byte first, and the LittleEndian variant
		// reverses that order.
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, ByteHelper.Int2ByteArray(0x01020304));
		assertArrayEquals(new byte[] { 4, 3, 2, 1 }, ByteHelper.Int2ByteArrayByLittleEndian(0x01020304));
		// Negative values round-trip, so the sign survives conversion in both byte orders.
		assertEquals(-7, ByteHelper.ByteArray2Int(ByteHelper.Int2ByteArray(-7)));
		assertEquals(-7, ByteHelper.ByteArray2IntByLittleEndian(ByteHelper.Int2ByteArrayByLittleEndian(-7)));
		assertEquals((short) -2, ByteHelper.ByteArray2Short(ByteHelper.Short2ByteArray((short) -2)));
		assertEquals(-1.5, ByteHelper.ByteArray2Double(ByteHelper.Double2ByteArray(-1.5)), 0);
		// Double2ByteArray writes the IEEE 754 bits big-endian, so 1.0 reads back as the long
		// 0x3FF0000000000000.
		assertEquals(0x3FF0000000000000L, ByteHelper.ByteArray2Long(ByteHelper.Double2ByteArray(1.0)));
		assertEquals(2.5f, ByteHelper.ByteArray2Float(ByteHelper.Int2ByteArray(Float.floatToIntBits(2.5f))), 0);
	}

	@Test
	public void shortInputIsPaddedAtTheHighEnd() {
		// Fewer bytes than the type's width are taken as the low-order bytes and read unsigned:
		// {1,2} is 1*256+2 = 258, and 0xFF gives 255, not -1.
		assertEquals(258, ByteHelper.ByteArray2Long(new byte[] { 1, 2 }));
		assertEquals(255, ByteHelper.ByteArray2Int(new byte[] { (byte) 0xFF }));
		// In little-endian order a short input lands in the top bytes instead: {1,2} becomes
		// 0x02010000.
		assertEquals(0x02010000, ByteHelper.ByteArray2IntByLittleEndian(new byte[] { 1, 2 }));
	}

	@Test
	public void bitStrings() {
		// All eight bits are written, most significant first, so -1 is eight ones.
		assertEquals("00000101", ByteHelper.ByteToBit((byte) 5));
		assertEquals("11111111", ByteHelper.ByteToBit((byte) -1));
		assertEquals(-1, ByteHelper.BitToByte("11111111"));
		// Four or eight characters parse, while three characters and null both yield 0.
		assertEquals(5, ByteHelper.BitToByte("0101"));
		assertEquals(0, ByteHelper.BitToByte("101"));
		assertEquals(0, ByteHelper.BitToByte(null));
	}

	@Test
	public void copyAndCompareBuffers() {
		byte[] dest = "xxxxxx".getBytes();
		// MemCpy clips at the end of dest: 3 bytes asked for at offset 4 of a 6-byte buffer write
		// only "ab". It returns dest itself.
		assertSame(dest, ByteHelper.MemCpy(dest, 4, "abc".getBytes(), 3));
		assertEquals("xxxxab", new String(dest));
		// This form adds a source offset: 2 bytes from index 1 of "abcd" go to dest index 0.
		ByteHelper.MemCpy(dest, 0, "abcd".getBytes(), 1, 2);
		assertEquals("bcxxab", new String(dest));
		// A count of 5 from source index 2 stops when the source runs out, writing only "cd" at
		// dest index 3.
		ByteHelper.MemCpy(dest, 3, "abcd".getBytes(), 2, 5);
		assertEquals("bcxcdb", new String(dest));
		char[] chars = "xxxx".toCharArray();
		// The char[] form clips the same way, copying 2 chars at offset 1 despite a count of 5.
		ByteHelper.MemCpy(chars, 1, "ab".toCharArray(), 5);
		assertEquals("xabx", new String(chars));

		// Each array is compared from its own offset: "bc" matches at 1, but "ab" against "xb" at
		// 0 does not.
		assertTrue(ByteHelper.MemEqual("abcd".getBytes(), 1, "xbc".getBytes(), 1, 2));
		assertFalse(ByteHelper.MemEqual("abcd".getBytes(), 0, "xbc".getBytes(), 0, 2));
		// CopyBytes returns an array of the requested length and fills with zeros past the end of
		// the source.
		assertArrayEquals(new byte[] { 3, 4, 0, 0 }, ByteHelper.CopyBytes(new byte[] { 1, 2, 3, 4 }, 2, 4));
		// reserve returns the bytes in reverse order, and an empty array for null.
		assertArrayEquals(new byte[] { 3, 2, 1 }, ByteHelper.reserve(new byte[] { 1, 2, 3 }));
		assertEquals(0, ByteHelper.reserve(null).length);
		assertTrue(ByteHelper.equals(new byte[] { 1 }, new byte[] { 1 }));
		assertFalse(ByteHelper.equals(new byte[] { 1 }, new byte[] { 1, 2 }));
		// equals is false for different lengths and also when both arrays are null.
		assertFalse(ByteHelper.equals(null, null));
	}

	@Test
	public void utf8CopiesWriteOnlyTheEncodedText() {
		byte[] dest = new byte[12];
		Arrays.fill(dest, (byte) '.');
		// Six chars encode to 10 UTF-8 bytes: 3 for each of the two Chinese characters and 1 per
		// digit. Written at offset 1, they leave the dots at 0 and 11 in place.
		ByteHelper.MemCpy(dest, 1, "中文0123".toCharArray(), 0, 6);
		assertEquals(".中文0123.", new String(dest, StandardCharsets.UTF_8));

		char[] chars = "......".toCharArray();
		byte[] utf8 = "x中文".getBytes(StandardCharsets.UTF_8);
		// Here the count is in bytes: 6 UTF-8 bytes decode to 2 chars written at offset 1, and the
		// chars after them keep their dots.
		ByteHelper.MemCpy(chars, 1, utf8, 1, utf8.length - 1);
		assertEquals(".中文...", new String(chars));
	}

	@Test
	public void utf8CopiesFromTwoThreadsAtOnce() throws Exception {
		// Each task round-trips two characters 20000 times through both UTF-8 forms. A result
		// garbled by a call on the other thread makes the task return false.
		Callable<Boolean> copies = () -> {
			for (int i = 0; i < 20000; i++) {
				byte[] bytes = new byte[6];
				char[] chars = new char[2];
				// The inner call encodes 2 chars into the 6-byte buffer and returns it. The outer
				// call decodes those 6 bytes back into 2 chars.
				ByteHelper.MemCpy(chars, 0, ByteHelper.MemCpy(bytes, 0, "中文".toCharArray(), 0, 2), 0, 6);
				if (!"中文".equals(new String(chars)))
					return false;
			}
			return true;
		};
		ExecutorService pool = Executors.newFixedThreadPool(2);
		// invokeAll runs both tasks on the two pool threads at the same time and waits for both to
		// finish.
		for (Future<Boolean> copied : pool.invokeAll(Arrays.asList(copies, copies)))
			assertTrue(copied.get());
		pool.shutdown();
	}

	@Test
	public void searchAndReplaceBytes() {
		// The search starts at the given index, so "ab" is found at 3 when starting from 1. A
		// pattern longer than the bytes available gives -1.
		assertEquals(2, ByteHelper.indexOfBytes(0, "abcabc".getBytes(), "ca".getBytes()));
		assertEquals(3, ByteHelper.indexOfBytes(1, "abcabc".getBytes(), "ab".getBytes()));
		assertEquals(-1, ByteHelper.indexOfBytes(0, "abcab".getBytes(), "abc!".getBytes()));
		// Every match is replaced, left to right without overlap, so "aaa" with "aa" replaced by
		// "-" becomes "-a".
		assertEquals("x--y--", new String(ByteHelper.replaceBytes("x-y-".getBytes(), "-".getBytes(), "--".getBytes())));
		assertEquals("-a", new String(ByteHelper.replaceBytes("aaa".getBytes(), "aa".getBytes(), "-".getBytes())));
		byte[] src = "abc".getBytes();
		// With no match the same source array comes back, and a null source gives null.
		assertSame(src, ByteHelper.replaceBytes(src, "z".getBytes(), "y".getBytes()));
		assertNull(ByteHelper.replaceBytes(null, "z".getBytes(), "y".getBytes()));
	}

	@Test
	public void packAndReadFixedFields() {
		// Each Copy writes big-endian at the offset and returns the bytes written: 2, 4, 4, 8, 1
		// and 2, which add up to 21.
		ByteHelper helper = new ByteHelper();
		byte[] record = new byte[24];
		int pos = helper.Copy(record, 0, (short) 7);
		pos += helper.Copy(record, pos, 0x01020304);
		pos += helper.Copy(record, pos, 1.5f);
		pos += helper.Copy(record, pos, 2.25);
		pos += helper.Copy(record, pos, new byte[] { 9 });
		// A char[] is written one byte per char, so "ab" takes 2 bytes.
		pos += helper.Copy(record, pos, "ab".toCharArray());
		assertEquals(21, pos);
		assertEquals(7, ByteHelper.ByteArray2Short(ByteHelper.CopyBytes(record, 0, 2)));
		assertEquals(0x01020304, ByteHelper.ByteArray2Int(ByteHelper.CopyBytes(record, 2, 4)));
		assertEquals(1.5f, ByteHelper.ByteArray2Float(ByteHelper.CopyBytes(record, 6, 4)), 0);
		assertEquals(2.25, ByteHelper.ByteArray2Double(ByteHelper.CopyBytes(record, 10, 8)), 0);
		// The byte 9 at offset 18 reads back as a tab, followed by the two chars.
		assertEquals("\tab", new String(record, 18, 3));

		// GetIntNum reads leading digits and stops at the first non-digit; a leading minus sign
		// gives 0.
		assertEquals(12, helper.GetIntNum("12ab".toCharArray()));
		assertEquals(0, helper.GetIntNum("-5".toCharArray()));
		// Only "a" is kept: the text ends at the NUL char, and the space before it is dropped.
		assertEquals("a", helper.GetCharStr(new char[] { 'a', ' ', '\0', 'x' }));
	}
}

/*
 * Tests ConvertHelper's conversions between Java lists and arrays, Ice objects, charsets, URL
 * encoding and the DataTable, DataRow and DataColumn types. The result-set cases build a two-row
 * in-memory CachedRowSet, so no database is involved. Empty or null input mostly yields null; the
 * one-argument ResultSetToDataTable instead returns an empty table.
 */
package com.np.sz.util;

import static org.junit.Assert.*;

import java.nio.charset.UnsupportedCharsetException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import org.junit.Test;
import org.springframework.jdbc.support.rowset.ResultSetWrappingSqlRowSet;

import com.np.sz.common.ice.DataColumn;
import com.np.sz.common.ice.DataRow;
import com.np.sz.common.ice.DataTable;

public class ConvertHelperTest {

	@Test
	public void integerListsAndIntArrays() {
		// Null elements become 0, and an empty list gives null rather than an empty array.
		assertArrayEquals(new int[] { 1, 0, 3 }, ConvertHelper.IntegerList2IntArray(Arrays.asList(1, null, 3)));
		assertEquals(Arrays.asList(4, 5), ConvertHelper.IntArray2IntegerList(new int[] { 4, 5 }));
		assertNull(ConvertHelper.IntegerList2IntArray(Collections.<Integer> emptyList()));
		assertNull(ConvertHelper.IntArray2IntegerList(null));
	}

	@Test
	public void javaAndIceObjects() {
		DataColumn col = new DataColumn();
		DataRow row = new DataRow();
		// The same instances come back in the same order, and javaObject2IceObject returns its
		// argument itself.
		Ice.Object[] iceArray = ConvertHelper.javaArrayObject2IceArrayObject(Arrays.asList(col, row));
		assertArrayEquals(new Ice.Object[] { col, row }, iceArray);
		assertSame(col, ConvertHelper.javaObject2IceObject(col));
		List<Ice.Object> back = ConvertHelper.iceArrayObject2JavaObjectList(iceArray);
		assertEquals(Arrays.asList(col, row), back);
		assertNull(ConvertHelper.javaArrayObject2IceArrayObject(Collections.emptyList()));
		assertNull(ConvertHelper.iceArrayObject2JavaObjectList(new Ice.Object[0]));
		// A value that is not an Ice object fails with ClassCastException instead of giving null.
		try {
			ConvertHelper.javaObject2IceObject("not ice");
			fail();
		} catch (ClassCastException expected) {
		}
	}

	@Test
	public void encodingsAndUrls() {
		// Round-trip through GBK, where one Chinese character takes 2 bytes.
		assertEquals("中", ConvertHelper.Byte2String(ConvertHelper.String2Byte("中", "GBK"), "GBK"));
		assertEquals(2, ConvertHelper.String2Byte("中", "GBK").length);
		// An unknown charset name makes String2Byte fall back to the default charset, while
		// Byte2String throws UnsupportedCharsetException.
		assertArrayEquals("a".getBytes(), ConvertHelper.String2Byte("a", "no-such-charset"));
		// A space becomes '+', '&' becomes %26, and the Chinese character becomes its three UTF-8
		// bytes.
		assertEquals("a+b%E4%B8%AD%26", ConvertHelper.UrlEncode("a b中&", "UTF-8"));
		assertEquals("a b中&", ConvertHelper.UrlDecode("a+b%E4%B8%AD%26", "UTF-8"));
		assertEquals("a b", ConvertHelper.UrlDecode(ConvertHelper.UrlEncode("a b", "UTF-8"), "UTF-8"));
		// A malformed escape comes back unchanged instead of throwing.
		assertEquals("%zz", ConvertHelper.UrlDecode("%zz", "UTF-8"));
		try {
			ConvertHelper.Byte2String(new byte[0], "no-such-charset");
			fail();
		} catch (UnsupportedCharsetException expected) {
		}
	}

	@Test
	public void valuesAsStringsAndInLists() {
		// Timestamps are printed to the second, dropping the .5 fraction.
		assertEquals("2026-12-16 08:30:00", ConvertHelper.javaObject2String(Timestamp.valueOf("2026-12-16 08:30:00.5")));
		// Booleans become "1" and "0", and null becomes an empty string; an empty input array
		// gives null.
		assertArrayEquals(new String[] { "1", "0", "", "2.5" },
				ConvertHelper.javaArrayObject2StringArray(new Object[] { true, false, null, 2.5 }));
		assertNull(ConvertHelper.javaArrayObject2StringArray(new Object[0]));
		// Each value is single-quoted with inner quotes doubled and joined by the separator; null
		// is written as the text null.
		assertEquals("'a','b''c','null'", ConvertHelper.convertToInStatement(",", new String[] { "a", "b'c", null }));
	}

	/**
	 * Builds columns id INTEGER and name VARCHAR holding the rows (1,"p1") and (2,"p2").
	 */
	private CachedRowSet people() throws Exception {
		RowSetMetaDataImpl md = new RowSetMetaDataImpl();
		md.setColumnCount(2);
		String[] names = { "id", "name" };
		int[] types = { Types.INTEGER, Types.VARCHAR };
		for (int i = 1; i <= 2; i++) {
			md.setColumnName(i, names[i - 1]);
			md.setColumnLabel(i, names[i - 1]);
			md.setColumnType(i, types[i - 1]);
		}
		CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
		rs.setMetaData(md);
		for (int id = 1; id <= 2; id++) {
			rs.moveToInsertRow();
			rs.updateInt(1, id);
			rs.updateString(2, "p" + id);
			rs.insertRow();
		}
		// Rows are staged on the insert row, so the cursor is moved back and rewound before the
		// first row, letting both rows be read.
		rs.moveToCurrentRow();
		rs.beforeFirst();
		return rs;
	}

	/**
	 * Renders a cell as "name=value", so one assertion checks both the column name and the value.
	 */
	private static String cell(DataTable table, int row, int col) {
		DataColumn c = table.getRowList()[row].getColumnList()[col];
		return c.getName() + "=" + c.getValstr();
	}

	@Test
	public void queryResultsAsDataTable() throws Exception {
		// Without a column list every column is copied with its metadata name, and count is the
		// number of rows, 2.
		DataTable table = ConvertHelper.ResultSetToDataTable(people());
		assertEquals(2, table.getCount());
		assertEquals("id=1", cell(table, 0, 0));
		assertEquals("name=p2", cell(table, 1, 1));

		// A Spring SqlRowSet wrapper works too. With a column list only those columns are kept, so
		// "name" moves to index 0.
		table = ConvertHelper.ResultSetToDataTable(new ResultSetWrappingSqlRowSet(people()), new String[] { "name" });
		assertEquals(2, table.getRowList().length);
		assertEquals("name=p2", cell(table, 1, 0));

		// For a null result set the two-argument form returns null, while the one-argument form
		// returns an empty table with count 0.
		assertNull(ConvertHelper.ResultSetToDataTable(null, new String[0]));
		assertEquals(0, ConvertHelper.ResultSetToDataTable(null).getCount());
	}

	@Test
	public void listsAsDataTable() {
		// The null entry is skipped, leaving 2 rows, and count comes from the third argument, not
		// from the list.
		List<Object[]> rows = Arrays.asList(new Object[] { 1, "a" }, null, new Object[] { 2, true });
		DataTable table = ConvertHelper.listToDataTable(rows, new String[] { "id", "v" }, 9);
		assertEquals(9, table.getCount());
		assertEquals(2, table.getRowList().length);
		// The value true is stored as "1".
		assertEquals("v=1", cell(table, 1, 1));

		// When there are more names than values in a row, the table comes back with rowList null.
		table = ConvertHelper.listToDataTable(rows, new String[] { "id", "v", "missing" });
		assertNull(table.getRowList());
	}
}

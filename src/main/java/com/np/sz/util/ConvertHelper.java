/*
 * Static conversions between Java lists, arrays and strings, Ice objects, and the DataTable,
 * DataRow and DataColumn shape. Rows from a SqlRowSet, a JDBC ResultSet or a list of Object[]
 * become a DataTable whose column values are all strings made by javaObject2String. Exceptions
 * during those conversions are printed and the table built so far is returned, without a row list
 * when the failure came before setRowList.
 */
package com.np.sz.util;

import com.np.sz.common.ice.DataColumn;
import com.np.sz.common.ice.DataRow;
import com.np.sz.common.ice.DataTable;

import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.jdbc.support.rowset.SqlRowSet;

public class ConvertHelper {
	public static int[] IntegerList2IntArray(List<Integer> valueList) {
		// Null and empty lists give null rather than an empty array; null elements become 0.
		if (valueList == null || valueList.size() <= 0)
			return null;

		int size = valueList.size();
		int[] result = new int[size];
		Integer ret;
		for (int i = 0; i < size; i++) {
			ret = valueList.get(i);
			result[i] = ret == null ? 0 : ret;
		}

		return result;
	}

	public static List<Integer> IntArray2IntegerList(int[] valueArray) {
		List<Integer> result = null;
		if (valueArray == null || valueArray.length <= 0)
			return null;

		int size = valueArray.length;

		result = new ArrayList<Integer>(size);
		for (int i = 0; i < size; i++) {
			result.add(valueArray[i]);
		}

		return result;
	}

	/**
	 * JAVA对象转换为ICE对象
	 */
	public static Ice.Object javaObject2IceObject(Object object) {
		if (object == null)
			return null;

		// A plain cast: an object that is not an Ice.Object throws ClassCastException.
		return (Ice.Object) object;
	}

	/**
	 * 对Ice Object Array 类型操作
	 */
	public static <T> List<T> iceArrayObject2JavaObjectList(Ice.Object[] objectArrayObjects) {
		if (objectArrayObjects == null || objectArrayObjects.length <= 0)
			return null;

		List<T> result = new ArrayList<T>();

		for (int i = 0; i < objectArrayObjects.length; ++i) {

			// The cast to T is unchecked, so a wrong element type only fails where the caller uses
			// it.
			result.add((T) objectArrayObjects[i]);
		}

		return result;
	}

	public static Ice.Object[] javaArrayObject2IceArrayObject(List<?> javaObjList) {
		if (javaObjList == null)
			return null;

		int size = javaObjList.size();

		if (size <= 0) {
			return null;
		}

		Ice.Object[] iceObjList = new Ice.Object[size];
		for (int i = 0; i < size; i++) {
			iceObjList[i] = javaObject2IceObject(javaObjList.get(i));
		}

		return iceObjList;
	}

	public static byte[] String2Byte(String string, String Enc) {
		byte[] RetVal;
		try {
			RetVal = string.getBytes(Enc);

		} catch (Exception ex) {
			// An unsupported encoding name falls back to the platform default charset.
			RetVal = string.getBytes();
		}
		return RetVal;
	}

	public static String Byte2String(byte[] arrByte, String Enc) {
		// No fallback here: Charset.forName throws for an unknown or unsupported name.
		String RetVal = new String(arrByte, Charset.forName(Enc));
		return RetVal;
	}

	public static String UrlEncode(String url, String Enc) {
		String RetVal = "";
		try {
			RetVal = java.net.URLEncoder.encode(url, Enc);
		} catch (Exception ex) {
			// On failure the input is returned unencoded.
			RetVal = url;
		}
		return RetVal;
	}

	public static String UrlDecode(String url, String Enc) {
		String RetVal = url;
		try {
			if (url != null) {
				// Decodes only when a '%' or a '+' (UrlEncode's space) is present. Null comes back as
				// null.
				if (url.indexOf('%') >= 0 || url.indexOf('+') >= 0) {
					RetVal = java.net.URLDecoder.decode(url, Enc);
				}
			}

		} catch (Exception ex) {
			RetVal = url;
		}
		return RetVal;
	}

	/**
	 * Java对象转为字符串，Timestamp按"yyyy-MM-dd HH:mm:ss"格式化，Boolean转为"0"/"1"
	 *
	 * @param co
	 *            需要转换的对象
	 * @return 转换后的字符串，对象为null时返回空串
	 */
	public static String javaObject2String(Object co) {
		String strRetVal = "";
		if (co != null) {
			try {
				Class<?> clazz = co.getClass();
				// Matches exact classes only; a Timestamp is formatted to the second, and Boolean
				// true gives "1", false "0".
				if (Timestamp.class.equals(clazz)) {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					strRetVal = df.format(co);
				} else if (Boolean.class.equals(clazz)) {
					strRetVal = co + "";
					strRetVal = strRetVal.equalsIgnoreCase("false") ? "0" : "1";
				} else {
					strRetVal = co + "";
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		return strRetVal;
	}

	public static String[] javaArrayObject2StringArray(Object[] javaObjArray) {
		if (javaObjArray == null)
			return null;

		int size = javaObjArray.length;

		if (size <= 0) {
			return null;
		}

		String[] strArray = new String[size];
		for (int i = 0; i < size; i++) {
			strArray[i] = javaObject2String(javaObjArray[i]);
		}

		return strArray;
	}

	/**
	 * 将字符串转换成sql的IN语句
	 *
	 * @param join
	 *            分隔符
	 * @param ids
	 *            字符串
	 * @return IN语句内容
	 */
	public static String convertToInStatement(String join, String[] ids) {
		StringBuffer sb = new StringBuffer();
		// Each id is quoted with its single quotes doubled, then joined: {"a", "b'c"} with ","
		// gives 'a','b''c'; a null id becomes 'null' and an empty array gives an empty string.
		for (int i = 0; i < ids.length; i++) {
			// 转义单引号，避免SQL注入
			String id = ids[i] == null ? null : ids[i].replace("'", "''");

			if (i == ids.length - 1) {
				sb.append("'" + id + "'");
			} else {
				sb.append("'" + id + "'").append(join);
			}
		}
		return sb.toString();
	}

	public static DataTable ResultSetToDataTable(SqlRowSet rs, String[] arrayName) {

		DataTable ta = null;

		if (null == rs) {
			return ta;
		}

		ta = new DataTable();
		try {

			// Unlike the ResultSet overload, count stays 0 here, and a null rs gives null rather
			// than an empty table.
			ta.setCount(0);
			DataRow row;
			DataColumn col;
			List<DataRow> rowList = new ArrayList<DataRow>();
			String colName = "";

			while (rs != null && rs.next()) {
				row = new DataRow();

				DataColumn[] columns = new DataColumn[arrayName.length];
				for (int i = 0; i < arrayName.length; i++) {

					col = new DataColumn();
					colName = arrayName[i];

					col.setName(colName);

					// Values are looked up by the names in arrayName, so each must be a column of
					// the row set.
					Object co = rs.getObject(colName);

					col.setValstr(ConvertHelper.javaObject2String(co));

					columns[i] = col;
				}

				row.setColumnList(columns);
				rowList.add(row);
			}

			ta.setRowList(rowList.toArray(new DataRow[0]));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ta;
	}

	public static DataTable ResultSetToDataTable(ResultSet rs) {

		DataTable ta = new DataTable();

		if (null == rs) {
			return ta;
		}

		try {
			DataRow row;
			DataColumn col;
			List<DataRow> rowList = new ArrayList<DataRow>();
			ResultSetMetaData md = rs.getMetaData();
			int columnCount = md.getColumnCount();
			while (rs != null && rs.next()) {
				row = new DataRow();
				DataColumn[] columns = new DataColumn[columnCount];
				// JDBC columns are numbered from 1, hence columns[i - 1].
				for (int i = 1; i <= columnCount; ++i) {
					col = new DataColumn();
					col.setName(md.getColumnName(i));
					col.setValstr(ConvertHelper.javaObject2String(rs.getObject(i)));
					columns[i - 1] = col;
				}
				row.setColumnList(columns);
				rowList.add(row);
			}
			ta.setRowList(rowList.toArray(new DataRow[0]));
			ta.setCount(rowList.size());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ta;
	}

	/**
	 * List<?> 转换为对象<DataTable>
	 *
	 * @param resultList
	 *            需要转换的数据结果<似的List<Object[]>>
	 * @param arrayName
	 *            数据库中的字段名数组
	 * @param count
	 *            属性值
	 * @return 转换后的DataTable
	 */
	public static DataTable listToDataTable(List<?> resultList, String[] arrayName, int count) {
		// 调用基础方法
		DataTable ta = listToDataTable(resultList, arrayName);
		ta.setCount(count);

		return ta;
	}

	/**
	 * List<?> 转换为对象<DataTable>
	 *
	 * @param resultList
	 *            需要转换的数据结果<似的List<Object[]>>
	 * @param arrayName
	 *            查询语句中实体属性的别名数组
	 * @return 转换后的DataTable
	 */
	public static DataTable listToDataTable(List<?> resultList, String[] arrayName) {
		DataTable ta = new DataTable();

		try {
			DataRow row;
			DataColumn col;
			List<DataRow> rowList = new ArrayList<DataRow>();
			Object[] arrayObj;

			String[] obj;
			Iterator<?> it = resultList.iterator();
			while (it.hasNext()) {
				// Every element must be an Object[]; null or empty rows are skipped, and a row
				// shorter than arrayName throws and ends the loop in the catch.
				arrayObj = (Object[]) it.next();
				obj = ConvertHelper.javaArrayObject2StringArray(arrayObj);

				if (arrayObj == null || arrayObj.length == 0) {
					continue;
				}

				row = new DataRow();

				DataColumn[] columns = new DataColumn[arrayName.length];
				for (int i = 0; i < arrayName.length; i++) {
					String co = obj[i];

					col = new DataColumn();
					String nameString = arrayName[i];

					col.setName(nameString);

					col.setValstr(co);
					columns[i] = col;
				}

				row.setColumnList(columns);
				rowList.add(row);
			}

			ta.setRowList(rowList.toArray(new DataRow[0]));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ta;
	}

}

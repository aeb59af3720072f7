/*
 * One DataTable row, held as an array of named DataColumn cells.
 */
package com.np.sz.common.ice;

public class DataRow extends Ice.ObjectImpl {
	public DataColumn[] columnList;

	public DataColumn[] getColumnList() {
		return columnList;
	}

	public void setColumnList(DataColumn[] columnList) {
		this.columnList = columnList;
	}
}

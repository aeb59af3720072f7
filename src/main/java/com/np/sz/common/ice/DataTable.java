/*
 * A query result as rows of named string cells. count is set on its own, and a test sets 9 for a
 * two-row table.
 */
package com.np.sz.common.ice;

public class DataTable extends Ice.ObjectImpl {
	public int count;
	public DataRow[] rowList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public DataRow[] getRowList() {
		return rowList;
	}

	public void setRowList(DataRow[] rowList) {
		this.rowList = rowList;
	}
}

/*
 * One named cell of a result row, with the value held as a string. DataRow groups these cells in
 * an array.
 */
package com.np.sz.common.ice;

public class DataColumn extends Ice.ObjectImpl {
	public String name;
	public String valstr;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValstr() {
		return valstr;
	}

	public void setValstr(String valstr) {
		this.valstr = valstr;
	}
}

/*
 * One sort key: a field name and its direction. WhereContextHelper writes it as "name Asc" or
 * "name Desc" after ORDER BY.
 */
package com.np.sz.common.ice;

public class OrderBy extends Ice.ObjectImpl {
	public String fieldName;
	public boolean isAsc;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public boolean getIsAsc() {
		return isAsc;
	}

	public void setIsAsc(boolean isAsc) {
		this.isAsc = isAsc;
	}
}

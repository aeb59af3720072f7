/*
 * One filter condition: a field name, its declared data type, its value as text, how the value is
 * compared, and a join keyword. It extends Ice.ObjectImpl so it can travel as an Ice object. A
 * Where holds an array of these.
 */
package com.np.sz.common.ice;

public class ChildWhere extends Ice.ObjectImpl {
	public String fieldName;
	public DataType fieldType;
	public String fieldValue;
	public MatchingType mType;
	public JoinType jType;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public DataType getFieldType() {
		return fieldType;
	}

	public void setFieldType(DataType fieldType) {
		this.fieldType = fieldType;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public MatchingType getMType() {
		return mType;
	}

	public void setMType(MatchingType mType) {
		this.mType = mType;
	}

	public JoinType getJType() {
		return jType;
	}

	public void setJType(JoinType jType) {
		this.jType = jType;
	}
}

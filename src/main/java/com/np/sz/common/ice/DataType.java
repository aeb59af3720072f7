/*
 * Kind of value a ChildWhere field holds, picked from four constants.
 */
package com.np.sz.common.ice;

public enum DataType {
	Text, Number, DateTime, Boolean
}

/*
 * Comparison a ChildWhere applies between its field and its value.
 */
package com.np.sz.common.ice;

public enum MatchingType {
	Equal, UnEqual, Greater, GreaterEqual, Less, LessEqual, Like, Include
}

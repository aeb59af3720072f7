/*
 * Keyword placed between the conditions or condition groups of a built filter.
 */
package com.np.sz.common.ice;

public enum JoinType {
	And, Or
}

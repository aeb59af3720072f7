/*
 * A parenthesised group of ChildWhere conditions. In the tests its jType is the word
 * WhereContextHelper places between this group and the next one.
 */
package com.np.sz.common.ice;

public class Where extends Ice.ObjectImpl {
	public ChildWhere[] childs;
	public JoinType jType;

	public ChildWhere[] getChilds() {
		return childs;
	}

	public void setChilds(ChildWhere[] childs) {
		this.childs = childs;
	}

	public JoinType getJType() {
		return jType;
	}

	public void setJType(JoinType jType) {
		this.jType = jType;
	}
}

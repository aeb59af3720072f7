/*
 * Pins the exact SQL text WhereContextHelper builds from Where groups and OrderBy keys, spacing
 * included, so any change to padding fails here. Each group is parenthesised, and its conditions
 * are joined by And or Or. Text and dates are quoted, while numbers and booleans are written bare.
 */
package com.np.sz.util;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

import com.np.sz.common.ice.ChildWhere;
import com.np.sz.common.ice.JoinType;
import com.np.sz.common.ice.MatchingType;
import com.np.sz.common.ice.OrderBy;
import com.np.sz.common.ice.Where;

public class WhereContextHelperTest {

	/**
	 * With varargs a group is written inline, and zero conditions give an empty group.
	 */
	private static Where where(JoinType join, ChildWhere... childs) {
		Where where = new Where();
		where.setChilds(childs);
		where.setJType(join);
		return where;
	}

	private static OrderBy orderBy(String field, boolean asc) {
		OrderBy orderBy = new OrderBy();
		orderBy.setFieldName(field);
		orderBy.setIsAsc(asc);
		return orderBy;
	}

	@Test
	public void whereAndOrderByText() {
		// Like wraps the value in % signs and quotes it, while the integer is written without
		// quotes.
		Where first = where(JoinType.Or,
				WhereContextHelper.buildChildWhere("name", String.class, MatchingType.Like, new Object[] { "ab" }, JoinType.Or),
				WhereContextHelper.buildChildWhere("age", Integer.class, MatchingType.GreaterEqual, "18"));
		// Date values are quoted like text.
		Where second = where(JoinType.And, WhereContextHelper.buildChildWhere("at", Date.class, MatchingType.Less, "2026-12-16"));
		OrderBy[] order = { orderBy("id", true), orderBy("name", false) };
		// Operators sit between two spaces, and the first group's jType, Or, joins it to the
		// second group.
		assertEquals(" (name  like  '%ab%' Or age  >=  18)  Or  (at  <  '2026-12-16')  ORDER BY  id Asc,name Desc",
				WhereContextHelper.getWhereString(new Where[] { first, second }, order));
	}

	@Test
	public void includeListsAndBooleans() {
		// For Character with Include, each value is trimmed, its outer quotes dropped and blanks
		// skipped before quoting. The Long list "1,2" is written as given.
		Where where = where(JoinType.And,
				WhereContextHelper.buildChildWhere("city", Character.class, MatchingType.Include, "a", "'b'", "", " c "),
				WhereContextHelper.buildChildWhere("id", Long.class, MatchingType.Include, "1,2"),
				WhereContextHelper.buildChildWhere("ok", Boolean.class, MatchingType.UnEqual, "1"));
		assertEquals(" (city  IN  ('a','b','c') And id  IN  (1,2) And ok  <>  1) ",
				WhereContextHelper.getWhereString(new Where[] { where }));
	}

	@Test
	public void quotesInValuesStayInsideLiterals() {
		// One pair of outer quotes is removed, lone inner quotes are doubled, and an already
		// doubled pair is kept, so the value containing ) or ( stays inside one literal.
		Where where = where(JoinType.And,
				WhereContextHelper.buildChildWhere("name", String.class, MatchingType.Equal, "O'Brien"),
				WhereContextHelper.buildChildWhere("city", String.class, MatchingType.Include, "a'b", "'x') or ('1'='1'", "'it''s'"),
				WhereContextHelper.buildChildWhere("at", Date.class, MatchingType.Include, "2020-01-01"));
		// Dates in an IN list are quoted as well.
		assertEquals(" (name  =  'O''Brien' And city  IN  ('a''b','x'') or (''1''=''1','it''s') And at  IN  ('2020-01-01')) ",
				WhereContextHelper.getWhereString(new Where[] { where }));
		// A non-numeric value for a Long field is rejected with IllegalArgumentException instead
		// of being written out.
		Where number = where(JoinType.And, WhereContextHelper.buildChildWhere("id", Long.class, MatchingType.Equal, "1 or 1=1"));
		assertThrows(IllegalArgumentException.class, () -> WhereContextHelper.getWhereString(new Where[] { number }));
	}

	@Test
	public void emptyConditions() {
		// No groups give "1=1" without padding, and an empty OrderBy array adds no ORDER BY; an
		// empty group renders as " (1=1) ".
		assertEquals("1=1", WhereContextHelper.getWhereString(null, new OrderBy[0]));
		assertEquals(" (1=1) ", WhereContextHelper.getWhereString(new Where[] { where(JoinType.And) }));
	}
}

/*
 * Builds SQL WHERE and ORDER BY text from Where groups of ChildWhere conditions. getWhereString
 * wraps each group through getChildWhereString, which renders every condition as name, operator
 * and value. getFieldValue escapes quotes, validates unquoted literals and shapes LIKE and IN
 * values. Groups and conditions are linked by the join type of the preceding item, and
 * buildChildWhere creates conditions, mapping a Java class to a DataType.
 */
package com.np.sz.util;

import com.np.sz.common.ice.ChildWhere;
import com.np.sz.common.ice.DataType;
import com.np.sz.common.ice.JoinType;
import com.np.sz.common.ice.MatchingType;
import com.np.sz.common.ice.OrderBy;
import com.np.sz.common.ice.Where;

import java.util.Date;

public class WhereContextHelper {

	/**
	 * 获取where语句
	 * 
	 * @param whereList
	 * @return
	 */
	public static String getWhereString(Where[] whereList) {
		// 结果
		String where = "";

		// A null or empty list yields 1=1, so the result can follow WHERE even with no conditions.
		if (whereList == null || whereList.length <= 0) {
			where = "1=1";
			return where;
		}

		// 主要的
		Where statement = null;
		String joinWhereType = "";
		for (int i = 0; i < whereList.length; i++) {
			statement = whereList[i];
			where += getChildWhereString(statement);
			// Each group's own JType decides how it links to the next group, and the last group's
			// JType is never read. For example, [A(Or), B] gives " (a)  Or  (b) ".
			if (i < whereList.length - 1) {
				joinWhereType = getJoinWhereType(statement.getJType());
				where += joinWhereType;
			}
		}

		return where;
	}

	/**
	 * 获取where语句
	 * 
	 * @param whereList
	 * @param orderByList
	 * @return
	 */
	public static String getWhereString(Where[] whereList, OrderBy[] orderByList) {
		String where = getWhereString(whereList);
		String orderByStr = getOrderByString(orderByList);
		if (!StringHelper.isNullOrEmpty(orderByStr))
			where = String.format("%s %s", where, orderByStr);
		return where;
	}

	/**
	 * 获取每个where语句
	 * 
	 * @param statement
	 * @return
	 */
	private static String getChildWhereString(Where statement) {
		// 结果
		String where = "";

		if (statement == null)
			return where;

		// 主要的
		ChildWhere[] childs = statement.getChilds();
		// A group with no conditions renders as " (1=1) ". Every group is wrapped in spaced
		// parentheses so groups can be concatenated directly.
		if (childs == null || childs.length <= 0) {
			where = "1=1";
		} else {
			ChildWhere child = null;
			boolean isNumber = false;
			String matchingDataType = "";
			String fieldVale = "";
			String joinWhereType = "";
			for (int i = 0; i < childs.length; i++) {
				child = childs[i];
				isNumber = child.getFieldType().equals(DataType.Number) && !child.getMType().equals(MatchingType.Like);
				matchingDataType = getMatchingDataType(child.getMType());
				fieldVale = getFieldValue(child.getMType(), child.getFieldType(), child.getFieldValue());
				
				// DateTime and other non-number values get single quotes, except under Include,
				// whose value already carries its own parentheses and quotes; Boolean is always
				// bare. Example: Text field Name, Like, value ab becomes "Name  like  '%ab%'".
				if (child.getFieldType().equals(DataType.DateTime)) {
					// 日期类型
					where += String.format("%s %s %s", child.getFieldName(),
							matchingDataType, 
							((!isNumber && !child.getMType().equals(MatchingType.Include))?"'"+fieldVale+"'":fieldVale));
				} else if (child.getFieldType().equals(DataType.Boolean)) {
					// 布尔类型0/1
					where += String.format("%s %s %s", child.getFieldName(),
							matchingDataType, 
							fieldVale);
				} else {
					where += String.format("%s %s %s", child.getFieldName(),
							matchingDataType, 
							((!isNumber && !child.getMType().equals(MatchingType.Include))?"'"+fieldVale+"'":fieldVale));
				}

				// 当前条件链接符号
				if (i < childs.length - 1) {
					joinWhereType = getJoinWhereType(child.getJType());
					where += joinWhereType;
				}
			}
		}

		where = String.format(" (%s) ", where);

		return where;
	}

	/**
	 * 获取orderBy语句
	 * 
	 * @param orderByList
	 * @return
	 */
	private static String getOrderByString(OrderBy[] orderByList) {
		String orderBy = "";
		if (orderByList == null || orderByList.length <= 0) {
			// nothing
		} else {
			OrderBy context;
			for (int i = 0; i < orderByList.length; i++) {
				context = orderByList[i];
				// The first entry starts with a space, so the result reads "ORDER BY  A Asc,B
				// Desc". Null or empty input returns an empty string.
				if (StringHelper.isNullOrEmpty(orderBy)) {
					orderBy = String.format(" %s %s", context.getFieldName(),
							context.getIsAsc() ? "Asc" : "Desc");
				} else {
					orderBy += String.format(",%s %s", context.getFieldName(),
							context.getIsAsc() ? "Asc" : "Desc");
				}
			}
		}
		if (StringHelper.isNullOrEmpty(orderBy)) {
			// nothing
		} else {
			orderBy = String.format("ORDER BY %s", orderBy);
		}
		return orderBy;
	}

	/**
	 * 获取精准的fieldValue
	 * @param matchingType
	 * @param dataType
	 * @param fieldVale
	 * @return
	 */
	private static String getFieldValue(MatchingType matchingType,DataType dataType,
			String fieldVale) {
		// DateTime counts as text here: it is escaped and, under Include, quoted item by item.
		boolean isText = dataType.equals(DataType.Text) || dataType.equals(DataType.DateTime);
		// 不加单引号的数值(数字、布尔)只能是字面量, 其余数值中的单引号转义
		if (!isText && (dataType.equals(DataType.Boolean) || matchingType != MatchingType.Like)) {
			for (String item : String.valueOf(fieldVale).split(",")) {
				if (!item.trim().matches("[-+]?[\\w.]+([eE][-+]\\d+)?"))
					throw new IllegalArgumentException("非法的条件值: " + item);
			}
		}
		if (matchingType == MatchingType.Like) {
			fieldVale = "%" + escapeQuote(fieldVale) + "%";
		} else if (matchingType.equals(MatchingType.Include)) {
			if (isText) {
				// 以`,`分隔, 已加单引号的项先去掉单引号, 各项转义后补上单引号
				String[] tempArray = fieldVale.split(",");
				String temp = null;
				for (String item : tempArray) {
					if (!StringHelper.isNullOrEmpty(item)) {
						// Example: a, 'b''c' gives ('a','b''c'). Surrounding quotes are stripped
						// and doubled quotes undone before re-escaping, so pre-quoted items are
						// not escaped twice. Empty items are skipped; if every item is empty, temp
						// stays null and the result is (null).
						String sName = item.trim();
						if (sName.length() > 1 && sName.charAt(0) == '\'' &&
								 sName.charAt(sName.length() - 1) == '\'') {
							sName = sName.substring(1, sName.length() - 1).replace("''", "'");
						}
						sName = String.format("'%s'", escapeQuote(sName));
						if (StringHelper.isNullOrEmpty(temp)) {
							temp = String.format("%s", sName);
						} else {
							temp += String.format(",%s", sName);
						}
					}
				}
				fieldVale = "(" + temp + ")";
			} else {
				// Non-text Include values were validated above and are wrapped as they are, so 1,2
				// becomes (1,2).
				fieldVale = "(" + fieldVale + ")";
			}
		} else if (isText) {
			fieldVale = escapeQuote(fieldVale);
		}
		return fieldVale;
	}

	/**
	 * 单引号转义为两个单引号, null保持不变
	 */
	private static String escapeQuote(String fieldVale) {
		return fieldVale == null ? null : fieldVale.replace("'", "''");
	}

	/**
	 * 获取链接类型
	 * 
	 * @param type
	 * @return
	 */
	private static String getJoinWhereType(JoinType type) {
		String joinWhereType = " And ";
		// Only Or maps to " Or ", and every other JoinType joins with And; a null type throws
		// NullPointerException.
		if (type.equals(JoinType.Or))
			joinWhereType = " Or ";
		return joinWhereType;
	}

	/**
	 * 获取比较类型
	 * 
	 * @param type
	 * @return
	 */
	private static String getMatchingDataType(MatchingType type) {
		String matchingDataType = " = ";
		// Each operator is padded with spaces, and types not listed fall back to " = ".
		switch (type) {
		case UnEqual:
			matchingDataType = " <> ";
			break;
		case Greater:
			matchingDataType = " > ";
			break;
		case GreaterEqual:
			matchingDataType = " >= ";
			break;
		case Less:
			matchingDataType = " < ";
			break;
		case LessEqual:
			matchingDataType = " <= ";
			break;
		case Like:
			matchingDataType = " like ";
			break;
		case Include:
			matchingDataType = " IN ";
			break;
		default:
			matchingDataType = " = ";
		}
		return matchingDataType;
	}

	/**
	 * 构造ChildWhere对象(链接类型为And)
	 * 字符串fieldValue类型匹配和较常用，为方便调用，该构造方法参数为数组，实际需构造成"***,***,***"sql字符串
	 * @param fieldName 字段名称
	 * @param fieldClass 字段数值型类型(String,Character=>text;Date=>DateTime;Boolean=>Boolean;other=>Number)
	 * @param matchingType 精准匹配类型
	 * @param fieldValue 过滤数值
	 * @return
	 */
	public static ChildWhere buildChildWhere(String fieldName,Class<?> fieldClass, MatchingType matchingType, String... fieldValue){
		// The varargs form always links the condition with And.
		return buildChildWhere(fieldName, fieldClass,matchingType, fieldValue,JoinType.And);
	}
	public static ChildWhere buildChildWhere(String fieldName,Class<?> fieldClass, MatchingType matchingType, Object[] fieldValue,JoinType joinType){
		ChildWhere result = new ChildWhere();

		result.setFieldName(fieldName);
		// Values are joined with commas, so "1","2" becomes 1,2; a null or empty array stores
		// null.
		result.setFieldValue(ObjectArray2String(fieldValue));
		result.setJType(joinType);
		result.setMType(matchingType);
		// Classes are compared exactly, so subclasses of the listed types, and primitive class
		// objects such as boolean.class, fall through to Number.
		if(fieldClass.equals(String.class) || fieldClass.equals(Character.class)){
			result.setFieldType(DataType.Text);
		}else if(fieldClass.equals(Date.class)){
			result.setFieldType(DataType.DateTime);
		}else if(fieldClass.equals(Boolean.class)){
			result.setFieldType(DataType.Boolean);//1/0
		}else{
			result.setFieldType(DataType.Number);
		}
		return result;
	}

	private static String ObjectArray2String(Object[] fieldValue) {
		if(null!=fieldValue && fieldValue.length>0){
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<fieldValue.length;i++){
				sb.append(fieldValue[i]);
				if(i<fieldValue.length-1)
					sb.append(",");
			}
			return sb.toString();
		}
		return null;
	}
	
	private static Object[] String2ObjectArray(String fieldValue){
		if(StringHelper.isNullOrEmpty(fieldValue))
			return null;
		return fieldValue.split(",");
	}
}

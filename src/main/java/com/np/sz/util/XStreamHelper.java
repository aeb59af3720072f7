/*
 * Converts between XML and Java objects with XStream over a DOM driver. Every call builds a fresh
 * XStream instance that ignores unknown elements, honours annotations, and aliases the target
 * class's simple name to the class. The read methods restrict deserializable types through
 * allowTypes. None of the methods throw; failures are logged at info level and reported as null,
 * an empty string, or false.
 */
package com.np.sz.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class XStreamHelper {
	public static final Logger log = Logger.getLogger(Logger.class);

	/**
	 * XML字符串转化成对象
	 * @param xmlStr
	 *            XML字符串
	 * @param type
	 *            类型
	 * @return
	 */
	public static <T> T fromXml(String xmlStr, Class<T> type) {
		// Returns null both when conversion fails and when the XML legitimately yields nothing, so
		// callers cannot tell the two apart.
		T t = null;
		XStream xStream = null;
		try {
			String typeName = type.getSimpleName();
			xStream = new XStream(new DomDriver());
			xStream.ignoreUnknownElements();
		 	xStream.autodetectAnnotations(true);
			xStream.alias(typeName, type);
			// Must run before fromXML, because setupDefaultSecurity resets permissions and only
			// the listed types and their packages are then allowed.
			allowTypes(xStream, type);
			
			// The XML declaration at the start is stripped first, up to its own "?>".
			xmlStr = replaceXmlHead(xmlStr);
			t = (T) xStream.fromXML(xmlStr);
		} catch (Exception ex) {
			log.info(String.format("XML字符串反序列化成对象异常:%s", ExceptionHelper.ExceptionMessage(ex)));
		}
		return t;
	}
	
	/**
	 * XML字符串转化成对象
	 * @param xmlStr XML字符串
	 * @param type 类型  外部类
	 * @param aliasName 别名
	 * @param aliasClass
	 * @return
	 */
	public static <T> T fromXml(String xmlStr, Class<T> type, String aliasName, Class<?> aliasClass) {
		T t = null;
		XStream xStream = null;
		try {
			String typeName = type.getSimpleName();
			xStream = new XStream(new DomDriver());
			xStream.ignoreUnknownElements();
		 	xStream.autodetectAnnotations(true);
			xStream.alias(typeName, type);
			
			// Lets a nested element name map to a second class, and that class's package is
			// allowed as well.
			xStream.alias(aliasName, aliasClass);
			allowTypes(xStream, type, aliasClass);
			
			xmlStr = replaceXmlHead(xmlStr);
			t = (T) xStream.fromXML(xmlStr);
		} catch (Exception ex) {
			log.info(String.format("XML字符串反序列化成对象异常:%s", ExceptionHelper.ExceptionMessage(ex)));
		}
		return t;
	}
	
	/**
	 * Returns null without logging when the path is not an existing regular file. The declaration
	 * is left for XStream to handle, since no header stripping is done here.
	 */
	public static <T> T fromXmlByFilePath(String filePath, Class<T> type) {
		File file = new File(filePath);	
		T t = null;
		XStream xStream = null;
		try {
			String typeName = type.getSimpleName();
			xStream = new XStream(new DomDriver());
			allowTypes(xStream, type);
			xStream.ignoreUnknownElements();
		 	xStream.autodetectAnnotations(true);
			xStream.alias(typeName, type);
			
			if (file.exists() && file.isFile()) {
				t = (T) xStream.fromXML(file);
			}
			
		} catch (Exception ex) {
			log.info(String.format("XML文件路径反序列化成对象异常:%s", ExceptionHelper.ExceptionMessage(ex)));
		}
		return t;
	}
	
	public static <T> T fromXmlByFile(File file, Class<T> type) {
		T t = null;
		XStream xStream = null;
		try {
			String typeName = type.getSimpleName();
			xStream = new XStream(new DomDriver());
			allowTypes(xStream, type);
			xStream.ignoreUnknownElements();
		 	xStream.autodetectAnnotations(true);
			xStream.alias(typeName, type);
			
			if (file.exists() && file.isFile()) {
				t = (T) xStream.fromXML(file);
			}
			
		} catch (Exception ex) {
			log.info(String.format("XML文件反序列化成对象异常:%s", ExceptionHelper.ExceptionMessage(ex)));
		}
		return t;
	}
	
	/**
	 * 对象序列化成XML字符串
	 * @param t
	 *            对象
	 * @param containsBlank
	 *            是否包含空格 回车
	 * @return
	 */
	public static <T> String toXml(T t, boolean containsBlank) {
		String xmlStr = "";
		XStream xStream = null;
		try {
			if (t != null) {
				String typeName = t.getClass().getSimpleName();
				xStream = new XStream(new DomDriver());
				xStream.ignoreUnknownElements();
				xStream.autodetectAnnotations(true);
				xStream.alias(typeName, t.getClass());
				// A null alias for the class system attribute stops XStream from writing that
				// attribute, so the string carries no implementation class names.
				xStream.aliasSystemAttribute(null, "class");				
				xmlStr = xStream.toXML(t);
				// Removes the line breaks and indentation between tags only, so text values keep their
				// spaces.
				if ( !containsBlank )
					xmlStr =  xmlStr.replaceAll(">\\s+<", "><");
			}
		} catch (Exception ex) {
			log.info(String.format("对象序列化成XML字符串异常:%s", ExceptionHelper.ExceptionMessage(ex)));
		}

		return xmlStr;
	}

	/**
	 * 对象序列化成XML文件
	 * @param t
	 *            对象
	 * @param filePath
	 *            文件路径
	 * @return
	 */
	public static <T> boolean toXmlFile(T t, String filePath) {	
		// Returns true only after the write and flush both succeed, and false for a null object.
		// Unlike toXml, the class attribute is not suppressed and whitespace is kept. FileWriter
		// writes with the platform default charset.
		boolean isRet = false;
		XStream xStream = null;
		FileWriter out = null;
		try {
			if (t != null) {
				String typeName = t.getClass().getSimpleName();
				xStream = new XStream(new DomDriver());
				xStream.ignoreUnknownElements();
				xStream.autodetectAnnotations(true);
				xStream.alias(typeName, t.getClass());	
				out = new FileWriter(filePath);
				xStream.toXML(t, out);	
				out.flush();				
				isRet = true;
			}
		} catch (Exception ex) {
			log.info(String.format("对象序列化成XML文件异常:%s", ExceptionHelper.ExceptionMessage(ex)));
		} finally {
			// The writer is closed even when serialization failed; a failure to close is logged
			// but does not change the result.
			if (out != null) {
				try {
					out.close();
				} catch (Exception ex) {
					log.info(String.format("对象序列化成XML文件, 关闭写入文件流异常:%s", ExceptionHelper.ExceptionMessage(ex)));
				}
			}
		}

		return isRet;
	}
	
	/**
	 * 匹配XML头 <? ?>
	 */
	private static final String Regex_XmlHead = "^\\s*<\\s*\\?[\\w\\W]+?\\?\\s*>\\s*";
	private static Pattern Pattern_XmlHead = Pattern.compile(Regex_XmlHead);
	
	/**
	 * 剔除XML头 <? ?>
	 * @param xmlStr
	 * @return
	 */
	private static String replaceXmlHead(String xmlStr) {
		String retVal = xmlStr;
		Matcher m = Pattern_XmlHead.matcher(xmlStr);
		// Because the match is anchored at the start, indexOf finds it at position 0, and the cut
		// falls right after the matched text. Input without a leading declaration is returned
		// unchanged.
		if (m.find()) {
			String str = m.group();
			// 只取 ?> 后的内容
			retVal = xmlStr.substring(xmlStr.indexOf(str) + str.length());
		}
		return retVal;
	}

	/**
	 * 限定可反序列化的类型: 基础类型、集合及目标类型所在包
	 * @param xStream
	 * @param types
	 */
	private static void allowTypes(XStream xStream, Class<?>... types) {
		// Null entries are skipped. For each type, its class hierarchy and its package, including
		// subpackages through the ".**" wildcard, are allowed. A class with no package gets only
		// its hierarchy.
		XStream.setupDefaultSecurity(xStream);
		for (Class<?> c : types) {
			if (c == null)
				continue;
			xStream.allowTypeHierarchy(c);
			Package p = c.getPackage();
			if (p != null)
				xStream.allowTypesByWildcard(new String[] { p.getName() + ".**" });
		}
	}
}

/*
 * Parses an XML string into a JDOM document once, at construction, and then answers lookups that
 * use dot-separated paths such as message.body.content. Each path must start with the name of the
 * element it is applied to, and each later segment names a child one level down. The optional
 * namespace set by the four-argument constructor changes every child lookup, and it also changes
 * how getProperty reads its last segment. Indexed variants first pick the n-th child at one path,
 * then apply a second path starting from that child.
 */
package com.np.sz.util;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class XMLParser implements Serializable {

	private static final long serialVersionUID = -6284046912931030257L;
	private static final Logger log = LoggerFactory.getLogger(XMLParser.class);
	private String xml = null;
	private String encoding = "UTF-8";
	private Document document = null;
	/**
	 * Set only by the four-argument constructor. When present, getChild searches in this
	 * namespace, and getProperty reads the final segment from a child element instead of from an
	 * attribute.
	 */
	private Namespace ns = null;

	public XMLParser(String xml) throws Throwable {
		this(xml, "UTF-8");
	}

	/**
	 * Parsing happens here, so malformed input fails the constructor. The encoding controls how
	 * the string is turned into bytes for the SAX parser.
	 */
	public XMLParser(String xml, String encoding) throws Throwable {
		this.xml = xml;
		this.encoding = encoding;
		this.document = this.parseDocument(this.xml);
	}

	public XMLParser(String xml, String prefix, String namespace, String encoding) throws Throwable {
		this.xml = xml;
		this.encoding = encoding;
		this.document = this.parseDocument(this.xml);

		// A blank namespace URI leaves ns null, so lookups use unqualified names. A missing prefix
		// becomes the empty, default prefix.
		if (!StringHelper.isNullOrEmpty(namespace)) {
			prefix = StringHelper.isNullOrEmpty(prefix) ? "" : prefix;
			this.ns = Namespace.getNamespace(prefix, namespace);
		}
	}

	public String getProperty(String name) {

		return this.getProperty(this.document.getRootElement(), name);
	}

	/**
	 * Example with path a.b.c: i=0 moves to child b. At i=1, the second-to-last step, it tries
	 * attribute c of b, or the text of child c when ns is set, and returns it if non-empty.
	 * Otherwise it moves to child c, and at i=2 it returns c's trimmed text. A one-segment path
	 * returns the trimmed text of the element itself.
	 */
	public String getProperty(Element element, String name) {
		if (element == null)
			return null;

		String[] propName = this.parsePropertyName(name);
		if (!element.getName().equals(propName[0])) {
			return null;
		}

		String resultValue = null;
		int len = propName.length;
		for (int i = 0; i < len; i++) {
			if (i == len - 1) {
				resultValue = element.getTextTrim();
			} else {
				if (i == len - 2) {
					if (this.ns != null) {
						resultValue = element.getChildText(propName[i + 1], this.ns);
					} else {
						resultValue = element.getAttributeValue(propName[i + 1]);
					}

					if (StringHelper.isNotEmpty(resultValue))
						return resultValue;
				}

				// This step runs even after the parent lookup above came back empty, so a child
				// element's text is the fallback. A missing child stops the loop and returns the
				// earlier null or empty value.
				element = this.getChild(element, propName[i + 1]);
				if (element == null) {
					break;
				}
			}
		}
		return resultValue;
	}

	public int getPropertyNum(String name) {

		return getPropertyNum(this.document.getRootElement(), name);
	}

	public int getPropertyNum(String prefix, int no, String postfix) {
		Element ele = this.getElement(prefix, no);
		return this.getPropertyNum(ele, postfix);
	}

	/**
	 * The postfix is checked against the selected child itself, so it must begin with that child's
	 * name. For example, a selected item element needs a postfix like item.price.
	 */
	public String getProperty(String prefix, int no, String postfix) {
		String result = null;
		Element ele = this.getElement(prefix, no);
		if (ele != null)
			result = this.getProperty(ele, postfix);
		return result;
	}

	/**
	 * prefix2 is resolved from the element chosen by the first step, so it must start with that
	 * element's name. A miss at either step reaches getProperty as null and gives null.
	 */
	public String getProperty(String prefix1, int no1, String prefix2, int no2, String postfix) {

		Element ele = this.getElement(prefix1, no1);

		ele = this.getElement(ele, prefix2, no2);
		return this.getProperty(ele, postfix);

	}

	/**
	 * Walks prefix down to an element and returns its no-th child, counting every child regardless
	 * of name. The result is null when the first segment does not match, a segment is missing, or
	 * no is past the end. For example, three children and no = 3 gives null.
	 */
	public Element getElement(Element element, String prefix, int no) {
		if (element == null)
			return null;

		String[] propName = parsePropertyName(prefix);

		// prefix pattern not hit
		if (!element.getName().equals(propName[0])) {
			return null;
		}

		int len = propName.length;

		List eleList = null;

		for (int i = 0; i < len; i++) {
			if (i == len - 1) {
				eleList = element.getChildren();
				break;
			} else {
				element = this.getChild(element, propName[i + 1]);
				if (element == null) {
					break;
				}
				continue;
			}
		}

		if (eleList != null) {
			int eleSize = eleList.size();
			if (no > eleSize - 1) {
				return null;
			}

			return (Element) eleList.get(no);
		}

		return null;
	}

	/**
	 * Unlike the other lookups, this one always starts at the document root and returns the
	 * element reached by the full path. For message.body.content it checks message, moves to body,
	 * checks body, moves to content, checks content, and returns content.
	 */
	public Element getElement(String name) {

		Element ele = this.document.getRootElement();
		String[] propName = parsePropertyName(name);

		int len = propName.length;

		for (int i = 0; i < len; i++) {
			if (ele == null) {
				return null;
			}

			// prefix pattern not hit
			if (!ele.getName().equals(propName[i])) {
				return null;
			}

			// An element with no children is not advanced. The next iteration then compares that
			// same element's name with the next segment, which normally returns null.
			if (ele.getChildren().size() > 0 && i < len - 1) {
				ele = this.getChild(ele, propName[i + 1]);
			}

		}

		return ele;

	}

	public Element getElement(String prefix, int no) {
		return this.getElement(this.document.getRootElement(), prefix, no);
	}

	/**
	 * Returns the number of all children of the element the path reaches. The result is 0 when the
	 * first segment does not match or any segment along the path is missing.
	 */
	public int getPropertyNum(Element element, String name) {
		if (element == null)
			return 0;

		int num = 0;

		String[] propName = parsePropertyName(name);

		// prefix pattern not hit
		if (!element.getName().equals(propName[0])) {
			return 0;
		}

		int len = propName.length;

		for (int i = 0; i < len; i++) {
			if (i == len - 1) {
				num = element.getChildren().size();
				break;
			} else {

				element = this.getChild(element, propName[i + 1]);
				if (element == null) {
					break;
				}

				continue;
			}

		}

		return num;

	}

	/**
	 * The named child, in this parser's namespace when one was given.
	 */
	private Element getChild(Element element, String name) {
		return (this.ns == null) ? element.getChild(name) : element.getChild(name, this.ns);
	}

	/**
	 * External general and parameter entities and external DTD loading are switched off before
	 * parsing, and the input is routed through DataUnformatFilter. A null or empty encoding falls
	 * back to the platform default charset. Any failure is logged together with the whole input
	 * string and then rethrown.
	 */
	private Document parseDocument(String xmlString) throws Throwable {
		Document doc = null;
		try {
			SAXBuilder builder = new SAXBuilder();
			// no external entities or DTDs are resolved
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DataUnformatFilter format = new DataUnformatFilter();
			builder.setXMLFilter(format);
			if (StringHelper.isNullOrEmpty(this.encoding)) {
				doc = builder.build(new ByteArrayInputStream(xmlString.getBytes()));
			}
			else{
				doc = builder.build(new ByteArrayInputStream(xmlString.getBytes(this.encoding)));
			}

		} catch (Throwable ex) {
			log.error("解析[" + xmlString + "]出错", ex);
			throw ex;
		}
		return doc;
	}

	/**
	 * StringTokenizer drops empty segments, so "a..b" and ".a.b" both give [a, b].
	 */
	private String[] parsePropertyName(String name) {
		List<String> list = new ArrayList<String>();
		StringTokenizer tokenizer = new StringTokenizer(name, ".");
		while (tokenizer.hasMoreTokens())
			list.add(tokenizer.nextToken());
		String[] rs = new String[list.size()];
		list.toArray(rs);
		return rs;
	}

	public String getXml() {
		return this.xml;
	}

	public String getEncoding() {
		return this.encoding;
	}

	public Document getDocument() {
		return this.document;
	}

	/**
	 * Demonstrates a root-based path lookup and then reads child texts straight from the returned
	 * JDOM element.
	 */
	public static void main(String[] args) throws Throwable {

		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><message><head><code>DS1005</code><version>2.0.0.1</version></head><body><content><deviceId>10003</deviceId><directionCode>0</directionCode><plateNo><![CDATA[粤D81820]]></plateNo><plateColor>0</plateColor><catchTime>20131122170345</catchTime><laneNo>00</laneNo><speed>0</speed><limitSpeed>0</limitSpeed><featurePic><![CDATA[R10003T201311221703451D0L01I000V000A0&粤D81820@@@@&0.K.P.JPG]]></featurePic><supplier>HK</supplier></content></body></message>";
		
		try {
			XMLParser parser = new XMLParser(xml);
			 Element ele = parser.getElement("message.body.content");

			 System.out.println("ele = " + ele);

			 System.out.println("plateNo = " + ele.getChildText("plateNo"));

			 System.out.println("featurePic = " + ele.getChildText("featurePic"));

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}

/*
 * Tests XMLParser's dot-separated path lookups. A step names a child element, or an attribute at
 * the end, and indexed forms pick the n-th child. Misses give null or 0 rather than throwing. Also
 * covers namespaced elements found without the prefix, indentation kept out of the document,
 * malformed input and the demo main.
 */
package com.np.sz.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.jdom.JDOMException;
import org.junit.Test;

public class XMLParserTest {

	/**
	 * The document is indented, so whitespace-only text would appear if formatting were kept; the
	 * &amp; entities and CDATA check that text is decoded.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<message>\n  <head code=\"A1\">\n"
			+ "    <version>2.0</version>\n  </head>\n  <body>\n    <item>a &amp; &amp; b</item>\n"
			+ "    <item><![CDATA[粤D8]]></item>\n  </body>\n</message>\n";

	@Test
	public void queriesByDottedPaths() throws Throwable {
		XMLParser parser = new XMLParser(XML);
		assertEquals("2.0", parser.getProperty("message.head.version"));
		assertEquals("A1", parser.getProperty("message.head.code"));
		// The first step must match the root element's name, so another root name misses.
		assertNull(parser.getProperty("other.head.version"));
		// getPropertyNum counts the children at the path: body has two items, and a missing path
		// gives 0.
		assertEquals(2, parser.getPropertyNum("message.body"));
		assertEquals(0, parser.getPropertyNum("message.none.item"));
		assertEquals("version", parser.getElement("message.head.version").getName());
		assertEquals("粤D8", parser.getElement("message.body", 1).getText());
		assertNull(parser.getElement("message.body", 2));
		// Index 1 selects the second child under message.body, and its text comes back.
		assertEquals("粤D8", parser.getProperty("message.body", 1, "item"));
		// Names and indices alternate: child 1 of message is body, and child 0 of body is the
		// first item, whose entities decode to "a & & b".
		assertEquals("a & & b", parser.getProperty("message", 1, "body", 0, "item"));
		assertNull(parser.getProperty("message", 5, "body", 0, "item"));
	}

	@Test
	public void indentationDoesNotReachTheDocument() throws Throwable {
		XMLParser parser = new XMLParser(XML, "UTF-8");
		// The root holds only head and body, and head holds only version, with no whitespace text
		// between them.
		assertEquals(2, parser.getDocument().getRootElement().getContent().size());
		assertEquals(1, parser.getElement("message.head").getContent().size());
	}

	@Test
	public void namespacedPaths() throws Throwable {
		// Once the prefix and namespace URI are given, path steps use local names without the m:
		// prefix.
		XMLParser parser = new XMLParser("<m:msg xmlns:m=\"urn:t\"><m:head><m:code>7</m:code></m:head></m:msg>", "m", "urn:t", "UTF-8");
		assertEquals("7", parser.getProperty("msg.head.code"));
		assertEquals(1, parser.getPropertyNum("msg.head"));
		assertEquals("7", parser.getElement("msg.head", 0).getText());
		assertEquals("code", parser.getElement("msg.head.code").getName());
	}

	@Test
	public void malformedXmlThrows() {
		// Mismatched tags surface as a JDOMException from the constructor.
		assertThrows(JDOMException.class, () -> new XMLParser("<a><b></a>"));
	}

	@Test
	public void mainPrintsTheDemoMessage() throws Throwable {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a UTF-8 buffer and restored in finally, so a failure inside
		// main can't leave later output going into the buffer.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			XMLParser.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Only the expected line is matched, so any other output from main doesn't matter.
		assertTrue(printed.toString("UTF-8").contains("plateNo = 粤D81820\n"));
	}
}

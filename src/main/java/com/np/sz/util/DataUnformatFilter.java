package com.np.sz.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Takes the formatting out of data XML: text between two tags that is only whitespace
 * (indentation, line breaks) is dropped, any other text is handed on whole.
 */
public class DataUnformatFilter extends XMLFilterImpl {

	private final StringBuilder text = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) {
		// A parser may split one text over several calls, so it is kept until the next tag.
		text.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		flushText();
		super.startElement(uri, localName, qName, atts);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		flushText();
		super.endElement(uri, localName, qName);
	}

	private void flushText() throws SAXException {
		String value = text.toString();
		if (value.trim().length() > 0) {
			super.characters(value.toCharArray(), 0, value.length());
		}
		text.setLength(0);
	}
}

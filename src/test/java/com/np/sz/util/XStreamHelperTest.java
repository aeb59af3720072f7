/*
 * Round-trips a small Car and Wheel model through XStreamHelper and DateConverter, as strings and
 * as files. It also checks failure cases: a null object gives an empty string, while unknown
 * elements, malformed text and a missing file give null, and a directory as target gives false.
 */
package com.np.sz.util;

import static org.junit.Assert.*;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

public class XStreamHelperTest {

	/**
	 * Fields stay package-private without accessors, since XStream reads and writes them by
	 * reflection; fields left null are not written at all.
	 */
	public static class Car {
		String name;
		int seats;
		List<Wheel> wheels;
		Date made;
	}

	public static class Wheel {
		int size;
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static Car car(String name, int seats) {
		Car car = new Car();
		car.name = name;
		car.seats = seats;
		return car;
	}

	@Test
	public void objectToXmlAndBack() {
		String xml = XStreamHelper.toXml(car("a b", 5), true);
		// Pretty output indents each field by two spaces, and the root tag is the bare simple
		// name, not the nested class's full name.
		assertTrue(xml, xml.startsWith("<Car>\n  <name>a b</name>"));
		Car back = XStreamHelper.fromXml(xml, Car.class);
		assertEquals("a b", back.name);
		assertEquals(5, back.seats);
		assertEquals(5, XStreamHelper.fromXml("<?xml version=\"1.0\" ?>\n" + xml, Car.class).seats);
		assertEquals("<Car><name>a b</name><seats>5</seats></Car>", XStreamHelper.toXml(car("a b", 5), false));
		assertEquals("", XStreamHelper.toXml(null, true));
	}

	@Test
	public void aliasForANestedClass() {
		String xml = "<Car><wheels><w><size>17</size></w></wheels></Car>";
		assertEquals(17, XStreamHelper.fromXml(xml, Car.class, "w", Wheel.class).wheels.get(0).size);
		// Without the w alias the wheel element maps to no known type, so the helper yields null
		// instead of throwing.
		assertNull(XStreamHelper.fromXml(xml, Car.class));
	}

	@Test
	public void xmlFiles() throws Exception {
		File file = new File(folder.getRoot(), "car.xml");
		assertTrue(XStreamHelper.toXmlFile(car("f", 2), file.getPath()));
		assertEquals("f", XStreamHelper.fromXmlByFilePath(file.getPath(), Car.class).name);
		assertEquals(2, XStreamHelper.fromXmlByFile(file, Car.class).seats);
		assertNull(XStreamHelper.fromXmlByFilePath(new File(folder.getRoot(), "none.xml").getPath(), Car.class));
		// The folder root is a directory, so writing to it fails and the helper reports false.
		assertFalse(XStreamHelper.toXmlFile(car("f", 2), folder.getRoot().getPath()));
	}

	@Test
	public void malformedXmlGivesNull() {
		assertNull(XStreamHelper.fromXml("<Car><seats>2</Car>", Car.class));
	}

	@Test
	public void dateConverterReadsWhatItWrites() throws Exception {
		XStream xStream = new XStream(new DomDriver());
		xStream.registerConverter(new DateConverter());
		// XStream refuses to rebuild types missing from its allow list, so reading Car back would
		// fail without this.
		xStream.allowTypes(new Class[] { Car.class });
		Car car = car("d", 1);
		car.made = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-16 08:30:00");
		String xml = xStream.toXML(car);
		assertTrue(xml, xml.contains("<made>2026-12-16T08:30:00</made>"));
		assertEquals(car.made, ((Car) xStream.fromXML(xml)).made);
		// A space in place of the T separator must parse to the same instant.
		assertEquals(car.made, ((Car) xStream.fromXML(xml.replace("16T08", "16 08"))).made);
	}
}

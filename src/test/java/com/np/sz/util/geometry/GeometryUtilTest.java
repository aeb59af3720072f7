/*
 * Checks GeometryUtil's WKT point-in-polygon test on a 10 by 10 square, plus its distance in
 * metres between two coordinate pairs.
 */
package com.np.sz.util.geometry;

import static org.junit.Assert.*;

import org.junit.Test;

import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

public class GeometryUtilTest {

	private static final String SQUARE = "POLYGON((0 0, 10 0, 10 10, 0 10, 0 0))";

	@Test
	public void pointInPolygon() throws Exception {
		assertTrue(GeometryUtil.contains(SQUARE, "POINT(5 5)"));
		assertFalse(GeometryUtil.contains(SQUARE, "POINT(11 5)"));
		WKTReader reader = new WKTReader();
		// This overload reuses a caller's WKTReader; 9.9 0.1 lies just inside one corner.
		assertTrue(GeometryUtil.contains(reader, SQUARE, "POINT(9.9 0.1)"));
		Polygon square = (Polygon) reader.read(SQUARE);
		// A point exactly on the edge x = 10 is expected to count as outside.
		assertFalse(GeometryUtil.contains(square, (Point) reader.read("POINT(10 5)")));
	}

	@Test
	public void badWktThrows() throws Exception {
		try {
			GeometryUtil.contains(SQUARE, "POINT(5");
			fail();
		} catch (ParseException expected) {
		}
		try {
			// Valid WKT that is not a polygon fails with ClassCastException rather than
			// ParseException.
			GeometryUtil.contains("LINESTRING(0 0, 1 1)", "POINT(5 5)");
			fail();
		} catch (ClassCastException expected) {
		}
	}

	@Test
	public void distanceInMetres() {
		// A one-unit change in the fourth argument must give 111319.49 metres within a centimetre;
		// identical points give exactly zero.
		assertEquals(111319.49, GeometryUtil.getDistance(117, 39, 117, 40), 0.01);
		assertEquals(0, GeometryUtil.getDistance(117, 39, 117, 39), 0);
	}
}

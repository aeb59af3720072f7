/*
 * Stand-in for GeoTools' JTSFactoryFinder, which no registry here serves. It holds only the one
 * member GeometryUtil calls and hands on to JTS's own GeometryFactory; the hints are not read.
 */
package org.geotools.geometry.jts;

import com.vividsolutions.jts.geom.GeometryFactory;

public class JTSFactoryFinder {

    public static GeometryFactory getGeometryFactory(Object hints) {
        return new GeometryFactory();
    }
}

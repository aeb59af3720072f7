/*
 * Computes the great-circle distance in metres between two longitude/latitude points, and tests
 * whether a point lies inside a polygon given either as JTS geometries or as WKT text. The WKT
 * overloads parse through readers built on one shared static GeometryFactory. main runs one
 * distance calculation, then times 100,000 containment checks.
 */
package com.np.sz.util.geometry;

import com.np.sz.util.DateHelper;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.Date;

import org.geotools.geometry.jts.JTSFactoryFinder;

/**
 * 空间计算工具类
 */
public class GeometryUtil {
    private static final double EARTH_RADIUS = 6378.137; // 地球半径,KM
    /**
     * Default factory, requested with no hints, shared by every WKTReader this class creates, so
     * geometries parsed by any overload come from the same factory.
     */
    private static GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);

    public static void main(String[] args) throws Exception {
        double lng1 = 117.10156050396506; // 第一点经度坐标
        double lat1 = 39.12835580850143; // 第一点纬度坐标
        double lng2 = 117.09607822580763; // 第二点经度坐标
        double lat2 = 39.014446251230325; // 第二点纬度坐标
        // For these sample points the latitude gap of about 0.1139 degrees dominates, and the
        // printed result is roughly 12,690 metres.
        double q = getDistance(lng1, lat1, lng2, lat2);
        System.out.println(q);

        // 多边形包含点判断耗时测试

        Date start = DateHelper.GetCurrentDate();
        double lon = 103.83489981581;
        double lat = 33.462715497945;
        String wktPoint = "";
        // 多边形
        String wktPolygon = "POLYGON((100.02715479879 32.168082192159,102.76873121104 37.194305614622,107.0334056301 34.909658604412,105.96723702534 30.949603786713,100.02715479879 32.168082192159))";

        // 重用WKTReader对象
        WKTReader reader = new WKTReader(geometryFactory);

        // Each pass shifts the point 0.00001 degrees in both axes, so over the whole loop it
        // drifts one degree north-east from its start. The polygon is parsed again on every pass,
        // so the timing covers both parses.
        for (int i = 0; i < 100000; i++) {
            lon += 0.00001;
            lat += 0.00001;
            wktPoint = String.format("POINT(%s %s)", lon, lat);

            Point point = (Point) reader.read(wktPoint);
            Polygon polygon = (Polygon) reader.read(wktPolygon);

            System.out.println("-------空间关系判断-------");
            System.out.println(polygon.contains(point));
        }

        System.out.println(String.format("共耗时：%s 秒", DateHelper.GetTimeSpanSeconds(start, DateHelper.GetCurrentDate())));

    }

    /**
     * 判断点是否被多边形包含
     *
     * @param polygon 多边形
     * @param point   点
     * @return 多边形包含该点时返回true
     */
    public static boolean contains(Polygon polygon, Point point) {
        // JTS contains is false for a point lying only on the polygon boundary.
        return polygon.contains(point);
    }

    /**
     * 判断点是否被多边形包含
     *
     * @param wktPolygon 多边形的WKT
     * @param wktPoint   点的WKT
     * @return 多边形包含该点时返回true
     * @throws ParseException WKT解析失败
     */
    public static boolean contains(String wktPolygon, String wktPoint)
            throws ParseException {
        // A new reader is built on every call; the three-argument overload lets a caller reuse one
        // instead. Each cast fails with ClassCastException if the WKT describes another geometry
        // type.
        WKTReader reader = new WKTReader(geometryFactory);
        Point point = (Point) reader.read(wktPoint);

        Polygon polygon = (Polygon) reader.read(wktPolygon);
        return polygon.contains(point);
    }

    /**
     * 判断点是否被多边形包含
     *
     * @param reader     用于解析的WKTReader
     * @param wktPolygon 多边形的WKT
     * @param wktPoint   点的WKT
     * @return 多边形包含该点时返回true
     * @throws ParseException WKT解析失败
     */
    public static boolean contains(WKTReader reader, String wktPolygon, String wktPoint)
            throws ParseException {
        Point point = (Point) reader.read(wktPoint);
        Polygon polygon = (Polygon) reader.read(wktPolygon);
        return polygon.contains(point);
    }

    /**
     * 计算两经纬度之间的距离
     *
     * @param lng1 第一点经度坐标
     * @param lat1 第一点纬度坐标
     * @param lng2 第二点经度坐标
     * @param lat2 第二点纬度坐标
     * @return 两经纬度之间的距离(米)
     */
    public static double getDistance(double lng1, double lat1, double lng2,
                                     double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);

        // Haversine formula: a and b are the latitude and longitude differences in radians, and s
        // is the central angle between the points. That angle is scaled by the radius in
        // kilometres and then by 1000 to give metres.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = s * 1000;
        return s;
    }

    private static double rad(double d) {
        // Converts degrees to radians, for example 180 becomes pi.
        return d * Math.PI / 180.0;
    }
}

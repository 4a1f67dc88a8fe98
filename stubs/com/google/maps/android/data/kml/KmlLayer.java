/*
 * Stand-in for the maps utilities: reads a KML file (Document/Folder containers, Placemarks with
 * Point, LineString and Polygon geometries, MultiGeometry flattened) and adds its shapes to a map
 * as markers, lines and polygons.
 */
package com.google.maps.android.data.kml;

import android.content.Context;
import android.util.Xml;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.data.Geometry;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class KmlLayer {

    private final GoogleMap mMap;
    /** The top level: the file's containers, and its placemarks outside any container. */
    private final KmlContainer mRoot = new KmlContainer();

    public KmlLayer(GoogleMap map, InputStream stream, Context context) throws XmlPullParserException, IOException {
        mMap = map;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);
            parse(parser);
        } finally {
            stream.close();
        }
    }

    /**
     * Only containers, placemark names and the coordinates of Point, LineString and Polygon are
     * read here; styles, ExtendedData properties and ground overlays are skipped, while the
     * library's parser keeps them.
     */
    private void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<KmlContainer> containers = new ArrayList<>();
        containers.add(mRoot);
        String name = null;
        String shape = null;
        List<Geometry> geometries = null;
        boolean outer = false;
        List<LatLng> outerBoundary = null;
        List<List<LatLng>> innerBoundaries = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String tag = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                switch (tag) {
                    case "Document":
                    case "Folder":
                        KmlContainer container = new KmlContainer();
                        containers.get(containers.size() - 1).mContainers.add(container);
                        containers.add(container);
                        break;
                    case "Placemark":
                        name = null;
                        geometries = new ArrayList<>();
                        break;
                    case "name":
                        if (geometries != null) {
                            name = parser.nextText();
                        }
                        break;
                    case "Polygon":
                        outerBoundary = new ArrayList<>();
                        innerBoundaries = new ArrayList<>();
                        break;
                    case "outerBoundaryIs":
                        outer = true;
                        break;
                    case "innerBoundaryIs":
                        outer = false;
                        break;
                    case "coordinates":
                        List<LatLng> coordinates = coordinates(parser.nextText());
                        if (outerBoundary != null) {
                            if (outer) {
                                outerBoundary.addAll(coordinates);
                            } else {
                                innerBoundaries.add(coordinates);
                            }
                        } else if (geometries != null && !coordinates.isEmpty()) {
                            geometries.add("LineString".equals(shape) ? new KmlLineString(coordinates)
                                    : new KmlPoint(coordinates.get(0)));
                        }
                        break;
                    case "Point":
                    case "LineString":
                        shape = tag;
                        break;
                    default:
                        break;
                }
            } else if (event == XmlPullParser.END_TAG) {
                switch (tag) {
                    case "Document":
                    case "Folder":
                        containers.remove(containers.size() - 1);
                        break;
                    case "Polygon":
                        if (geometries != null) {
                            geometries.add(new KmlPolygon(outerBoundary, innerBoundaries));
                        }
                        outerBoundary = null;
                        innerBoundaries = null;
                        break;
                    case "Point":
                    case "LineString":
                        shape = null;
                        break;
                    case "Placemark":
                        KmlContainer owner = containers.get(containers.size() - 1);
                        if (geometries.isEmpty()) {
                            owner.mPlacemarks.add(new KmlPlacemark(name, null));
                        }
                        // Each geometry of a MultiGeometry becomes its own placemark with the same
                        // name in this stub, unlike the library, which keeps one placemark whose
                        // geometry is a KmlMultiGeometry.
                        for (Geometry geometry : geometries) {
                            owner.mPlacemarks.add(new KmlPlacemark(name, geometry));
                        }
                        geometries = null;
                        break;
                    default:
                        break;
                }
            }
            event = parser.next();
        }
    }

    /** "lon,lat[,alt]" tuples separated by white space. */
    private static List<LatLng> coordinates(String text) {
        List<LatLng> list = new ArrayList<>();
        for (String tuple : text.trim().split("\\s+")) {
            String[] values = tuple.split(",");
            if (values.length >= 2) {
                list.add(new LatLng(Double.parseDouble(values[1]), Double.parseDouble(values[0])));
            }
        }
        return list;
    }

    public Iterable<KmlContainer> getContainers() {
        return mRoot.mContainers;
    }

    public Iterable<KmlPlacemark> getPlacemarks() {
        return mRoot.mPlacemarks;
    }

    /**
     * This stub draws every shape with default options and ignores KML styles, unlike the
     * library's addLayerToMap, which applies each placemark's style.
     */
    public void addLayerToMap() {
        add(mRoot);
    }

    private void add(KmlContainer container) {
        for (KmlPlacemark placemark : container.mPlacemarks) {
            Geometry geometry = placemark.getGeometry();
            if (geometry instanceof KmlPoint) {
                mMap.addMarker(new MarkerOptions().position(((KmlPoint) geometry).getGeometryObject()).title(placemark.getName()));
            } else if (geometry instanceof KmlLineString) {
                mMap.addPolyline(new PolylineOptions().addAll(((KmlLineString) geometry).getGeometryObject()));
            } else if (geometry instanceof KmlPolygon) {
                PolygonOptions options = new PolygonOptions().addAll(((KmlPolygon) geometry).getOuterBoundaryCoordinates());
                for (List<LatLng> hole : ((KmlPolygon) geometry).getInnerBoundaryCoordinates()) {
                    options.addHole(hole);
                }
                mMap.addPolygon(options);
            }
        }
        for (KmlContainer child : container.mContainers) {
            add(child);
        }
    }
}

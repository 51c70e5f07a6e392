package beltarix.hobonodemanager;

import com.onset.cosmos.persistence.pojos.DeviceType.DEVICE_TYPE;

import beltarix.beans.OnsetWaypoint;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdesktop.swingx.JXMapViewer;
import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.jdesktop.swingx.mapviewer.Waypoint;
import org.jdesktop.swingx.painter.Painter;

/**
 * Draws the links between each device and its parent devices; links of missing or delayed
 * devices are drawn dashed.
 */
final class WaypointLinePainter implements Painter {

    private MapViewerPanel panel;

    WaypointLinePainter(MapViewerPanel panelSet) {
        panel = panelSet;
    }

    @Override
    public final void paint(Graphics2D g, Object object, int width, int height) {
        JXMapViewer map = (JXMapViewer) object;
        Graphics2D g2d = g;
        // With one waypoint or none there is no pair to link, so nothing is drawn.
        if (panel.waypoints.size() > 1) {
            GeoPosition center = null;
            // Maps serial number to position for receivers, repeaters and endpoints only; a parent
            // of any other type, or one not on the map, gets no line.
            Map<String, GeoPosition> coordinateMap = new HashMap<String, GeoPosition>();
            Waypoint waypoint;
            for (Iterator i = panel.waypoints.iterator(); i.hasNext();) {
                waypoint = (Waypoint) i.next();
                if (((OnsetWaypoint) waypoint).getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.RECEIVER) || ((OnsetWaypoint) waypoint).getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.REPEATER) || ((OnsetWaypoint) waypoint).getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.ENDPOINT)) {
                    coordinateMap.put(((OnsetWaypoint) waypoint).getElement().getSerialNumber(), ((OnsetWaypoint) waypoint).getPosition());
                }
            }
            // Works on a copy of the graphics so the translation, paint and strokes set below do
            // not carry over to the caller's graphics; the copy is disposed at the end.
            g2d = (Graphics2D) g2d.create();
            Rectangle bounds = map.getViewportBounds();
            // geoToPixel returns world bitmap pixels, so shifting by the viewport origin makes
            // them line up with the visible area.
            g2d.translate(-bounds.x, -bounds.y);

            g2d.setPaint(panel.getPathColor());
            // Each drawn link is stored as both "child:parent" and "parent:child". For example, if
            // A lists B and B lists A, the first one handled adds "A:B" and "B:A", and the second
            // is skipped.
            List<String> coordinatesAlreadyUsed = new ArrayList<String>();
            for (Iterator i = panel.waypoints.iterator(); i.hasNext();) {
                waypoint = (Waypoint) i.next();
                // This pass runs first and records its pairs, so a link is dashed whenever the
                // first device handled in it is Missing or Delayed.
                if (((OnsetWaypoint) waypoint).getElement().getParentSerialNumber() != null && ((OnsetWaypoint) waypoint).getElement().getParentSerialNumber().length() > 0 && (((OnsetWaypoint) waypoint).getElement().getStatusId().getDescription().equals("Missing") || ((OnsetWaypoint) waypoint).getElement().getStatusId().getDescription().equals("Delayed"))) {
                    // A single dash value of 20 makes equal 20-unit dashes and gaps.
                    float dash[] = {20.0f};
                    g2d.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, dash, 0.0f));
                    GeoPosition gp = waypoint.getPosition();
                    center = null;
                    if (((OnsetWaypoint) waypoint).getElement().getParentSerialNumber() != null) {
                        // The parent field is a comma-separated list, and entries are matched
                        // exactly against the map keys. For example, "S1,S2" can yield two lines.
                        String parents[] = ((OnsetWaypoint) waypoint).getElement().getParentSerialNumber().split(",");
                        for (int j = 0; j < parents.length; j++) {
                            // Skips parents missing from the coordinate map and pairs already
                            // drawn in either direction.
                            if (coordinateMap.get(parents[j]) != null && !coordinatesAlreadyUsed.contains(((OnsetWaypoint) waypoint).getElement().getSerialNumber() + ":" + parents[j]) && !coordinatesAlreadyUsed.contains(parents[j] + ":" + ((OnsetWaypoint) waypoint).getElement().getSerialNumber())) {
                                coordinatesAlreadyUsed.add(((OnsetWaypoint) waypoint).getElement().getSerialNumber() + ":" + parents[j]);
                                coordinatesAlreadyUsed.add(parents[j] + ":" + ((OnsetWaypoint) waypoint).getElement().getSerialNumber());

                                center = coordinateMap.get(parents[j]);
                                Point2D p1 = map.getTileFactory().geoToPixel(gp, map.getZoom());
                                Point2D p2 = map.getTileFactory().geoToPixel(center, map.getZoom());
                                g2d.draw(new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY()));
                            }
                        }
                    }
                }
            }
            // The second pass handles devices that are neither Missing nor Delayed and draws solid
            // lines, still skipping pairs recorded by the dashed pass.
            for (Iterator i = panel.waypoints.iterator(); i.hasNext();) {
                waypoint = (Waypoint) i.next();
                if (((OnsetWaypoint) waypoint).getElement().getParentSerialNumber() != null && ((OnsetWaypoint) waypoint).getElement().getParentSerialNumber().length() > 0 && (!((OnsetWaypoint) waypoint).getElement().getStatusId().getDescription().equals("Missing") && !((OnsetWaypoint) waypoint).getElement().getStatusId().getDescription().equals("Delayed"))) {
                    g2d.setStroke(new BasicStroke(3.0f));
                    GeoPosition gp = waypoint.getPosition();

                    center = null;
                    if (((OnsetWaypoint) waypoint).getElement().getParentSerialNumber() != null) {
                        String parents[] = ((OnsetWaypoint) waypoint).getElement().getParentSerialNumber().split(",");
                        for (int j = 0; j < parents.length; j++) {
                            if (coordinateMap.get(parents[j]) != null && !coordinatesAlreadyUsed.contains(((OnsetWaypoint) waypoint).getElement().getSerialNumber() + ":" + parents[j]) && !coordinatesAlreadyUsed.contains(parents[j] + ":" + ((OnsetWaypoint) waypoint).getElement().getSerialNumber())) {
                                coordinatesAlreadyUsed.add(((OnsetWaypoint) waypoint).getElement().getSerialNumber() + ":" + parents[j]);
                                coordinatesAlreadyUsed.add(parents[j] + ":" + ((OnsetWaypoint) waypoint).getElement().getSerialNumber());

                                center = coordinateMap.get(parents[j]);
                                Point2D p1 = map.getTileFactory().geoToPixel(gp, map.getZoom());
                                Point2D p2 = map.getTileFactory().geoToPixel(center, map.getZoom());
                                g2d.draw(new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY()));
                            }
                        }
                    }
                }
            }
            // Releases the copied graphics made above; the caller's graphics stays unchanged.
            g2d.dispose();
        }

    }
}

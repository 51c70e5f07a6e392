/*
 * Keeps each waypoint's Swing component placed over its map location on every repaint. It converts
 * each position to world pixels and then to viewport coordinates.
 */
package beltarix.hobonodemanager;

import beltarix.beans.OnsetWaypoint;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Iterator;

import javax.swing.JComponent;

import org.jdesktop.swingx.JXMapViewer;
import org.jdesktop.swingx.mapviewer.Waypoint;
import org.jdesktop.swingx.mapviewer.WaypointPainter;

/**
 * Positions each waypoint's component over its location on the map.
 */
final class WaypointComponentPainter extends WaypointPainter {

    WaypointComponentPainter(MapViewerPanel panelSet) {
    }

    /**
     * Every waypoint must be an OnsetWaypoint, or the cast throws a ClassCastException.
     */
    @Override
    protected final void doPaint(Graphics2D g, JXMapViewer map, int width,
            int height) {
        // convert geo to world bitmap pixels
        Waypoint waypoint;
        for (Iterator i = getWaypoints().iterator(); i.hasNext();) {
            waypoint = (Waypoint) i.next();
            Point2D pt = map.getTileFactory().geoToPixel(waypoint.getPosition(),
                    map.getZoom());

            Rectangle bounds = map.getViewportBounds();
            JComponent me = ((OnsetWaypoint) waypoint).getComponent();
            // World pixels minus the viewport origin give component coordinates, and the extra 10
            // shifts the component up and left. For example, world pixel (500, 300) with the
            // viewport at (400, 200) gives location (90, 90).
            Point pt2 = new Point((int) pt.getX() - bounds.x - 10, (int) pt.getY() - bounds.y - 10);
            me.setLocation(pt2);


        }
    }
}

/*
 * Paints a tab-like panel background: a rounded rectangle with a gradient and a gray outline,
 * whose top band is then painted over in white and framed by gray lines. The dialog passed to the
 * constructor is not stored.
 */
package beltarix.hobonodemanager;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;

class TabBackgroundPanel extends JPanel {

    TabBackgroundPanel(BeltarixManagerDialog dialog) {
        super();
    }

    @Override
    protected void paintComponent(Graphics g) {

        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Draw rounded rectangle
        int w = getWidth();
        int h = getHeight();
        // For h = 30 this gives radius 13, used both as the corner arc size and as the height of
        // the top band.
        int radius = h / 2 - 2;
        RoundRectangle2D.Double r = new RoundRectangle2D.Double(0, 0, w - 1, h - 1, radius, radius);
        // The gradient runs from white at mid-height to light gray at the bottom edge, and
        // everything above mid-height stays white.
        GradientPaint gp = new GradientPaint(0, h / 2, Color.white, 0, h, Color.lightGray);
        g2d.setPaint(gp);
        g2d.fill(r);


        r = new RoundRectangle2D.Double(0, 0, w - 1, h - 1, radius, radius);
        g2d.setPaint(Color.gray);

        g2d.draw(r);



        // Fill out the corners
        Polygon p = new Polygon();
        p.addPoint(0, 0);
        p.addPoint(w - 1, 0);
        p.addPoint(w - 1, radius);
        p.addPoint(0, radius);
        g2d.setPaint(Color.white);
        g2d.fill(p);

        // Create increased framed effect
        g2d.setPaint(Color.gray);

        // The band also painted over the outline, so the left, top and right edges are redrawn
        // here.
        Line2D.Double line = new Line2D.Double(0, radius, 0, 0);
        g2d.draw(line);

        line = new Line2D.Double(0, 0, w - 1, 0);
        g2d.draw(line);

        line = new Line2D.Double(w - 1, 0, w - 1, radius);
        g2d.draw(line);
    }
}

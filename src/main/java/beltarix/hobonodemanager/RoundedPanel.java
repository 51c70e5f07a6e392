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

/**
 * Panel to handle rounded balloon tip.
 */
class RoundedPanel extends JPanel { 
	
    /** Constructor. */
    RoundedPanel(BeltarixManagerDialog dlg) { 
        // The dialog argument is accepted but never stored.
        super(); 
    }
    @Override
    protected void paintComponent(Graphics g) { 
        Graphics2D g2d = (Graphics2D)g;

        // Enable antialiasing for shapes
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Fill a rounded rectangle with a gradient.
        int intWidth  = getWidth();
        int intHeight = getHeight();
        // The corner arc is just under half the height, so with a height of 40 the arc is 18.
        int intCurve  = (intHeight / 2) - 2;

        // Width and height are reduced by one so the outline's right and bottom edges stay inside
        // the component.
        RoundRectangle2D.Double balloon = new RoundRectangle2D.Double(0,0,
            intWidth-1, intHeight-1, intCurve, intCurve);

        // The gradient runs vertically from white at mid-height to light gray at the bottom, so
        // the top half stays white.
        GradientPaint gradient = new GradientPaint(0, intHeight / 2, Color.white, 0, 
                                                    intHeight, Color.lightGray);
        g2d.setPaint(gradient);
        g2d.fill(balloon);

        // Draw rounded rectangle around edges of component.
        RoundRectangle2D.Double roundedRect = new RoundRectangle2D.Double(0,0,intWidth-1, 
                                                                            intHeight-1, intCurve, intCurve);
        g2d.setPaint(Color.gray);
        g2d.draw(roundedRect);

        // Fill the top half with white to erase the rounding.
        Polygon poly = new Polygon();
        // This rectangle covers the top rounded corners up to the arc depth, which leaves only the
        // bottom corners rounded.
        poly.addPoint(0, 0);
        poly.addPoint(intWidth-1, 0);
        poly.addPoint(intWidth-1, intCurve);
        poly.addPoint(0, intCurve);
        
        g2d.setPaint(Color.white);
        g2d.fill(poly);

        // Border the fill with the shapes outline components.
        g2d.setPaint(Color.gray);
        // The left, top and right edges are redrawn because the white fill painted over that part
        // of the outline.
        g2d.draw(new Line2D.Double(0, intCurve, 0, 0));
        g2d.draw(new Line2D.Double(0, 0, intWidth-1, 0));
        g2d.draw(new Line2D.Double(intWidth-1, 0, intWidth-1, intCurve));
    } 
   
}

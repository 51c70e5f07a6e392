package beltarix.hobonodemanager.alarms;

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
 * To display a rounded panel to use for tab state
 * 
 */
class RoundedTabPanel extends JPanel {
	/**
	 * The panel argument is ignored.
	 */
	RoundedTabPanel(AlarmsPanel panel) {
	}

	/**
	 * Paints a rounded outline with a gradient lower part and a square white
	 * top part.
	 * 
	 * @param g
	 *            the Graphics object to paint with
	 */
	@Override
	protected void paintComponent(Graphics g) {
		final Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		int rectWidth = getWidth();
		int rectHeight = getHeight();
		// The top half is drawn square; the corner arc is sized from this half height.
		int roundHeight = rectHeight / 2;
		// Width and height minus one keep the outline stroke inside the component bounds.
		RoundRectangle2D rr = new RoundRectangle2D.Double(0, 0, rectWidth - 1, rectHeight - 1,
				roundHeight - 2, roundHeight - 2);
		// Gradient runs white to light gray across the lower half only.
		g2.setPaint(new GradientPaint(0, roundHeight, Color.white, 0, rectHeight,
				Color.lightGray));
		g2.fill(rr);
		RoundRectangle2D.Double rr2 = new RoundRectangle2D.Double(0, 0,
				rectWidth - 1, rectHeight - 1, roundHeight - 2, roundHeight - 2);
		g2.setPaint(Color.gray);
		g2.draw(rr2);
		
		// White rectangle covering the top half hides the rounded top corners.
		Polygon p = new Polygon();
		p.addPoint(0, 0);
		p.addPoint(rectWidth-1, 0);
		p.addPoint(rectWidth-1, roundHeight - 2);
		p.addPoint(0, roundHeight - 2);
		g2.setPaint(Color.white);
		g2.fill(p);
		
		// Redraws the top and side edges the white fill painted over.
		g2.setPaint(Color.gray);
		g2.draw(new Line2D.Double(0, roundHeight - 2, 0, 0));
		g2.draw(new Line2D.Double(0, 0, rectWidth-1, 0));
		g2.draw(new Line2D.Double(rectWidth-1, 0, rectWidth-1, roundHeight - 2));
	}
}

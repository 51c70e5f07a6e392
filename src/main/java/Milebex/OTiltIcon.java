/*
 * Paints a round tilt gauge: a dial filled on the side away from a needle, a two-tone arrowhead at
 * the needle tip, the angle in degrees with a label under it, and ticks on the right half of the
 * rim. The constructor fixes size and colours, setAngle stores the direction, and paintIcon reads
 * both on each paint, drawing relative to the dial centre after translating there. The no-argument
 * constructor leaves width, diameter and radius at zero.
 */
package Milebex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;

class OTiltIcon
extends ImageIcon
{
	private int width;
	private BasicStroke stroke;
 	private String label;
 	private double angle;
 	private Color needleColor;
 	private Color dialColor;
	
	private double diameter;
	private double radius;
	
	/**
	 * Constructor for TiltIcon.
	 */
	OTiltIcon()
	{
		initDefaults();
	}
	
	OTiltIcon(int width_, Color needle_, Color dial_, String label_)
	{
		initDefaults();
		width = width_;
		// The stroke is 0.5 wide, so width 100 gives diameter 99 and radius 49.5.
		diameter = width - 2*stroke.getLineWidth();
		radius = diameter / 2.0;
		needleColor = needle_;
		dialColor = dial_;
		label = label_;
	}
	
	private void initDefaults()
	{
		width = 0;	
		angle = 0.0;
		needleColor = Color.black;
		dialColor = Color.white;
		stroke = new BasicStroke(0.5F, BasicStroke.CAP_BUTT, 
								 			  BasicStroke.JOIN_ROUND);
		label = "";
	}
	
	public final void setAngle(double angleDeg)
	{
		// Offset by -90 so 0 degrees points to 12 o'clock in y-down screen space and 90 points to
		// 3 o'clock.
		angle = Math.toRadians(angleDeg - 90);
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		java.awt.geom.Ellipse2D.Double circle = new java.awt.geom.Ellipse2D.Double(x, y, diameter, diameter);
		// In Arc2D's counterclockwise degrees the needle lies at minus angle; starting 65 past it
		// (425 is 360+65) and sweeping 230 ends 65 before it, so the chord joins the same rim
		// points as needleEdgeLine.
		java.awt.geom.Arc2D.Double dialArc = new java.awt.geom.Arc2D.Double(x, y, diameter, diameter,
															 		        425 - Math.toDegrees(angle),
															 		        230,
																 			Arc2D.CHORD);
		// fill dial arc
		g2.setColor(dialColor);
		g2.fill(dialArc);
		// Coordinates stay relative to the dial centre until the matching translate back.
		g2.translate(x + radius, y + radius);
		// draw needle line segment
		double endRadX = radius * Math.cos(angle + Math.toRadians(65));
		// Rim points 65 degrees either side of the needle, joined below as the chord edge.
		double endRadY = radius * Math.sin(angle + Math.toRadians(65));
		double edgeRadX = radius * Math.cos(angle - Math.toRadians(65));
		double edgeRadY = radius * Math.sin(angle - Math.toRadians(65));
		java.awt.geom.Line2D.Double needleEdgeLine = new java.awt.geom.Line2D.Double
		   (endRadX, endRadY, edgeRadX, edgeRadY);
		endRadX = radius * Math.cos(angle);
		endRadY = radius * Math.sin(angle);
		java.awt.geom.Line2D.Double needleHalfLine = new java.awt.geom.Line2D.Double
			(endRadX, endRadY, 0, 0);
		// draw the lines
		g2.setStroke(stroke);
		g2.setColor(needleColor);
		g2.draw(needleEdgeLine);
		// draw the filled needle arrow shape
		double needleRadius = radius - 10;
		double innerNeedleRadius = needleRadius + 1.5;
		java.awt.geom.GeneralPath leftPath = new java.awt.geom.GeneralPath();
		java.awt.geom.GeneralPath rightPath = new java.awt.geom.GeneralPath();
		leftPath.moveTo((float)endRadX, (float)endRadY);
		rightPath.moveTo((float)endRadX, (float)endRadY);
		// Half-angle that puts the barbs 9 pixels apart, since that chord is
		// 2*needleRadius*sin(theta); radius 49.5 gives about 0.114 radians. With needleRadius
		// positive but under 4.5 the ratio exceeds 1 and theta is NaN.
		double theta = Math.asin(9.0/(needleRadius*2));
		double eLeftRadX = needleRadius * Math.cos(angle + theta);
		double eLeftRadY = needleRadius * Math.sin(angle + theta);
		double eRightRadX = needleRadius * Math.cos(angle - theta);
		double eRightRadY = needleRadius * Math.sin(angle - theta);
		// endRadX/Y held the tip for the moveTo calls; now they hold the notch point.
		endRadX = innerNeedleRadius * Math.cos(angle);
		endRadY = innerNeedleRadius * Math.sin(angle);
		leftPath.lineTo((float)eLeftRadX, (float)eLeftRadY);
		leftPath.lineTo((float)endRadX, (float)endRadY);
		rightPath.lineTo((float)eRightRadX, (float)eRightRadY);
		rightPath.lineTo((float)endRadX, (float)endRadY);
		// Right half filled in dial colour and outlined, left filled in needle colour.
		g2.setColor(dialColor);
		g2.fill(rightPath);
		g2.setColor(needleColor);
		g2.draw(rightPath);
		g2.fill(leftPath);
		g2.draw(leftPath);
		// Undoes setAngle's offset, so setAngle(30) shows 30 with a degree sign.
		long angleLong = Math.round(Math.toDegrees(angle) + 90.0);
		DecimalFormat df = new DecimalFormat("##");
		String angStr = df.format(angleLong) + "\u00B0";
		Rectangle2D lrec = g2.getFontMetrics().getStringBounds(angStr, g2);
		Rectangle2D rec2 = g2.getFontMetrics().getStringBounds(label, g2);
		// Both strings are centred on the dial centre, the label one text height lower.
		g2.drawString(angStr, (float)-lrec.getWidth()/2.0f, (float)lrec.getHeight()/4.0f);
		g2.drawString(label, (float)-rec2.getWidth()/2.0f,
				(float)lrec.getHeight() + (float)rec2.getHeight()/4.0f);
		g2.setColor(needleColor.darker());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		//Draw the compass tick marks
		double tickRadius = radius - 2.0;
		// 6 o'clock
		g2.draw(new java.awt.geom.Line2D.Double(0.0, radius, 0.0, tickRadius));		
		// 4:30 o'clock
		theta = Math.sqrt(2.0)/2.0;
		// theta is reused as cos 45 degrees for the diagonal ticks, after the arrowhead is done.
		g2.draw(new java.awt.geom. Line2D.Double(theta*radius, theta*radius, theta*tickRadius, theta*tickRadius));
		// 3 o'clock
		g2.draw(new java.awt.geom.Line2D.Double(radius, 0.0, tickRadius, 0.0));
		// 1:30 o'clock
		g2.draw(new java.awt.geom.Line2D.Double(theta*radius, -theta*radius, theta*tickRadius, -theta*tickRadius));
		// 12 o'clock
		g2.draw(new java.awt.geom.Line2D.Double(0.0, -radius, 0.0, -tickRadius));
		g2.setColor(needleColor);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// move para back to zero
		g2.translate(-(x + radius), -(y + radius));
		// draw circle boundary
		g2.draw(circle);
	}
	public int getIconWidth()
	{
		return width;
	}

	public int getIconHeight()
	{
		// Height equals width, so the icon is square.
		return getIconWidth();
	}
}

package beltarix.hobonodemanager.buttons.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A button that stands as one segment of a row of buttons (client property
 * "JButton.segmentHorizontalPosition": first, middle, last or only): a light gradient when its
 * content area is filled, a dark one when not (the segment that is on), rounded at the row's ends.
 */
public class GradientButtonUI extends BasicButtonUI
{
	private static final int	ARC	= 10;

	@Override
	public void paint(Graphics g, JComponent c)
	{
		AbstractButton b = (AbstractButton) c;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int w = c.getWidth() - 1;
		int h = c.getHeight() - 1;
		// String.valueOf turns a missing property into "null", which segment draws like "only".
		Shape shape = segment(String.valueOf(c.getClientProperty("JButton.segmentHorizontalPosition")), w, h);
		boolean pressed = b.getModel().isArmed() && b.getModel().isPressed();
		// The dark gradient shows when the content area is unfilled or while the button is
		// pressed.
		if (b.isContentAreaFilled() && !pressed)
		{
			g2.setPaint(new GradientPaint(0, 0, new Color(252, 252, 252), 0, h, new Color(212, 212, 212)));
		}
		else
		{
			g2.setPaint(new GradientPaint(0, 0, new Color(150, 150, 150), 0, h, new Color(190, 190, 190)));
		}
		g2.fill(shape);
		g2.setColor(new Color(120, 120, 120));
		g2.draw(shape);
		g2.dispose();
		// super.paint then draws the text and icon on top of the segment.
		super.paint(g, c);
	}

	/** The outline of the segment: rounded on the left when first, on the right when last, both when only */
	private static Shape segment(String position, int w, int h)
	{
		// Any other value, such as "middle", leaves both sides square.
		boolean left = position.equals("first") || position.equals("only") || position.equals("null");
		boolean right = position.equals("last") || position.equals("only") || position.equals("null");
		Area area = new Area(new RoundRectangle2D.Double(0, 0, w, h, ARC, ARC));
		if (!left)
		{
			// Laying a plain rectangle over one half squares off the rounded corners on that side.
			area.add(new Area(new Rectangle2D.Double(0, 0, w / 2.0, h)));
		}
		if (!right)
		{
			area.add(new Area(new Rectangle2D.Double(w / 2.0, 0, w / 2.0, h)));
		}
		return area;
	}

	@Override
	protected void paintButtonPressed(Graphics g, AbstractButton b)
	{
		// the pressed look is painted with the rest in paint
	}
}

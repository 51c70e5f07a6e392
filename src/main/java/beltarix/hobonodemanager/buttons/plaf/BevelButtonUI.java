/*
 * Paints the whole button itself: paint draws the gradient fill, the hover glow and a two-line
 * border, then lets BasicButtonUI add text and icon, and paintIcon scales that icon about its own
 * centre. The glow and the scale come from client properties that other classes set on the button.
 */
package beltarix.hobonodemanager.buttons.plaf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A rounded, bevelled tool button of the map panel: raised when up, sunk while pressed, glowing
 * while the mouse is over it (ShimmerUIEffect), its icon drawn at the scale ZoomIconUIEffect sets.
 */
public class BevelButtonUI extends BasicButtonUI
{
	private static final int	ARC	= 8;

	@Override
	public void paint(Graphics g, JComponent c)
	{
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		// Drawing on a copy keeps the antialiasing hint and paints out of the graphics that
		// super.paint later uses.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// One less than the size, so the outline stroke on the right and bottom edges stays inside
		// the component.
		int w = c.getWidth() - 1;
		int h = c.getHeight() - 1;
		// Pressed needs armed too, so a button held down while the mouse leaves it is drawn raised
		// again.
		boolean pressed = model.isArmed() && model.isPressed();
		if (b.isContentAreaFilled())
		{
			Color top = pressed ? new Color(170, 170, 170) : new Color(250, 250, 250);
			Color bottom = pressed ? new Color(225, 225, 225) : new Color(200, 200, 200);
			g2.setPaint(new GradientPaint(0, 0, top, 0, h, bottom));
			g2.fillRoundRect(0, 0, w, h, ARC, ARC);
		}
		if (Boolean.TRUE.equals(c.getClientProperty(ShimmerUIEffect.SHIMMER)) && b.isEnabled())
		{
			g2.setPaint(new GradientPaint(0, 0, new Color(255, 255, 255, 200), 0, h / 2, new Color(255, 255, 255, 0)));
			g2.fillRoundRect(0, 0, w, h, ARC, ARC);
		}
		if (b.isBorderPainted())
		{
			g2.setStroke(new BasicStroke(1f));
			g2.setColor(pressed ? new Color(90, 90, 90) : Color.white);
			// Inner line inset by one pixel: a highlight when raised, a shadow when pressed,
			// inside the grey outer outline.
			g2.drawRoundRect(1, 1, w - 2, h - 2, ARC, ARC);
			g2.setColor(new Color(110, 110, 110));
			g2.drawRoundRect(0, 0, w, h, ARC, ARC);
		}
		g2.dispose();
		// Text and icon go on top of the bevel; the empty overrides below keep BasicButtonUI from
		// painting a pressed fill or focus ring.
		super.paint(g, c);
	}

	@Override
	protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect)
	{
		Object scale = c.getClientProperty(ZoomIconUIEffect.SCALE);
		AbstractButton b = (AbstractButton) c;
		Icon icon = b.isEnabled() ? b.getIcon() : b.getDisabledIcon();
		// No scale, no icon or a scale of exactly 1.0 uses the normal icon painting.
		if ((scale == null) || (icon == null) || (((Double) scale).doubleValue() == 1.0))
		{
			super.paintIcon(g, c, iconRect);
			return;
		}
		double s = ((Double) scale).doubleValue();
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// Moves to the icon centre, scales, then steps back half the icon size: a 16x16 icon
		// centred at (20, 12) with scale 1.5 spans x 8 to 32.
		AffineTransform t = AffineTransform.getTranslateInstance(iconRect.getCenterX(), iconRect.getCenterY());
		t.scale(s, s);
		t.translate(-iconRect.width / 2.0, -iconRect.height / 2.0);
		g2.transform(t);
		icon.paintIcon(c, g2, 0, 0);
		g2.dispose();
	}

	@Override
	protected void paintButtonPressed(Graphics g, AbstractButton b)
	{
		// the pressed look is painted with the rest in paint
	}

	@Override
	protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect)
	{
		// a tool button shows no focus ring
	}
}

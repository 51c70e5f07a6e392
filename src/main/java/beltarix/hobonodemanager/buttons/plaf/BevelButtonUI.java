package beltarix.hobonodemanager.buttons.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Rounded, bevelled button of the map tool bar. It lights up while ShimmerUIEffect marks the
 * mouse over it and draws its icon at the scale ZoomIconUIEffect gives it.
 */
public class BevelButtonUI extends BasicButtonUI
{
	@Override
	public void paint(Graphics g, JComponent c)
	{
		AbstractButton b = (AbstractButton) c;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int w = c.getWidth() - 1;
		int h = c.getHeight() - 1;
		boolean pressed = b.getModel().isArmed() && b.getModel().isPressed();
		boolean shimmer = Boolean.TRUE.equals(c.getClientProperty(ShimmerUIEffect.PROPERTY));
		Color top = pressed ? new Color(190, 190, 190) : (shimmer ? new Color(255, 255, 255) : new Color(240, 240, 240));
		Color bottom = pressed ? new Color(230, 230, 230) : (shimmer ? new Color(215, 225, 240) : new Color(200, 200, 200));
		g2.setPaint(new GradientPaint(0, 0, top, 0, h, bottom));
		g2.fillRoundRect(0, 0, w, h, 8, 8);
		g2.setColor(pressed ? Color.gray : Color.white);
		g2.drawRoundRect(1, 1, w - 2, h - 2, 8, 8);
		g2.setColor(Color.gray);
		g2.drawRoundRect(0, 0, w, h, 8, 8);

		Icon icon = b.getIcon();
		if (icon != null)
		{
			Object zoom = c.getClientProperty(ZoomIconUIEffect.PROPERTY);
			double scale = (zoom instanceof Double) ? ((Double) zoom).doubleValue() : 1.0;
			int iw = (int) (icon.getIconWidth() * scale);
			int ih = (int) (icon.getIconHeight() * scale);
			int x = (c.getWidth() - iw) / 2 + (pressed ? 1 : 0);
			int y = (c.getHeight() - ih) / 2 + (pressed ? 1 : 0);
			if (scale != 1.0 && icon instanceof ImageIcon)
			{
				g2.drawImage(((ImageIcon) icon).getImage(), x, y, iw, ih, null);
			}
			else
			{
				icon.paintIcon(c, g2, x, y);
			}
		}
		g2.dispose();
	}
}

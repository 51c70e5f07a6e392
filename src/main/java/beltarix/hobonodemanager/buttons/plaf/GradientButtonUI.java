package beltarix.hobonodemanager.buttons.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Button drawn on a rounded vertical gradient, darker while pressed.
 */
public class GradientButtonUI extends BasicButtonUI
{
	@Override
	public void paint(Graphics g, JComponent c)
	{
		AbstractButton b = (AbstractButton) c;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		boolean pressed = b.getModel().isArmed() && b.getModel().isPressed();
		Color top = b.isEnabled() ? (pressed ? new Color(200, 200, 200) : new Color(250, 250, 250)) : new Color(235, 235, 235);
		Color bottom = pressed ? new Color(235, 235, 235) : new Color(205, 205, 205);
		g2.setPaint(new GradientPaint(0, 0, top, 0, c.getHeight(), bottom));
		g2.fillRoundRect(0, 0, c.getWidth() - 1, c.getHeight() - 1, 10, 10);
		g2.setColor(Color.gray);
		g2.drawRoundRect(0, 0, c.getWidth() - 1, c.getHeight() - 1, 10, 10);
		g2.dispose();
		super.paint(g, c);
	}
}

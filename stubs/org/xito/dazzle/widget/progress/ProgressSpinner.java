// Stands in for org.xito.dazzle.widget.progress.ProgressSpinner (a widget library served by no
// registry): a busy spinner, a ring of spokes that turns while it runs; shown by start, hidden by stop.
package org.xito.dazzle.widget.progress;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

public class ProgressSpinner extends JComponent
{
	private static final int SPOKES = 12;

	/** Size and colours of a spinner and of the panel around it. */
	public static class SpinnerTheme
	{
		int m_iSize;
		Color m_spokeColor;
		/** Background of a ProgressSpinnerPanel; its text is drawn in the spoke colour. */
		Color m_panelColor;

		SpinnerTheme(int iSize, Color spokeColor, Color panelColor)
		{
			m_iSize = iSize;
			m_spokeColor = spokeColor;
			m_panelColor = panelColor;
		}

		public SpinnerTheme copy()
		{
			return new SpinnerTheme(m_iSize, m_spokeColor, m_panelColor);
		}

		public SpinnerTheme setSize(int iSize)
		{
			m_iSize = iSize;
			return this;
		}
	}

	public static final SpinnerTheme defaultTheme = new SpinnerTheme(16, Color.darkGray, null);
	public static final SpinnerTheme blackTheme = new SpinnerTheme(32, Color.white, new Color(0, 0, 0, 190));

	private final SpinnerTheme m_theme;
	private final Timer m_timer;
	private int m_iStep;

	public ProgressSpinner(SpinnerTheme theme)
	{
		m_theme = theme.copy();
		Dimension size = new Dimension(m_theme.m_iSize, m_theme.m_iSize);
		setPreferredSize(size);
		setMinimumSize(size);
		setOpaque(false);
		setVisible(false);
		m_timer = new Timer(1000 / SPOKES, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_iStep = (m_iStep + 1) % SPOKES;
				repaint();
			}
		});
	}

	public void start()
	{
		setVisible(true);
		m_timer.start();
	}

	public void stop()
	{
		m_timer.stop();
		setVisible(false);
	}

	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		double dRadius = Math.min(getWidth(), getHeight()) / 2.0;
		g2.translate(getWidth() / 2.0, getHeight() / 2.0);
		g2.setStroke(new BasicStroke((float) Math.max(1.5, dRadius / 5), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		Color c = m_theme.m_spokeColor;
		for (int i = 0; i < SPOKES; i++)
		{
			// The spoke at the current step is darkest; those behind it fade out.
			int iAge = (m_iStep - i + SPOKES) % SPOKES;
			g2.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 255 - iAge * 200 / SPOKES));
			double dAngle = 2 * Math.PI * i / SPOKES;
			double dx = Math.sin(dAngle), dy = -Math.cos(dAngle);
			g2.drawLine((int) Math.round(dx * dRadius * 0.45), (int) Math.round(dy * dRadius * 0.45),
				(int) Math.round(dx * dRadius * 0.8), (int) Math.round(dy * dRadius * 0.8));
		}
		g2.dispose();
	}
}

/*
 * Draws a row of equal-width segments inside one rounded outline and maps a mouse press to a
 * segment by its x position. The selected index is the only state shared by painting, sizing and
 * press handling. setSelectedIndex stores it without a range check and repaints. A
 * PillButtonGroupMouseListener is registered in the constructor. mouseWasPressed selects the
 * pressed segment and notifies each listener in the order the listeners were added.
 */
package Milebex.beans;

import Milebex.beans.events.PillButtonEvent;
import Milebex.beans.listeners.PillButtonListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * A row of joined, pill-shaped buttons of which one is selected at a time. A press on a button
 * selects it and tells every PillButtonListener; setting the selection from code tells nobody.
 */
public class PillButtonGroup extends JComponent
{
	private static final int PAD_X = 12;
	private static final int PAD_Y = 4;

	private String[] labels;
	private int selectedIndex;
	private ArrayList<PillButtonListener> listeners = new ArrayList<PillButtonListener>();

	public PillButtonGroup(String[] labels, int selectedIndex)
	{
		this.labels = labels;
		this.selectedIndex = selectedIndex;
		addMouseListener(new PillButtonGroupMouseListener(this));
	}

	public void addPillButtonListener(PillButtonListener listener)
	{
		listeners.add(listener);
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
		repaint();
	}

	/**
	 * Selects the button under the press and tells the listeners; a press outside every button
	 * does nothing.
	 */
	void mouseWasPressed(MouseEvent event)
	{
		// The segment is x times the label count, divided by the width. With 3 labels and a width
		// of 300, x = 150 gives 450 / 300 = 1, the middle segment. Math.max keeps a zero width
		// from dividing by zero.
		int index = event.getX() * labels.length / Math.max(1, getWidth());
		// Presses that map outside 0 to n - 1, such as x equal to the width, are ignored and
		// notify no listener.
		if (index < 0 || index >= labels.length)
		{
			return;
		}
		setSelectedIndex(index);
		PillButtonEvent pillEvent = new PillButtonEvent(index);
		for (PillButtonListener listener : listeners)
		{
			listener.pillButtonClicked(pillEvent);
		}
	}

	public Dimension getPreferredSize()
	{
		FontMetrics metrics = getFontMetrics(getFont());
		int widest = 0;
		for (String label : labels)
		{
			widest = Math.max(widest, metrics.stringWidth(label));
		}
		// Every segment is as wide as the widest label plus padding: a widest label of 60 with 2
		// labels gives 2 * (60 + 24) = 168.
		return new Dimension(labels.length * (widest + 2 * PAD_X), metrics.getHeight() + 2 * PAD_Y);
	}

	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// One pixel less than the size, so the outline drawn at the end fits inside the component.
		int width = getWidth() - 1;
		int height = getHeight() - 1;
		int arc = height;
		g2.setColor(Color.white);
		g2.fillRoundRect(0, 0, width, height, arc, arc);
		FontMetrics metrics = g2.getFontMetrics(getFont());
		g2.setFont(getFont());
		for (int i = 0; i < labels.length; i++)
		{
			int left = i * width / labels.length;
			int right = (i + 1) * width / labels.length;
			if (i == selectedIndex)
			{
				// The clip limits a refill of the whole pill to this one segment, so an end
				// segment keeps its rounded end; the extra pixel covers the right boundary.
				g2.setClip(left, 0, right - left + 1, height + 1);
				g2.setColor(Color.gray);
				g2.fillRoundRect(0, 0, width, height, arc, arc);
				g2.setClip(null);
			}
			g2.setColor(i == selectedIndex ? Color.white : Color.darkGray);
			int textX = left + (right - left - metrics.stringWidth(labels[i])) / 2;
			int textY = (height - metrics.getHeight()) / 2 + metrics.getAscent();
			g2.drawString(labels[i], textX, textY);
			if (i > 0)
			{
				g2.setColor(Color.gray);
				g2.drawLine(left, 0, left, height);
			}
		}
		g2.setColor(Color.gray);
		g2.drawRoundRect(0, 0, width, height, arc, arc);
		g2.dispose();
	}
}

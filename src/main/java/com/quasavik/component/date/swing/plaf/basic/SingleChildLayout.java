/*
 * Keeps one child component sized to the container's full area inside its insets, and reports the
 * child's preferred size plus the insets as both the preferred and the minimum size.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/** Lays out a single child to fill the container inside its insets. */
final class SingleChildLayout implements LayoutManager
{

	private Component child;

	private SingleChildLayout()
	{}

	/** {@inheritDoc} */
	public final void addLayoutComponent(String name, Component c)
	{
		if(name.equals(""))
		{
			this.child = c;
		}
	}

	/** {@inheritDoc} */
	public final void removeLayoutComponent(Component c)
	{
		this.child = null;
	}

	/** {@inheritDoc} */
	public final Dimension preferredLayoutSize(Container parent)
	{
		Insets insets = parent.getInsets();
		// A child must have been added under the empty name before the container is sized or laid
		// out.
		Dimension ps = child.getPreferredSize();
		Dimension dim = new Dimension(ps.width, ps.height);
		dim.width += (insets.left + insets.right);
		dim.height += (insets.top + insets.bottom);
		return dim;
	}

	/** {@inheritDoc} */
	public final Dimension minimumLayoutSize(Container container)
	{
		return preferredLayoutSize(container);
	}

	/** {@inheritDoc} */
	public final void layoutContainer(Container container)
	{
		Insets insets = container.getInsets();
		// A 200x50 container with insets of 5 on every side gives the child bounds (5, 5, 190,
		// 40).
		child.setBounds(insets.left, insets.top, container.getWidth() - insets.right - insets.left, container.getHeight() - insets.bottom
				- insets.top);
	}

	SingleChildLayout(byte b)
	{
		this();
	}
}

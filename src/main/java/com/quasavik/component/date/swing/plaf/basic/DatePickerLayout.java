/*
 * Sizes and places one child so it fills the parent container within its insets, and reports the
 * child's preferred size plus the insets as both the preferred and the minimum size.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/** Lays out a single child to fill the date picker inside its insets. */
final class DatePickerLayout implements LayoutManager
{

	private Component child;

	private DatePickerLayout(BasicDatePickerUI ui)
	{}

	/** {@inheritDoc} */
	public final void addLayoutComponent(String name, Component child)
	{
		// Only a component added with the empty name becomes the laid-out child; any other name
		// leaves the current child in place.
		if(name.equals(""))
		{
			this.child = child;
		}
	}

	/** {@inheritDoc} */
	public final void removeLayoutComponent(Component component)
	{
		this.child = null;
	}

	/** {@inheritDoc} */
	public final Dimension preferredLayoutSize(Container parent)
	{
		Insets insets = parent.getInsets();
		Dimension ps = this.child.getPreferredSize();
		Dimension dim = new Dimension(ps.width, ps.height);
		// For a child preferring 100x20 inside insets of 2 on every side, the result is 104x24.
		dim.width += (insets.left + insets.right);
		dim.height += (insets.top + insets.bottom);
		return dim;
	}

	/** {@inheritDoc} */
	public final Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	/** {@inheritDoc} */
	public final void layoutContainer(Container parent)
	{
		Insets insets = parent.getInsets();
		this.child.setBounds(insets.left, insets.top, parent.getWidth() - insets.right - insets.left, parent.getHeight() - insets.bottom
				- insets.top);
	}

	DatePickerLayout(BasicDatePickerUI ui, byte b)
	{
		this(ui);
	}

}

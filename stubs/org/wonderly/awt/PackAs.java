// Stands in for org.wonderly.awt.PackAs (a GridBagLayout helper library served by no registry): the
// GridBagConstraints of one component added by a Packer, set through chained calls.
package org.wonderly.awt;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class PackAs
{
	private final GridBagLayout m_layout;
	private final Component m_component;
	private GridBagConstraints m_constraints = new GridBagConstraints();

	PackAs(GridBagLayout layout, Component component)
	{
		m_layout = layout;
		m_component = component;
		apply();
	}

	private PackAs apply()
	{
		m_layout.setConstraints(m_component, m_constraints);
		return this;
	}

	/** Takes on every constraint of comp, a component already laid out in the same container. */
	public PackAs like(Component comp)
	{
		m_constraints = m_layout.getConstraints(comp);
		return apply();
	}

	public PackAs gridx(int x)
	{
		m_constraints.gridx = x;
		return apply();
	}

	public PackAs gridy(int y)
	{
		m_constraints.gridy = y;
		return apply();
	}

	public PackAs gridw(int w)
	{
		m_constraints.gridwidth = w;
		return apply();
	}

	public PackAs gridh(int h)
	{
		m_constraints.gridheight = h;
		return apply();
	}

	/** Spans the rest of the row. */
	public PackAs remainx()
	{
		m_constraints.gridwidth = GridBagConstraints.REMAINDER;
		return apply();
	}

	/** Spans the rest of the column. */
	public PackAs remainy()
	{
		m_constraints.gridheight = GridBagConstraints.REMAINDER;
		return apply();
	}

	public PackAs weightx(double wx)
	{
		m_constraints.weightx = wx;
		return apply();
	}

	public PackAs weighty(double wy)
	{
		m_constraints.weighty = wy;
		return apply();
	}

	public PackAs fillx()
	{
		m_constraints.fill = GridBagConstraints.HORIZONTAL;
		return apply();
	}

	public PackAs fillboth()
	{
		m_constraints.fill = GridBagConstraints.BOTH;
		return apply();
	}

	public PackAs inset(int top, int left, int bottom, int right)
	{
		m_constraints.insets = new Insets(top, left, bottom, right);
		return apply();
	}

	public PackAs anchor(int anchor)
	{
		m_constraints.anchor = anchor;
		return apply();
	}

	public PackAs north()
	{
		return anchor(GridBagConstraints.NORTH);
	}

	public PackAs east()
	{
		return anchor(GridBagConstraints.EAST);
	}

	public PackAs west()
	{
		return anchor(GridBagConstraints.WEST);
	}

	public PackAs northeast()
	{
		return anchor(GridBagConstraints.NORTHEAST);
	}

	public PackAs northwest()
	{
		return anchor(GridBagConstraints.NORTHWEST);
	}

	public PackAs southwest()
	{
		return anchor(GridBagConstraints.SOUTHWEST);
	}
}

// Stands in for org.wonderly.awt.Packer (a GridBagLayout helper library served by no registry): lays a
// container out with a GridBagLayout and adds components to it, each placed through the PackAs it returns.
package org.wonderly.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;

public class Packer
{
	private final Container m_container;
	private final GridBagLayout m_layout;

	public Packer(Container container)
	{
		m_container = container;
		if (container.getLayout() instanceof GridBagLayout)
		{
			m_layout = (GridBagLayout) container.getLayout();
		}
		else
		{
			m_layout = new GridBagLayout();
			container.setLayout(m_layout);
		}
	}

	/** Adds comp with default GridBagConstraints; the returned PackAs changes them. */
	public PackAs pack(Component comp)
	{
		m_container.add(comp);
		return new PackAs(m_layout, comp);
	}
}

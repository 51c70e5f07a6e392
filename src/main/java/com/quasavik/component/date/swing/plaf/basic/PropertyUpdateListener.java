package com.quasavik.component.date.swing.plaf.basic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Updates the fonts of the {@link MonthScrollPane} on any property change.
 * 
 */
final class PropertyUpdateListener implements PropertyChangeListener
{
	private final MonthScrollPane owner;

	PropertyUpdateListener(MonthScrollPane owner)
	{
		super();
		this.owner = owner;
	}

	/** {@inheritDoc} */
	public final void propertyChange(PropertyChangeEvent e)
	{
		// Fonts are refreshed on every property change, whatever the property name.
		MonthScrollPane.updateFonts(owner);
	}
}// PropertyUpdateListener

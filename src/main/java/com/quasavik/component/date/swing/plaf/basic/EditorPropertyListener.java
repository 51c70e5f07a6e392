package com.quasavik.component.date.swing.plaf.basic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Updates the {@link AbstractDateFieldUI} when the font, tool tip text, enabled state, foreground or background
 * changes.
 * 
 */
final class EditorPropertyListener implements PropertyChangeListener
{
	private final AbstractDateFieldUI ui;

	/**
	 * Constructs a <code>PropertyChangeListener</code> that updates the specified <code>ui</code>.
	 * 
	 * @param ui The {@link AbstractDateFieldUI} to update.
	 */
	private EditorPropertyListener(AbstractDateFieldUI ui)
	{
		this.ui = ui;
	}

	/** {@inheritDoc} */
	public final void propertyChange(PropertyChangeEvent e)
	{
		// Names are compared case-sensitively; note the capitalised "ToolTipText". Any other
		// property is ignored.
		String propertyName = e.getPropertyName();

		if(propertyName.equals("font"))
		{
			ui.updateFont();
		}
		else if(propertyName.equals("ToolTipText"))
		{
			ui.updateToolTipText();
		}
		else if(propertyName.equals("enabled"))
		{
			ui.updateEnabled();
		}
		else if(propertyName.equals("foreground"))
		{
			ui.updateForeground();
		}
		else if(propertyName.equals("background"))
		{
			ui.updateBackground();
		}
	}

	/**
	 * The byte argument is ignored; this constructor only gives package access to the private one.
	 */
	EditorPropertyListener(AbstractDateFieldUI ui, byte b)
	{
		this(ui);
	}
}// EditorPropertyListener

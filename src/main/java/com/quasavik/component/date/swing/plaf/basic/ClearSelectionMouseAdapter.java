package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Removes date selection on mouse click.
 * 
 */
final class ClearSelectionMouseAdapter extends MouseAdapter
{
	private final BasicMonthViewUI ui;

	private ClearSelectionMouseAdapter(BasicMonthViewUI ui)
	{
		this.ui = ui;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * If <code>"monthView"</code> is enabled, this method removes all date selections when the left mouse button is
	 * clicked.
	 */
	public final void mouseClicked(MouseEvent e)
	{
		// Only a left click on an enabled month view clears the selection. Focus is requested
		// before all dates are removed.
		if(!((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && ui.monthView.isEnabled()))
		{
			return;
		}
		ui.monthView.requestFocus();
		ui.monthView.getDateSelectionModel().removeAllDates();
	}

	ClearSelectionMouseAdapter(BasicMonthViewUI ui, byte b)
	{
		this(ui);
	}
}// ClearSelectionMouseAdapter

package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JDatePicker;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Hides the popup if it is visible when the component is clicked. */
final class PopupToggleAdapter extends MouseAdapter
{
	private final BasicDatePickerUI ui;

	/**
	 * Constructs a <code>MouseListener</code> which hides the popup of the date picker when clicked.
	 * 
	 * @param ui The {@link BasicDatePickerUI} whose date picker popup is hidden.
	 */
	PopupToggleAdapter(BasicDatePickerUI ui)
	{
		super();
		this.ui = ui;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * If the {@link JDatePicker#getPopup()} is visible, we hide it.
	 */
	public final void mouseClicked(MouseEvent e)
	{
		// This only ever hides the popup.
		JDatePicker.Popup p = ui.datePicker.getPopup();

		// A click while the popup is hidden leaves it hidden.
		if(p.isVisible())
			p.setVisible(false);
	}

}// PopupToggleAdapter

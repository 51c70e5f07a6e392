package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides the popup when the window is closing, closed or iconified.
 * 
 */
final class PopupWindowCloseAdapter extends WindowAdapter
{
	/**
	 * All three events hide the popup.
	 */
	private final DatePopupController popup;

	/**
	 * Constructs a WindowAdapter that listens for close events and manages the <code>popup</code>.
	 * 
	 * @param popup The <code>popup</code> to hide.
	 * @see #windowClosing(WindowEvent)
	 * @see #windowClosed(WindowEvent)
	 * @see #windowIconified(WindowEvent)
	 */
	PopupWindowCloseAdapter(DatePopupController popup)
	{
		super();
		this.popup = popup;
	}

	/** {@inheritDoc} */
	public final void windowClosing(WindowEvent ev)
	{
		// A close typically delivers both windowClosing and windowClosed, so hide() can run twice
		// in a row.
		popup.hide();
	}

	/** {@inheritDoc} */
	public final void windowClosed(WindowEvent ev)
	{
		popup.hide();
	}

	/** {@inheritDoc} */
	public final void windowIconified(WindowEvent ev)
	{
		popup.hide();
	}
}// PopupWindowCloseAdapter

package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Hides the popup when the component is resized, moved, shown or hidden.
 * 
 */
final class PopupResizeAdapter extends ComponentAdapter
{

	/**
	 * Any change in geometry or visibility of the watched component hides the popup, including the
	 * component being shown.
	 */
	private final DatePopupController popup;

	/**
	 * Constructs a ComponentAdapter that listens for resize, move, show and hide events and hides the
	 * <code>popup</code>.
	 * 
	 * @param popup The <code>popup</code> to hide.
	 * @see #componentResized(ComponentEvent)
	 * @see #componentMoved(ComponentEvent)
	 */
	PopupResizeAdapter(DatePopupController popup)
	{
		super();
		this.popup = popup;
	}

	/** {@inheritDoc} */
	public final void componentResized(ComponentEvent ev)
	{
		// Both move and resize hide the popup, so a drag can call hide() many times.
		popup.hide();
	}

	/** {@inheritDoc} */
	public final void componentMoved(ComponentEvent ev)
	{
		popup.hide();
	}

	/** {@inheritDoc} */
	public final void componentShown(ComponentEvent ev)
	{
		popup.hide();
	}

	/** {@inheritDoc} */
	public final void componentHidden(ComponentEvent ev)
	{
		popup.hide();
	}
}// PopupResizeAdapter

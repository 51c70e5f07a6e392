package com.quasavik.component.date.swing.event;

import java.util.EventListener;

/**
 * Listener for the visibility of a date picker popup.
 */
public interface PopupListener extends EventListener {
	/**
	 * The popup is about to be shown.
	 */
	public void popupWillBecomeVisible(PopupEvent e);

	/**
	 * The popup is about to be hidden.
	 */
	public void popupWillBecomeInvisible(PopupEvent e);

	/**
	 * The popup has been shown or hidden.
	 */
	public void visibleChanged(PopupEvent e);
}

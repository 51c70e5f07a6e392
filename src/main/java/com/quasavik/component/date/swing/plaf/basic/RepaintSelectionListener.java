/*
 * Repaints the month UI's day grid when the selection, selection mode, disabled dates or
 * empty-selection setting changes; BasicMonthUI adds it to the month while installing listeners.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.event.DateSelectionAdapter;
import com.quasavik.component.date.event.DateSelectionEvent;

final class RepaintSelectionListener extends DateSelectionAdapter {
	private final BasicMonthUI monthUI;
	
	private RepaintSelectionListener(final BasicMonthUI ui) {
		super();
		monthUI = ui;
	}

	@Override
	public final void dateSelectionChanged(final DateSelectionEvent e) {
		monthUI.dayGrid.repaint();
	}

	@Override
	public final void selectionModeChanged(final DateSelectionEvent e) {
		monthUI.dayGrid.repaint();
	}

	@Override
	public final void disabledDatesChanged(final DateSelectionEvent e) {
		monthUI.dayGrid.repaint();
	}

	@Override
	public final void emptySelectionAllowedChanged(final DateSelectionEvent e) {
		monthUI.dayGrid.repaint();
	}

	/**
	 * The byte argument is ignored; this constructor only gives package code access to the private
	 * one.
	 */
	RepaintSelectionListener(final BasicMonthUI ui, final byte b) {
		this(ui);
	}
}

package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonthView;

/** A <code>JMonthView</code> component that does not update its UI object. */
class NoopMonthView extends JMonthView
{
	/**
	 * The dpUI argument is ignored.
	 */
	NoopMonthView(BasicDatePickerUI dpUI)
	{
		// Because updateUI does nothing, look-and-feel switches leave the current delegate in
		// place, even a null one. The UI must be set explicitly.
		super();
	}

	/** Keeps the current UI delegate. */
	public void updateUI()
	{}
}// NoopMonthView

package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonthView;
import com.quasavik.component.date.swing.event.PopupEvent;
import com.quasavik.component.date.swing.event.PopupListener;
import com.quasavik.component.date.swing.plaf.DateUI;

import javax.swing.UIManager;

/** Installs the {@link MonthViewUI} for the popup's {@link JMonthView} when the popup becomes visible. */
final class PopupUiInstaller implements PopupListener
{
	private final BasicDatePickerUI ui;

	private PopupUiInstaller(BasicDatePickerUI ui)
	{
		this.ui = ui;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation checks the UI object of the {@link JMonthView} which is displayed in the popup window. If the
	 * <code>ui</code> is not <code>null</code>, we don't do anything. If the UI is <code>null</code>, we set the UI
	 * delegate to the concrete {@link DateUI} for the {@link MonthViewUI} for this {@link JDatePicker}.
	 */
	public final void popupWillBecomeVisible(PopupEvent e)
	{

		final JMonthView mv = ui.datePicker.getPopup().getMonthView();

		// An existing UI is never replaced; only a missing one is installed.
		if(mv.getUI() != null)
		{
			return;
		}

		// get the class name for the UI class
		String className = (String) UIManager.get("MonthViewUI");

		// create the UIDelegate class
		try
		{
			// The class named under "MonthViewUI" is loaded by reflection and needs a public
			// no-argument constructor. A missing name, missing class or wrong type ends up in the
			// catch below.
			Class c = Class.forName(className);
			DateUI dateUI = (DateUI) c.newInstance();
			mv.setUI(dateUI);
			mv.invalidate();
			// Keyboard actions are installed only after the new UI is in place.
			ui.installKeyboardActions();
			// this listener is no longer needed, as we just installed a fresh UI
			ui.datePicker.getPopup().removePopupListener(ui.popupListener);
			// The listener removes itself only after success, so after a failure the next showing
			// of the popup tries again.
			ui.popupListener = null;
		}
		catch(Exception ex)
		{
			// A failure is reported on standard error and the month view stays without a UI.
			System.err.println(new StringBuffer("Failed to register internal MonthUI delegate for ").append(mv.getName())
					.toString());
			ex.printStackTrace();
		}
	}

	/** {@inheritDoc} */
	public final void popupWillBecomeInvisible(PopupEvent e)
	{
		// do nothing
	}

	/** {@inheritDoc} */
	public final void visibleChanged(PopupEvent e)
	{
		// do nothing
	}

	PopupUiInstaller(BasicDatePickerUI ui, byte b)
	{
		this(ui);
	}
}// PopupUiInstaller

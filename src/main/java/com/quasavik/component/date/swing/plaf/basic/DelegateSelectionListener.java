package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.event.DateSelectionEvent;
import com.quasavik.component.date.event.DateSelectionListener;

import java.util.Date;

/** Forwards the changes of a <code>DateSelectionModel</code> to a {@link DelegatingSelectionModel}. */
final class DelegateSelectionListener implements DateSelectionListener
{
	/**
	 * model is the source being watched, and delegate is the DelegatingSelectionModel that
	 * receives the copied state.
	 */
	private final DateSelectionModel model;

	private final DelegatingSelectionModel delegate;

	DelegateSelectionListener(DelegatingSelectionModel delegate, DateSelectionModel model, BasicDatePickerUI dpUI)
	{
		this.delegate = delegate;
		this.model = model;
	}

	/** {@inheritDoc} */
	public void selectionModeChanged(DateSelectionEvent e)
	{
		// The current value is read from the model rather than from the event.
		DelegatingSelectionModel.applySelectionMode(delegate, model.getSelectionMode());
	}

	/** {@inheritDoc} */
	public void emptySelectionAllowedChanged(DateSelectionEvent e)
	{
		DelegatingSelectionModel.applyEmptySelectionAllowed(delegate, model.isEmptySelectionAllowed());
	}

	/** {@inheritDoc} */
	public void dateSelectionChanged(DateSelectionEvent e)
	{
		// The whole selection is recopied, not just the changed range.
		DelegatingSelectionModel.refreshSelectedDates(delegate);
	}

	/** {@inheritDoc} */
	public void disabledDatesChanged(DateSelectionEvent e)
	{
		// get dates starting with this one
		Date start = e.getFirstDate();
		// get dates ending with this one
		Date end = e.getLastDate();

		// re-fire the event with the delegating model as source
		DateSelectionEvent dse = new DateSelectionEvent(delegate, start, end);

		// The new event carries the delegating model as its source, so its listeners see that
		// model rather than the original. Attempts to select a disabled date are not forwarded.
		DelegatingSelectionModel.forwardDisabledDatesChanged(delegate, dse);
	}

	/** {@inheritDoc} */
	public void disabledDateSelectionAttempted(DateSelectionEvent e)
	{
		// do nothing
	}
}// DelegateSelectionListener

package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.DateSelectionException;
import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.DefaultDateSelectionModel;
import com.quasavik.component.date.event.DateSelectionEvent;

import java.util.Date;

/**
 * A <code>DateSelectionModel</code> implementation that delegates restrictions to another
 * <code>DateSelectionModel</code>.
 * 
 */
final class DelegatingSelectionModel extends DefaultDateSelectionModel
{

	/**
	 * Only the restrictions (selectable dates and the minimum and maximum allowed) are read live
	 * from the delegate. The selected dates, selection mode and empty-selection flag are copies
	 * kept in step by DelegateSelectionListener.
	 */
	private DateSelectionModel delegate;

	/**
	 * Constructs a delegating <code>DateSelectionModel</code> which delegates the date restrictions to the specified
	 * <code>DateSelectionModel</code>.
	 * 
	 * @param dpUI - The {@link BasicDatePickerUI} that uses this selection model.
	 * @param delegate - The {@link DateSelectionModel} to delegate the date restrictions to.
	 */
	public DelegatingSelectionModel(BasicDatePickerUI dpUI, DateSelectionModel delegate)
	{
		super();
		this.delegate = delegate;
		// The listener is registered before the initial copy below, so changes made to the
		// delegate afterwards are also copied in.
		this.delegate.addDateSelectionListener(new DelegateSelectionListener(this, delegate, dpUI));
		this.syncSelectedDates();
		DateSelectionModel.SelectionMode smode = delegate.getSelectionMode();
		setSelectionMode(smode);
		// If the setter refuses this value, the flag keeps its default.
		setEmptySelectionAllowedQuietly(delegate.isEmptySelectionAllowed());
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation returns the value from the delegate DateSelectionModel.
	 */
	@Override
	public final boolean isDateSelectable(Date d)
	{
		return delegate.isDateSelectable(d);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation returns the value from the delegate DateSelectionModel.
	 */
	@Override
	public final Date getMinimumAllowed()
	{
		return delegate.getMinimumAllowed();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation returns the value from the delegate DateSelectionModel.
	 */
	@Override
	public final Date getMaximumAllowed()
	{
		return delegate.getMaximumAllowed();
	}

	/**
	 * A DateSelectionException is swallowed, so a refused change leaves the previous value in
	 * place without notice.
	 */
	private void setEmptySelectionAllowedQuietly(boolean emptySelectionAllowed)
	{
		try
		{
			setEmptySelectionAllowed(emptySelectionAllowed);
		}
		catch(DateSelectionException e)
		{
			// ignore
		}
	}

	private void syncSelectedDates()
	{
		setSelectedDates(delegate.getSelectedDates());
	}

	/**
	 * These static helpers give DelegateSelectionListener access to private and inherited members
	 * of the model.
	 */
	static void applySelectionMode(DelegatingSelectionModel model, DateSelectionModel.SelectionMode mode)
	{
		model.setSelectionMode(mode);
	}

	static void applyEmptySelectionAllowed(DelegatingSelectionModel model, boolean emptySelectionAllowed)
	{
		model.setEmptySelectionAllowedQuietly(emptySelectionAllowed);
	}

	static void refreshSelectedDates(DelegatingSelectionModel model)
	{
		model.syncSelectedDates();
	}

	/**
	 * Re-fires the event to this model's own listeners.
	 */
	static void forwardDisabledDatesChanged(DelegatingSelectionModel model, DateSelectionEvent e)
	{
		model.fireDisabledDatesChanged(e);
	}

}// DelegatingSelectionModel

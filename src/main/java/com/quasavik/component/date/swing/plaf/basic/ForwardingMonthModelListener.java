package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.event.MonthModelEvent;
import com.quasavik.component.date.swing.event.MonthModelListener;

/**
 * Forwards month model events to a delegate {@link MonthModelListener} and updates the today component of the
 * {@link DefaultMonthViewUI} when today changes.
 * 
 */
final class ForwardingMonthModelListener implements MonthModelListener
{
	private MonthModelListener delegate;

	private final DefaultMonthViewUI ui;

	/**
	 * Constructs a listener that forwards {@link MonthModelListener} events to <code>delegate</code>.
	 * 
	 * @param ui The {@link DefaultMonthViewUI} whose today component is updated.
	 * @param delegate The listener to forward the events to.
	 */
	public ForwardingMonthModelListener(DefaultMonthViewUI ui, MonthModelListener delegate)
	{
		super();
		this.ui = ui;
		this.delegate = delegate;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation calls this listener's {@link #delegate} <code>todayChanged()</code> method first and then
	 * updates the today component of the ui.
	 */
	public final void todayChanged(MonthModelEvent ev)
	{
		// The delegate handles the event first, and the today component is updated afterwards.
		delegate.todayChanged(ev);
		// this is then called since we changed today
		DefaultMonthViewUI.updateTodayComponent(ui);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation only forwards the call notification if the {@link #delegate} is not <code>null</code>.
	 */
	public final void monthChanged(MonthModelEvent ev)
	{
		// For month and month-name events a null delegate is allowed and the event is dropped.
		if(delegate != null)
		{
			delegate.monthChanged(ev);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation only forwards the call notification if the {@link #delegate} is not <code>null</code>.
	 */
	public final void monthNamesChanged(MonthModelEvent ev)
	{
		if(delegate != null)
		{
			delegate.monthNamesChanged(ev);
		}
	}
}// ForwardingMonthModelListener

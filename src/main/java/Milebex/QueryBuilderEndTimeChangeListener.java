package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Notifies the builder that the custom end value changed.
 */
final class QueryBuilderEndTimeChangeListener implements ChangeListener
{
	private QueryBuilder builder;

	QueryBuilderEndTimeChangeListener(QueryBuilder builder)
	{
		this.builder = builder;
	}

	public final void stateChanged(ChangeEvent e)
	{
		// The event is not inspected; the builder is only told something changed.
		this.builder.endTimeChanged();
	}
}

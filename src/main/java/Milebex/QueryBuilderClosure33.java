package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Notifies the builder that the custom end value changed.
 */
final class QueryBuilderClosure33 implements ChangeListener
{
	private QueryBuilder builder;

	QueryBuilderClosure33(QueryBuilder builder)
	{
		this.builder = builder;
	}

	public final void stateChanged(ChangeEvent e)
	{
		this.builder.endTimeChanged();
	}
}

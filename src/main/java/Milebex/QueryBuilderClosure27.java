package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the device selection in the query builder.
 */
final class QueryBuilderClosure27 implements ActionListener
{
	private QueryBuilder builder;

	QueryBuilderClosure27(QueryBuilder builder)
	{
		this.builder = builder;
	}

	public final void actionPerformed(ActionEvent e)
	{
		this.builder.selectNoDevices();
	}
}

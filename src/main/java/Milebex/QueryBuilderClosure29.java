package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Takes every listed sensor out of the query builder's table of sensors to plot or export.
 */
final class QueryBuilderClosure29 implements ActionListener
{
	private QueryBuilder builder;

	QueryBuilderClosure29(QueryBuilder builder)
	{
		this.builder = builder;
	}

	public final void actionPerformed(ActionEvent e)
	{
		this.builder.removeAllSensors();
	}
}

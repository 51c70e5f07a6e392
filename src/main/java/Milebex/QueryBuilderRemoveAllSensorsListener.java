package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Takes every listed sensor out of the query builder's table of sensors to plot or export.
 */
final class QueryBuilderRemoveAllSensorsListener implements ActionListener
{
	private QueryBuilder builder;

	QueryBuilderRemoveAllSensorsListener(QueryBuilder builder)
	{
		this.builder = builder;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// The event is ignored; each click removes every listed sensor, whatever is selected.
		this.builder.removeAllSensors();
	}
}

/*
 * Button listener that keeps the builder it was built with and forwards every press to
 * selectNoDevices, ignoring the event's contents.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the device selection in the query builder.
 */
final class QueryBuilderSelectNoDevicesListener implements ActionListener
{
	private QueryBuilder builder;

	QueryBuilderSelectNoDevicesListener(QueryBuilder builder)
	{
		this.builder = builder;
	}

	public final void actionPerformed(ActionEvent e)
	{
		this.builder.selectNoDevices();
	}
}

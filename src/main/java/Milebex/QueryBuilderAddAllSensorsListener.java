/*
 * Calls the query builder's addAllSensors on each action event, without reading the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderAddAllSensorsListener implements ActionListener {

	private QueryBuilder builder;

	QueryBuilderAddAllSensorsListener(QueryBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		builder.addAllSensors();
	}

}

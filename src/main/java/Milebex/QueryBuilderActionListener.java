package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderActionListener implements ActionListener {

	private QueryBuilder builder;

	QueryBuilderActionListener(QueryBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		// Every action from this source adds all sensors.
		builder.addAllSensors();
	}

}

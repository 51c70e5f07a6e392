package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderRefreshListener2 implements ActionListener {

	private QueryBuilder builder;

	QueryBuilderRefreshListener2(QueryBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Despite the class name, this refresh action selects all deployments.
		builder.selectAllDeployments();
	}

}

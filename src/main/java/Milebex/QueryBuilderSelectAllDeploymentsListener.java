/*
 * Calls the query builder's selectAllDeployments on each action event, without looking at the
 * event itself.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderSelectAllDeploymentsListener implements ActionListener {

	private QueryBuilder builder;

	QueryBuilderSelectAllDeploymentsListener(QueryBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		builder.selectAllDeployments();
	}

}

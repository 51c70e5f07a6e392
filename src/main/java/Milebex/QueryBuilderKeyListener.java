/*
 * Forwards each key press unchanged to the query builder's saveNameKeyPressed; typed and released
 * keys are ignored.
 */
package Milebex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class QueryBuilderKeyListener extends KeyAdapter {

	private QueryBuilder builder;

	QueryBuilderKeyListener(QueryBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void keyPressed(KeyEvent ke) {
		builder.saveNameKeyPressed(ke);
	}

}

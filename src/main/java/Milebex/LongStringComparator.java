/*
 * Orders strings by the whole-number value they hold, so "9" sorts before "10", not after it as
 * text would.
 */
package Milebex;

import java.util.Comparator;

final class LongStringComparator implements Comparator  {
	LongStringComparator(QueryBuilder owner_){}
	@Override
	public final int compare(Object o1, Object o2)  {
		return new Long((String) o1).compareTo(new Long((String) o2));
	}
}

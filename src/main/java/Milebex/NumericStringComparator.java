/*
 * Orders count strings by numeric value, treating the localized "updating" text as -1, so
 * "updating" sorts before "0" and "0" before "12".
 */
package Milebex;

import java.util.Comparator;

final class NumericStringComparator implements Comparator {

	NumericStringComparator(QueryBuilder qb) {
	}

	public final int compare(Object count1, Object count2) {
		Long as, bs;
		if (count1.equals(QueryBuilder.qbDialogBundle.getString("updating")))
			as = -1L;
		else
			as = new Long((String) count1);
		if (count2.equals(QueryBuilder.qbDialogBundle.getString("updating")))
			bs = -1L;
		else
			bs = new Long((String) count2);
		return as.compareTo(bs);
	}
}

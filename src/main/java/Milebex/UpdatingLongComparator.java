/*
 * Orders strings by whole-number value, but treats the localized "updating" text as -1. Example:
 * "updating" against "0" compares -1 with 0, so "updating" sorts first.
 */
package Milebex;

import java.util.Comparator;

final class UpdatingLongComparator implements Comparator  {
	UpdatingLongComparator(QueryBuilder qb_){}
	@Override
	public final int compare(Object o1, Object o2)  {
		Long updateconvert1, updateconvert2;

		if (o1.equals(QueryBuilder.qbDialogBundle.getString("updating")))
			updateconvert1 = -1l;
		else
			updateconvert1 = new Long((String) o1);
		if (o2.equals(QueryBuilder.qbDialogBundle.getString("updating")))
			updateconvert2 = -1l;
		else
			updateconvert2 = new Long((String) o2);
		return updateconvert1.compareTo(updateconvert2);
	}
}

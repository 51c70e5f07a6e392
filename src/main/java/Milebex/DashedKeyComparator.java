/*
 * Orders strings holding whole numbers, plain or as two numbers joined by a hyphen. Plain strings
 * compare by value. Hyphenated ones compare by the part before the first hyphen and then by the
 * part after it, and any hyphenated string sorts after any plain one.
 */
package Milebex;

import java.util.Comparator;

final class DashedKeyComparator implements Comparator  {
	DashedKeyComparator(QueryBuilder owner_){}
	@Override
	public final int compare(Object o1, Object o2)  {

		int hyphenAt1, hyphenAt2;
		hyphenAt1 = ((String)o1).indexOf("-");
		hyphenAt2 = ((String)o2).indexOf("-");

		if (hyphenAt1 == -1 && hyphenAt2 == -1) {
			return new Long((String) o1).compareTo(new Long((String) o2));
		} else if (hyphenAt1 != -1 && hyphenAt2 != -1) {

			Long firstSerials,firstSubIDs, secondSerials,secondSubIDs;
			firstSerials = new Long( ((String) o1).substring(0,hyphenAt1) );
			secondSerials = new Long( ((String) o2).substring(0,hyphenAt2) );
			firstSubIDs = new Long( ((String) o1).substring(hyphenAt1+1) );
			secondSubIDs = new Long( ((String) o2).substring(hyphenAt2+1) );
			// Example: "12-3" against "12-10" ties on 12, so 3 and 10 decide and the result is
			// negative.
			if (firstSerials.compareTo(secondSerials) != 0) {
				return (firstSerials.compareTo(secondSerials));
			} else {
				return (firstSubIDs.compareTo(secondSubIDs));
			}

		} else {
		    if (hyphenAt1 != -1 && hyphenAt2 == -1) {
				return 1;
		    } else {
				return -1;
		    }
		}
	}
}

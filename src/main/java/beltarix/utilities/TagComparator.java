/*
 * Orders group tags by their tagging id's name using case-sensitive String ordering; arguments
 * that are not GroupTags print a stack trace and compare as equal.
 */
package beltarix.utilities;

import com.onset.cosmos.persistence.pojos.GroupTags;

import java.util.Comparator;

public class TagComparator implements Comparator{
	@Override
	public int compare(Object t1, Object t2) {
		GroupTags tag1;
		GroupTags tag2;
		try {
			tag1 = (GroupTags) t1;
			tag2 = (GroupTags) t2;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
			
		String name1 = tag1.getTaggingId().getName();
		String name2 = tag2.getTaggingId().getName();
			
		return name1.compareTo(name2);
	}
}

/*
 * Comparator that reports every pair as equal, so a stable sort keeps the original order.
 */
package Milebex;

import java.util.Comparator;

final class TagsDialogNoOpComparator
    implements Comparator
{

    TagsDialogNoOpComparator(TagsDialog dialog)
    {
    }

    public final int compare(Object o1, Object o2)
    {
        return 0;
    }
}

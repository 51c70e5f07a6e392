/*
 * Orders FieldPosition objects by where they begin in the formatted text, so a sort puts fields
 * left to right.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.text.FieldPosition;
import java.util.Comparator;

final class FieldPositionComparator implements Comparator {

    /**
     * The editor argument is not kept; the comparison uses only the two positions.
     */
    FieldPositionComparator(DateEditor rootContainer) {
    }

    public final int compare(Object field, Object field2) {
        FieldPosition position1 = (FieldPosition) field;
        FieldPosition position2 = (FieldPosition) field2;
        return position1.getBeginIndex() - position2.getBeginIndex();
    }
}

package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.event.DateEvent;
import com.quasavik.component.date.event.DateListener;

final class DateFieldListener implements DateListener {

    /**
     * Reference to the owning {@link DateEditor} object.
     */
    private final DateEditor owner;

    DateFieldListener(DateEditor owner) {
        this.owner = owner;
    }

    /**
     * Replaces the text of the changed field with its new value.
     *
     * @param e the event which caused the listener to be called.
     */
    public final void dateFieldChanged(DateEvent e) {
        try {
            // Fields that are not set are ignored. Any exception, such as non-numeric text or a
            // missing field mapping, leaves the text unchanged.
            if(DateEditor.modelOf(owner).isSet(e.getField())) {
                Integer type = new Integer(e.getField());
                int unsubstitutedValue = e.getNewValue();
                String substValue = DateEditor.formatFieldOf(owner, e.getField(), unsubstitutedValue);
                Integer fieldID = (Integer) DateEditor.fieldIdToCalendar.get(type);
                int index = fieldID.intValue();
                String replacedValue = owner.getFieldText(index);
                FieldStyle side = (FieldStyle) DateEditor.fieldTypesOf(owner).get(new Integer(index));
                // Numeric fields compare numerically, so old text "05" and new value "5" count as
                // equal and are not rewritten.
                if(side.equals(FieldStyle.NUMERIC)) {
                    if(!replacedValue.equals(DateEditor.getBlank())) {
                        int leadingValue = Integer.parseInt(replacedValue);
                        int newLeadingValue = Integer.parseInt(substValue);
                        if(leadingValue == newLeadingValue) {
                            return;
                        }
                    }
                    owner.replaceField(index, 0, substValue, 0, replacedValue.length());
                }
                else {
                    // Fields other than 2 are replaced outright.
                    if(e.getField() != 2) {
                        owner.replaceField(index, 0, substValue, 0, replacedValue.length());
                    }
                    else {
                        // Field 2 is replaced only when the new text starts with the old one,
                        // ignoring case. The completed part is then selected; "ab" to "abcd"
                        // selects "cd", so typing on replaces it.
                        if(substValue.toLowerCase().startsWith(replacedValue.toLowerCase())) {
                            int dist = substValue.length() - replacedValue.length();
                            int fieldEndIndex = owner.fieldForId(index).getEndIndex();
                            owner.replaceField(index, 0, substValue, 0, replacedValue.length());
                            DateEditor.textOf(owner).selectRange(fieldEndIndex, dist);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public final void dateFieldCleared(DateEvent e) {
        try {
            Integer type = new Integer(e.getField());
            Integer fieldID = (Integer) DateEditor.fieldIdToCalendar.get(type);
            int index = fieldID.intValue();
            if(owner.fieldForId(index) != null) {
                String replacedValue = owner.getFieldText(index);
                // Fields missing from the layout are skipped. A present field has its text
                // replaced by the blank value.
                owner.replaceField(index, 0, DateEditor.getBlank(), 0, replacedValue.length());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Lays out the fields again for the new date.
     *
     * @param e the event which caused the listener to be called.
     */
    public final void dateChanged(DateEvent e) {
        DateEditor.layoutFieldsOf(owner, DateEditor.formatOf(owner), DateEditor.modelOf(owner).getDate());
    }
}

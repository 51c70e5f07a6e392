package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.ActionEvent;
import java.text.FieldPosition;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;

/**
 * Increments or decrements the field at the current text caret location within
 * the text field for a date field.
 */
public class FieldIncrementAction extends AbstractAction {

   private final DateEditorBinding owner;

   private boolean forward;

   /**
    * Creates a new field increment action.
    * 
    * @param owner
    *           the binding that owns this action
    * @param increment
    *           <code>true</code> if the action should increment the field,
    *           <code>false</code> otherwise
    * @param actionId
    *           the ID of the action
    */
   public FieldIncrementAction(DateEditorBinding owner, boolean increment, String actionId) {
      super(actionId);
      this.owner = owner;
      forward = increment;
   }

   /**
    * Invoked when the increment action is triggered.
    * 
    * @param e the event that triggered this action
    */
   public void actionPerformed(ActionEvent e) {
      // Does nothing while no date is selected.
      Date selected = DateEditorBinding.getFieldModel(owner).getModel().getDate();

      if (selected != null) {
         // Determine the field under the caret location
         // If there's a field, step its calendar field by one
         int caretPosition = DateEditorBinding.getTextField(owner).getCaretPosition();
         FieldPosition field = DateEditorBinding.getFieldModel(owner).findField(caretPosition, false);

         if (field != null) {
            DateEditorBinding.getTextField(owner).setSelectionStart(field.getBeginIndex());
            DateEditorBinding.getTextField(owner).setSelectionEnd(field.getEndIndex());

            // Maps the format field id to a Calendar field. Fields missing from the map get
            // selected but keep their value.
            Integer calendarField = (Integer) DateEditor.calendarToFieldId.get(new Integer(field.getField()));

            if (calendarField != null) {
               // Uses the model's time zone. add carries into larger fields: Dec 31 plus one day
               // becomes Jan 1 of the next year, and Jan 31 plus one month becomes the last day of
               // February.
               Calendar currentCalendar = Calendar.getInstance(DateEditorBinding.getFieldModel(owner).getModel().getTimeZone());
               currentCalendar.setTime(selected);
               currentCalendar.add(calendarField.intValue(), forward ? 1 : -1);
               DateEditorBinding.getFieldModel(owner).getModel().setDate(currentCalendar.getTime());

               // Setting the date reformats the text and can move fields, so the selection is
               // looked up again by field id.
               FieldPosition newPosition = DateEditorBinding.getFieldModel(owner).fieldForId(field.getField());

               if (newPosition != null) {
                  DateEditorBinding.getTextField(owner).setSelectionStart(newPosition.getBeginIndex());
                  DateEditorBinding.getTextField(owner).setSelectionEnd(newPosition.getEndIndex());
               }
            }
         }
      }
   }
}

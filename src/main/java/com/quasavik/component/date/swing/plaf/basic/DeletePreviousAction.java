package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.ActionEvent;
import java.text.FieldPosition;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

/**
 * Deletes the character immediately preceeding the caret within the text field
 * for a date field. If a selection exists, the selected range of characters is
 * deleted.
 */
public class DeletePreviousAction extends AbstractAction {

   private final DateEditorBinding owner;

   /**
    * Creates a new delete-previous action.
    * 
    * @param owner
    *           the binding that owns this action
    */
   protected DeletePreviousAction(DateEditorBinding owner) {
      this.owner = owner;
   }

   /**
    * Invoked when the delete-previous action is triggered.
    * 
    * @param e the event that triggered this action
    */
   public void actionPerformed(ActionEvent e) {
      try {
         Caret caret = DateEditorBinding.getTextField(owner).getCaret();
         int dotPosition = caret.getDot();
         int markPosition = caret.getMark();

         if (dotPosition != markPosition) {
            DateEditorBinding.getFormatDocument(owner).remove(
                  Math.min(dotPosition, markPosition), Math.abs(dotPosition
                        - markPosition));
         }
         else if (dotPosition > 0) {
            int delete = 1;

            // Checks whether the two characters before the caret form a surrogate pair, so both
            // get removed together.
            if (dotPosition > 1) {
               String current = DateEditorBinding.getFormatDocument(owner).getText(dotPosition - 2, 2);
               char first = current.charAt(0);
               char second = current.charAt(1);

               if (first >= 0xD800 && first <= 0xDBFF && second >= 0xDC00
                     && second <= 0xDFFF) {
                  delete = 2;
               }
            }

            // A space before the caret is never deleted. The caret just steps back over it.
            if (DateEditorBinding.getFormatDocument(owner).getText(dotPosition - 1, 1).equals(
                  " ")) {
               caret.setDot(dotPosition - 1);
               delete = 0;
            }
            else {
               // If the position to delete is outside any field, the caret jumps to the end of the
               // previous field instead of deleting.
               FieldPosition field = DateEditorBinding.getFieldModel(owner).findField(dotPosition - delete,
                     true);

               if (field == null) {
                  FieldPosition previous = DateEditorBinding.getFieldModel(owner).previousField(dotPosition
                        - delete);

                  if (previous != null) {
                     caret.setDot(previous.getEndIndex());
                     delete = 0;
                  }
               }
            }

            // A length of 0 leaves the text unchanged when the caret was only moved.
            DateEditorBinding.getFormatDocument(owner).remove(dotPosition - delete, delete);
         }
      }
      catch (BadLocationException ignored) {
      }
   }
}

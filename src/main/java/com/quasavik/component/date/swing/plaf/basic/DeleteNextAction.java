package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.ActionEvent;
import java.text.FieldPosition;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

/**
 * Deletes the character immediately following the caret within the text field
 * for a date field. If a selection exists, the selected range of characters is
 * deleted.
 */
public class DeleteNextAction extends AbstractAction {

   private final DateEditorBinding owner;

   /**
    * Creates a new delete-next action.
    * 
    * @param owner
    *           the binding that owns this action
    */
   protected DeleteNextAction(DateEditorBinding owner) {
      this.owner = owner;
   }

   /**
    * Invoked when the delete-next action is triggered.
    * 
    * @param e the event that triggered this action
    */
   public void actionPerformed(ActionEvent e) {
      try {
         Caret caret = DateEditorBinding.getTextField(owner).getCaret();
         int dotPosition = caret.getDot();
         int markPosition = caret.getMark();

         // With a selection the whole selected range is removed, whatever fields it spans.
         if (dotPosition != markPosition) {
            DateEditorBinding.getFormatDocument(owner).remove(
                  Math.min(dotPosition, markPosition), Math.abs(dotPosition
                        - markPosition));
         }
         else if (dotPosition < DateEditorBinding.getFormatDocument(owner).getLength()) {
            int delete = 1;

            // A high surrogate followed by a low surrogate is one character, so both are removed
            // and no half pair is left.
            if (dotPosition < DateEditorBinding.getFormatDocument(owner).getLength() - 1) {
               String current = DateEditorBinding.getFormatDocument(owner).getText(dotPosition, 2);
               char first = current.charAt(0);
               char second = current.charAt(1);

               if (first >= 0xD800 && first <= 0xDBFF && second >= 0xDC00
                     && second <= 0xDFFF) {
                  delete = 2;
               }
            }

            // If the caret is not inside a field, it jumps to the start of the next field and
            // nothing is removed, since delete becomes 0.
            FieldPosition field = DateEditorBinding.getFieldModel(owner).findField(dotPosition, true);

            if (field == null) {
               FieldPosition next = DateEditorBinding.getFieldModel(owner).nextField(dotPosition);

               if (next != null) {
                  caret.setDot(next.getBeginIndex());
                  delete = 0;
               }
            }

            DateEditorBinding.getFormatDocument(owner).remove(dotPosition, delete);

            // When the character now at the caret is a single space, the caret steps past it. With
            // delete 0 the text read is empty, so the caret is not moved.
            if (DateEditorBinding.getFormatDocument(owner).getText(dotPosition, delete)
                  .equals(" ")) {
               DateEditorBinding.getTextField(owner).setCaretPosition(dotPosition + 1);
            }
         }
      }
      catch (BadLocationException ignored) {
      }
   }
}

/*
 * Keeps a date component, its text field and the field-level DateEditor in step by swapping the
 * text field among three documents. One is a placeholder holding the empty-selection text, one is
 * a plain document for free-text mode, and one is a DateDocument that the editor formats into. The
 * constructor wires the caret, listeners, key bindings and the first document. After that, helper
 * listeners and actions drive the binding through the static accessors at the end. Free-text mode
 * decides which document gets the shared document listener and whether the field-editing actions
 * are installed.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.DateModel;
import com.quasavik.component.date.swing.JDateEditComponent;

import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * The edit behavior for a date component that synchronizes the field model
 * contents with the component's model and the text field's document model.
 */
final class DateEditorBinding {

   private JDateEditComponent dateComponent;

   private JTextField textField;

   private DocumentListener documentListener;

   private DateEditor fieldModel;

   /**
    * Shown when no date is selected and the field is unfocused; its text is the component's
    * empty-selection text.
    */
   private PlainDocument emptyDocument;

   /**
    * Edited in free-text mode; updateDisplay rewrites it from the component's text form of the
    * selected date.
    */
   private PlainDocument freeTextDocument;

   /**
    * Linked to fieldModel in both directions: it is built around the editor, and the editor writes
    * its text into it.
    */
   private DateDocument formatDocument;

   private Action incrementAction;

   private Action decrementAction;

   private Action deleteNextAction;

   private Action deletePreviousAction;

   /**
    * Starts true and is changed or read only through setActive and isActive.
    */
   private boolean active;

   /**
    * Creates a new date field binding for the given field and component.
    * 
    * @param textField
    *           the text field component
    * @param dateComponent
    *           the date component to which to bind the field
    */
   public DateEditorBinding(JTextField textField, JDateEditComponent dateComponent) {
      this.dateComponent = dateComponent;
      this.textField = textField;

      // The fresh caret keeps the old blink rate and must be installed before formatDocument is
      // built, because DateDocument receives whatever caret the field holds at that moment.
      DefaultCaret caret = new DefaultCaret();
      caret.setBlinkRate(this.textField.getCaret().getBlinkRate());
      this.textField.setCaret(caret);

      documentListener = new TextFieldSyncListener(this);
      emptyDocument = new PlainDocument();
      freeTextDocument = new PlainDocument();

      // The editor gets the date model before the document is created around it, and the document
      // is registered back as its text buffer afterwards.
      fieldModel = new DateEditor();
      fieldModel.setModel(dateComponent.getDateModel());
      formatDocument = new DateDocument(this.textField.getCaret(), fieldModel);
      fieldModel.setTextBuffer(formatDocument);

      active = true;

      this.textField.addFocusListener(new TextFieldFocusHandler(this));
      this.textField.addKeyListener(new ClearOnTypeKeyAdapter(this));
      this.textField.addMouseListener(new PressResetListener(this));

      // Up and down arrows, plain and keypad, map only to action names here; setFreeTextMode adds
      // or removes the actions behind those names, so the keys step fields only in formatted mode.
      this.textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "increment-field");
      this.textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0),
            "increment-field");
      this.textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
            "decrement-field");
      this.textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0),
            "decrement-field");

      // Created once and reused each time setFreeTextMode reinstalls them.
      deleteNextAction = new DeleteNextAction(this);
      deletePreviousAction = new DeletePreviousAction(this);
      incrementAction = new FieldIncrementAction(this, true, "up");
      decrementAction = new FieldIncrementAction(this, false, "down");

      // setAction makes the field's action event, fired on Enter, commit the edit.
      this.textField.setAction(new TextFieldCommitAction(this));
      dateComponent.addPropertyChangeListener(new DateFieldPropertyListener(this, (byte) 0));
      // The empty text is loaded and the format applied before setFreeTextMode picks a document,
      // so the document it shows already holds current text.
      setEmptyText(dateComponent.getEmptySelectionText());
      refreshText();
      setFreeTextMode(dateComponent.isFreeText());
      dateComponent.addDateSelectionListener(new DateSelectionHandler(this, (byte) 0));
      updateDisplay(dateComponent.getSelectedDate());
      setAlignment(dateComponent.getHorizontalAlignment());
   }

   /**
    * Returns the component for this binding.
    * 
    * @return the component for this binding
    */
   public JComponent getComponent() {
      return textField;
   }

   private void setEmptyText(String emptyText) {
      try {
         // Clears and refills the placeholder; any exception is swallowed, so a failed update
         // keeps whatever text remains.
         emptyDocument.remove(0, emptyDocument.getLength());
         emptyDocument.insertString(0, emptyText, null);
      }
      catch (Exception ignored) {
      }
   }

   private void setFreeTextMode(boolean freeText) {
      if (freeText) {
         setDocument(freeTextDocument);
         // Moving the listener keeps it on only the active editable document, so edits to the
         // other one are not reported.
         formatDocument.removeDocumentListener(documentListener);
         freeTextDocument.addDocumentListener(documentListener);
         // Without these entries the arrow keys bound in the constructor find no action in this
         // field's map, since free text is not split into fields.
         textField.getActionMap().remove("delete-next");
         textField.getActionMap().remove("delete-previous");
         textField.getActionMap().remove("increment-field");
         textField.getActionMap().remove("decrement-field");
      }
      else {
         setDocument(formatDocument);
         freeTextDocument.removeDocumentListener(documentListener);
         formatDocument.addDocumentListener(documentListener);
         textField.getActionMap().put("delete-next", deleteNextAction);
         textField.getActionMap().put("delete-previous", deletePreviousAction);
         textField.getActionMap().put("increment-field", incrementAction);
         textField.getActionMap().put("decrement-field", decrementAction);
      }

      // Re-run so the field shows the document, and in free-text mode the current text, that suits
      // the new mode.
      updateDisplay(dateComponent.getSelectedDate());
   }

   private void refreshText() {
      if (dateComponent.isFreeText()) {
         // setText writes through the field's current document, not into freeTextDocument by name.
         String text = dateComponent.getSelectedDateAsText();
         textField.setText(text);
      }
      else {
         // In formatted mode the editor produces the text from the new format instead.
         fieldModel.setFormat(dateComponent.getDateFormat());
      }
   }

   private void setAlignment(int alignment) {
      textField.setHorizontalAlignment(alignment);
   }

   private void setDocument(Document doc) {
      // Skips the call when the document is already installed, which avoids the property change
      // that JTextComponent.setDocument fires.
      if (!textField.getDocument().equals(doc)) {
         textField.setDocument(doc);
      }
   }

   private void updateDisplay(Date displayedDate) {
      // The date argument only chooses between the component's text form and an empty string; the
      // non-empty text comes from getSelectedDateAsText.
      if (dateComponent.isFreeText()) {
         String displayString;

         if (displayedDate != null) {
            displayString = dateComponent.getSelectedDateAsText();
         }
         else {
            displayString = "";
         }

         try {
            freeTextDocument.remove(0, freeTextDocument.getLength());
            freeTextDocument.insertString(0, displayString, null);
         }
         catch (BadLocationException weNeverGetHere) {
            weNeverGetHere.printStackTrace();
         }
      }

      // Only set a valid document if the instance doesn't have entry focus
      if (!textField.hasFocus()) {
         // While the field has focus, the document being edited stays in place. Otherwise a null
         // date shows the placeholder; for example, clearing the selection while another control
         // has focus swaps in emptyDocument.
         if (displayedDate == null) {
            setDocument(emptyDocument);
         }
         else if (dateComponent.isFreeText()) {
            setDocument(freeTextDocument);
         }
         else {
            setDocument(formatDocument);
         }
      }
   }

   /**
    * Commits any pending edits performed on the field and stores the input to
    * the component's underlying model. Updates the field's controls according
    * to the selected date.
    */
   public void commitEdit() {
      // Validity is read before committing, since the commit itself may change it.
      boolean isValid = dateComponent.isEditValid();
      dateComponent.getSelectedDate();

      dateComponent.commitEdit();

      dateComponent.getSelectedDate();

      if (isValid) {
         if (dateComponent.isFreeText()) {
            updateDisplay(dateComponent.getSelectedDate());
         }
         else {
            // In formatted mode the editor is asked to refresh rather than having its text
            // rewritten here.
            fieldModel.refresh();
         }
      }
      else {
         // Rejected input is replaced by the selected date only when auto-restore is on; otherwise
         // the typed text stays for correction.
         if (dateComponent.isAutoRestore()) {
            updateDisplay(dateComponent.getSelectedDate());
         }
      }
   }

   // Accessors used by the listeners and actions of this binding

   static JTextField getTextField(DateEditorBinding owner) {
      return owner.textField;
   }

   static JDateEditComponent getDateComponent(DateEditorBinding owner) {
      return owner.dateComponent;
   }

   static PlainDocument getEmptyDocument(DateEditorBinding owner) {
      return owner.emptyDocument;
   }

   static void switchDocument(DateEditorBinding owner, Document doc) {
      owner.setDocument(doc);
   }

   static PlainDocument getFreeTextDocument(DateEditorBinding owner) {
      return owner.freeTextDocument;
   }

   static DateDocument getFormatDocument(DateEditorBinding owner) {
      return owner.formatDocument;
   }

   /**
    * Returns the value it was given, so a caller can set and test in one expression.
    */
   static boolean setActive(DateEditorBinding owner, boolean active) {
      owner.active = active;
      return active;
   }

   static boolean isActive(DateEditorBinding owner) {
      return owner.active;
   }

   static void updateEmptyText(DateEditorBinding owner, String emptyText) {
      owner.setEmptyText(emptyText);
   }

   static void updateFreeTextMode(DateEditorBinding owner, boolean freeText) {
      owner.setFreeTextMode(freeText);
   }

   static void updateText(DateEditorBinding owner) {
      owner.refreshText();
   }

   /**
    * Rebinds only the editor; formatDocument keeps referring to the same editor.
    */
   static void setDateModel(DateEditorBinding owner, DateModel model) {
      owner.fieldModel.setModel(model);
   }

   static void updateAlignment(DateEditorBinding owner, int alignment) {
      owner.setAlignment(alignment);
   }

   static void showDate(DateEditorBinding owner, Date date) {
      owner.updateDisplay(date);
   }

   static DateEditor getFieldModel(DateEditorBinding owner) {
      return owner.fieldModel;
   }
}

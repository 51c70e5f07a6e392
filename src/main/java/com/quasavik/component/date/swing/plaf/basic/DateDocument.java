/*
 * Turns typing and deletion in a Swing text component into per-field edits of a formatted date.
 * Each character goes to DateEditor.replaceField, which rewrites the text through this document's
 * TextBuffer methods and updates the date model. remove and insertString handle one character per
 * call and recurse on the rest, moving the caret as they go. The TextBuffer methods call the
 * PlainDocument superclass directly, so the editor's own writes are not run through the field
 * logic again.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.text.FieldPosition;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.PlainDocument;

class DateDocument extends PlainDocument implements TextBuffer {
    private DateEditor editor;

    private Caret caret;

    private boolean fireEnabled;

    public DateDocument(Caret caret, DateEditor editor) {
	this.caret = caret;
	this.fireEnabled = true;
	this.editor = editor;
    }

    /**
     * Deletes one character per call and recurses for the rest: outside a field it is skipped, a
     * one-character field is blanked and skipped, and a longer field loses the character. Example:
     * removing 2 characters at the start of a field "12" deletes "1", then finds a one-character
     * field and blanks it, leaving " ".
     */
    public void remove(int offset, int num) {
	if ((offset == getLength()) || (num == 0))
	    return;
	caret.setDot(offset);
	FieldPosition currFieldPos;
	if ((currFieldPos = editor.getFieldAt(offset)) == null) {
	    /* not inside a field: skip this character */
	    remove(offset + 1, num - 1);
	} else if (currFieldPos.getBeginIndex() == currFieldPos.getEndIndex() - 1) {
	    /*
	     * single-character field: blank it instead of removing it,
	     * without firing insert events
	     */
	    fireEnabled = false;
	    editor.replaceField(currFieldPos.getField(), 0, editor.getBlank(), 0, 1);
	    fireEnabled = true;
	    remove(offset + 1, num - 1);
	} else {
	    editor.replaceField(currFieldPos.getField(), 0, "",
		    offset - currFieldPos.getBeginIndex(), 1);
	    // Same offset again, since the text after it moved left by one.
	    remove(offset, num - 1);
	}
    }

    /**
     * Consumes the first character of fullstr per call and recurses with the rest, or retries the
     * whole string one position later when the character fits nowhere here.
     */
    public void insertString(int offset, String fullstr, AttributeSet attr) {
	if ((offset == getLength() + 1) || (fullstr.length() == 0))
	    return;
	String rest = fullstr;
	String c_s;
	boolean failure = false;
	caret.setDot(offset);
	// false lets a caret just after a field's last character still edit that field.
	FieldPosition currFieldPos = editor.findField(offset, false);
	if (currFieldPos != null) {
	    char c;
	    c = rest.charAt(0);
	    rest = rest.substring(1);
	    if (editor.isUnset(currFieldPos.getField())) {
		if (editor.isValidEntry(new StringBuffer().append(c).toString(),
			currFieldPos.getField())) {
		    editor.replaceField(currFieldPos.getField(), 0,
			    new StringBuffer().append(c).toString(), 0, editor.getBlank()
				    .length());
		    insertString(currFieldPos.getEndIndex(), rest, null);

		}
	    } else {
		int field_offset = offset - currFieldPos.getBeginIndex();
		c_s = new StringBuffer(getText()).substring(currFieldPos
			.getBeginIndex(), currFieldPos.getEndIndex());
		StringBuffer full_buffer = new StringBuffer(c_s);
		full_buffer.insert(field_offset, c);
		boolean replaced = false;
		/* try the longest valid prefix of the edited field text first */
		for (int i = full_buffer.length(); !replaced && i > field_offset; --i) {
		    try {
			if (editor.isValidEntry(full_buffer.substring(0, i),
				currFieldPos.getField())) {
			    int length_diff = full_buffer.length() - i;
			    // Example: field "12", caret at field offset 0, typing "3": "312" is too long and
			    // "31" is valid, so the "2" at field offset 1 is deleted and "3" inserted at 0,
			    // giving "31".
			    editor.replaceField(currFieldPos.getField(), field_offset,
				    new StringBuffer().append(c).toString(), i - 1,
				    length_diff);
			    insertString(offset + 1, rest, null);
			    replaced = true;
			}
		    } catch (Exception e) {
		    }
		}
		if (!replaced) {
		    // A typed separator equal to the character after the field commits the text typed so
		    // far and jumps past the separator.
		    if (isMatchingChar(c, offset)) {
			c_s = new StringBuffer(getText()).substring(currFieldPos
				.getBeginIndex(), offset);
			if (editor.isValidEntry(c_s, currFieldPos.getField())) {
			    editor.replaceField(currFieldPos.getField(), 0, c_s, 0,
				    currFieldPos.getEndIndex() - currFieldPos.getBeginIndex());
			    caret.setDot(offset + 1);
			    insertString(currFieldPos.getEndIndex() + 1, rest, null);
			}
		    } else if (field_offset != c_s.length()) {
			if (editor.isValidEntry(new StringBuffer().append(c).toString(),
				currFieldPos.getField())) {
			    editor.replaceField(currFieldPos.getField(), 0, new StringBuffer()
				    .append(c).toString(), 0, currFieldPos.getEndIndex()
				    - currFieldPos.getBeginIndex());
			    insertString(currFieldPos.getEndIndex(), rest, null);
			} else if (editor.nextField(offset) != null) {
			    if (editor.isValidEntry(new StringBuffer().append(c).toString(),
				    editor.nextField(offset).getField())) {
				insertString(editor.nextField(offset).getBeginIndex(), fullstr,
					attr);
			    } else {
				insertString(offset, rest, null);
			    }
			}
		    } else {
			failure = true;
		    }
		}
	    }
	} else {
	    failure = true;
	}
	if (failure) {
	    if (caret != null) {
		caret.setDot(offset + 1);
	    }
	    // Recursion stops once the offset reaches getLength()+1, the guard at the top.
	    insertString(offset + 1, fullstr, attr);
	}
    }

    /**
     * True when the character just after the field at offset is c; false when that index is past
     * the end of the text.
     */
    private boolean isMatchingChar(char c, int offset) {
	String t;
	int coffset;
	if ((t = getText()) != null) {
	    while (true) {
		try {
		    if ((coffset = t.charAt(editor.findField(offset, false).getEndIndex())) == c) {
			return true;
		    } else {
			return false;
		    }
		} catch (StringIndexOutOfBoundsException e) {
		    break;
		}
	    }
	}
	return false;
    }

    /* insert events are suppressed while a field is being blanked */
    protected void fireInsertUpdate(DocumentEvent e) {
	if (fireEnabled) {
	    super.fireInsertUpdate(e);
	}
    }
    
    public final String getText() {
	try {
	    return getText(0, getLength());
	} catch (Exception e) {
	    return null;
	}
    }

    /**
     * DateEditor writes through here; super.insertString skips the overridden field logic, and bad
     * positions are silently ignored.
     */
    public final void insert(int position, String what) {
	try {
	    super.insertString(position, what, null);
	} catch (Exception e) {
	}
    }

    public final void delete(int position, int len) {
	try {
	    super.remove(position, len);
	} catch (Exception e) {
	}
    }

    public final void selectRange(int position, int len) {
	caret.setDot(position + len);
	caret.moveDot(position);
    }
}

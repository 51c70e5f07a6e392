/*
 * Caps a text document's length at the limit given at construction, sending plain inserts through
 * replace so one length check covers both typing and pasting.
 */
package Milebex;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

final class MaxLengthDocumentFilter
extends DocumentFilter
{
    private int maxLength;

    /**
     * The dialog argument is not stored; only the limit is kept.
     */
    public MaxLengthDocumentFilter(PreferencesDialog dialog, int nMaxLength)
    {
        maxLength = nMaxLength;
    }

    @Override
    public final void insertString(DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr)
            throws BadLocationException
    {
        replace(fb, offset, 0, string, attr);
    }

    @Override
    public final void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException
    {
        // Length after the edit is the current length minus the replaced span plus the new text: 8
        // characters with 2 replaced by 5 gives 11, which is refused for a limit of 10. Over-limit
        // edits throw and change nothing, rather than being cut short.
        int newLength = fb.getDocument().getLength() - length + text.length();

        if (newLength <= maxLength)
            fb.replace(offset, length, text, attrs);
        else
            throw new BadLocationException("New characters exceeds max size of document", offset);
    }
}

/*
 * Caps a Swing document's length at a fixed number of characters: inserts and replacements that
 * would push it past maxLength are refused whole, with a system beep.
 */
package Milebex;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class DocumentSizeFilter extends DocumentFilter {

    private int maxLength;
    private boolean enabled = false;

    public DocumentSizeFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void insertString(FilterBypass filterBypass, int offset, String str, AttributeSet attr) throws BadLocationException {

        if ((filterBypass.getDocument().getLength() + str.length()) <= maxLength) {
            super.insertString(filterBypass, offset, str, attr);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }


    }

    @Override
    public void replace(FilterBypass filterBypass, int offset, int length, String str, AttributeSet attr) throws BadLocationException {
        // Replaced characters go away, so they are subtracted: with maxLength 10 and 8 characters,
        // swapping 3 for 4 gives 9 and is kept, while inserting 3 gives 11 and beeps.
        if ((filterBypass.getDocument().getLength() + str.length() - length) <= maxLength) {
            super.replace(filterBypass, offset, length, str, attr);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}

package Milebex;

import java.util.Comparator;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Orders strings by plain lexical comparison. The cell-rendering behaviour is inherited unchanged,
 * and the constructor ignores the dialog it is given.
 */
class OExportDialog2$SerialNumRenderer extends DefaultTableCellRenderer implements Comparator {

    OExportDialog2$SerialNumRenderer(OExportDialog2 dialog) {
    }

    @Override
    public int compare(Object aObject, Object bObject) {
        String a, b;
        // If either value is not a String, the two values are treated as equal rather than
        // throwing.
        try {
            a = (String) aObject;
            b = (String) bObject;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        int firstCompare = a.compareTo(b);
        Integer aInteger = 0;
        Integer bInteger = 0;
        // The number-parsing branch runs only when the strings are already equal, so its result is
        // always 0 for equal input.
        if (firstCompare == 0) {
            try {
                int start = a.indexOf("-");
                a = a.substring(start);
                start = b.indexOf("-");
                b = b.substring(start);
                aInteger = Integer.parseInt(a);
                bInteger = Integer.parseInt(b);
            } catch (Exception e) {
                // When a value has no "-", or the text after it is not an integer, this falls back
                // to comparing the trimmed strings.
                return a.compareTo(b);
            }
            return aInteger.compareTo(bInteger);
        } else {
            return a.compareTo(b);
        }
    }
}

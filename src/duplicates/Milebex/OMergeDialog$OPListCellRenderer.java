/*
 * Shows each list entry as a label with the entry's text and, before it, a 20x20 smooth-scaled
 * copy of the icon of the processor at the same index in the owning dialog. The label also takes
 * the list's colors, enabled state and font, and one label is reused and returned for every cell.
 */
package Milebex;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

class OMergeDialog$OPListCellRenderer extends JLabel implements ListCellRenderer {

    private OMergeDialog od;

    public OMergeDialog$OPListCellRenderer(OMergeDialog mergeDialog) {
        super();
        od = mergeDialog;
    }

    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value, // value to display
            int index, // cell index
            boolean isSelected, // is the cell selected
            boolean cellHasFocus) { // the list and the cell have the focus

        // The processor is found by cell index, not from value, so the dialog's processors list
        // must hold at least as many entries as the list model, in the same order.
        OProcessor op = (OProcessor) od.processors.get(index);

        String s = value.toString();
        setHorizontalTextPosition(SwingConstants.TRAILING);
        setText(s);
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        Image im = op.getIcon().getImage();
        setIcon(new ImageIcon(im.getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        // JLabel is not opaque by default, so without this the background colors set above would
        // not be painted.
        setOpaque(true);
        return this;

    }
}

package Milebex;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Renders each data-processor entry as its text plus its icon scaled to 20x20. The same JLabel is
 * reused for every cell.
 */
class OPlotDialog$OPListCellRenderer extends JLabel implements ListCellRenderer {

    private OPlotDialog od;

    public OPlotDialog$OPListCellRenderer(OPlotDialog plotDialog) {
        super();
        od = plotDialog;
    }

    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value, // value to display
            int index, // cell index
            boolean isSelected, // is the cell selected
            boolean cellHasFocus) { // the list and the cell have the focus

        // The index must match the position in od.processors. A mismatch throws an exception or
        // shows the wrong icon.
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

        // The scaled icon is rebuilt on every render call.
        Image im = op.getIcon().getImage();
        setIcon(new ImageIcon(im.getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        setOpaque(true);
        return this;

    }
}

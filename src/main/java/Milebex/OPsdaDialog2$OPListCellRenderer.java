package Milebex;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List cell renderer that shows each processor's icon next to its name.
 *
 */
class OPsdaDialog2$OPListCellRenderer extends JLabel implements ListCellRenderer {
  private OPsdaDialog2 dialog;

  /**
   * Renders each row from dialog.processors2 by row index, so the list model must stay in the same
   * order and size as processors2.
   */
  public OPsdaDialog2$OPListCellRenderer(OPsdaDialog2 iDialog) {
    super();
    dialog = iDialog;

  }

  public Component getListCellRendererComponent(JList list,
    Object value, int i, boolean isSelected, boolean hasFocus) {
    OProcessor processor1 = (OProcessor)dialog.processors2.get(i);
    String s = value.toString();
    setHorizontalTextPosition(JLabel.TRAILING);
    setText(s);

    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    } else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }
    // Every processor in the list must return a non-null icon. It is rescaled to 20x20 on every
    // render, so icons of any size show at the same size.
    Image img = processor1.getIcon().getImage();
    Image newimg = img.getScaledInstance(20, 20, Image.SCALE_SMOOTH);
    setIcon(new ImageIcon(newimg));
    setEnabled(list.isEnabled());
    setFont(list.getFont());
    // Opaque is needed for the selection and normal backgrounds set above to be painted.
    setOpaque(true);

    return this;
  }
}

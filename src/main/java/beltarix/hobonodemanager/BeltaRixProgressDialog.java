/*
 * Shows a progress window without a title bar or frame, with an icon label, an indeterminate
 * progress bar and a status line stacked in one GridBagLayout column. Both constructors build the
 * content through initComponents, which packs the dialog and centers it on its owner. The Frame
 * constructor also makes the dialog non-modal, fixes the bar at 400 by 30 and sets a 40 by 40 icon
 * before packing again; the Dialog constructor does none of this. setStatus replaces the status
 * text at any time after construction.
 */
package beltarix.hobonodemanager;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class BeltaRixProgressDialog
        extends JDialog {

        public BeltaRixProgressDialog(Frame owner) {
          super(owner);
          setUndecorated(true);
          setModal(false);
          initComponents();
          // fixed size for the progress bar
          Dimension dim = new Dimension(400, 30);
          this.progressBar.setPreferredSize(dim);
          this.progressBar.setMaximumSize(dim);
          this.progressBar.setMinimumSize(dim);
          this.progressBar.setSize(dim);
          // scale the icon manually
          Image img = this.getToolkit().getImage(this.getClass().getResource("/Milebex/Images/newschenkcons/pref-beltarix.png"));
          // SCALE_SMOOTH scaling to 40 by 40 happens before wrapping, and the result replaces the
          // null icon set in initComponents.
          ImageIcon icon = new ImageIcon(img.getScaledInstance(40, 40, Image.SCALE_SMOOTH));
          iconLabel.setIcon(icon);
          // Packing again is needed because initComponents packed with the default bar size and no
          // icon.
          pack();    
        }

        public BeltaRixProgressDialog(Dialog owner) {
          super(owner);
          setUndecorated(true);
          initComponents();
        }

        /**
         * synchronized only orders concurrent setStatus callers on this dialog; repaint asks Swing
         * to redraw the label with the new text.
         */
        public synchronized void setStatus(String msg) {
          statusLabel.setText(msg);
          statusLabel.repaint();
        }

        private void initComponents() {
          ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
          iconLabel = new JLabel();
          progressBar = new JProgressBar();
          statusLabel = new JLabel();
          Container contentPane = getContentPane();
          // The arrays describe one real column and three real rows plus an empty trailing column
          // and row. Their 1.0E-4 weights take any extra space, so the components keep their
          // packed sizes.
          contentPane.setLayout(new GridBagLayout());
          ((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {0, 0};
          ((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
          ((GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
          ((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
      
          iconLabel.setText(bundle.getString("BeltaRixProgressDialog.label1.text"));
          // The label starts with bundle text and no icon; only the Frame constructor adds an
          // image.
          iconLabel.setIcon(null);
          contentPane.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(8, 8, 8, 8), 0, 0));
      
          // Indeterminate mode animates the bar without any progress value, so callers report
          // progress only through setStatus.
          progressBar.setIndeterminate(true);
          contentPane.add(progressBar, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(3, 8, 8, 8), 0, 0));
      
          statusLabel.setText(bundle.getString("BeltaRixProgressDialog.label2.text"));
          contentPane.add(statusLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(3, 8, 8, 8), 0, 0));
          pack();
          // Centering uses the owner passed to the constructor and the size from the pack just
          // above.
          setLocationRelativeTo(getOwner());
        }

        private JLabel iconLabel;
        private JProgressBar progressBar;
        private JLabel statusLabel;

}

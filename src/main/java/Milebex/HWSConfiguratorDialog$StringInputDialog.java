package Milebex;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

// single-line text input dialog
public class HWSConfiguratorDialog$StringInputDialog extends ODialog {
	private JLabel     messageLabel  = new JLabel();
	private JTextField inputField    = new JTextField();
	private JButton    cancelButton  = new JButton(UIMessageLibrary.getMessage( 827 ));
	private JButton    okButton      = new JButton(UIMessageLibrary.getMessage( 850 ));
	JCheckBox checkBox = new JCheckBox(UIMessageLibrary.getMessage( 1078 ));
	String      value         = "";
	private int maxLength;

  public HWSConfiguratorDialog$StringInputDialog(HWSConfiguratorDialog hwsd, MilebexFrame frame, JDialog parent, String title, String message, int length, boolean modal) {
    super(frame, parent, modal);
    setTitle(title);
    messageLabel.setText(message);
    // This sets the logger on the parent configurator dialog, not on this one.
    hwsd.logger = frame.getOLogger();
    maxLength = length;
  }

	public void initComponents() {
		AbstractDocument doc = (AbstractDocument)inputField.getDocument();
		// The filter caps the input at maxLength characters; the field is a little wider so the
		// full text stays visible.
		doc.setDocumentFilter(new DocumentSizeFilter(maxLength));
		checkBox.setSelected(false);
		inputField.setColumns(maxLength + 3);
		// event handlers
		okButton.addActionListener(new StringInputOKListener(this));
		cancelButton.addActionListener(new StringInputCancelListener(this));

		getContentPane().add(messageLabel,
				makeGridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(dialogPadding, labelPadding, 0, buttonPadding), 0, 0));
		getContentPane().add(inputField,
				makeGridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(gap, labelPadding, 0, buttonPadding), 0, 0));
		getContentPane().add(checkBox,
				makeGridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(gap, labelPadding, 0, buttonPadding), 0, 0));
		getContentPane().add(cancelButton,
				makeGridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(gap, labelPadding, sectionPadding, gap), 0, 0));
		getContentPane().add(okButton,
				makeGridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(gap, gap, sectionPadding, buttonPadding), 0, 0));

		getRootPane().setDefaultButton(okButton);
		}

  public void buttonOKActionPerformed() {
    // value stays empty when the dialog is cancelled, since only OK copies the text.
    value = inputField.getText();
    setVisible(false);
    dispose();
  }
  public void buttonCancelActionPerformed() {
    setVisible(false);
    dispose();
  }

	protected void showWindow() {
		pack();
		OSwingUtilities.centerWindow(this);
		setVisible(true);
	}
}

package Milebex;

import RalreVan.OException;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Error popup for a StatusDialog, showing the exception message with an OK button.
 */
public class StatusDialog$ErrorDialog extends JDialog {

	private JButton okButton = new JButton(StatusDialog.statusBundle.getString("button_ok"));
	private JLabel messageLabel = new JLabel();
	private OException exception = null;
	private StatusDialog statusDialog;

	
	/**
	 * The title and button text come from the shared status bundle; the layout is only set here,
	 * components are added by initComponents.
	 */
	public StatusDialog$ErrorDialog(StatusDialog statusDial, Dialog par, boolean modal, OException exc) {
		super(par, StatusDialog.statusBundle.getString("comm.error"), modal);

		statusDialog = statusDial;
		exception = exc;
		setResizable(false);
		getContentPane().setLayout(new GridBagLayout());
	}

	public void initComponents() {

		okButton.setVisible(true);
		okButton.setBackground(null);

		// Requires a non-null exception; set by the constructor, so initComponents must not run
		// before construction completes with an exception.
		messageLabel.setText(exception.getMessage());
		messageLabel.setBackground(null);
		messageLabel.setFont(messageLabel.getFont().deriveFont(messageLabel.getFont().getSize()+3.0f));

		// ###########################################################

		getContentPane().add(messageLabel, ODialog.makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(StatusDialog.insetTop, StatusDialog.insetLeft, StatusDialog.insetBottom, StatusDialog.insetRight), 0, 0));

		getContentPane().add(okButton, ODialog.makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(StatusDialog.insetTop, StatusDialog.insetLeft, StatusDialog.insetBottom, StatusDialog.insetRight), 0, 0));

		// The listener is added once here, so calling initComponents twice would attach a second
		// listener and a second copy of each component.
		okButton.addActionListener(new ErrorOKListener(this));
	}


	protected void showWindow() {

		pack();

		// Pins the status dialog's device panel to its current preferred size so it does not
		// resize while this modal dialog is shown.
		Dimension tempDim = statusDialog.deviceDetailsPanel.getPreferredSize();
		statusDialog.deviceDetailsPanel.setMinimumSize(tempDim);
		statusDialog.deviceDetailsPanel.setMaximumSize(tempDim);

		OSwingUtilities.centerWindow(this);
		setVisible(true);
	}


	@Override
	public void addNotify() {
		super.addNotify();
	}


	public void jButtonOKActionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}


}

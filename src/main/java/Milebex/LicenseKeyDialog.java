package Milebex;

import RalreVan.LicenseKey;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Tells the user the licence state of this copy and lets them enter a licence key or run the trial.
 * No key is valid in this program; while no trial runs, the program goes on only after the trial
 * is chosen, and Cancel ends it.
 */
public class LicenseKeyDialog extends ODialog
{
	private static Logger logger = Logger.getLogger(LicenseKeyDialog.class);

	protected static ResourceBundle lkDialogBundle = ResourceBundle.getBundle("Milebex/LicenseKey");

	private MilebexFrame frame;

	JRadioButton licenseRadio;
	JRadioButton trialRadio;
	JTextField keyField = new JTextField(24);
	JButton okButton;
	JButton cancelButton;
	private JLabel errorLabel = new JLabel();

	public LicenseKeyDialog(MilebexFrame frame)
	{
		super(frame, lkDialogBundle.getString("license.key"), true);
		this.frame = frame;
		// Closing goes through the window listener that initComponents adds; initComponents must
		// be called after the constructor to build the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	public void initComponents()
	{
		LicenseKey key = HOBOware.LICENSE_KEY;
		String expiration = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(key.getExpirationTimestamp()));
		String message;
		// Expiry is tested first, so an expired trial shows the expired message even though it is
		// still a trial.
		if (key.isExpired())
		{
			message = MessageFormat.format(lkDialogBundle.getString("trial.expired.0"), expiration);
		}
		else if (key.isTrial() || key.isRetrial())
		{
			message = MessageFormat.format(lkDialogBundle.getString("trial.expires.0"), expiration);
		}
		else if (key.isNewInstallation())
		{
			message = lkDialogBundle.getString("new.installation");
		}
		else
		{
			message = lkDialogBundle.getString("license.not.valid");
		}

		licenseRadio = new JRadioButton(lkDialogBundle.getString("enter.license.key"));
		// The trial wording depends on whether this is a new installation.
		trialRadio = new JRadioButton(lkDialogBundle.getString(key.isNewInstallation() ? "start.trial" : "continue.trial"));
		// An expired trial cannot be continued, leaving only the key choice.
		trialRadio.setEnabled(!key.isExpired());
		ButtonGroup group = new ButtonGroup();
		group.add(licenseRadio);
		group.add(trialRadio);

		okButton = new JButton(lkDialogBundle.getString("ok"));
		// Cancel ends the program when no choice has been made, so it reads as exit then.
		cancelButton = new JButton(lkDialogBundle.getString(mustChoose() ? "exit" : "cancel"));

		okButton.addActionListener(new LicenseOkListener(this));
		cancelButton.addActionListener(new LicenseCancelListener(this));
		// Enter in the key field acts as OK.
		keyField.addActionListener(new LicenseKeyOKListener(this));
		keyField.addFocusListener(new LicenseKeyFocusListener2(this));
		licenseRadio.addFocusListener(new LicenseKeyDefaultButtonListener(this));
		trialRadio.addFocusListener(new LicenseKeyDefaultButtonListener(this));
		// Escape anywhere in the window goes to the cancel listener.
		getRootPane().registerKeyboardAction(new LicenseKeyCancelListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		// While the copy cannot go on without a choice, closing the window asks for one
		if (mustChoose())
		{
			addWindowListener(new LicenseWindowErrorListener(this));
		}
		else
		{
			addWindowListener(new LicenseWindowCloseListener(this));
		}

		errorLabel.setForeground(Color.red);
		errorLabel.setVisible(false);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);

		Insets insets = new Insets(gap, dialogPadding, gap, dialogPadding);
		getContentPane().add(new JLabel(message), makeGridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(dialogPadding, dialogPadding, sectionPadding, dialogPadding), 0, 0));
		getContentPane().add(licenseRadio, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		getContentPane().add(keyField, makeGridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		getContentPane().add(trialRadio, makeGridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		getContentPane().add(errorLabel, makeGridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		getContentPane().add(buttonPanel, makeGridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(sectionPadding, dialogPadding, dialogPadding, dialogPadding), 0, 0));
		// Enter outside the key field also presses OK.
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * No valid key and no trial running: the program may not go on without a choice here.
	 */
	private boolean mustChoose()
	{
		LicenseKey key = HOBOware.LICENSE_KEY;
		// Read afresh on each call; the button text and window listener use it once, when built,
		// while Cancel asks again.
		return !key.isValid() && !key.isTrial() && !key.isRetrial();
	}

	void jButtonOKActionPerformed(ActionEvent e)
	{
		if (licenseRadio.isSelected())
		{
			// No key algorithm stands in this program, so the key entered is refused
			logger.info("License key refused");
			reopenWithError(lkDialogBundle.getString("invalid.license.key"));
			keyField.requestFocus();
		}
		else if (trialRadio.isSelected())
		{
			// The trial starts before the dialog closes, so the title set in closeDialog shows the
			// new state.
			HOBOware.LICENSE_KEY.startTrial();
			closeDialog();
		}
		else
		{
			// The group starts with neither choice selected, so OK without a choice lands here.
			reopenWithError(lkDialogBundle.getString("choose.radio.error"));
		}
	}

	void jButtonCancelActionPerformed(ActionEvent e)
	{
		if (mustChoose())
		{
			// Without a valid key or a running trial the program does not run
			logger.info("No license and no trial: exiting");
			System.exit(Milebex.ERR_NORMAL);
		}
		closeDialog();
	}

	/**
	 * Shows the message under the choices and keeps the dialog up.
	 */
	void reopenWithError(String message)
	{
		errorLabel.setText(message);
		errorLabel.setVisible(true);
		pack();
		// Already shown, it only repacks; otherwise setVisible shows it, and being modal returns
		// only when it is closed.
		if (!isVisible())
		{
			setVisible(true);
		}
	}

	private void closeDialog()
	{
		setVisible(false);
		dispose();
		if (frame != null)
		{
			// The title is refreshed after the licence choice.
			frame.setTitle(HOBOware.getFullApplicationNameForTitleBar());
		}
	}
}

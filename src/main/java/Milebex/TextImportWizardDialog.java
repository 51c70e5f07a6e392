package Milebex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Leads through a text import: Next first asks for the file, then for its delimiters and date and
 * time formats (the delimiter dialog); Finish imports the file the way File > Import Text does.
 * Cancel and the Escape key close the wizard.
 */
public class TextImportWizardDialog extends ODialog
{
	private MilebexFrame owner;
	private File file = null;
	/**
	 * Runs 0 to 2 and indexes stepKeys in showStep.
	 */
	private int step = 0;
	private JLabel stepLabel = new JLabel();
	private JButton nextButton = new JButton(odialogBundle.getString("next"));
	private JButton finishButton = new JButton(odialogBundle.getString("finish"));

	public TextImportWizardDialog(MilebexFrame owner, String title)
	{
		super(owner, title, true);
		this.owner = owner;

		JButton cancelButton = new JButton(odialogBundle.getString("cancel"));
		nextButton.addActionListener(new TextImportWizardNextListener(this));
		finishButton.addActionListener(new TextImportWizardFinishListener(this));
		cancelButton.addActionListener(new TextImportWizardCancelListener(this));
		// Bound to the focused window, so Escape closes the wizard whichever component has focus.
		getRootPane().registerKeyboardAction(new TextImportWizardEscapeListener(this),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(cancelButton);
		buttonPanel.add(nextButton);
		buttonPanel.add(finishButton);
		JPanel content = new JPanel(new BorderLayout(gap, gap));
		content.setBorder(BorderFactory.createEmptyBorder(dialogPadding, dialogPadding, dialogPadding, dialogPadding));
		content.add(stepLabel, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(content);
		// Runs before pack so the window is sized for the first step's text.
		showStep();
		pack();
		// After pack, so centering uses the final size.
		setLocationRelativeTo(owner);
	}

	private void showStep()
	{
		String[] stepKeys = {"choose.the.text.file", "set.the.delimiters", "import.the.text.file"};
		stepLabel.setText(odialogBundle.getString(stepKeys[step]));
		// Next stops at step 2, so step never goes past the last key.
		nextButton.setEnabled(step < 2);
		finishButton.setEnabled(step == 2);
	}

	/**
	 * Next: step 0 asks for the file, step 1 for its delimiters and date and time formats.
	 */
	final void updateWizardStep()
	{
		if (step == 0)
		{
			JFileChooser chooser = new JFileChooser(owner.getPreferences().get("xls_directory", PreferencesDialog.strXLS_DIRECTORY));
			chooser.setFileFilter(new HoboFileFilter(new String[] { "txt", "csv" }, odialogBundle.getString("text.files")));
			// A cancelled chooser leaves step at 0; no file means no advance.
			if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
				return;
			file = chooser.getSelectedFile();
		}
		else
		{
			TextImportDelimiterDialog dialog = new TextImportDelimiterDialog(owner, getTitle(), file, true);
			dialog.initComponents();
			// The step advances after this dialog returns, whatever it did.
			dialog.showWindow(false);
		}
		step++;
		showStep();
	}

	/**
	 * Finish: the file is imported and plotted on the frame's open path.
	 */
	final void wizardActionPerformed()
	{
		// The wizard closes before the import starts; file is set, since step 2 needs a chosen
		// file.
		handleButtonAction();
		new Thread(owner.new AppendHoboFileWorker(owner, owner, file.getPath(), 3, false, "import.the.text.file")).start();
	}

	/**
	 * Closes the wizard.
	 */
	final void handleButtonAction()
	{
		setVisible(false);
		dispose();
	}
}

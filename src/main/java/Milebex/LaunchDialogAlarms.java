package Milebex;

import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Launch dialog of the loggers with alarm channels: an Alarms button, which opens the alarm
 * settings of the launch, above the start and options panels.
 */
public class LaunchDialogAlarms extends LaunchDialog
{
	public LaunchDialogAlarms(MilebexFrame frame, Boolean modal)
	{
		super(frame, modal);
		JPanel alarmsPanel = new JPanel();
		// The panel title and the button text use the same bundle key.
		alarmsPanel.setBorder(BorderFactory.createTitledBorder(launchBundle.getString("buttonAlarms.text")));
		JButton alarmsButton = new JButton(launchBundle.getString("buttonAlarms.text"));
		alarmsButton.addActionListener(new LaunchAlarmsListener(this));
		alarmsPanel.add(alarmsButton);
		addSections(alarmsPanel);
	}

	@Override
	protected boolean usesLaunchPanels()
	{
		// There are no launch panels here; the alarms panel is added as its own section instead.
		return false;
	}

	void jButtonAlarmsActionPerformed(ActionEvent evt)
	{
		showAlarmsDialog();
	}
}

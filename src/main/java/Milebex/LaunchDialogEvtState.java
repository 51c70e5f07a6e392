package Milebex;

import RalreVan.OLaunchParameters;

import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Launch dialog of the loggers with event or state channels: the event channel's name, units and
 * increment and each state channel's name and open/closed descriptions, filled from the logger's
 * event table, beside the start and options panels. Start reads them into the launch parameters.
 */
public class LaunchDialogEvtState extends LaunchDialog
{
	private JEventChannelPanel eventPanel;
	private ArrayList statePanels = new ArrayList();

	public LaunchDialogEvtState(MilebexFrame frame, Boolean modal)
	{
		super(frame, modal);
		JPanel channelsPanel = new JPanel(new GridLayout(0, 1, gap, gap));
		channelsPanel.setBorder(BorderFactory.createTitledBorder(launchBundle.getString("labelSensors.text")));
		// Without an event description 7 there is no event panel, eventPanel stays null, and
		// getEvtStateUserSelections skips the event fields.
		if (!logger.getEventDescription(7).equals("")) {
			eventPanel = new JEventChannelPanel(this);
			channelsPanel.add(eventPanel);
		}
		// A state channel for each event pair the logger's table names (at most three).
		for (int i = 0; i < 3 && !logger.getEventProperty(8 + 2 * i).equals(""); i++) {
			// The loop stops at the first empty property, so the state panels have no gaps. For
			// example, properties 8 and 10 set and 12 empty give two panels, with indices 0 and 1.
			JStateChannelPanel panel = new JStateChannelPanel(this, i);
			statePanels.add(panel);
			channelsPanel.add(panel);
		}
		addSections(channelsPanel);
		startButton.addActionListener(new EvtStateListener(this));
	}

	@Override
	protected boolean usesLaunchPanels()
	{
		return false;
	}

	/** Reads the event and state channel entries into the launch parameters' event channels. */
	void getEvtStateUserSelections()
	{
		OLaunchParameters.OEventChannels channels = logger.getLaunchParameters().getEventChannels();
		if (eventPanel != null) {
			channels.setEventName(eventPanel.descriptionField.getText());
			channels.setEventUnits(eventPanel.unitsField.getText());
			// Converting through Number accepts whatever numeric type the spinner returns.
			channels.setEventStepValue(((Number) eventPanel.incrementSpinner.getValue()).doubleValue());
		}
		// Panel i fills state i+1. There are never more than three panels, so the last branch only
		// ever sets state 3.
		for (int i = 0; i < statePanels.size(); i++) {
			JStateChannelPanel p = (JStateChannelPanel) statePanels.get(i);
			String name = p.eventLabelField.getText();
			String open = p.firstStateDescription.getText();
			String closed = p.secondStateDescription.getText();
			if (i == 0) {
				channels.setState1Name(name);
				channels.setLine1Open(open);
				channels.setLine1Close(closed);
			} else if (i == 1) {
				channels.setState2Name(name);
				channels.setLine2Open(open);
				channels.setLine2Close(closed);
			} else {
				channels.setState3Name(name);
				channels.setLine3Open(open);
				channels.setLine3Close(closed);
			}
		}
	}

	/** The event channel: its name, its units and the value one event adds. */
	static class JEventChannelPanel extends JPanel
	{
		LaunchDialogEvtState parentDialog;
		JTextField descriptionField = new JTextField(16);
		JTextField unitsField = new JTextField(6);
		/**
		 * Starts at 1.0, ranges from 0.001 to 1000000, and steps by 1.0.
		 */
		OSpinner incrementSpinner = new OSpinner(new SpinnerNumberModel(1.0, 0.001, 1000000.0, 1.0));

		JEventChannelPanel(LaunchDialogEvtState parentDialog)
		{
			super(new GridLayout(1, 0, gap, gap));
			this.parentDialog = parentDialog;
			descriptionField.setText(parentDialog.logger.getEventDescription(7));
			unitsField.setText(launchBundle.getString("units.lc"));
			add(new JLabel(launchBundle.getString("event.label1.text")));
			add(descriptionField);
			add(new JLabel(launchBundle.getString("increment.label2.text")));
			add(incrementSpinner);
			add(unitsField);
			descriptionField.addFocusListener(new DescriptionFocusListener(this));
			unitsField.addFocusListener(new UnitsFocusListener(this));
			((JSpinner.DefaultEditor) incrementSpinner.getEditor()).getTextField().addPropertyChangeListener(new SpinnerPropertyListener(this));
		}

		/** An increment is always above zero. */
		void jtfSpinnerPropertyChange(PropertyChangeEvent e)
		{
			// Only "value" changes are checked, and any value at or below zero is reset to 1.0.
			if ("value".equals(e.getPropertyName()) && ((Number) incrementSpinner.getValue()).doubleValue() <= 0) {
				incrementSpinner.setValue(Double.valueOf(1.0));
			}
		}
	}

	/** A state channel: its name and the descriptions of its two states. */
	static class JStateChannelPanel extends JPanel
	{
		LaunchDialogEvtState parentDialog;
		/**
		 * Ranges from 0 to 2, as set by the constructor's loop.
		 */
		int channelIndex;
		JTextField eventLabelField = new JTextField(12);
		JTextField firstStateDescription = new JTextField(10);
		JTextField secondStateDescription = new JTextField(10);

		JStateChannelPanel(LaunchDialogEvtState parentDialog, int channelIndex)
		{
			super(new GridLayout(1, 0, gap, gap));
			this.parentDialog = parentDialog;
			this.channelIndex = channelIndex;
			// Property 8+2i names the channel, and descriptions 8+2i and 9+2i are its open and
			// closed states. For i=1 these are property 10 and descriptions 10 and 11.
			eventLabelField.setText(parentDialog.logger.getEventProperty(8 + 2 * channelIndex));
			firstStateDescription.setText(parentDialog.logger.getEventDescription(channelIndex * 2 + 8));
			secondStateDescription.setText(parentDialog.logger.getEventDescription(channelIndex * 2 + 9));
			add(new JLabel(launchBundle.getString("state")));
			add(eventLabelField);
			add(new JLabel(launchBundle.getString("open.label")));
			add(firstStateDescription);
			add(new JLabel(launchBundle.getString("closed.label")));
			add(secondStateDescription);
			eventLabelField.addFocusListener(new LaunchChannelFocusListener(this));
			firstStateDescription.addFocusListener(new ChannelDescriptionFocusListener(this));
			secondStateDescription.addFocusListener(new DescriptionFillFocusListener(this));
		}
	}
}

/*
 * Edits per-channel linear scaling in place. Each time the list selection moves, the fields of the
 * channel being left are parsed and written into its OChannel, and then the new channel's values
 * fill the fields. The constructor keeps a snapshot of every channel in originals, so Cancel or
 * closing the window writes those back, while OK stores the channel on screen and closes, keeping
 * all changes. The scaling fields follow the enable box, which itself stays enabled.
 */
package Milebex;

import RalreVan.OChannel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * Sets the linear scaling of the logger's raw channels for the launch: for the channel picked in
 * the list, two raw readings and the scaled values they stand for, with the scaled series' name
 * and units. OK stores the settings in the channels of the launch parameters.
 */
public class ScaleRawDialog extends ODialog
{
	/**
	 * Shown in the name and units fields when a channel has no scaled name or units yet. If left
	 * in place, they are stored on the channel like typed text.
	 */
	static String defaultUnits = LaunchDialog.launchBundle.getString("scale.default.units");
	static String defaultScaledName = LaunchDialog.launchBundle.getString("scale.default.name");

	private MilebexFrame frame;
	private ArrayList channels;
	private OChannel current;
	/**
	 * One Object[] per channel, at the same index as in channels: the enabled flag, name and
	 * units, then first raw, first real, second raw and second real as Double.
	 */
	private ArrayList originals = new ArrayList();

	JList jListChannels;
	JCheckBox jcbEnable = new JCheckBox(LaunchDialog.launchBundle.getString("scale.enable"));
	JTextField scaledChannelNameField = new JTextField(16);
	JTextField scaledUnitsField = new JTextField(8);
	JTextField firstRawField = new JTextField(8);
	JTextField firstRealField = new JTextField(8);
	JTextField secondRawField = new JTextField(8);
	JTextField secondRealField = new JTextField(8);

	/** channels: the OChannel list of the launch parameters. */
	public ScaleRawDialog(MilebexFrame frame, ArrayList channels, boolean modal)
	{
		super(frame, LaunchDialog.launchBundle.getString("scale.title"), modal);
		this.frame = frame;
		this.channels = channels;
		for (int i = 0; i < channels.size(); i++) {
			OChannel c = (OChannel) channels.get(i);
			originals.add(new Object[] { Boolean.valueOf(c.isLinearScaled()), c.getScaledChannelName(), c.getScaledUnits(),
					Double.valueOf(c.getFirstRawScalingValue()), Double.valueOf(c.getFirstRealScalingValue()),
					Double.valueOf(c.getSecondRawScalingValue()), Double.valueOf(c.getSecondRealScalingValue()) });
		}

		jListChannels = new JList(channels.toArray());
		jListChannels.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel fields = new JPanel(new GridLayout(0, 2, gap, gap));
		fields.add(jcbEnable);
		fields.add(new JLabel());
		fields.add(new JLabel(LaunchDialog.launchBundle.getString("scale.name")));
		fields.add(scaledChannelNameField);
		fields.add(new JLabel(LaunchDialog.launchBundle.getString("scale.units")));
		fields.add(scaledUnitsField);
		fields.add(new JLabel(LaunchDialog.launchBundle.getString("scale.first.raw")));
		fields.add(firstRawField);
		fields.add(new JLabel(LaunchDialog.launchBundle.getString("scale.first.scaled")));
		fields.add(firstRealField);
		fields.add(new JLabel(LaunchDialog.launchBundle.getString("scale.second.raw")));
		fields.add(secondRawField);
		fields.add(new JLabel(LaunchDialog.launchBundle.getString("scale.second.scaled")));
		fields.add(secondRealField);

		JButton helpButton = new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_BUTTON));
		JButton cancelButton = new JButton(LaunchDialog.launchBundle.getString("cancel"));
		JButton okButton = new JButton(LaunchDialog.launchBundle.getString("ok"));
		JPanel buttons = new JPanel(new GridBagLayout());
		// The help button's weight of 1.0 takes the spare width, which pushes Cancel and OK to the
		// right edge.
		buttons.add(helpButton, makeGridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 0, 0, gap), 0, 0));
		buttons.add(cancelButton, makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, 0, gap), 0, 0));
		buttons.add(okButton, makeGridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, 0, 0), 0, 0));

		JPanel content = new JPanel(new BorderLayout(dialogPadding, dialogPadding));
		content.setBorder(new EmptyBorder(dialogPadding, dialogPadding, dialogPadding, dialogPadding));
		content.add(new JScrollPane(jListChannels), BorderLayout.WEST);
		content.add(fields, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(content);
		getRootPane().setDefaultButton(okButton);

		jListChannels.addListSelectionListener(new ScaleRawChannelSelectionListener(this));
		jcbEnable.addActionListener(new ScaleRawEnableListener(this));
		scaledChannelNameField.addFocusListener(new ScaleRawFocusLostListener(this));
		scaledUnitsField.addFocusListener(new DefaultTextFocusListener(this));
		helpButton.addActionListener(new ScaleRawHelpListener(this));
		cancelButton.addActionListener(new ScaleRawCancelListener(this));
		okButton.addActionListener(new ScaleRawOkListener(this));
		addWindowListener(new ScaleRawWindowCloseListener(this));

		// Selecting index 0 below fires the selection listener registered above, which loads the
		// first channel and sets the fields' enabled state from its flag. With no channels the
		// fields stay disabled and nothing is shown.
		setAllEnabled(false);
		if (channels.size() > 0) {
			jListChannels.setSelectedIndex(0);
		}
		pack();
		setLocationRelativeTo(getOwner());
	}

	private void setAllEnabled(boolean enabled)
	{
		scaledChannelNameField.setEnabled(enabled);
		scaledUnitsField.setEnabled(enabled);
		firstRawField.setEnabled(enabled);
		firstRealField.setEnabled(enabled);
		secondRawField.setEnabled(enabled);
		secondRealField.setEnabled(enabled);
	}

	// Keeps the entries of the channel shown so far; false when a number does not read.
	private boolean storeCurrent()
	{
		// Nothing has been shown yet, as on the first selection, so there is nothing to keep.
		if (current == null) {
			return true;
		}
		try {
			// All four numbers must parse before any is written. A bad entry therefore leaves the
			// channel's values as they were, and its name, units and flag unchanged too.
			double raw1 = Double.parseDouble(firstRawField.getText().trim());
			double real1 = Double.parseDouble(firstRealField.getText().trim());
			double raw2 = Double.parseDouble(secondRawField.getText().trim());
			double real2 = Double.parseDouble(secondRealField.getText().trim());
			// Two equal raw readings give no span to scale across, e.g. raw 5 and 5 with scaled 0
			// and 100. They are refused with the same warning, but only while scaling is enabled.
			if (jcbEnable.isSelected() && raw1 == raw2) {
				throw new NumberFormatException();
			}
			current.setFirstRawScalingValue(raw1);
			current.setFirstRealScalingValue(real1);
			current.setSecondRawScalingValue(raw2);
			current.setSecondRealScalingValue(real2);
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, LaunchDialog.launchBundle.getString("scale.invalid.values"),
					LaunchDialog.launchBundle.getString("launch.warning"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		current.setScaledChannelName(scaledChannelNameField.getText());
		current.setScaledUnits(scaledUnitsField.getText());
		current.setLinearScaled(jcbEnable.isSelected());
		return true;
	}

	void jListChannelsValueChanged(ListSelectionEvent evt)
	{
		OChannel selected = (OChannel) jListChannels.getSelectedValue();
		// The reselection below sends a further event whose selected value is current, and this
		// test drops it instead of storing again.
		if (evt.getValueIsAdjusting() || selected == null || selected == current) {
			return;
		}
		if (!storeCurrent()) {
			// Keeps the user on the channel whose values did not read, with it scrolled into view.
			jListChannels.setSelectedValue(current, true);
			return;
		}
		current = selected;
		jcbEnable.setSelected(current.isLinearScaled());
		scaledChannelNameField.setText(current.getScaledChannelName() == null ? defaultScaledName : current.getScaledChannelName());
		scaledUnitsField.setText(current.getScaledUnits() == null ? defaultUnits : current.getScaledUnits());
		firstRawField.setText(String.valueOf(current.getFirstRawScalingValue()));
		firstRealField.setText(String.valueOf(current.getFirstRealScalingValue()));
		secondRawField.setText(String.valueOf(current.getSecondRawScalingValue()));
		secondRealField.setText(String.valueOf(current.getSecondRealScalingValue()));
		setAllEnabled(current.isLinearScaled());
	}

	void jcbEnableActionPerformed(ActionEvent ae)
	{
		setAllEnabled(jcbEnable.isSelected());
	}

	void jButtonOKActionPerformed(ActionEvent evt)
	{
		// On a bad entry the warning is shown and the dialog stays open.
		if (storeCurrent()) {
			dispose();
		}
	}

	void jButtonCancelActionPerformed(ActionEvent event)
	{
		// Takes the same path as closing the window, so Cancel also undoes edits already written
		// into channels left earlier.
		thisWindowClosing(null);
	}

	void jButtonHelpActionPerformed(ActionEvent evt)
	{
		// The help page path is joined with the platform's file separator.
		MilebexFrame.showWebHelp("HOBOware" + System.getProperty("file.separator") + "CSH"
				+ System.getProperty("file.separator") + "csh-scale_raw.htm", "Scale_Raw");
	}

	@Override
	public void thisWindowClosing(WindowEvent e)
	{
		// Needed because storeCurrent writes into the channel objects as soon as the selection
		// moves, so every channel visited may already hold edits.
		restoreOriginals();
		dispose();
	}

	// Puts back the settings the channels had when the dialog opened.
	private void restoreOriginals()
	{
		// Relies on channels keeping the size and order it had when the constructor took the
		// snapshot.
		for (int i = 0; i < originals.size(); i++) {
			OChannel c = (OChannel) channels.get(i);
			Object[] o = (Object[]) originals.get(i);
			c.setLinearScaled(((Boolean) o[0]).booleanValue());
			c.setScaledChannelName((String) o[1]);
			c.setScaledUnits((String) o[2]);
			c.setFirstRawScalingValue(((Double) o[3]).doubleValue());
			c.setFirstRealScalingValue(((Double) o[4]).doubleValue());
			c.setSecondRawScalingValue(((Double) o[5]).doubleValue());
			c.setSecondRealScalingValue(((Double) o[6]).doubleValue());
		}
	}
}

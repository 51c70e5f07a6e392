/*
 * Builds a two-column grid-bag form: fields for description, serial number and an editable model
 * combo, then one units combo for each channel, then Help, Cancel and OK. initComponents must run
 * before the dialog is shown and before getUnits, since the unit combos are made there. OK and
 * Cancel set m_bOKClicked and dispose. The caller then reads the trimmed fields, the model and the
 * unit indexes.
 */
package Milebex;

import RalreVan.OChannel;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for what a text file without an _info file can't tell: the launch description, the serial
 * number and model of the logger, and the units of each channel.
 */
public class TextImportMetaDialog extends ODialog
{
	/**
	 * True only after OK, and reset to false by Cancel.
	 */
	public boolean m_bOKClicked = false;

	private ArrayList channels;
	private JTextField descriptionField = new JTextField(20);
	private JTextField serialNumberField = new JTextField(20);
	private JComboBox modelCombo = new JComboBox();
	private JComboBox[] unitCombos;
	/**
	 * Starts empty, is seeded with the first combo item, and then follows each selection or typed
	 * entry through modelComboActionPerformed.
	 */
	private String model = "";

	public TextImportMetaDialog(MilebexFrame owner, String title, ArrayList channels, boolean modal)
	{
		super(owner, title, modal);
		this.channels = channels;
	}

	public TextImportMetaDialog(ODialog parent, String title, ArrayList channels, boolean modal)
	{
		super(parent, title, modal);
		this.channels = channels;
	}

	public String getHelpWebPage()
	{
		// Uses the platform separator, so the help path suits the local file system.
		String sep = System.getProperty("file.separator");
		return "HOBOware" + sep + "CSH" + sep + "csh-text-import.htm";
	}

	public String getCshIdentifier()
	{
		return "Text_Import";
	}

	public void initComponents()
	{
		getContentPane().setLayout(new GridBagLayout());
		// Editable so a model not in the list can be typed.
		modelCombo.setEditable(true);
		modelCombo.addItem(odialogBundle.getString("text.file"));
		// Seeded directly because the listener is added afterwards, and so never hears of this
		// first item.
		model = (String) modelCombo.getSelectedItem();
		modelCombo.addActionListener(new TextImportMetaListener(this));

		int row = 0;
		addRow(row++, odialogBundle.getString("description"), descriptionField);
		addRow(row++, odialogBundle.getString("serial.number"), serialNumberField);
		addRow(row++, odialogBundle.getString("model"), modelCombo);

		// One units choice for each channel, in channel order.
		unitCombos = new JComboBox[channels.size()];
		for (int i = 0; i < channels.size(); i++)
		{
			OChannel channel = (OChannel) channels.get(i);
			// Each combo offers the channel's own unit options and starts on its current unit
			// index.
			unitCombos[i] = new JComboBox(channel.getMeasurementObj().getUnitOptions());
			unitCombos[i].setSelectedIndex(channel.getMeasurementObj().getUnitIndex());
			addRow(row++, channel.getShortDescription(), unitCombos[i]);
		}

		JButton helpButton = new JButton(odialogBundle.getString("help"));
		JButton cancelButton = new JButton(odialogBundle.getString("cancel"));
		JButton okButton = new JButton(odialogBundle.getString("ok"));
		helpButton.addActionListener(new TextImportHelpListener(this));
		cancelButton.addActionListener(new TextImportMetaCancelListener(this));
		okButton.addActionListener(new TextImportMetaOkListener(this));
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(helpButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		// Width 2 spans both columns in the row below the last channel.
		getContentPane().add(buttonPanel, makeGridBagConstraints(0, row, 2, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(8, 14, 14, 14), 0, 0));
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	private void addRow(int row, String label, java.awt.Component field)
	{
		// Only row 0 gets a top inset of 14, which spaces the form from the dialog edge. Later
		// rows get 3.
		getContentPane().add(new JLabel(label), makeGridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(row == 0 ? 14 : 3, 14, 3, 3), 0, 0));
		getContentPane().add(field, makeGridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(row == 0 ? 14 : 3, 3, 3, 14), 0, 0));
	}

	public void setSerialNumber(String serialNumber)
	{
		serialNumberField.setText(serialNumber);
	}

	public String getSerialNumber()
	{
		return serialNumberField.getText().trim();
	}

	public String getDescription()
	{
		return descriptionField.getText().trim();
	}

	public String getModel()
	{
		return model;
	}

	/**
	 * One index per channel, in channel order, each an index into that channel's unit options.
	 */
	public int[] getUnits()
	{
		int[] units = new int[unitCombos.length];
		for (int i = 0; i < unitCombos.length; i++)
			units[i] = unitCombos[i].getSelectedIndex();
		return units;
	}

	void modelComboActionPerformed(ActionEvent e)
	{
		// Trims typed text so surrounding spaces never reach the stored model.
		model = String.valueOf(modelCombo.getSelectedItem()).trim();
	}

	void okButtonActionPerformed(ActionEvent e)
	{
		m_bOKClicked = true;
		setVisible(false);
		dispose();
	}

	void cancelButtonActionPerformed(ActionEvent e)
	{
		m_bOKClicked = false;
		setVisible(false);
		dispose();
	}

	void jButtonHelpActionPerformed(ActionEvent e)
	{
		MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
	}
}

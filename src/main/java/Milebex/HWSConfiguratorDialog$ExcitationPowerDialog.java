package Milebex;

import Graphing.ULGHelp;

import RalreVan.OSensorChannel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.NumberFormatter;

/**
 * 
 * Dialog for configuring a channel's excitation power parameters.
 */
public class HWSConfiguratorDialog$ExcitationPowerDialog extends ODialog  {

	private JPanel contentPanel = new JPanel();
	private JButton okButton = new JButton(UIMessageLibrary.getMessage( 850 ));
	private JButton cancelButton = new JButton(UIMessageLibrary.getMessage( 827 ));
	JCheckBox warmUpCheckBox = new JCheckBox(UIMessageLibrary.getMessage( 1033 ));
	JRadioButton warmUpRadio = new JRadioButton(UIMessageLibrary.getMessage( 1034 ));
	JRadioButton altWarmUpRadio = new JRadioButton(UIMessageLibrary.getMessage( 1035 ));
	OSpinner warmUpSpinner = new OSpinner();
	private ButtonGroup radioGroup = new ButtonGroup();
	JLabel spinnerLabel = new JLabel(UIMessageLibrary.getMessage( 1036 ));
	
	private OSensorChannel sensorChannel;  // corresponding sensor channel

	// references to parent components
	private HWSConfiguratorDialog parentDialog;   // our parent configurator dialog 

	public HWSConfiguratorDialog$ExcitationPowerDialog(HWSConfiguratorDialog hwsd, MilebexFrame owner, JDialog parent, boolean modal, OSensorChannel sensorChannel) {
		super(owner, parent, modal);
		setTitle(UIMessageLibrary.getMessage( 1075 ));
		parentDialog = hwsd;
		owner.getOLogger();
		this.sensorChannel = sensorChannel;
	}
	
	public void initComponents() {
		radioGroup.add(warmUpRadio);
		radioGroup.add(altWarmUpRadio);
		
		// set up spinner for warm up in seconds
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(1.0, 0.03, 250.0, .005);
		warmUpSpinner.setModel(spinnerModel);
		DecimalFormat decimalFormat = new DecimalFormat("###.000");
	  JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)warmUpSpinner.getEditor();
	  warmUpSpinner.addVerifier();
	  JFormattedTextField ftf = editor.getTextField();
	  NumberFormatter formatter = (NumberFormatter)ftf.getFormatter();
	  formatter.setFormat(decimalFormat);
	  ftf.setColumns(8);
	  // The text is set directly so it shows three decimals before the first spinner change.
	  ftf.setText(decimalFormat.format(1));
	  
		
		okButton.setVisible(true);
		cancelButton.setVisible(true);
		
		// A warm-up of -1 means the alternate mode is selected with the spinner disabled.
		if(sensorChannel.getWarmUp() == -1) {
			warmUpCheckBox.setSelected(true);
			warmUpRadio.setEnabled(true);
			altWarmUpRadio.setEnabled(true);
			warmUpSpinner.setEnabled(false);
			spinnerLabel.setEnabled(false);
			altWarmUpRadio.setSelected(true);
		}
		else if(((sensorChannel.getWarmUp() <= 0) && (sensorChannel.getSubWarmUp() <= 0)) || (sensorChannel.getWarmUp() > 250)) {
			warmUpCheckBox.setSelected(false);
			warmUpRadio.setEnabled(false);
			altWarmUpRadio.setEnabled(false);
			warmUpSpinner.setEnabled(false);
			spinnerLabel.setEnabled(false);
			warmUpRadio.setSelected(false);
		}
		else {
			warmUpCheckBox.setSelected(true);
			warmUpRadio.setEnabled(true);
			altWarmUpRadio.setEnabled(true);
			spinnerLabel.setEnabled(true);
			warmUpSpinner.setEnabled(true);
			warmUpRadio.setSelected(true);
			double roundedSeconds = sensorChannel.getWarmUp();
			// The sub warm-up is kept in milliseconds; for example 2 and 500 show as 2.500
			// seconds.
			roundedSeconds += sensorChannel.getSubWarmUp() / 1000.0;
			warmUpSpinner.setValue(new Double(roundedSeconds));

		}

		warmUpCheckBox.addChangeListener(new ExcitationPowerStateListener(this));
		warmUpRadio.addActionListener(new ExcitationPowerEnableListener(this));
		altWarmUpRadio.addActionListener(new ExcitationOutputToggleListener(this));
		warmUpSpinner.addChangeListener(new ExcitationRoundingListener(this));
		
		// layout
		contentPanel.setVisible(true);
		contentPanel.setLayout(new GridBagLayout());
		
		contentPanel.add(warmUpCheckBox,
				makeGridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets( dialogPadding, labelPadding, gap, gap ),
						0, 0));
		
		contentPanel.add(warmUpRadio,
				makeGridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets( gap, 2 * labelPadding, gap, gap ),
						0, 0));
		
		contentPanel.add(warmUpSpinner,
				makeGridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets( gap, gap, gap, gap ),
						0, 0));
		
		contentPanel.add(spinnerLabel,
				makeGridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets( gap, gap, gap, gap ),
						0, 0));
		
		contentPanel.add(altWarmUpRadio,
				makeGridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets( gap, 2 * labelPadding, gap, gap ),
						0, 0));
		contentPanel.add(cancelButton,
				makeGridBagConstraints(2, 3, 2, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets( gap, gap, sectionPadding, gap ),
						0, 0));
		contentPanel.add(okButton,
				makeGridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets( gap, gap, sectionPadding, buttonPadding ),
						0, 0));
		
		getContentPane().add(contentPanel);
		
		okButton.addActionListener(new ExcitationPowerOKListener(this));
		cancelButton.addActionListener(new ExcitationPowerCancelListener(this));
		getRootPane().setDefaultButton(okButton);
	}
	
	protected void showWindow() {
		pack();
		OSwingUtilities.centerWindow(this);
		setVisible(true);
	}
	
	@Override
	public void addNotify() {
		super.addNotify();
	}
	
	public void jButtonOKActionPerformed(ActionEvent e) {
		int warmUp = 0;
		int subwarmUp = 0;
		if(warmUpCheckBox.isSelected()) {
			if(warmUpRadio.isSelected()) {
				// A value rejected by the verifier keeps the dialog open so the user can correct
				// it.
				if (warmUpSpinner.getBadSpinnerValue()) {
					owner.getOnsetSystem().writeLoggingMessage("Bad spinner value, not closing");
					return;
				}
				try {
					double value = (Double)warmUpSpinner.getValue();
					// The whole seconds go to warm-up and the fraction, rounded to milliseconds,
					// to sub warm-up; 1.2345 gives 1 and 235 or 234 depending on rounding.
					warmUp = (int)value;
					subwarmUp = (int)(ULGHelp.roundToFloatSafe(value - warmUp, .001, new DecimalFormat("#.000")) * 1000);
				} catch (ClassCastException exception) {
					parentDialog.frame.getOnsetSystem().writeLoggingMessage("ClassCastException from warm up time");
				}
				// A total of zero is rejected because it would read back as excitation off.
				if((warmUp == 0) && (subwarmUp == 0)) {
					String message = UIMessageLibrary.getMessage( 1076 );
					JOptionPane.showMessageDialog(this, message, message
							, JOptionPane.ERROR_MESSAGE );
					return;
				}
				sensorChannel.setSubWarmUp(subwarmUp);
				// Sub warm-up is stored even when whole seconds fall outside 1..250, for example
				// 0.5 s gives 0 and 500.
				if((warmUp > 250) || (warmUp <= 0)) {
					sensorChannel.setWarmUp(0);  // no excitation 
				}
				else {
					sensorChannel.setWarmUp(warmUp);
				}

			}
			else {
				// -1 marks the alternate warm-up mode with no sub part.
				sensorChannel.setWarmUp(-1);
				sensorChannel.setSubWarmUp(0);
			}
		}
		else {
			sensorChannel.setWarmUp(0);
			sensorChannel.setSubWarmUp(0);
		}
		setVisible(false);
		dispose();
	}

	
	public void jButtonCancelActionPeformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}
}

/*
 * Walks the user through a five-step accelerometer calibration of the selected logger, driven by
 * the stepIndex counter. The constructor selects and caches the logger, builds the form, attaches
 * one listener per button, and makes the first processNextAction call, which checks that the
 * logger is a supported USB model. Each later processNextAction call enables the controls for the
 * next step. It then sends the device command for the step just finished (X, Y and Z readings,
 * then the EEPROM write and read-back) and advances stepIndex. Every failure path shows a message
 * box and hides the dialog.
 */
package Milebex;

import RalreVan.OException;
import RalreVan.OLogger;
import RalreVan.OLoggerUSB;

import java.util.ResourceBundle;

public class XLCalDialog extends ODialog 
{
	/**
	 * Must be static because the constructor reads the dialog title from it inside the super call,
	 * before any instance field exists. A missing bundle makes getBundle throw
	 * MissingResourceException when the class is first initialized.
	 */
	static protected ResourceBundle xlCalBundle = ResourceBundle.getBundle("Milebex/XLCal"); 
	
	/** Creates new form XLCalDialog */
	public XLCalDialog(MilebexFrame frame, boolean modal) 
	{
		super(frame, xlCalBundle.getString("calibrate.accelerometer"), modal);

		// The logger is selected before getOLogger is called, so the cached logger reflects this
		// selection.
		frame.selectLogger(-1);
		
		this.initComponents();
		
		this.logger = frame.getOLogger();
		
		// initComponents has to run first, because addActions attaches listeners to the buttons
		// and would hit null fields otherwise.
		this.addActions();
	}

	/**
	 * Counts the processNextAction calls that got past the compatibility check. It is 0 before the
	 * check, 1 to 4 while the X, Y, Z and EEPROM write steps are pending, 5 while the EEPROM
	 * review is shown, and 6 after finishing.
	 */
	private int stepIndex = 0;
	/**
	 * Set once in the constructor. If it is null, the first step hides the dialog. Each later step
	 * casts it to OLoggerUSB, which the first step has already checked.
	 */
	private OLogger logger;
	
	/**
	 * Registers a listener on each of the six buttons. It then makes the first processNextAction
	 * call, so the compatibility check runs as soon as the dialog is built.
	 */
	public void addActions()
	{
		this.firstNextButton.addActionListener(new XlCalNextListener(this));

		this.secondNextButton.addActionListener(new XLCalSecondNextListener(this));
		
		this.thirdNextButton.addActionListener(new XLCalProcessListener(this));
		
		this.writeEepromButton.addActionListener(new XLCalWriteEepromListener(this));
		
		this.finishButton.addActionListener(new XlCalNextActionListener(this));
		
		this.cancelButton.addActionListener(new XLCalCancelListener(this));
		
		this.processNextAction();
	}
	
	/**
	 * Advances the wizard by one step. The enable block uses the current stepIndex to activate
	 * only the controls for the step the user does next. The switch then performs the device
	 * action for the step the user just finished, and stepIndex is incremented at the end. For
	 * example, with stepIndex 1 it enables the step 2 row, sends the X axis command and leaves
	 * stepIndex at 2.
	 */
	public void processNextAction()
	{
		// The step 1 row (X axis) is active only on the first call, which happens during
		// construction.
		this.xAxisInstruction.setEnabled(stepIndex == 0);
		this.firstNextButton.setEnabled(stepIndex == 0);
		this.step1Label.setEnabled(stepIndex == 0);
		this.step1HintLabel.setEnabled(stepIndex == 0);
		if(stepIndex == 0)
		{
			// Focus moves to the active button so the keyboard can press it without a mouse click.
			this.firstNextButton.requestFocus();
		}
		
		// The step 2 row (Y axis) is active on the call made with stepIndex 1, right after the X
		// reading is sent.
		this.yAxisInstruction.setEnabled(stepIndex == 1);
		this.secondNextButton.setEnabled(stepIndex == 1);
		this.step2Label.setEnabled(stepIndex == 1);
		this.step2HintLabel.setEnabled(stepIndex == 1);
		if(stepIndex == 1)
		{
			this.secondNextButton.requestFocus();
		}

		// The step 3 row (Z axis) is active on the call made with stepIndex 2.
		this.zAxisInstruction.setEnabled(stepIndex == 2);
		this.thirdNextButton.setEnabled(stepIndex == 2);
		this.step3Label.setEnabled(stepIndex == 2);
		this.step3HintLabel.setEnabled(stepIndex == 2);
		if(stepIndex == 2)
		{
			this.thirdNextButton.requestFocus();
		}
		
		// The EEPROM write row is active on the call made with stepIndex 3, after the Z reading.
		this.writeEepromLabel.setEnabled(stepIndex == 3);
		this.writeEepromButton.setEnabled(stepIndex == 3);
		this.step4Label.setEnabled(stepIndex == 3);
		if(stepIndex == 3)
		{
			this.writeEepromButton.requestFocus();
		}
		
		// The review row is active on the call made with stepIndex 4, the same call that reads the
		// EEPROM into the text area.
		this.step5Label.setEnabled(stepIndex == 4);
		this.reviewEepromLabel.setEnabled(stepIndex == 4);
		this.eepromTextArea.setEnabled(stepIndex == 4);

		this.finishButton.setEnabled(stepIndex == 4);
		// Cancel is disabled only during review, so from there Finish is the only button that
		// leaves the wizard. On the final call with stepIndex 5 it is enabled again.
		this.cancelButton.setEnabled(stepIndex != 4);
		if(stepIndex == 4)
		{
			this.finishButton.requestFocus();
		}
		
		switch(stepIndex)
		{
			// Compatibility check. A failure returns instead of breaking, which skips the
			// increment at the end. stepIndex therefore stays 0, and no calibration command can
			// ever be sent.
			case 0:
				

				// confirm compatible logger
				if(logger == null)
				{
					this.setVisible(false);
					return;
				}
				
				if (logger instanceof OLoggerUSB) 
				{
					// instanceof guards the cast. Only the two listed product IDs break out to
					// continue; any other ID falls through to the error message.
					if ((((OLoggerUSB) logger).getProductID() == 340) || (((OLoggerUSB) logger).getProductID() == 341)) break;
				}
				
				javax.swing.JOptionPane.showMessageDialog(this, 
				                                          xlCalBundle.getString("device.has.no.accelerometer"), 
				                                          xlCalBundle.getString("calibration.error"),
				                                          javax.swing.JOptionPane.ERROR_MESSAGE);
				this.setVisible(false);
				return;
			// stepIndex can only reach 1 after the check passed, so the logger here is known to be
			// an OLoggerUSB. The catch hides the dialog without returning, so stepIndex still
			// advances after a failed command.
			case 1:
				
				
				// the logger has been oriented for the X axis step
				try {
					((OLoggerUSB)logger).executeACCALCommand((byte)0);
				} catch (OException oe) {
					javax.swing.JOptionPane.showMessageDialog(this, 
							oe.getMessage(), xlCalBundle.getString("calibration.error"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
					this.setVisible(false);
				}
				break;
			// Same pattern as the X step, sent after the user oriented the logger for the Y axis.
			case 2:

				// the logger has been oriented for the Y axis step
				try {
					((OLoggerUSB)logger).executeACCALCommand((byte)1);
				} catch (OException oe) {
					javax.swing.JOptionPane.showMessageDialog(this, 
							oe.getMessage(), xlCalBundle.getString("calibration.error"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
					this.setVisible(false);
				}

				break;

			// Same pattern again for the Z axis. After this call the EEPROM write button is the
			// active control.
			case 3:

				// the logger has been oriented for the Z axis step
				try {
					((OLoggerUSB)logger).executeACCALCommand((byte)2);
				} catch (OException oe) {
					javax.swing.JOptionPane.showMessageDialog(this, 
							oe.getMessage(), xlCalBundle.getString("calibration.error"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
					this.setVisible(false);
				}
				break;
				
			// The write and the read-back are in separate try blocks. The read-back therefore runs
			// even when the write failed and the dialog was hidden.
			case 4:

				// write values to EEPROM

				try {
					((OLoggerUSB)logger).executeACCALCommand((byte)3);
				} catch (OException oe) {
					javax.swing.JOptionPane.showMessageDialog(this, 
							oe.getMessage(), xlCalBundle.getString("calibration.error"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
					this.setVisible(false);
				}
				
				// read back the EEPROM
				try {
					// Formats the bytes as two-digit uppercase hex values separated by spaces, 16
					// per line. Null or empty data leaves the text area blank.
					byte[] eeprombuff = this.logger.readEEPROMData();
					String eepromString = "";
					int count = 0;
					if(eeprombuff != null && eeprombuff.length > 0)
					{
						for(int i=0; i<eeprombuff.length; i++)
						{
							// Masking with 0xFF turns the signed byte into 0 to 255, so byte -1
							// prints as FF rather than FFFFFFFF.
							String tempHex = Integer.toHexString(eeprombuff[i] & 0xFF).toUpperCase()+" ";
							// A length of 2 means one hex digit plus the trailing space. For
							// example, byte 10 gives "A " and is padded to "0A ".
							if(tempHex.length() == 2)
							{
								tempHex = "0"+tempHex;
							}
							eepromString += tempHex;
							count++;
							// count equals the number of bytes emitted so far, so a newline
							// follows every sixteenth byte. For example, 20 bytes give one full
							// line of 16 and a second line of 4.
							if(count % 16 == 0)
							{
								eepromString += "\n";
							}
						}
					}
					this.eepromTextArea.setText(eepromString);
				} catch (OException oe) {
					javax.swing.JOptionPane.showMessageDialog(this, 
							oe.getMessage(), xlCalBundle.getString("eeprom.read.error"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
					this.setVisible(false);
				}
				break;
				
			// Reached on the call made with stepIndex 5, after the review was shown. stepIndex
			// then becomes 6.
			case 5:

				// finished
				this.setVisible(false);
				break;
				
			// Any stepIndex above 5, meaning any call after finishing, reports a calibration error
			// and hides the dialog.
			default:
				javax.swing.JOptionPane.showMessageDialog(this, 
				                                          xlCalBundle.getString("error.calibrating.the.device"), 
				                                          xlCalBundle.getString("calibration.error"),
				                                          javax.swing.JOptionPane.ERROR_MESSAGE);
				this.setVisible(false);
				break;
		}

		// Reached from every case except the early returns in the compatibility check.
		stepIndex++;
	}

	/**
	 * Only hides the dialog and leaves stepIndex and the device as they are. Closing through the
	 * title bar disposes the window instead, because of the close operation set in initComponents.
	 */
	public void jButtonCancelActionPerformed()
	{
		this.setVisible(false);
	}
	
    /** Creates the form's components and lays them out. */
    private void initComponents() {
        // Every component is created before any layout code, because the layout groups below refer
        // to all of them.
        step1Label = new javax.swing.JLabel();
        xAxisInstruction = new javax.swing.JLabel();
        firstNextButton = new javax.swing.JButton();
        
        separator1 = new javax.swing.JSeparator();
        step2Label = new javax.swing.JLabel();
        yAxisInstruction = new javax.swing.JLabel();
        secondNextButton = new javax.swing.JButton();
        
        separator2 = new javax.swing.JSeparator();
        step3Label = new javax.swing.JLabel();
        zAxisInstruction = new javax.swing.JLabel();
        
        step4Label = new javax.swing.JLabel();
        writeEepromLabel = new javax.swing.JLabel();
        thirdNextButton = new javax.swing.JButton();
        
        separator3 = new javax.swing.JSeparator();
        finishButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        
        step1HintLabel = new javax.swing.JLabel();
        step2HintLabel = new javax.swing.JLabel();
        step3HintLabel = new javax.swing.JLabel();
        writeEepromButton = new javax.swing.JButton();
        step5Label = new javax.swing.JLabel();
        
        separator4 = new javax.swing.JSeparator();
        reviewEepromLabel = new javax.swing.JLabel();
        eepromScrollPane = new javax.swing.JScrollPane();
        eepromTextArea = new javax.swing.JTextArea();

        // The title bar close button disposes the dialog rather than just hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Style 1 is Font.BOLD. All five step number labels use this same 13-point bold font.
        step1Label.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        step1Label.setText(xlCalBundle.getString("step.1"));

        xAxisInstruction.setText(xlCalBundle.getString("orient.the.logger.with.x.axis"));

        firstNextButton.setText(xlCalBundle.getString("next"));

        step2Label.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        step2Label.setText(xlCalBundle.getString("step.2"));

        yAxisInstruction.setText(xlCalBundle.getString("orient.the.logger.with.y.axis"));

        secondNextButton.setText(xlCalBundle.getString("next"));

        step3Label.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        step3Label.setText(xlCalBundle.getString("step.3"));

        zAxisInstruction.setText(xlCalBundle.getString("orient.the.logger.with.z.axis"));

        step4Label.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        step4Label.setText(xlCalBundle.getString("step.4"));

        writeEepromLabel.setText(xlCalBundle.getString("press.next.to.write.to.eeprom"));

        thirdNextButton.setText(xlCalBundle.getString("next"));

        finishButton.setText(xlCalBundle.getString("finish"));

        cancelButton.setText(xlCalBundle.getString("cancel"));

        step1HintLabel.setText(xlCalBundle.getString("then.press.next"));

        step2HintLabel.setText(xlCalBundle.getString("then.press.next"));

        step3HintLabel.setText(xlCalBundle.getString("then.press.next"));

        writeEepromButton.setText(xlCalBundle.getString("next"));

        step5Label.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        step5Label.setText(xlCalBundle.getString("step.5"));

        reviewEepromLabel.setText(xlCalBundle.getString("review.the.eeprom.values"));

        // The 20 columns and 5 rows only set the preferred size; the scroll pane handles longer
        // EEPROM dumps.
        eepromTextArea.setColumns(20);
        eepromTextArea.setRows(5);
        eepromScrollPane.setViewportView(eepromTextArea);

        // The horizontal layout is one left-aligned column of rows. The separators and the scroll
        // pane stretch from 410 to any width, and the button rows hug the trailing edge. Inside
        // each of the first three step rows, the stretchable 178 gap pushes the Next button right
        // of its hint label.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(eepromScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(cancelButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(finishButton))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, separator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, separator2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, separator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(step4Label)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(writeEepromLabel))
                    .add(layout.createSequentialGroup()
                        .add(step1Label)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                                .add(step1HintLabel)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 178, Short.MAX_VALUE)
                                .add(firstNextButton))
                            .add(xAxisInstruction)))
                    .add(layout.createSequentialGroup()
                        .add(step2Label)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                                .add(step2HintLabel)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 178, Short.MAX_VALUE)
                                .add(secondNextButton))
                            .add(yAxisInstruction)))
                    .add(layout.createSequentialGroup()
                        .add(step3Label)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                                .add(step3HintLabel)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 178, Short.MAX_VALUE)
                                .add(thirdNextButton))
                            .add(zAxisInstruction)))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, writeEepromButton)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, separator4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(step5Label)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(reviewEepromLabel)))
                .addContainerGap())
        );
        // The vertical layout stacks the five steps top to bottom with separators of fixed height.
        // Only the scroll pane grows, from 115, when the dialog gets taller.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(step1Label)
                    .add(xAxisInstruction))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(firstNextButton)
                    .add(step1HintLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(separator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(step2Label)
                    .add(yAxisInstruction))
                .add(5, 5, 5)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(secondNextButton)
                    .add(step2HintLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(separator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 12, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(step3Label)
                    .add(zAxisInstruction))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(thirdNextButton)
                    .add(step3HintLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(separator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(step4Label)
                    .add(writeEepromLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(writeEepromButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(separator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(step5Label)
                    .add(reviewEepromLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(eepromScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(finishButton)
                    .add(cancelButton))
                .addContainerGap())
        );
        // pack sizes the dialog to the preferred sizes produced by the layout.
        pack();
    }
    
    /**
     * These fields are set only by initComponents. addActions and processNextAction both read
     * them, so neither may run before it.
     */
    private javax.swing.JButton cancelButton;
    private javax.swing.JScrollPane eepromScrollPane;
    private javax.swing.JTextArea eepromTextArea;
    private javax.swing.JButton finishButton;
    private javax.swing.JButton firstNextButton;
    private javax.swing.JLabel reviewEepromLabel;
    private javax.swing.JSeparator separator1;
    private javax.swing.JSeparator separator2;
    private javax.swing.JSeparator separator3;
    private javax.swing.JSeparator separator4;
    private javax.swing.JButton secondNextButton;
    private javax.swing.JLabel step1HintLabel;
    private javax.swing.JLabel step1Label;
    private javax.swing.JLabel step2HintLabel;
    private javax.swing.JLabel step2Label;
    private javax.swing.JLabel step3HintLabel;
    private javax.swing.JLabel step3Label;
    private javax.swing.JLabel step4Label;
    private javax.swing.JLabel step5Label;
    private javax.swing.JButton thirdNextButton;
    private javax.swing.JButton writeEepromButton;
    private javax.swing.JLabel writeEepromLabel;
    private javax.swing.JLabel xAxisInstruction;
    private javax.swing.JLabel yAxisInstruction;
    private javax.swing.JLabel zAxisInstruction;
	
}

/*
 * Shows a modal Swing dialog with a connected logger's model, serial number and firmware version,
 * and lets the user choose a firmware file for it. checkForUpdates scans the firmware-updates
 * folder and keeps files named FW_<version>_... that contain the logger's model text. It then
 * preselects a file whose version is higher than the device's. performActionUpdate instead opens a
 * file chooser and records what the user picks. The button handlers, reached through separate
 * listener objects, set the canceled, validUpdate and continueButtonSelected flags and dispose the
 * dialog, after which the results are read back through the getters.
 */
package Milebex;

import RalreVan.ODevice;
import RalreVan.OIO;
import RalreVan.OLogger;
import RalreVan.OLoggerUSBPhoenix;
import RalreVan.OLoggerUSBUX100;
import RalreVan.OnsetSystem;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Logger;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Because the constructor makes the dialog modal, setVisible(true) blocks the caller until a
 * handler calls dispose; flags and selected file data are meant to be read after that.
 */
public class UXFirmwareUpdater extends JDialog  {
	
	
	public String chosenFile = "";
	public OLogger logger = null;
	/**
	 * Owner frame that supplies the device image, user preferences and message bundle; it is
	 * assigned only at the end of the main constructor.
	 */
	private MilebexFrame parentFrame;
	private String selectedFileName = "", selectedFilePath = "", defaultFileSpec = "";
	private static Logger log = Logger.getLogger(UXFirmwareUpdater.class); // @jve:decl-index=0:
	/**
	 * loggerInfo starts as a copy of defaultFileSpec, and validateUserSelection takes the logger
	 * model from its second space-separated word.
	 */
	private String loggerInfo = "", loggerFirmwareVersion = "";
	/**
	 * Version decoded from the chosen file name by extractVersionFromFileName; it stays 0 when the
	 * name cannot be decoded.
	 */
	private int fileVersion = 0;
	/**
	 * Set to true by both the OK and the Continue handlers, so it shows that the dialog was left
	 * through one of them, not that a file is valid.
	 */
	private boolean continueButtonSelected = false;
	/**
	 * When set, the file chooser opens with this file already selected; checkForUpdates stores the
	 * newest qualifying candidate here.
	 */
	private File preSelectedFile = null;
	/**
	 * Holds a bare file name, not a path: checkForUpdates stores tmpfile.getName() here, and the
	 * Continue handler copies it into selectedFileName when the user chose nothing.
	 */
	protected String preSetFilePath = "";
	/**
	 * Files accepted by loadFilesFromDirectory; replaced on each scan, even with an empty list.
	 */
	private List<File> fwCandidates = null;
	/**
	 * Bundle message explaining why validateUserSelection returned false; it is left unchanged
	 * when a parse exception makes that method return false.
	 */
	protected String failureReason = "";
	/**
	 * True after Continue, or after a chooser pick that validateUserSelection accepted for a
	 * Phoenix logger; false after the chooser is cancelled.
	 */
	private boolean validUpdate = false;
	/**
	 * Either the chosen file's parent directory or, from checkForUpdates, the updates folder with
	 * a trailing separator.
	 */
	private String selectedDirectory = "";
	protected static ResourceBundle upgradeFirmwareBundle = ResourceBundle.getBundle("Milebex/FirmwareUpdater"); // @jve:decl-index=0:
	MilebexFrame helpFrame;
	private JPanel formPanel;
	private JButton helpButton;
	private JLabel hardwareLabel;
	private JButton okButton;
	private JButton cancelButton;
	private JLabel modelLabel;
	private JLabel iconLabel;
	private JLabel messageLabel;
	private JLabel serialLabel;
	private JButton continueButton;
	private JLabel newFirmwareLabel;
	private JLabel descriptionLabel;
	private JLabel serialNumberLabel;
	private JLabel versionValueLabel;
	private JLabel fileNameLabel;
	
			
	public boolean isContinueButtonSelected() {
		return continueButtonSelected;
	}
	public void setContinueButtonSelected(boolean continueButtonSelected) {
		this.continueButtonSelected = continueButtonSelected;
	}
	public File getPreSelectedFile() {
		return preSelectedFile;
	}
	public void setPreSelectedFile(File preSelectedFile) {
		this.preSelectedFile = preSelectedFile;
	}
	public String getPreSetFilePath() {
		return preSetFilePath;
	}
	public void setPreSetFilePath(String preSetFilePath) {
		this.preSetFilePath = preSetFilePath;
	}
	public List<File> getFwCandidates() {
		return fwCandidates;
	}
	public void setFwCandidates(List<File> fwCandidates) {
		this.fwCandidates = fwCandidates;
	}
	public String getFailureReason() {
		return failureReason;
	}
	public void setFailureReason(String failureReason) {
		this.failureReason = failureReason;
	}
	public boolean isValidUpdate() {
		return validUpdate;
	}
	public void setValidUpdate(boolean validUpdate) {
		this.validUpdate = validUpdate;
	}
	public String getSelectedDirectory() {
		return selectedDirectory;
	}
	public void setSelectedDirectory(String selectedDirectory) {
		this.selectedDirectory = selectedDirectory;
	}
	public void setDefaultButton()
	{
		// set the Continue button as the default so enter key activates it... 
		this.getRootPane().setDefaultButton(continueButton);
		// requestFocusInWindow only succeeds once the dialog is showing, so this works when called
		// after the dialog is displayed.
		continueButton.requestFocusInWindow();
	}
	
	
	public String getSelectedFileName() {
		return selectedFileName;
	}
	public void setSelectedFileName(String selectedFileName) {
		this.selectedFileName = selectedFileName;
	}
	public String getSelectedFilePath() {
		return selectedFilePath;
	}
	public void setSelectedFilePath(String selectedFilePath) {
		this.selectedFilePath = selectedFilePath;
	}
	public int getFileVersion() {
		return fileVersion;
	}
	public void setSelectedFileVersion(int fileVersion) {
		this.fileVersion = fileVersion;
	}
	public boolean isM_bCanceled() {
		return canceled;
	}

	/**
	 * Set by the chooser outcome, Cancel and window closing, and cleared by Continue; the caller
	 * reads it through isM_bCanceled.
	 */
	boolean canceled = false;

	
	public UXFirmwareUpdater(MilebexFrame parentFrame,
			Frame parent,OLogger logger, String defaultFileSpec) {
		// The owner Frame goes to JDialog for stacking and centering, while parentFrame is kept
		// separately for application services.
		super (parent);
		this.logger = logger;
		ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex.FirmwareUpdater");
		formPanel = new JPanel();
		helpButton = new JButton();
		hardwareLabel = new JLabel();
		okButton = new JButton();
		cancelButton = new JButton();
		continueButton = new JButton();
		modelLabel = new JLabel();
		iconLabel = new JLabel();
		messageLabel = new JLabel();
		serialLabel = new JLabel();
		newFirmwareLabel = new JLabel();
		descriptionLabel = new JLabel();
		serialNumberLabel = new JLabel();
		versionValueLabel = new JLabel();
		fileNameLabel = new JLabel();
		
		
		setTitle(uimessageBundle.getString("ux.firmware.updates.title"));
		// Always-on-top is set only while the form is built; it is switched off again before the
		// data is loaded.
		setAlwaysOnTop(true);
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		Container thisLayout = getContentPane();
		// A GridLayout with default arguments has one cell, so formPanel fills the whole content
		// pane.
		thisLayout.setLayout(new GridLayout());
		
		formPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		
		helpButton.setText(uimessageBundle.getString("helpButton.text"));
		helpButton.setToolTipText(uimessageBundle.getString("helpButton.toolTipText"));
		// Each button's listener is a separate class that calls back into the matching
		// package-private handler method near the end of this class.
		helpButton.addActionListener(new FirmwareUpdaterHelpListener(this));
		
		
		continueButton.setDefaultCapable(true);
		helpButton.setDefaultCapable(false);
		// The Continue button is made the default so Enter triggers it; this is set again near the
		// end of the constructor after its text changes.
		getRootPane().setDefaultButton(continueButton);
		
		
		hardwareLabel.setText(uimessageBundle.getString("label4.text"));
		hardwareLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		okButton.setText(uimessageBundle.getString("okButton.text"));
		okButton.addActionListener(new FirmwareUpdaterOkListener(this));
		
		cancelButton.setText(uimessageBundle.getString("cancelButton.text"));
		cancelButton.addActionListener(new FirmwareUpdaterCancelListener(this));
		
		addWindowListener(new FirmwareUpdaterWindowListener(this));

	
			
		modelLabel.setText(uimessageBundle.getString("loggerModel.text"));
		modelLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		iconLabel.setVerticalAlignment(SwingConstants.TOP);
		
		messageLabel.setText(uimessageBundle.getString("fw.select.message"));
		messageLabel.setBackground(SystemColor.activeCaptionText);
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageLabel.setVerticalAlignment(SwingConstants.TOP);
		
		serialLabel.setText(uimessageBundle.getString("loggerSN.text"));
		serialLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// This placeholder text is replaced from the bundle near the end of the constructor.
		continueButton.setText("Continue");
		continueButton.addActionListener(new FirmwareUpdaterContinueListener(this));
	
		newFirmwareLabel.setText(uimessageBundle.getString("newFirmware.text"));
		newFirmwareLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		
		// The "text" placeholders are overwritten by dataToForm and updateFWFilename before the
		// dialog is shown.
		descriptionLabel.setText("text");
		serialNumberLabel.setText("text");
		versionValueLabel.setText("text");
		
		fileNameLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		fileNameLabel.setText("text");
		
		// The layout uses GroupLayout from the org.jdesktop.layout library: the message on top,
		// then the icon and right-aligned captions beside their values, then the button row.
		GroupLayout jPanel1Layout = new GroupLayout(formPanel);
		formPanel.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup()
				.add(jPanel1Layout.createSequentialGroup()
					.addContainerGap()
					.add(jPanel1Layout.createParallelGroup()
						.add(messageLabel, GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
						.add(jPanel1Layout.createSequentialGroup()
							.add(helpButton)
							.addPreferredGap(LayoutStyle.UNRELATED)
							.add(cancelButton)
							.add(62, 62, 62)
							.add(okButton)
							.add(18, 18, 18)
							.add(continueButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.add(4, 4, 4))
						.add(jPanel1Layout.createSequentialGroup()
							.add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING, false)
								.add(jPanel1Layout.createSequentialGroup()
									.add(iconLabel, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(LayoutStyle.UNRELATED)
									.add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING, false)
										.add(modelLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.add(hardwareLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.add(serialLabel)))
								.add(newFirmwareLabel))
							.addPreferredGap(LayoutStyle.RELATED)
							.add(jPanel1Layout.createParallelGroup()
								.add(fileNameLabel, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE)
								.add(serialNumberLabel)
								.add(versionValueLabel)
								.add(descriptionLabel))))
					.addContainerGap()));
			jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup()
				.add(jPanel1Layout.createSequentialGroup()
					.addContainerGap()
					.add(messageLabel, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
						.add(fileNameLabel, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
						.add(jPanel1Layout.createSequentialGroup()
							.add(jPanel1Layout.createParallelGroup()
								.add(jPanel1Layout.createSequentialGroup()
									.add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
										.add(modelLabel)
										.add(descriptionLabel))
									.addPreferredGap(LayoutStyle.RELATED)
									.add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
										.add(serialLabel)
										.add(serialNumberLabel))
									.addPreferredGap(LayoutStyle.RELATED)
									.add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
										.add(hardwareLabel)
										.add(versionValueLabel)))
								.add(iconLabel, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(LayoutStyle.RELATED)
							.add(newFirmwareLabel, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
					.add(18, 18, 18)
					.add(jPanel1Layout.createParallelGroup()
						.add(helpButton)
						.add(cancelButton)
						.add(okButton)
						.add(continueButton))
					.addContainerGap()));
			thisLayout.add(formPanel);
			// Fixed size to match the layout's preferred widths (459 plus gaps), since resizing is
			// disabled.
			setSize(495, 325);
		
		// Centers on the owner passed to super, not on parentFrame.
		this.setLocationRelativeTo(this.getOwner());
		
		
		
		// set the Continue button as the default so enter key activates it... 
		continueButton.setDefaultCapable(true);
		helpButton.setDefaultCapable(false);
		this.getRootPane().setDefaultButton(continueButton);
		
		ResourceBundle tableBundle = ResourceBundle.getBundle("Milebex.FirmwareUpdater");
		continueButton.setText(tableBundle.getString("continueButton.text"));
		
		setAlwaysOnTop(false);
		
		// dataToForm reads the logger and parentFrame to fill the labels, so the logger field must
		// be set before this call.
		dataToForm();
		
		this.parentFrame = parentFrame;
		this.defaultFileSpec = defaultFileSpec;
		// validateUserSelection later reads the model from this string.
		loggerInfo = defaultFileSpec;
		helpFrame = parentFrame;
	}
	
	public UXFirmwareUpdater(Dialog dialog, OLogger logger) {
		super(dialog);
	}
	
	/**
	 * Opens a file chooser in the firmware-updates folder and records the user's pick in the name,
	 * path, version and directory fields. For Phoenix loggers it also stores the validation result
	 * in validUpdate.
	 */
	protected void performActionUpdate()
	{
		
		ResourceBundle uimessageBundle = MilebexFrame.uimessageBundle;
		
		String fileprefix = "bin.files";
		// The title is built from separate bundle words around the device description, for example
		// "Select file for the <description> logger".
		String strTitle = uimessageBundle.getString("select") + " " + 
			uimessageBundle.getString("file") + " " +
			uimessageBundle.getString("for") + " " +
			uimessageBundle.getString("the") + " " + logger.getDevice().getDescription() + " " +
			uimessageBundle.getString("logger");
			
		// Phoenix loggers take .hex files, so the filter label switches to the hex entry; other
		// loggers keep the bin entry.
		if (logger instanceof OLoggerUSBPhoenix) {
			fileprefix = "hex.files";
		}	
		
		canceled = false;

		String strDefaultDir;
		strDefaultDir = OnsetSystem.getFWUpdatesFolderString() + System.getProperty("file.separator");
		
		// The filter prefix is the second space-separated word of defaultFileSpec, so a spec
		// "Logger UX100-011 x" gives "UX100-011"; a one-word spec is used whole.
		String prefix = defaultFileSpec;
		String[] words = prefix.split(" ");
		if (words.length > 1) {
			prefix = words[1];
		} 
	
		log.info("Before fileChooser, strDefaultDir is: " + strDefaultDir);
		
		JFileChooser fc = new JFileChooser(strDefaultDir);
		
		if (getPreSelectedFile() != null) {
			fc.setSelectedFile(getPreSelectedFile());
		}
		
		
		fc.setAcceptAllFileFilterUsed(true);
		fc.setFileFilter(new HoboFilenamePrefixFilter(prefix,
				uimessageBundle.getString(fileprefix)));
		
		// the stored preference is read but not used
		parentFrame.m_UserPrefs.get("", PreferencesDialog.strUSB_FWUPDATES_DIRECTORY);
		String previousDir = "";
		
		log.info("Before fileChooser, previousDir is: " + previousDir);
		
		// previousDir is always empty here, so the chooser always opens in the updates folder.
		if (previousDir.length() > 0) {
			strDefaultDir = previousDir;
		}
		
		log.info("Before final set of currentDirectory, strDefaultDir is: " + strDefaultDir);
		
		fc.setCurrentDirectory(new File(strDefaultDir));
		fc.setDialogTitle(strTitle);
		fc.setName("");
		
		String strShowButton = "Select";
		
		// Blocks until the chooser closes; only APPROVE_OPTION counts as a pick, and any other
		// return is treated as a cancel.
		int returnVal = fc.showDialog(this, strShowButton);
		if (returnVal == JFileChooser.APPROVE_OPTION) 
		{
			File file = fc.getSelectedFile(); 
			String path = file.getAbsolutePath();
			
			fileNameLabel.setText(file.getName());
			setSelectedFilePath(file.getPath());
			setSelectedFileName(file.getName());
			// For example "FW_0123_U30_a.hex" gives 123 here (a leading zero would make
			// Integer.decode read octal, but 0123 has a leading 0, so it gives 83).
			setSelectedFileVersion(extractVersionFromFileName(file.getName()));
			canceled = false;

			setSelectedDirectory(file.getParent());
			// For non-Phoenix loggers validUpdate keeps whatever value it already had.
			if (logger instanceof OLoggerUSBPhoenix) {
				boolean validfile = validateUserSelection();
				setValidUpdate(validfile);
			}
			
			
		}
		else
		{
			canceled = true;
			setValidUpdate(false);
		}
	}
	
	
	
	protected void updateFWFilename(String newFilename)
	{
		// Resets the caption from the bundle before showing the new name next to it.
		newFirmwareLabel.setText(upgradeFirmwareBundle.getString("newFirmware.text"));

		fileNameLabel.setText(newFilename);
	}
	
	
	
	/**
	 * Returns the caption label's text, not the file name shown in fileNameLabel.
	 */
	protected String getUpdateFWFilename() {
		return newFirmwareLabel.getText();
	}
	
	/**
	 * Takes the text between the first and second underscore and decodes it with Integer.decode,
	 * so "FW_123_X.hex" gives 123, "FW_0x7B_X.hex" gives 123 as well, and a leading zero reads as
	 * octal ("FW_0173_X.hex" also gives 123). A NumberFormatException, or a name without a second
	 * underscore, leaves the result at 0.
	 */
	protected int extractVersionFromFileName (String fileName) {
		
		int result = 0;
		String newFW = "";
		int firstIndex,endIndex;
		
		try {
			firstIndex = fileName.indexOf('_') + 1;
			endIndex = fileName.indexOf('_',firstIndex);
			
			newFW = fileName.substring(firstIndex,endIndex);
			result = Integer.decode(newFW);
		} catch (NumberFormatException e) {
			log.error("Caught and exception trying to decode the version from: " + fileName);
		} catch (StringIndexOutOfBoundsException e) {
			log.error("Caught and exception trying to decode the version from: " + fileName);
		}
		
		return result;
	}
	
	/**
	 * Builds fwCandidates from the files in strDirectory whose names start with "FW_", have a
	 * second underscore, decode to a number between the underscores, and contain the logger model.
	 * The loggerInfo parameter shadows the field of the same name.
	 */
	protected void loadFilesFromDirectory(String strDirectory,String loggerInfo)
	{	
		File[] fileList;
		File dir;
		
		try {
			// new File does not check that the path exists; if it does not, listFiles below
			// returns null and the for loop throws, which checkForUpdates catches.
			dir = new File(strDirectory);
		} catch (Exception e) {
			log.error("Caught and exception trying to get a directory of: " + strDirectory);			
			return;
		}
		
		
		String[] words = loggerInfo.split(" ");
		int index=0;
		// get just the model portion of the loggerInfo
		String model = "";
		
		log.info("loadFilesFromDirectory - loggerInfo is: " + loggerInfo);
		
		// The model is the second word cut at the first '/' and then stripped of one trailing 'M'.
		// For example "Logger UX120-006M/X" gives "UX120-006M" after the cut and "UX120-006" after
		// the strip.
		if (words.length > 1) {
			model = words[1];
			index = model.indexOf("/");
			if (index > 0)
			{
				model = model.substring(0,index);
				log.info("loadfilesFromDirectory - currentLoggerModel is: " + model);
			}
			
			// With a one-word loggerInfo the model stays empty, and because every name contains
			// "", all well-formed FW_ files are accepted.
			int len = model.length();
			if (model.endsWith("M")) {
				model = model.substring(0,len-1);
			}
		} 
		
		List<File> fwList = new ArrayList<File>();
		
		fileList = dir.listFiles();
		for (File tmpfile : fileList)
		{
			String fName = tmpfile.getName();
			log.info("loadFilesFromDirectory - fName is: " + fName);

			if (fName.startsWith("FW_") == true) {	
				// we have a firmware update file, let's check it
				
				// first we get the version number from the filename. The filename format is of FW_VVVV_.... where VVVV is the version number 
				int firstIndex = fName.indexOf('_') + 1;
				int endIndex = fName.indexOf('_',firstIndex);
				// Names without a second underscore are skipped, so every listed candidate can be
				// split between its first two underscores.
				if (endIndex < 0) {
					continue;
				}
				
				String newFW = fName.substring(firstIndex,endIndex);
				log.info("loadFilesFromDirectory - strFWVersion is: " + newFW);
				
				if (fName.contains(model))
				{
				
					try {
						// The decoded value is discarded; the call only filters out names whose
						// version text is not a number, for example "FW_abc_...".
						int tmp = Integer.decode(newFW);
					} catch (NumberFormatException e) {
						// the version in the file name is not readable so we skip it
						log.error(" Caught NumberFormatException when processing the firmware update file name " + fName);
						continue;
					}
					
					log.info("loadFilesFromDirectory - will add " + fName + " to the list");
					fwList.add(tmpfile);
				}
			}
		}
		
		setFwCandidates(fwList);
		
		if (fwList.isEmpty())
		{
			// An empty result clears the file name shown in the dialog.
			fileNameLabel.setText("");
			fileNameLabel.setVisible(true);
			
			
		}
	}
	
	/**
	 * Scans the updates folder, works out the device's current firmware version, and preselects a
	 * candidate whose decoded file version is greater. It returns true if any candidate qualified.
	 */
	protected boolean checkForUpdates(String loggerInfo,ODevice tmpDevice)
	{
		boolean updatesFound = false;
		
		String strDefaultDir = "";
		int existingFirmwareVersion = 0;
		
		String separator = System.getProperty("file.separator");
		
		strDefaultDir = OnsetSystem.getFWUpdatesFolderString() + System.getProperty("file.separator");
		
		log.info("Before fileChooser, strDefaultDir is: " + strDefaultDir);
		
		// get the firmware file(s) from the base folder and see if any of them is newer than what is in the device
		
		try {
			// Any exception from the scan, including a missing folder, is logged here;
			// fwCandidates then keeps its previous value.
			loadFilesFromDirectory(strDefaultDir,loggerInfo);
		} catch (Exception e) {
			log.error("Exception in loadFilesFromDirector, message is " + e.getMessage());
		}
		
		// Only a loggerInfo containing "UX100-USB" selects the USB version branch for UX100
		// devices; other UX100 devices use the sensor version.
		boolean ux100 = loggerInfo.contains("UX100-USB");
		
		List<File> fwCandidates = getFwCandidates();
		
		File tmpfile = null;
		
		// let's start with the current version from the device
		String tmp1 = logger.getLoggerFirmwareVersionNumber();
		// The device version is worked out only when the logger gives no firmware version string;
		// otherwise existingFirmwareVersion stays 0, and any candidate above 0 counts as newer.
		if (tmp1 == null) {
			short content = logger.getLoggerVersionNumber();
			if (!logger.getDevice().isUX100Device() ) {
				// ok so we have a non UX100 product, like a Phoenix or a Carbon
				OSwingUtilities.parseFWVersion(content);
				
				// The device version is printed in hex and read back as decimal, so 0x0123 gives
				// "123" and then 123. A value with hex letters, such as 0x1A giving "1a", throws
				// and leaves 0.
				String tmpString = Integer.toHexString(tmpDevice.getVersionNumber());
				try {
					existingFirmwareVersion = Integer.valueOf(tmpString);
					log.info("the logger is not a UX100, existingFirmwareVersion is: " + existingFirmwareVersion);

				} catch (NumberFormatException e) {
					log.error("Exception converting hex string of version to an int, message is " + e.getMessage());
				}
			} else if (ux100) {
				// ok so we found a UX100 logger, get the USB version of the firmware 
				((OLoggerUSBUX100)logger).getUSBFirmwareVersionNumber();
				existingFirmwareVersion = logger.getDevice().getUSBPicVersionNumber();
				log.info("the logger is a UX100 USB, existingFirmwareVersion is: " + existingFirmwareVersion);

			} else {
				// ok so we found a UX100 logger, get the sensor version of the firmware
				existingFirmwareVersion = Integer.valueOf(((OLoggerUSBUX100)logger).getSensorFirmwareVersionNumber());
				log.info("the logger is a UX100 sensor, existingFirmwareVersion is: " + existingFirmwareVersion);

			}
		}
		
		if ((fwCandidates != null) && (fwCandidates.size() > 0)) {
			Iterator<File> it = fwCandidates.iterator();

			while (it.hasNext()) {
				int firstIndex = 0,endIndex = 0;
				tmpfile = it.next();


				String fName = tmpfile.getName();
				String strFWVersion = "0";

				// check the file name to see if it is a newer version than the logger's
				// the file name convention is FW_<version>_...
				firstIndex = fName.indexOf('_') + 1;
				// Names built by loadFilesFromDirectory always have a second underscore, so this
				// substring does not throw for them.
				endIndex = fName.indexOf('_',firstIndex);

				strFWVersion = fName.substring(firstIndex,endIndex);

				int newerVersion = 0;
				try {
					newerVersion = Integer.decode(strFWVersion);
				} catch (NumberFormatException e) {
					// the version in the file name is not readable so it stays 0
					log.error("Caught NumberFormatException when processing the firmware update,  strFWVersion is: " + strFWVersion);
				}
				
				// Every newer candidate overwrites the previous preselection, so the last
				// qualifying file in list order wins, not the highest version. With a device at
				// 120 and candidates 130 then 125, both qualify and 125 ends up selected.
				if (newerVersion > existingFirmwareVersion) {
					// The return value is ignored here; the call can only change failureReason.
					validateUserSelection();
					setPreSetFilePath(fName);
					setPreSelectedFile(tmpfile);
					updateFWFilename(fName);
					setSelectedFilePath(tmpfile.getPath());
					enableContinueButton(true);
					// Stores the folder with its trailing separator, unlike performActionUpdate,
					// which stores getParent().
					setSelectedDirectory(strDefaultDir);
					updatesFound = true;
				}
			}
		}
		return updatesFound;
	}
		
	/**
	 * Checks the selected file name only for Phoenix loggers and returns true for every other
	 * logger type. A Phoenix name must start with "FW_", end in ".hex" (any case) and contain the
	 * model text taken from loggerInfo; each failure sets failureReason and returns false.
	 */
	protected boolean validateUserSelection() {
		
		boolean result = false;
		
		
		String fName = getSelectedFileName();
		String productWords = "";
		String fileExtension = ""; // will hold the name of the appropriate file extension for the selected logger
		String tmp;
		String strFW = "";
		String[] words;
		
		if (logger instanceof OLoggerUSBPhoenix) {
			fileExtension = "hex";
		} else {
			// right now only had for Phoenix  but I am sure to forget sometime in the future and this will be needed....
			fileExtension = "hex";
		}
		
		if (logger instanceof OLoggerUSBPhoenix) {
			if (fName.startsWith("FW_") == true) {	
				// we have a firmware update file, let's check it
				tmp = "";
				// exID must leave at least one character after the dot, so "FW_1_x." yields an
				// empty extension and fails the hex test.
				int exID = fName.lastIndexOf('.');
				if (exID > 0 &&  exID < fName.length()-1) {
					tmp = fName.substring(exID+1).toLowerCase();
				}	
				
				// make sure the extension is .hex, we don't want anything else otherwise we have no idea what product it is for
				result = tmp.equalsIgnoreCase(fileExtension);
				
				if (!result) {
					ResourceBundle uimessageBundle = parentFrame.uimessageBundle;
					failureReason = uimessageBundle.getString("invalid.firmware.filename.extension");
					return false;
				}
					
				// check for the device type in the file name
				//the file naming convention is FW_ver_prodFamily_type_code_ext
				int index = fName.indexOf("_");
				int index2 = fName.indexOf("-");
				
				try {
					
					// A name with only one underscore, such as "FW_12.hex", splits into two words,
					// so words[2] throws. The catch then returns false without setting
					// failureReason.
					words = fName.split("_");
					if (words.length > 1) {
						
						productWords = words[2];
					}
				} catch (Exception e) {
					log.error("Exception thrown parsing file: " + fName);
					return false;
				}

				try {
					words = loggerInfo.split(" ");
					
					if (words.length > 1) {
						// Here the trailing 'M' is stripped before the cut at '/', the reverse of
						// loadFilesFromDirectory. So "U30M" becomes "U30", but "U30M/x" becomes
						// "U30M".
						strFW = words[1];
						if (strFW.endsWith("M")) {
							int i = strFW.length();
							strFW = strFW.substring(0,i-1);
						}
						
						int j = strFW.indexOf("/");
						if (j > 0) {
							strFW = strFW.substring(0,j);
						}
					}
				} catch (Exception e) {
					log.error("Exception thrown parsing file: " + loggerInfo);
					return false;
				}

				if (index > 0 && productWords.length() <= 0) {
					productWords = fName.substring(0, index);
				}
				if (productWords.length() == 0 && index2>0) {
					productWords = fName.substring(0, index2);
				}
				
				
				index = productWords.indexOf("_");
				if (index > 0) {
					fName.substring(0,index);
				}
				
				result=false;
				if (fName == "")
				{
					result = false;
				} else if (fName.contains(strFW)){
					result = true;
				} else {
					result = false;
				}
				
				
				if (!result) {
					ResourceBundle uimessageBundle = parentFrame.uimessageBundle;
					failureReason = uimessageBundle.getString("firmware.update.logger.mismatch");
					return false;
				}
				
				} else {
					// invalid file name, notify the user
					ResourceBundle uimessageBundle = parentFrame.uimessageBundle;
					failureReason = uimessageBundle.getString("invalid.firmware.filename.format");
					return false;
				}
		}
		
		
		
	return true;
}
	
	/**
	 * Tries to parse the file with OIO and returns true on success; any exception shows an error
	 * dialog over this one and returns false.
	 */
	protected boolean testSelectedFile(String filePath) {
		
		OIO dataIO = new OIO(parentFrame.getOnsetSystem());
		
		try {
			log.info("trying to read from file: " + filePath);
			dataIO.read(filePath);
			return true;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, MilebexFrame.uimessageBundle.getString("error.reading.the.file"),
					MilebexFrame.uimessageBundle.getString("update.u.phoenix.firmware"),
					JOptionPane.ERROR_MESSAGE);
			log.error("Error trying to read from file: " + filePath);
			return false;
		}
	}
	
	
	
	
	/**
	 * Fills the icon, description, serial number and version labels from the logger. It needs
	 * parentFrame and logger to be set.
	 */
	public void dataToForm() 
	{
		
		iconLabel.setIcon(parentFrame.getDeviceImage(logger.getProductID(), logger.getDevice().getDescription(), true));
		
		
		String serialNumber = logger.getSerialNumber();
		String hardwareVersion = "";
		
		loggerFirmwareVersion = logger.getLoggerFirmwareVersionNumber();
		// Without a firmware version string, the short version number is formatted for non-UX100
		// devices, and UX100 devices give their own string. Otherwise the hardware version is
		// appended after a comma, for example "2.10" and "B" give "2.10,B".
		if (loggerFirmwareVersion == null) {
			short version = logger.getLoggerVersionNumber();



			if (!logger.getDevice().isUX100Device() ) {
				loggerFirmwareVersion = OSwingUtilities.parseFWVersion(version);
			} else {
				loggerFirmwareVersion = ((OLoggerUSBUX100)logger).getFirmwareVersionNumber();
			}
		} else {
			hardwareVersion = logger.getLoggerHardwareVersionNumber();
			loggerFirmwareVersion += "," + hardwareVersion;
		}
		
		hardwareLabel.setText(upgradeFirmwareBundle.getString("label4.text"));
		modelLabel.setText(upgradeFirmwareBundle.getString("loggerModel.text"));
		descriptionLabel.setText(logger.getDevice().getDescription());
		serialLabel.setText(upgradeFirmwareBundle.getString("loggerSN.text"));
		serialNumberLabel.setText(serialNumber);
		versionValueLabel.setText(loggerFirmwareVersion);
	}
	
	public String getHelpWebPage()
	{
		String separator = System.getProperty("file.separator");
		// Relative help path of three segments joined with the platform separator, paired with the
		// identifier from getCshIdentifier when help is shown.
		return "HOBOware" + separator + "CSH" + separator + "csh-firmware.htm";
	}
	
	public String getCshIdentifier()
	{
		return "UX_firmware";
	}
	
	protected void enableContinueButton(boolean state) {
		continueButton.setEnabled(state);
	}
	
	protected void enableSelectButton(boolean state) {
		okButton.setEnabled(state);
	}
	
	/**
	 * Same effect as enableSelectButton: both toggle the OK button.
	 */
	protected void enableSelectionButton(boolean state) {
		okButton.setEnabled(state);
	}
	
	// called by the help button's listener
	void helpButtonActionPerformed(ActionEvent evt) {
		MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
	}
	
	// called by the OK button's listener
	void okButtonActionPerformed(ActionEvent evt) {
		// Runs the file chooser and then marks the dialog as finished even if the chooser was
		// cancelled; canceled and validUpdate tell the two outcomes apart.
		performActionUpdate();
		setContinueButtonSelected(true);
		dispose();
	}
	
	// called by the cancel button's listener
	void cancelButtonActionPerformed(ActionEvent evt) {
		canceled = true;
		dispose();
	}
	
	// called by the window listener when the dialog is closed
	void thisWindowClosing() {
		// validUpdate is left as it was, so the caller should test canceled first.
		canceled = true;
		dispose();
	}
	
	// called by the continue button's listener
	void continueButtonActionPerformed(ActionEvent evt) {
		canceled = false;
		// Accepts without calling validateUserSelection; for a preselected file, only the filters
		// in checkForUpdates have been applied.
		setValidUpdate(true);
		setContinueButtonSelected(true);
		// With no chooser pick, the name falls back to the one checkForUpdates stored; if that is
		// empty too, the selected name stays empty.
		if (getSelectedFileName().equalsIgnoreCase("")) {
			setSelectedFileName(preSetFilePath);
		}
		dispose();
	}
	
	
}

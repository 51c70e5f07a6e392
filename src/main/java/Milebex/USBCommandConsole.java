/*
 * Swing dialog that sends typed text commands to a chosen USB device and logs each device reply as
 * a hex dump. Real device labels live in deviceLabels, which seeds the combo box model;
 * placeholder entries exist only in that model, and the selection is handed to the shared
 * USBScriptProcessor. Every command, whether from the editor or from all scratchpad lines, goes
 * through runCommandLine, which echoes it to the log and history, parses and evaluates it, then
 * appends timing and response bytes. scratchpadDirty is set by document edits and checked before
 * closing or loading a file, while preferences keep the save directory, window size and divider
 * position between sessions.
 */
package Milebex;

import RalreVan.OConnectUSB;
import RalreVan.ODevice;
import RalreVan.OnsetSystem;
import RalreVan.USBCommand;
import RalreVan.USBScriptProcessor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.MutableComboBoxModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

/**
 * Interactive console for typing USB commands, sending them to a selected device
 * and logging the device's responses. Commands can be kept in a scratchpad, loaded
 * from and saved to text files, and are recorded in a history list.
 */
public class USBCommandConsole extends ODialog implements WindowListener, DocumentListener
	{
		///List that holds the labels of the available devices
		private List				deviceLabels;
		///Parses and runs console commands against the selected device
		USBScriptProcessor			scriptProcessor;
		///Time formatter
		private SimpleDateFormat	timeFormat;
		///onset system instance 
		private OnsetSystem			onsetSystem;
		///Set when the scratchpad has unsaved edits
		boolean						scratchpadDirty;
		/// USB Console resource bundle
		protected static ResourceBundle	usbCommandBundle			= ResourceBundle.getBundle("Milebex/USBCommand");
		static Logger					logger						= Logger.getLogger(USBCommandConsole.class);
		//{{DECLARE_CONTROLS
		private JPanel					mainPanel;
		private JPanel					devicePanel;
		private JLabel					deviceLabel;
		/**
		 * Its model is replaced wholesale after each device change, so listeners see a fresh model
		 * rather than edits to the old one; items are ODeviceNameKey, which may be placeholders
		 * without a device.
		 */
		JComboBox						deviceComboBox;
		private JLabel					commandListsLabel;
		private JSplitPane				splitPane;
		private JPanel					topPanel;
		/**
		 * Tab order Scratchpad, History, Examples must match the indexes 0, 1 and 2 used by
		 * showButtonsForSelectedTab.
		 */
		JTabbedPane						tabbedPane;
		private JScrollPane				scratchpadScroll;
		/**
		 * Edits here are tracked by the dialog's own DocumentListener methods, which set
		 * scratchpadDirty.
		 */
		JTextArea						scratchpadArea;
		private JScrollPane				historyScroll;
		JTextArea						historyArea;
		private JScrollPane				examplesScroll;
		private JTextArea				examplesArea;
		/**
		 * Holds one button panel per tab; with CardLayout the first card added, the scratchpad
		 * buttons, is the one shown at start.
		 */
		private JPanel					cardPanel;
		JPanel							scratchpadButtons;
		private JButton					openFileButton;
		private JButton					sendAllButton;
		private JButton					clearScratchpadButton;
		private JButton					saveScratchpadButton;
		JPanel							historyButtons;
		private JButton					clearHistoryButton;
		private JButton					saveHistoryButton;
		JPanel							examplesPanel;
		private JPanel					editorPanel;
		private JLabel					editorLabel;
		private JScrollPane				editorScroll;
		JTextArea						commandEditorArea;
		private JButton					sendButton;
		private JLabel					logLabel;
		private JScrollPane				logScroll;
		JTextArea						logArea;
		private JPanel					closePanel;
		private JButton					closeButton;
		JPanel							logButtons;
		private JButton					clearLogButton;
		private JButton					saveLogButton;
		//}}

		/**
		 * USBCommandConsole dialog constructor.
		 * @param parent Milebex parent instance
		 * @param dialogModal dialog modal flag
		 */
		public USBCommandConsole(MilebexFrame parent, boolean dialogModal)
			{
				// The title is built from a bundle pattern with the application name as its first
				// argument.
				super(parent, parent, MessageFormat.format(usbCommandBundle.getString("0.usb.console"), Milebex.getApplicationName()),
						dialogModal);
				onsetSystem = parent.getOnsetSystem();

				// Any open logger connection on the parent is closed before the console is built.
				if (parent.getOLogger() != null)
					{
						parent.getOLogger().closeLoggerConnection();
					}

				// Closing through the window frame does nothing by default, so the dialog only
				// goes away when thisWindowClosing reaches dispose; that lets it cancel a close
				// when the user declines to lose scratchpad edits.
				setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

				addWindowListener(this);

				// Used to stamp each command's start time in the log, for example "14:03:07.125".
				timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

				//{{INIT_CONTROLS
				setTitle("USB Console");
				getContentPane().setLayout(new GridBagLayout());
				((GridBagLayout) getContentPane().getLayout()).columnWidths = new int[] { 0, 0 };
				((GridBagLayout) getContentPane().getLayout()).rowHeights = new int[] { 0, 0 };
				((GridBagLayout) getContentPane().getLayout()).columnWeights = new double[] { 1.0, 1.0E-4 };
				((GridBagLayout) getContentPane().getLayout()).rowWeights = new double[] { 1.0, 1.0E-4 };
				mainPanel = new JPanel();
				mainPanel.setBorder(new EmptyBorder(4, 4, 4, 4));
				mainPanel.setLayout(new GridBagLayout());
				((GridBagLayout) mainPanel.getLayout()).columnWidths = new int[] { 0, 0 };
				((GridBagLayout) mainPanel.getLayout()).rowHeights = new int[] { 0, 0, 0, 0 };
				((GridBagLayout) mainPanel.getLayout()).columnWeights = new double[] { 1.0, 1.0E-4 };
				((GridBagLayout) mainPanel.getLayout()).rowWeights = new double[] { 0.0, 0.0, 1.0, 1.0E-4 };
				devicePanel = new JPanel();
				devicePanel.setLayout(new GridBagLayout());
				((GridBagLayout) devicePanel.getLayout()).columnWidths = new int[] { 0, 0, 0 };
				((GridBagLayout) devicePanel.getLayout()).rowHeights = new int[] { 0, 0 };
				((GridBagLayout) devicePanel.getLayout()).columnWeights = new double[] { 0.0, 1.0, 1.0E-4 };
				((GridBagLayout) devicePanel.getLayout()).rowWeights = new double[] { 0.0, 1.0E-4 };
				deviceLabel = new JLabel();
				deviceLabel.setText("Device");
				devicePanel.add(deviceLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
																	GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																	new Insets(0, 0, 0, 5), 0, 0));

				deviceComboBox = new JComboBox();
				devicePanel.add(deviceComboBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				mainPanel.add(devicePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
																	GridBagConstraints.CENTER, GridBagConstraints.NONE,
																	new Insets(0, 0, 5, 0), 0, 0));

				commandListsLabel = new JLabel();
				commandListsLabel.setText("Command Lists");
				commandListsLabel.setIcon(null);
				mainPanel.add(commandListsLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
																			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
																			new Insets(0, 0, 5, 0), 0, 0));

				splitPane = new JSplitPane();
				splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
				splitPane.setContinuousLayout(true);
				splitPane.setOneTouchExpandable(true);
				topPanel = new JPanel();
				topPanel.setLayout(new GridBagLayout());
				((GridBagLayout) topPanel.getLayout()).columnWidths = new int[] { 0, 0, 0 };
				((GridBagLayout) topPanel.getLayout()).rowHeights = new int[] { 0, 0 };
				((GridBagLayout) topPanel.getLayout()).columnWeights = new double[] { 1.0, 0.0, 1.0E-4 };
				((GridBagLayout) topPanel.getLayout()).rowWeights = new double[] { 1.0, 1.0E-4 };
				tabbedPane = new JTabbedPane();
				scratchpadScroll = new JScrollPane();
				scratchpadScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
				scratchpadArea = new JTextArea();
				scratchpadScroll.setViewportView(scratchpadArea);
				tabbedPane.addTab("Scratchpad", scratchpadScroll);

				historyScroll = new JScrollPane();
				historyScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
				historyArea = new JTextArea();
				// History is only appended to by runCommandLine and cleared by clearHistory, so
				// the user cannot edit it.
				historyArea.setEditable(false);
				historyScroll.setViewportView(historyArea);
				tabbedPane.addTab("History", historyScroll);

				examplesScroll = new JScrollPane();
				examplesScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
				examplesArea = new JTextArea();
				examplesArea.setEditable(false);
				examplesScroll.setViewportView(examplesArea);
				tabbedPane.addTab("Examples", examplesScroll);

				topPanel.add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
																	GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																	new Insets(0, 0, 0, 5), 0, 0));

				cardPanel = new JPanel();
				cardPanel.setLayout(new CardLayout());
				scratchpadButtons = new JPanel();
				scratchpadButtons.setLayout(new GridBagLayout());
				((GridBagLayout) scratchpadButtons.getLayout()).rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
				((GridBagLayout) scratchpadButtons.getLayout()).columnWeights = new double[] { 1.0 };
				((GridBagLayout) scratchpadButtons.getLayout()).rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4 };
				openFileButton = new JButton();
				openFileButton.setText("Open File...");
				scratchpadButtons.add(openFileButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
																				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																				new Insets(0, 0, 4, 0), 0, 0));

				sendAllButton = new JButton();
				sendAllButton.setText("Send All");
				scratchpadButtons.add(sendAllButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 0, 0));

				clearScratchpadButton = new JButton();
				clearScratchpadButton.setText("Clear");
				scratchpadButtons.add(clearScratchpadButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
																						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																						new Insets(0, 0, 4, 0), 0, 0));

				saveScratchpadButton = new JButton();
				saveScratchpadButton.setText("Save As...");
				scratchpadButtons.add(saveScratchpadButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
																						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																						new Insets(0, 0, 4, 0), 0, 0));

				// Card names are not used elsewhere in the shown code; the visible card is
				// switched by toggling panel visibility.
				cardPanel.add(scratchpadButtons, "card3");

				historyButtons = new JPanel();
				historyButtons.setLayout(new GridBagLayout());
				((GridBagLayout) historyButtons.getLayout()).rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
				((GridBagLayout) historyButtons.getLayout()).rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4 };
				clearHistoryButton = new JButton();
				clearHistoryButton.setText("Clear");
				historyButtons.add(clearHistoryButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
																					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																					new Insets(0, 0, 4, 0), 0, 0));

				saveHistoryButton = new JButton();
				saveHistoryButton.setText("Save As...");
				historyButtons.add(saveHistoryButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
																					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																					new Insets(0, 0, 4, 0), 0, 0));

				cardPanel.add(historyButtons, "card4");

				examplesPanel = new JPanel();
				examplesPanel.setLayout(new GridBagLayout());
				((GridBagLayout) examplesPanel.getLayout()).rowHeights = new int[] { 0, 0, 0, 0 };
				((GridBagLayout) examplesPanel.getLayout()).columnWeights = new double[] { 1.0 };
				((GridBagLayout) examplesPanel.getLayout()).rowWeights = new double[] { 0.0, 0.0, 0.0, 1.0E-4 };
				cardPanel.add(examplesPanel, "card2");

				topPanel.add(cardPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
																	GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
																	new Insets(0, 0, 0, 0), 0, 0));

				splitPane.setLeftComponent(topPanel);
				editorPanel = new JPanel();
				editorPanel.setLayout(new GridBagLayout());
				((GridBagLayout) editorPanel.getLayout()).columnWeights = new double[] { 1.0, 0.0 };
				((GridBagLayout) editorPanel.getLayout()).rowWeights = new double[] { 0.0, 0.0, 0.0, 1.0, 0.0 };
				editorLabel = new JLabel();
				editorLabel.setText("Command Editor");
				editorPanel.add(editorLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
																		GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																		new Insets(4, 0, 5, 5), 0, 0));

				editorScroll = new JScrollPane();
				commandEditorArea = new JTextArea();
				// Overwritten further down once the platform is known.
				commandEditorArea.setRows(2);
				commandEditorArea.setLineWrap(true);
				editorScroll.setViewportView(commandEditorArea);
				editorPanel.add(editorScroll, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
																			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																			new Insets(0, 0, 5, 5), 0, 0));

				sendButton = new JButton();
				sendButton.setText("Send");
				editorPanel.add(sendButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

				logLabel = new JLabel();
				logLabel.setText("Log");
				editorPanel.add(logLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

				logScroll = new JScrollPane();
				logScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
				logArea = new JTextArea();
				logArea.setEditable(false);
				logScroll.setViewportView(logArea);
				// The very large vertical weight makes the log row take almost all extra height in
				// the editor panel.
				editorPanel.add(logScroll, new GridBagConstraints(0, 3, 1, 1, 0.0, 1000.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

				closePanel = new JPanel();
				closePanel.setLayout(new BorderLayout(0, 5));
				closeButton = new JButton();
				closeButton.setText("Close");
				closePanel.add(closeButton, BorderLayout.SOUTH);
				logButtons = new JPanel();
				logButtons.setLayout(new GridBagLayout());
				((GridBagLayout) logButtons.getLayout()).rowHeights = new int[] { 0, 0, 0, 0, 0 };
				((GridBagLayout) logButtons.getLayout()).columnWeights = new double[] { 1.0 };
				((GridBagLayout) logButtons.getLayout()).rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0E-4 };
				clearLogButton = new JButton();
				clearLogButton.setText("Clear");
				logButtons.add(clearLogButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
																				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																				new Insets(0, 0, 4, 0), 0, 0));

				saveLogButton = new JButton();
				saveLogButton.setText("Save As...");
				logButtons.add(saveLogButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
																				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																				new Insets(0, 0, 4, 0), 0, 0));

				closePanel.add(logButtons, BorderLayout.CENTER);
				editorPanel.add(closePanel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

				splitPane.setRightComponent(editorPanel);
				mainPanel.add(splitPane, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
																	GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																	new Insets(0, 0, 0, 0), 0, 0));

				getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
																		GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																		new Insets(4, 4, 4, 4), 0, 0));

				//}}

				pack();
				// Positioned here for the first layout; it is centered again after the second pack
				// at the end.
				setLocationRelativeTo(getOwner());

				// Only real devices go into deviceLabels; DefaultComboBoxModel copies the array,
				// so placeholders added by ensureSelection never enter this list.
				deviceLabels = listDeviceLabels();
				MutableComboBoxModel model = new DefaultComboBoxModel(deviceLabels.toArray());
				// No prior choice is passed, so a lone device is auto-selected and two or more get
				// a "<select device>" entry at the top.
				ensureSelection(model, null);
				deviceComboBox.setModel(model);
				ODeviceNameKey currentLabel = (ODeviceNameKey) model.getSelectedItem();
				// A placeholder label carries a null device, so the processor may start with no
				// device, and runCommandLine then reports "No selected device".
				ODevice currentDevice = (currentLabel == null) ? null : currentLabel.device;
				scriptProcessor = new USBScriptProcessor(currentDevice, onsetSystem);
				logger.debug("Activated label: " + currentLabel);

				// Listeners are added after the model is set, so installing the first model fires
				// no selection handler.
				closeButton.addActionListener(new USBConsoleCloseListener(this));
				tabbedPane.addChangeListener(new CommandConsoleChangeListener(this));
				deviceComboBox.addActionListener(new USBConsoleClearListener(this));
				sendButton.addActionListener(new USBConsoleResetListener(this));
				clearHistoryButton.addActionListener(new USBConsoleClearHistoryListener(this));
				saveHistoryButton.addActionListener(new USBConsoleSaveHistoryListener(this));
				clearLogButton.addActionListener(new USBConsoleListener(this));
				saveLogButton.addActionListener(new USBCommandSendListener(this));
				clearScratchpadButton.addActionListener(new UsbConsoleActionListener(this));
				openFileButton.addActionListener(new USBConsoleOpenFileListener(this));
				saveScratchpadButton.addActionListener(new USBConsoleSaveScratchpadListener(this));
				sendAllButton.addActionListener(new USBConsoleSendAllListener(this));

				final Font fixedWidthFont = new Font("Monospaced", Font.PLAIN, 12);

				scratchpadArea.setFont(fixedWidthFont);
				historyArea.setFont(fixedWidthFont);
				examplesArea.setFont(fixedWidthFont);
				commandEditorArea.setFont(fixedWidthFont);
				logArea.setFont(fixedWidthFont);

				// Fills the Examples tab with one sample command and its description.
				examplesArea.setText("BLINK 01 02\n" + "Blink LED 100ms or 200ms depending on firmware\n");

				commandEditorArea.setRows(OnsetSystem.isMacintosh() ? 3 : 2);
				logArea.setRows(10);
				logArea.setColumns(51);
				logArea.setLineWrap(true);
				scratchpadArea.setRows(10);
				// Set false before the listener is attached, so the text set up above never marks
				// the scratchpad as changed.
				scratchpadDirty = false;
				scratchpadArea.getDocument().addDocumentListener(this);
				splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));
				// A zero minimum size lets the split divider move all the way to the top, hiding
				// the command lists.
				topPanel.setMinimumSize(new Dimension(0, 0));
				Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
				// A stored value of 0 is also the default when nothing was saved.
				int savedDividerLoc = prefs.getInt("usb_console_divider_location", 0);
				splitPane.setDividerLocation(savedDividerLoc);
				final int userWidth = prefs.getInt("usb_console_width", -1);
				final int userHeight = prefs.getInt("usb_console_height", -1);

				// Stored width and height default to -1, so the resize is queued only when both
				// values were saved and both exceed 50 pixels.
				if (userWidth > 50 && userHeight > 50)
					{
						Runnable setSize;

						// Queued on the event thread with the saved width and height, so it runs
						// after the constructor's own pack and centering.
						SwingUtilities.invokeLater(setSize = new USBCommandConsoleResizeTask(this, userWidth, userHeight));
					}

				// Packs again because rows and columns of several text areas changed after the
				// first pack.
				pack();
				//Center the USB command console on the parent frame
				OSwingUtilities.centerWindow(this);
			}

		/*
		 * Ensure that the given model contains accurate state for 
		 * the device list pull down. If the model contains only one 
		 * element; then it's obvious that it should be selected. 
		 */
		private static void ensureSelection(MutableComboBoxModel model, ODeviceNameKey currentLabel)
			{
				// Starts from the caller's previous choice, which may be null or a placeholder.
				ODeviceNameKey selectedLabel = currentLabel;
				int count = model.getSize();

				// An empty model gets a single placeholder so the combo box never shows a blank
				// entry.
				if (count == 0)
					{
						// indicate that no devices can be selected
						ODeviceNameKey nullLabel = new ODeviceNameKey(null, "<no devices found>");
						model.addElement(nullLabel);
						selectedLabel = nullLabel;
					}
				else if (count == 1)
					{
						// auto-select the only possible device
						selectedLabel = (ODeviceNameKey) model.getElementAt(0);
					}
				else
					{
						// ensure requirement to select is displayed at the top.
						if (selectedLabel == null || !selectedLabel.hasDevice())
							{
								// With two or more devices and no real prior choice, a new
								// placeholder is put first and selected; a prior real choice is
								// kept as it is.
								selectedLabel = new ODeviceNameKey(null, "<select device>");
								model.insertElementAt(selectedLabel, 0);
							}
					}

				// Example: models [A] and [A, B] with no prior choice end with A and "<select
				// device>" selected.
				model.setSelectedItem(selectedLabel);
			}

		/**
		 * Attribute changes do not alter plain text, so they leave scratchpadDirty alone.
		 */
		public void changedUpdate(DocumentEvent e)
			{
			}

		/*
		 * Creates the text which we display to the user for a given device.
		 */
		private static ODeviceNameKey createDeviceLabel(ODevice device)
			{
				// Label text comes from a bundle pattern filled with the device description and
				// serial number.
				String label = MessageFormat.format(MilebexFrame.uimessageBundle.getString("0.s.n.1"), device.getDescription(), device.getSerialNumber());
				ODeviceNameKey deviceLabel = new ODeviceNameKey(device, label);
				return deviceLabel;
			}

		private List listDeviceLabels()
			{
				// A null result is treated the same as an empty array, giving an empty list.
				ODevice[] devices = onsetSystem.listDevices(1);
				final int n = (devices == null) ? 0 : devices.length;
				ArrayList labels = new ArrayList(n);

				for (int i = 0; i < n; ++i)
					{
						ODevice device = devices[i];
						ODeviceNameKey label = createDeviceLabel(device);
						labels.add(label);
					}

				return labels;
			}

		/**
		 * Turns the first iBytesRead bytes into upper-case two-digit hex values separated by
		 * spaces, with a double space before every eighth byte; nine bytes 0 to 8 give "00 01 02
		 * 03 04 05 06 07  08", and zero bytes give an empty string.
		 */
		public String createLogTextForResponse(byte abIn[], int iBytesRead)
			{
				StringBuffer logText = new StringBuffer();

				for (int x = 0; x < iBytesRead; ++x)
					{
						if (x > 0)
							{
								logText.append(' ');

								// For x = 8, 16 and so on, (x & 7) is 0, so a second space marks
								// the start of each group of eight.
								if ((x & 7) == 0)
									{
										logText.append(' ');
									}
							}

						// Masking with 0xFF turns a signed byte such as -1 into 255, written as
						// "ff" and then "FF", instead of a negative value.
						String sHexValue = Integer.toHexString(abIn[x] & 0xFF);

						// Single-digit values are left-padded, so 0x0A becomes "0A".
						if (sHexValue.length() < 2)
							{
								logText.append('0');
							}

						logText.append(sHexValue.toUpperCase());
					}

				return logText.toString();
			}

		@Override
		public void initComp()
			{
			}

		/**
		 * Any insertion or removal marks the scratchpad as changed; setText fires these too, so
		 * callers that load or clear text must reset the flag afterwards.
		 */
		public void insertUpdate(DocumentEvent e)
			{
				scratchpadDirty = true;
			}

		public void removeUpdate(DocumentEvent e)
			{
				scratchpadDirty = true;
			}

		/*
		 * Asks the user for a file name and writes the text to it; returns whether it was saved.
		 */
		final boolean saveTextToFile(String txt)
			{
				// The last successful save or open directory is shared by both operations through
				// this preference key.
				Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
				String sDefaultDir = prefs.get("usb_console_directory", PreferencesDialog.strUSB_CONSOLE_DIRECTORY);
				boolean fileSaved = false;

				// Keeps asking for a file name until a write succeeds; a failed write shows an
				// error and prompts again, and cancelling the chooser ends the loop with false.
				while (!fileSaved)
					{
						// A null name means the user cancelled the chooser.
						String fileName = OSwingUtilities.saveFile(owner, sDefaultDir, "", "txt", false, true);

						if (fileName == null)
							{
								break;
							}

						try
							{
								FileWriter fw = new FileWriter(fileName);
								fw.write(txt);
								fw.close();
								fileSaved = true;
								logger.debug("Saved command/log file to " + fileName);
							}
						catch (Exception e)
							{
								// The error dialog is shown before the loop prompts again for a
								// file name.
								JOptionPane.showMessageDialog(this, e.getMessage(), "File Not Saved", JOptionPane.ERROR_MESSAGE);
								logger.error("Unable to save command/log file to " + fileName + "\n" + e);
							}

						if (fileSaved)
							{
								//Remember the directory for the next save
								File fSrc = new File(fileName);
								// The saved file's folder becomes the default for the next save or
								// open.
								sDefaultDir = fSrc.getParent();
								prefs.put("usb_console_directory", sDefaultDir);
							}
					}

				return fileSaved;
			}

		/**
		 * Writes the command, its start time, duration and hex response, or an error note, to the
		 * log, and records every command line in history even when it cannot be parsed or sent.
		 */
		private void runCommandLine(String commandLine)
			{
				try
					{
						USBCommand command = null;

						// Each entry after the first is preceded by a blank line; "> " marks the
						// echoed command.
						if (logArea.getDocument().getLength() > 0)
							{
								logArea.append("\n");
							}

						logArea.append("> ");
						logArea.append(commandLine);
						logArea.append("\n");

						// History is appended before parsing, so empty and unparseable lines are
						// kept there as well.
						historyArea.append(commandLine);
						historyArea.append("\n");

						try
							{
								// A parse error leaves command null, which ends the method right
								// after the error note.
								command = scriptProcessor.parseLine(commandLine);
							}
						catch (IllegalArgumentException e)
							{
								logArea.append("Command not understood\n");
							}

						if (command == null)
							{
								return;
							}

						// The connection is checked only after parsing, so an unparseable command
						// reports a parse error even with no device selected.
						OConnectUSB deviceConnection = scriptProcessor.getDeviceConnection();

						if (deviceConnection == null)
							{
								logArea.append("No selected device\n");

								return;
							}

						long clockStart = 0;
						long elapsed = 0;

						try
							{
								// The start time is taken before eval; if eval throws, elapsed
								// stays 0 and the result status is still checked below.
								clockStart = System.currentTimeMillis();
								scriptProcessor.eval(command);
								elapsed = System.currentTimeMillis() - clockStart;
							}
						catch (IllegalArgumentException e)
							{
								logArea.append("Command not understood\n");
							}

						// Only a successful result gets timing and data lines; for example a
						// command that took 12 ms logs ": 12 ms" followed by its hex bytes.
						if (command.getResultStatus())
							{
								logArea.append(": " + timeFormat.format(Long.valueOf(clockStart)) + "\n");
								logArea.append(": " + elapsed + " ms\n");

								// The number of bytes shown comes from the connection's last read
								// length, not from the size of the response array.
								int resultLength = deviceConnection.getReadDataLength();
								String logText = createLogTextForResponse(command.getResponse(), resultLength);
								logArea.append(logText);
								logArea.append("\n");
							}
						else
							{
								logArea.append("Command failed\n");
							}
					}
				catch (IllegalArgumentException e)
					{
						// This message is inserted at the top of the log rather than appended.
						logArea.insert(e.getMessage(), 0);
					}
				catch (Exception e)
					{
						// Any other failure goes only to the application logger, not to the log
						// area.
						OSwingUtilities.printStackTrace(e, logger);
					}
			}

		public void showWindow()
			{
				setVisible(true);
			}

		/**
		 * Updates the device list after a device with the given serial number is plugged in or
		 * removed, preferring small edits to deviceLabels and rebuilding the whole list from the
		 * system when the list does not match the event.
		 */
		public void systemDevicesChanged(String rawSerialNumber, boolean added)
			{
				ODeviceNameKey currentLabel = (ODeviceNameKey) deviceComboBox.getSelectedItem();
				ODevice device = scriptProcessor.getDevice();
				String currentSerial = (device == null) ? null : device.getSerialNumber();

				// Removing the selected device drops the prior choice, so ensureSelection picks a
				// new default; removing another device keeps the current selection.
				if (!added && currentSerial != null && currentSerial.equals(rawSerialNumber))
					currentLabel = null;

				boolean isAdded = added;
				final String serialNumber = rawSerialNumber;
				final USBCommandConsole _this = this;
				ODeviceNameKey label;
				ODevice foundDevice;
				int foundIndex = -1;

				// The loop does not stop early, so if a serial number occurs twice the last index
				// wins.
				for (int index = 0; index < _this.deviceLabels.size(); ++index)
					{
						label = (ODeviceNameKey) _this.deviceLabels.get(index);

						if (label.device.getSerialNumber().equals(serialNumber))
							foundIndex = index;
					}

				boolean fullRefresh = false;

				// An added device that is already listed, or that cannot be confirmed, triggers a
				// full rebuild instead of a duplicate label.
				if (isAdded)
					{
						if (foundIndex >= 0)
							{
								fullRefresh = true;
								logger.warn("S/N " + serialNumber + " found unexpectedly");
							}
						else
							{
								// The new device is taken to be the last one in the system's USB
								// count, so its serial number is checked against the event's
								// before its label is added.
								short deviceIndex = (short) (_this.onsetSystem.getUSBDeviceCount() - 1);
								foundDevice = _this.onsetSystem.addUSBDeviceToCollection(deviceIndex);

								if ((foundDevice != null) && foundDevice.getSerialNumber().equals(serialNumber))
									{
										_this.deviceLabels.add(createDeviceLabel(foundDevice));
										logger.debug("Added label for device: " + foundDevice);
									}
								else
									{
										fullRefresh = true;
										logger.warn("Cannot find expected S/N " + serialNumber);

										String dbgSN = (foundDevice == null) ? "null" : foundDevice.getSerialNumber();
										logger.debug("Found S/N " + dbgSN);
									}
							}
					}
				else
					{
						// A removed device that was never listed also forces a full rebuild.
						if (foundIndex == -1)
							{
								fullRefresh = true;
								logger.warn("Cannot find expected S/N " + serialNumber);
							}
						else
							{
								label = (ODeviceNameKey) _this.deviceLabels.remove(foundIndex);
								logger.debug("Removed label for device: " + label);
							}
					}

				if (fullRefresh == true)
					{
						_this.deviceLabels = listDeviceLabels();
					}

				// Example: devices A and B with A selected, A removed: currentLabel is null, the
				// list is [B], B is auto-selected and, since its serial differs from A's, is
				// handed to the processor.
				MutableComboBoxModel model = new DefaultComboBoxModel(deviceLabels.toArray());
				ensureSelection(model, currentLabel);
				deviceComboBox.setModel(model);
				ODeviceNameKey newRawLabel = (ODeviceNameKey) model.getSelectedItem();
				ODevice newDevice = (newRawLabel == null) ? null : newRawLabel.device;

				// The processor is only reset when the device really changes, so an unchanged
				// selection keeps its current connection.
				if ((newDevice == null) || !newDevice.getSerialNumber().equals(currentSerial))
					{
						scriptProcessor.setDevice(newDevice);
					}

				logger.debug("Activated label: " + newRawLabel);
			}

		@Override
		void thisWindowClosing(java.awt.event.WindowEvent event)
			{
				// Unsaved scratchpad edits offer a save first; a cancelled or failed save, or
				// choosing Cancel or closing the prompt, keeps the dialog open.
				if (scratchpadDirty)
					switch (JOptionPane.showConfirmDialog(owner, "Save changes to Scratchpad?"))
						{
							// The close goes ahead only if saveTextToFile reports that the file
							// was written.
							case JOptionPane.YES_OPTION:
								if (saveTextToFile(scratchpadArea.getText()))
									scratchpadDirty = false;
								else
									return;
								break;
							// No discards the edits and continues closing.
							case JOptionPane.NO_OPTION:
								break;
							// Cancel and a closed prompt both end here, leaving the dialog open.
							default:
								return;
						}

				logger.debug("Closing USB Console dialog.");
				//Save the last used size and divider location of this USB Console
				Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
				// These values are read back by the constructor the next time the console opens.
				prefs.putInt("usb_console_width", getWidth());
				prefs.putInt("usb_console_height", getHeight());
				prefs.putInt("usb_console_divider_location", splitPane.getDividerLocation());
				logger.debug("Dialog final width: " + getWidth());
				logger.debug("Dialog final height: " + getHeight());
				// The script processor is closed before the dialog is disposed.
				scriptProcessor.close();
				setVisible(false);
				dispose();
			}

		public void windowActivated(WindowEvent e)
			{
			}

		public void windowClosed(WindowEvent e)
			{
			}

		/**
		 * Intercepts the window closing event and hands it to thisWindowClosing.
		 * @param	e A window event.
		 */

		public void windowClosing(WindowEvent e)
			{
				// Because the default close operation does nothing, this call is the only path
				// that closes the window from its frame.
				thisWindowClosing(e);
			}

		public void windowDeactivated(WindowEvent e)
			{
			}

		public void windowDeiconified(WindowEvent e)
			{
			}

		public void windowIconified(WindowEvent e)
			{
			}

		/**
		 * Logs the opening of the dialog and its initial size.
		 * @param	e A window event.
		 */

		public void windowOpened(WindowEvent e)
			{
				logger.debug("Opening USB Console dialog.");
				logger.debug("Dialog initial size: " + getSize());
			}

		/*
		 * Shows the button panel that belongs to the selected tab.
		 */
		void showButtonsForSelectedTab()
			{
				// Indexes follow the tab order set in the constructor: 0 Scratchpad, 1 History, 2
				// Examples; exactly one button panel is made visible.
				switch (tabbedPane.getSelectedIndex())
					{
						case 0:
							scratchpadButtons.setVisible(true);
							historyButtons.setVisible(false);
							examplesPanel.setVisible(false);
							break;
						case 1:
							scratchpadButtons.setVisible(false);
							historyButtons.setVisible(true);
							examplesPanel.setVisible(false);
							break;
						case 2:
							scratchpadButtons.setVisible(false);
							historyButtons.setVisible(false);
							examplesPanel.setVisible(true);
							break;
						// Any other index, including -1 for no selection, leaves visibility as it
						// was.
						default:
							break;
					}
			}

		/*
		 * Hands the device chosen in the pull down to the script processor.
		 */
		void deviceSelectionChanged()
			{
				// Placeholders have no device, so selecting one gives the processor a null device.
				ODevice oldDevice = scriptProcessor.getDevice();
				ODeviceNameKey selectedLabel = (ODeviceNameKey) deviceComboBox.getSelectedItem();
				ODevice newDevice = (selectedLabel != null && selectedLabel.hasDevice()) ? selectedLabel.device : null;

				// Only the first switch from no device to a real one removes a placeholder; the
				// loop stops after the first entry without a device.
				if (oldDevice == null && newDevice != null)
					{
						// a real device was chosen, so drop the placeholder entry
						MutableComboBoxModel model = (MutableComboBoxModel) deviceComboBox.getModel();

						for (int i = 0; i < model.getSize(); ++i)
							{
								ODeviceNameKey label = (ODeviceNameKey) model.getElementAt(i);

								if (!label.hasDevice())
									{
										model.removeElementAt(i);
										break;
									}
							}
					}

				String oldSerial = (oldDevice == null) ? null : oldDevice.getSerialNumber();

				// Passing null or a different serial resets the processor; reselecting the same
				// device keeps its connection.
				if (newDevice == null || !newDevice.getSerialNumber().equals(oldSerial))
					{
						scriptProcessor.setDevice(newDevice);
					}

				logger.debug("Activated label: " + selectedLabel);
			}

		void sendEditorCommand()
			{
				Document document = commandEditorArea.getDocument();

				// An empty editor still sends an empty line, so "> " and a blank history line are
				// recorded and the parser decides what an empty command means.
				if (document != null && document.getLength() != 0)
					{
						runCommandLine(commandEditorArea.getText());
					}
				else
					{
						runCommandLine("");
					}
			}

		void clearHistory()
			{
				historyArea.setText("");
			}

		void saveTextArea(JTextArea area)
			{
				// Only a successful save of the scratchpad clears its dirty flag; saving history
				// or the log leaves it unchanged.
				if (saveTextToFile(area.getText()) && area == scratchpadArea)
					{
						scratchpadDirty = false;
					}
			}

		void clearLog()
			{
				logArea.setText("");
			}

		void clearScratchpad()
			{
				// setText fires a removal that sets the dirty flag, so it is reset only after
				// clearing.
				scratchpadArea.setText("");
				scratchpadDirty = false;
			}

		/*
		 * Loads a command file into the scratchpad, offering to save unsaved edits first.
		 */
		void openCommandFile()
			{
				// Same save prompt as on close: a failed save, Cancel or a closed prompt aborts
				// opening the file.
				if (scratchpadDirty)
					switch (JOptionPane.showConfirmDialog(owner, "Save changes to Scratchpad?"))
						{
							case JOptionPane.YES_OPTION:
								if (saveTextToFile(scratchpadArea.getText()))
									scratchpadDirty = false;
								else
									return;
								break;
							case JOptionPane.NO_OPTION:
								break;
							default:
								return;
						}

				// The chooser starts in the directory remembered from the last save or open.
				Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
				String sDefaultDir = prefs.get("usb_console_directory", PreferencesDialog.strUSB_CONSOLE_DIRECTORY);
				JFileChooser chooser = new JFileChooser(sDefaultDir);
				chooser.setDialogTitle("Open Command File");
				chooser.setVisible(true);
				chooser.setCurrentDirectory(new File(sDefaultDir));
				chooser.setFileFilter(new HoboFileFilter(new String[] { "txt" }, "Text files"));

				if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION)
					{
						String fileName = chooser.getSelectedFile().toString();
						logger.debug("Loading file: " + fileName);

						// The reader is closed by try-with-resources whether or not reading
						// succeeds.
						try (BufferedReader reader = new BufferedReader(new FileReader(fileName)))
							{
								// The old text is cleared only after the file opens, so a missing
								// file leaves the scratchpad as it was.
								scratchpadArea.setText("");
								String line;

								while ((line = reader.readLine()) != null)
									{
										// Each line is followed by "\n", so the text always ends
										// with a newline whatever line endings the file used.
										scratchpadArea.append(line);
										scratchpadArea.append("\n");
									}

								// Only a fully read file updates the remembered directory.
								prefs.put("usb_console_directory", new File(fileName).getParent());
							}
						catch (Exception e)
							{
								JOptionPane.showMessageDialog(this, e.getMessage(), "Unable to open file", JOptionPane.ERROR_MESSAGE);
								logger.error("Unable to open/read file " + fileName + "\n" + e);
							}
						finally
							{
								// Runs after the appends, which set the dirty flag, so a freshly
								// loaded file counts as unchanged, including after a read error
								// partway through.
								scratchpadDirty = false;
							}
					}
			}

		/*
		 * Sends every non-empty scratchpad line as a command.
		 */
		void sendAllScratchpad()
			{
				Document document = scratchpadArea.getDocument();

				if (document != null && document.getLength() != 0)
					{
						// Empty lines are skipped, so "A\n\nB\n" sends A then B; lines of only
						// spaces are still sent.
						String[] lines = scratchpadArea.getText().split("\\n");

						for (int i = 0; i < lines.length; ++i)
							{
								if (lines[i].length() > 0)
									{
										runCommandLine(lines[i]);
									}
							}
					}
				else
					{
						// An empty scratchpad behaves like an empty editor and sends one empty
						// line.
						runCommandLine("");
					}
			}
	}

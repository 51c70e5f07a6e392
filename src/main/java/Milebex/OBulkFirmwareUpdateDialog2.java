/*
 * Builds a dialog that lists devices eligible for a firmware update, lets the user tick which ones
 * to update, and starts and cancels the update run. The constructor lays out the table, the
 * buttons and the log area. It then fills a NodesTableModel from the server's device cache and
 * firmware update list. The static action handlers share two flags, duringUpdate and
 * cancelRequested. They consult duringUpdate before checking boxes, saving the log or closing, so
 * each of those is ignored while a run is active. The Update button starts the run on a new thread
 * through FirmwareUpdateThread, and a second click while the run is active only records a
 * cancellation request.
 */
package Milebex;

import Milebex.utilities.HoverMouseAdapter;

import BrinoRia.hoboCEServer;

import RalreVan.OnsetSystem;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import interfaces.ApplicationInterface;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import BrinoRia.OCEDeviceCacheEntry;
import BrinoRia.OCEFWUpdateTarget;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import javax.swing.table.DefaultTableModel;

public class OBulkFirmwareUpdateDialog2 extends ODialog {
	/**
	 * Log4j logger that the instance methods and the static handlers share, including
	 * NodesTableModel, which writes through it by its qualified name.
	 */
	protected static Logger logWriter = Logger.getLogger(OBulkFirmwareUpdateDialog2.class);
    /**
     * Bundle that the handlers and NodesTableModel read for the button texts, tooltips and the
     * initial "waiting" status of each row.
     */
    protected static ResourceBundle rbNodeFirmwareUpdateBundle = ResourceBundle.getBundle("Milebex/OBulkFirmwareUpdate");

    /**
     * Source of both the device cache and the firmware update list that NodesTableModel reads when
     * the constructor builds it.
     */
    hoboCEServer server;
    
	/**
	 * True from the first Update click on; the close, exit, check, uncheck, save and table-click
	 * paths all test it before acting.
	 */
	private boolean duringUpdate = false;
	/**
	 * Set only by the second click on the Update/Cancel button; nothing in this class reads it
	 * back except its getter.
	 */
	private boolean cancelRequested = false;
	private JPanel mainPanel;
	private JPanel contentPanel;
	private JPanel checkPanel;
	private JLabel checkLabel;
	JButton checkAllButton;
	JButton uncheckAllButton;
	JLabel infoLabel;
	private JScrollPane tableScrollPane;
	private JXTable firmwareTable;
	private JPanel cancelPanel;
	JButton updateCancelButton;
	private JScrollPane logScrollPane;
	JTextArea logArea;
	private JPanel buttonPanel;
	private JButton helpButton;
	JButton saveButton;
	JButton exitButton;
	
	/**
	 * Real data model for firmwareTable, assigned near the end of the constructor;
	 * NodesTableModel.isCellEditable reaches it back through getTableModel().
	 */
	OBulkFirmwareUpdateDialog2.NodesTableModel tableModel = null;

	/*
	 * Bulk Firmware Update dialog
	 */
	public OBulkFirmwareUpdateDialog2(JFrame frame, String title,
			boolean modal, hoboCEServer ceServer) {
		// The modal argument goes to the superclass here, but setModal(true) below makes the
		// dialog modal whatever was passed.
		super(frame, title, modal);
        this.server = ceServer;
        this.setDuringUpdate(false);

        
        OBulkFirmwareUpdateDialog2 dialog1 = this;
        // Loaded with a dotted name here, while the static bundle uses a slash-separated name;
        // both are used for texts in this dialog.
        ResourceBundle bundle1 = ResourceBundle.getBundle("Milebex.OBulkFirmwareUpdate");
		mainPanel = new JPanel();
		contentPanel = new JPanel();
		checkPanel = new JPanel();
		checkLabel = new JLabel();
		checkAllButton = new JButton();
		uncheckAllButton = new JButton();
		infoLabel = new JLabel();
		tableScrollPane = new JScrollPane();
		firmwareTable = new JXTable();
		cancelPanel = new JPanel();
		updateCancelButton = new JButton();
		logScrollPane = new JScrollPane();
		logArea = new JTextArea();
		buttonPanel = new JPanel();
		helpButton = new JButton();
		saveButton = new JButton();
		exitButton = new JButton();
		CellConstraints cc = new CellConstraints();

		//======== this ========
		dialog1.setTitle(bundle1.getString("this.title_2"));
		dialog1.setModal(true);
		// An undecorated dialog has no title bar, so closing normally goes through the Exit button
		// or a window-closing event, both guarded against an active update.
		dialog1.setUndecorated(true);
		// The listener is built with this dialog and routes window events to it, so closing can be
		// refused while duringUpdate is true.
		dialog1.addWindowListener(new BulkFirmwareWindowListener(dialog1));
		Container contentPane1 = dialog1.getContentPane();
		contentPane1.setLayout(new BorderLayout());

		//======== mainPanel ========
		{
			mainPanel.setBorder(Borders.DIALOG_BORDER);
			mainPanel.setLayout(new BorderLayout());

			//======== contentPanel ========
			{
				// One column with 27 rows; the two rows with weight 1.0 (5 and 25) take the extra
				// vertical space when the dialog grows.
				contentPanel.setLayout(new FormLayout(
					ColumnSpec.decodeSpecs("default"),
					new RowSpec[] {
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC
					}));

				//======== checkPanel ========
				{
					// Seven columns: the label in 1, the two buttons in 3 and 5, a 10 dlu spacer
					// in 6, and the info text in 7.
					checkPanel.setLayout(new FormLayout(
						new ColumnSpec[] {
							new ColumnSpec(Sizes.dluX(38)),
							FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
							FormFactory.DEFAULT_COLSPEC,
							FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
							FormFactory.DEFAULT_COLSPEC,
							new ColumnSpec(Sizes.dluX(10)),
							new ColumnSpec(Sizes.dluX(257))
						},
						RowSpec.decodeSpecs("default")));

					//---- checkLabel ----
					checkLabel.setText(bundle1.getString("label3.text_4"));
					checkPanel.add(checkLabel, cc.xy(1, 1));

					//---- checkAllButton ----
					checkAllButton.setText(bundle1.getString("chkAllButton.text_4"));
					checkAllButton.setToolTipText(bundle1.getString("chkAllButton.toolTipText"));
					checkAllButton.setMargin(new Insets(2, 3, 2, 3));
					checkAllButton.addActionListener(new BulkFirmwareCheckAllListener(dialog1));
					checkPanel.add(checkAllButton, cc.xy(3, 1));

					//---- uncheckAllButton ----
					uncheckAllButton.setText(bundle1.getString("uncheckAllButton.text_4"));
					uncheckAllButton.setToolTipText(bundle1.getString("uncheckAllButton.toolTipText"));
					uncheckAllButton.setMargin(new Insets(2, 3, 2, 3));
					uncheckAllButton.addActionListener(new BulkFirmwareUncheckAllListener(dialog1));
					checkPanel.add(uncheckAllButton, cc.xy(5, 1));

					//---- infoLabel ----
					infoLabel.setText(bundle1.getString("label2.text_4"));
					checkPanel.add(infoLabel, cc.xy(7, 1));
				}
				contentPanel.add(checkPanel, cc.xy(1, 3));

				//======== firmwareTable ========
				{
					firmwareTable.setToolTipText(bundle1.getString("table1.toolTipText"));
					// Placeholder model with one empty row and seven columns; it is replaced by
					// NodesTableModel further down, so these widths apply only until then.
					firmwareTable.setModel(new ColumnClassTableModel(dialog1, new Object[][] {
							{null, null, null, null, null, null, null},
						},
						new String[] {
							" ", " ", "Status", "ZW Node Type (Model)", "Serial Number", "FW Version", "Target FW Version"
						}));
					{
						TableColumnModel cm = firmwareTable.getColumnModel();
						// Setting min, max and preferred to the same value fixes a column's width;
						// for example, column 2 stays at 280 pixels.
						cm.getColumn(0).setResizable(false);
						cm.getColumn(0).setMinWidth(20);
						cm.getColumn(0).setMaxWidth(20);
						cm.getColumn(0).setPreferredWidth(20);
						cm.getColumn(1).setMinWidth(20);
						cm.getColumn(1).setMaxWidth(20);
						cm.getColumn(1).setPreferredWidth(20);
						cm.getColumn(2).setMinWidth(280);
						cm.getColumn(2).setMaxWidth(280);
						cm.getColumn(2).setPreferredWidth(280);
						cm.getColumn(3).setMinWidth(150);
						cm.getColumn(3).setMaxWidth(150);
						cm.getColumn(3).setPreferredWidth(150);
						cm.getColumn(4).setMinWidth(135);
						cm.getColumn(4).setMaxWidth(135);
						cm.getColumn(4).setPreferredWidth(135);
						cm.getColumn(5).setResizable(false);
						cm.getColumn(5).setMinWidth(110);
						cm.getColumn(5).setMaxWidth(110);
						cm.getColumn(5).setPreferredWidth(110);
						cm.getColumn(6).setResizable(false);
						cm.getColumn(6).setMinWidth(110);
						cm.getColumn(6).setMaxWidth(110);
						cm.getColumn(6).setPreferredWidth(110);
					}
					// Row selection is off, but tableClicked still uses getSelectedRow and
					// getSelectedColumn to find which cell was clicked.
					firmwareTable.setRowSelectionAllowed(false);
					firmwareTable.setShowHorizontalLines(false);
					firmwareTable.setShowVerticalLines(false);
					// Mouse clicks on the table are handed to the dialog, which uses them to keep
					// the Update button's enabled state in line with the checkboxes.
					firmwareTable.addMouseListener(new TableMouseAdapter(dialog1));
					tableScrollPane.setViewportView(firmwareTable);
				}
				// The table spans rows 5 to 13 of contentPanel, so it includes the growing row 5.
				contentPanel.add(tableScrollPane, cc.xywh(1, 5, 1, 9));

				//======== cancelPanel ========
				{
					cancelPanel.setLayout(new FormLayout(
						new ColumnSpec[] {
							new ColumnSpec(Sizes.dluX(112)),
							FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
							FormFactory.DEFAULT_COLSPEC,
							FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
							FormFactory.DEFAULT_COLSPEC,
							FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
							FormFactory.DEFAULT_COLSPEC,
							FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
							new ColumnSpec(Sizes.DLUX7),
							FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
							new ColumnSpec(Sizes.dluX(63))
						},
						RowSpec.decodeSpecs("default, default")));

					//---- updateCancelButton ----
					updateCancelButton.setText(bundle1.getString("UpdateCancelButton"));
					updateCancelButton.setToolTipText(bundle1.getString("UpdateCancelButton.toolTipText"));
					updateCancelButton.setHorizontalAlignment(SwingConstants.LEFT);
					updateCancelButton.setHideActionText(true);
					updateCancelButton.setFocusPainted(false);
					updateCancelButton.setMaximumSize(new Dimension(160, 29));
					// One button serves for both Update and Cancel;
					// updateCancelButtonActionPerformed decides which from duringUpdate.
					updateCancelButton.addActionListener(new BulkFirmwareUpdateOrCancelListener(dialog1));
					cancelPanel.add(updateCancelButton, cc.xy(1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
				}
				contentPanel.add(cancelPanel, cc.xy(1, 15));

				//======== logScrollPane ========
				{

					//---- logArea ----
					logArea.setToolTipText(bundle1.getString("textArea1.toolTipText"));
					// Read-only; text is added to it with append, for example the cancellation
					// notice, and the Save button exports it.
					logArea.setEditable(false);
					logScrollPane.setViewportView(logArea);
				}
				// The log spans rows 17 to 27, which includes the second growing row 25, so both
				// the table and the log stretch with the dialog.
				contentPanel.add(logScrollPane, cc.xywh(1, 17, 1, 11));
			}
			mainPanel.add(contentPanel, BorderLayout.CENTER);

			//======== buttonPanel ========
			{
				buttonPanel.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
				buttonPanel.setLayout(new FormLayout(
					new ColumnSpec[] {
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
						new ColumnSpec(Sizes.dluX(278)),
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
						new ColumnSpec("max(pref;47dlu):grow"),
						new ColumnSpec("max(pref;43dlu):grow")
					},
					RowSpec.decodeSpecs("pref")));

				//---- helpButton ----
				helpButton.setToolTipText(bundle1.getString("helpButton.toolTipText"));
				helpButton.setText(bundle1.getString("helpButton.text_4"));

				helpButton.addActionListener(new BulkFirmwareHelpListener(dialog1));
				buttonPanel.add(helpButton, cc.xy(1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

				//---- saveButton ----
				saveButton.setText(bundle1.getString("saveButton.text_2"));
				saveButton.setToolTipText(bundle1.getString("saveButton.toolTipText"));
				saveButton.setMaximumSize(new Dimension(79, 29));
				saveButton.setMinimumSize(new Dimension(79, 29));
				saveButton.addActionListener(new BulkFirmwareSaveLogListener(dialog1));
				// Column 5 is 'max(pref;47dlu):grow', so the Save button is at least 47 dlu wide;
				// the insets leave 5 pixels before the Exit button.
				buttonPanel.add(saveButton, new CellConstraints(5, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 5)));

				//---- exitButton ----
				exitButton.setText(bundle1.getString("exitButton.text"));
				exitButton.setToolTipText(bundle1.getString("exitButton.toolTipText"));
				exitButton.addActionListener(new BulkFirmwareExitListener(dialog1));
				buttonPanel.add(exitButton, cc.xy(6, 1));
			}
			mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		}
		contentPane1.add(mainPanel, BorderLayout.CENTER);
		// pack sizes the dialog from the preferred sizes above, and only then is it centred on its
		// owner.
		dialog1.pack();
		dialog1.setLocationRelativeTo(dialog1.getOwner());
		checkAllButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-checked.png")));
		uncheckAllButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-unchecked.png")));
		
        // Update stays disabled until at least one checkbox is ticked, either through tableClicked
        // or through the Check All button.
        updateCancelButton.setEnabled(false);
        
		server.getOCEFirmwareUpdates().getFWUpdateList().size();
		
		// Builds the real model; its constructor reads the device cache and the update list, and
		// keeps only devices that have a matching update target.
		tableModel = new OBulkFirmwareUpdateDialog2.NodesTableModel(
				this, 
				server, 
				new String[]{" ", " ", 
									bundle1.getString("status.column"), 
									bundle1.getString("node.type.column"),
									bundle1.getString("serial.number.column"),
									bundle1.getString("fw.version.column"),
									bundle1.getString("target.fw.column")});
        		

        // On a JTable, setModel rebuilds the columns from the new model, which is why the widths
        // are set again right after.
        firmwareTable.setModel(tableModel);
		
		
		{// Always set-up the column widths.
			
			TableColumnModel cm = firmwareTable.getColumnModel();
			cm.getColumn(0).setResizable(false);
			cm.getColumn(0).setMinWidth(20);
			cm.getColumn(0).setMaxWidth(20);
			cm.getColumn(0).setPreferredWidth(20);
			cm.getColumn(1).setResizable(false);
			cm.getColumn(1).setMinWidth(20);
			cm.getColumn(1).setMaxWidth(20);
			cm.getColumn(1).setPreferredWidth(20);
			
			cm.getColumn(2).setResizable(false);
			cm.getColumn(2).setMinWidth(280);
			cm.getColumn(2).setMaxWidth(280);
			cm.getColumn(2).setPreferredWidth(280);
			
			cm.getColumn(3).setResizable(true);
			cm.getColumn(3).setMinWidth(100);
			cm.getColumn(3).setMaxWidth(150);
			cm.getColumn(3).setPreferredWidth(150);
			
			cm.getColumn(4).setResizable(true);
			cm.getColumn(4).setMinWidth(100);
			cm.getColumn(4).setMaxWidth(150);
			cm.getColumn(4).setPreferredWidth(130);
			
			cm.getColumn(5).setResizable(true);
			cm.getColumn(5).setMinWidth(100);
			cm.getColumn(5).setMaxWidth(150);
			cm.getColumn(5).setPreferredWidth(120);

			cm.getColumn(6).setResizable(true);
			cm.getColumn(6).setMinWidth(100);
			cm.getColumn(6).setMaxWidth(150);
			cm.getColumn(6).setPreferredWidth(130);
		}
		
        // Makes the table repaint with the rows the model constructor added.
        tableModel.fireTableDataChanged();
        
        // Save is disabled at start-up; nothing in this class enables it again.
        saveButton.setEnabled(false);
        
        // On Macintosh the help button shows only an icon with a hover effect, and the label comes
        // from UIMessageLibrary elsewhere.
        if (OnsetSystem.isMacintosh()) {
        	helpButton.setText("");
        	helpButton.addMouseListener(new HoverMouseAdapter());
        	helpButton.setIcon(new ImageIcon(dialog1.getToolkit().getImage(
        			ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
        	helpButton.setBorderPainted(false);
        } else {
        	helpButton.setText(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_BUTTON));
        }
	}

	@Override
	void thisWindowClosing(WindowEvent e) {
		logWriter.info("OBulkFirmwareUpdateDialog2.thisWindowClosing(e)");
		if (isDuringUpdate()) {
			logWriter.info("OBulkFirmwareUpdateDialog2.thisWindowClosing(e): handled - within an update, so ignored");
			return;
		}
		closeDialog();
	}

	/**
	 * Checks duringUpdate again, so direct callers such as the Exit handler cannot close the
	 * dialog mid-update either.
	 */
	final void closeDialog() {
    	// check if we are currently performing updates
    	if (isDuringUpdate()) {
			logWriter.info("OBulkFirmwareUpdateDialog2.thisWindowClosing(): handled - within an update, so ignored");
    		return;
    	}

    	logWriter.info("OBulkFirmwareUpdateDialog2.thisWindowClosing()");
    	
		// setVisible(false) comes before dispose so the dialog is hidden before its native
		// resources are released.
		this.setVisible(false);
		this.dispose();
	}

	
	/**
	 * This is invoked when the 'UPDATE' button is clicked. We want to do the firmware
	 * stuff in a thread created myself.
	 */
    public void performFirmwareUpdatesThread() {
        
        Runnable runnable = new FirmwareUpdateThread(this);
        
        Thread thread = new Thread(runnable);

        thread.start();
    }
	
    
	public String getHelpWebPage() {
		// With '/' as the separator the result is 'HOBOware/CSH/csh-hnm-firmware.htm'.
		String fs = System.getProperty("file.separator");
		return "HOBOware" + fs + "CSH" + fs + "csh-hnm-" + "firmware.htm";
	}
	
	public String getHelpCshIdentifier() {
		return "ZW_firmware";
	}


	/**
	 * Called from the table's mouse listener; it only reacts to clicks on an editable cell of the
	 * checkbox column, and only when no update is running.
	 */
	protected void tableClicked(MouseEvent e) {
        logWriter.debug("Click count: " + e.getClickCount());
        int selectedRow = this.firmwareTable.getSelectedRow();
        int selectedCol = this.firmwareTable.getSelectedColumn();

        // A click outside any cell leaves the row or column at -1, and using that index would be
        // invalid.
        if (selectedRow == -1 || selectedCol == -1) { // then user has clicked outside a cell
            logWriter.debug("row,col = " + selectedRow + "," + selectedCol + "... returning from tableClicked.");
            return;
        }
        
		// Check if cell is editable before doing anything else.
		boolean isCellEditable = this.firmwareTable.isCellEditable(selectedRow, selectedCol);
		if (isCellEditable == false) {
			logWriter.debug("cell clicked is not editable so ignore");
			return;
		}
		
        // Only column 1 holds the per-row checkbox; the editability test above already rejects
        // other columns, so this is a second guard.
        if (selectedCol != 1) { // then user has not clicked the checkbox column
            logWriter.debug("column clicked is not the checkbox column so ignore");
            return;
        }

        try {
            Boolean nodeSelected = (Boolean) this.firmwareTable.getValueAt(selectedRow, selectedCol);
            
            // Only while no firmware update is running: if there is a check in the 'select'
            // checkbox for any Nodes, enable the 'Update' button, otherwise disable it.
			if (isDuringUpdate() == false) {
	            // If the clicked box reads true, Update is enabled straight away; otherwise all
	            // rows are scanned, since another row may still be ticked.
	            if (nodeSelected) {
	            	updateCancelButton.setEnabled(true);
	            	return;
	            }

            	// Example: with rows reading false, true, false, the loop stops at row 1 and
            	// enables Update; if no row is true, Update is disabled.
            	for (int i=0; i<tableModel.getRowCount(); i++) {
            		Boolean b = (Boolean)tableModel.getValueAt(i, 1);
	               	if (b) {
	                	updateCancelButton.setEnabled(true);            		
	                	return;
	            	}
               	}
            	updateCancelButton.setEnabled(false);            		
			}

        } catch (Exception ex) {
            // Reached when a cast fails, for example if the checkbox cell holds something other
            // than a Boolean; it logs the actual class found.
            logWriter.debug("Value at row is not a Boolean, exiting mouseClicked: " + this.firmwareTable.getValueAt(selectedRow, selectedCol).getClass().getName());
        }

        return;
	}	
	
	public OBulkFirmwareUpdateDialog2.NodesTableModel getTableModel() {
		return tableModel;
	}

	public void setTableModel(OBulkFirmwareUpdateDialog2.NodesTableModel tableModel) {
		this.tableModel = tableModel;
	}

	public boolean isDuringUpdate() {
		return duringUpdate;
	}

	public void setDuringUpdate(boolean duringUpdate) {
		this.duringUpdate = duringUpdate;
	}

	public boolean isCancelRequested() {
		return cancelRequested;
	}

	public void setCancelRequested(boolean cancelRequested) {
		this.cancelRequested = cancelRequested;
	}

	/**
	 * Only logs; it is static and takes the dialog explicitly, like the other handlers below.
	 */
	static void thisWindowClosed(OBulkFirmwareUpdateDialog2 dialog, WindowEvent e) {
		logWriter.info("OBulkFirmwareUpdateDialog2.thisWindowClosed(e)");
	}

	/**
	 * Ticks only the rows whose checkbox is editable, and enables Update only if at least one row
	 * was ticked; while an update runs it does nothing.
	 */
	static void chkAllButtonActionPerformed(OBulkFirmwareUpdateDialog2 dialog, ActionEvent e) {
		logWriter.info("OBulkFirmwareUpdateDialog2.chkAllButtonActionPerformed");
		if (!dialog.isDuringUpdate()) {
			boolean anyChecked = false;
			try {
				for (int i = 0; i < dialog.tableModel.getRowCount(); i++) {
					if (dialog.tableModel.isCellEditable(i, 1)) {
						// setValueAt fires a cell-update event for each row, so the table repaints
						// each changed checkbox.
						dialog.tableModel.setValueAt(new Boolean(true), i, 1);
						anyChecked = true;
					}
				}
				if (anyChecked) {
					dialog.updateCancelButton.setEnabled(true);
				}
			} catch (Exception ex) {
				logWriter.info("OBulkFirmwareUpdateDialog2.chkAllButtonActionPerformed - caught exception");
			}
		}
	}

	/**
	 * Unlike Check All, this clears every row whether its checkbox is editable or not, then
	 * disables Update.
	 */
	static void uncheckAllButtonActionPerformed(OBulkFirmwareUpdateDialog2 dialog, ActionEvent e) {
		logWriter.info("OBulkFirmwareUpdateDialog2.uncheckAllButtonActionPerformed");
		if (!dialog.isDuringUpdate()) {
			try {
				for (int i = 0; i < dialog.tableModel.getRowCount(); i++) {
					dialog.tableModel.setValueAt(new Boolean(false), i, 1);
				}
				dialog.updateCancelButton.setEnabled(false);
			} catch (Exception ex) {
				logWriter.info("OBulkFirmwareUpdateDialog2.uncheckAllButtonActionPerformed - caught exception");
			}
		}
	}

	/**
	 * The Exit button is disabled on every click, in both the start path and the cancel path.
	 */
	static void updateCancelButtonActionPerformed(OBulkFirmwareUpdateDialog2 dialog, ActionEvent e) {
		logWriter.info("OBulkFirmwareUpdateDialog2.UpdateCancelButtonActionPerformed");
		dialog.exitButton.setEnabled(false);
		if (!dialog.isDuringUpdate()) {
			// The flag is set before the worker thread starts, so the other handlers already
			// refuse their actions by the time the run begins.
			dialog.setDuringUpdate(true);
			dialog.updateCancelButton.setText(rbNodeFirmwareUpdateBundle.getString("cancel.button"));
			dialog.updateCancelButton.setToolTipText(rbNodeFirmwareUpdateBundle.getString("tt.click.request.cancellation"));
			dialog.checkAllButton.setEnabled(false);
			dialog.uncheckAllButton.setEnabled(false);
			// Starts the background run; the check buttons were disabled just before so the
			// selection cannot change during the run.
			dialog.performFirmwareUpdatesThread();
			return;
		}
		// an update is already running, so this click requests cancellation
		logWriter.info("OBulkFirmwareUpdateDialog2.UpdateCancelButtonActionPerformed invoked while action is running - ignored for now");
		// The cancel path only records the request, relabels the button, disables it so cancel
		// cannot be clicked twice, and notes it in the log.
		dialog.setCancelRequested(true);
		dialog.updateCancelButton.setText(rbNodeFirmwareUpdateBundle.getString("cancel.requested"));
		dialog.updateCancelButton.setToolTipText(rbNodeFirmwareUpdateBundle.getString("tt.user.requested.cancellation"));
		dialog.updateCancelButton.setEnabled(false);
		dialog.logArea.append(rbNodeFirmwareUpdateBundle.getString("tt.user.requested.cancellation")
				+ System.getProperty("line.separator"));
	}

	static void helpButtonActionPerformed(OBulkFirmwareUpdateDialog2 dialog, ActionEvent e) {
		logWriter.info("OBulkFirmwareUpdateDialog2.helpButtonActionPerformed");
		try {
			// The returned frame is not used; only showWebHelp, fed with the page path and CSH
			// identifier, takes effect.
			ApplicationInterface.useInstance().getMainApplication().getFrame();
			MilebexFrame.showWebHelp(dialog.getHelpWebPage(), dialog.getHelpCshIdentifier());
		} catch (Exception ex) {
			logWriter.debug("OBulkFirmwareUpdateDialog2.helpButtonActionPerformed - caught exception");
			OSwingUtilities.printStackTrace(ex, logWriter);
		}
	}

	static void saveButtonActionPerformed(OBulkFirmwareUpdateDialog2 dialog, ActionEvent e) {
		logWriter.info("OBulkFirmwareUpdateDialog2.saveButtonActionPerformed");
		// Saving is refused while an update runs; the file chooser suggests FirmwareUpdateLog.txt
		// as the default name.
		if (!dialog.isDuringUpdate()) {
			JFileChooser chooser = new JFileChooser();
			chooser.setSelectedFile(new File("FirmwareUpdateLog.txt"));
			if (chooser.showSaveDialog(dialog) == JFileChooser.APPROVE_OPTION) {
				PrintWriter writer = null;
				try {
					logWriter.info("OBulkFirmwareUpdateDialog2.saveButtonActionPerformed - writing text to file "
							+ chooser.getSelectedFile().getAbsolutePath());
					writer = new PrintWriter(new FileWriter(chooser.getSelectedFile()));
					// write the log text paragraph by paragraph
					javax.swing.text.Element root = dialog.logArea.getDocument().getDefaultRootElement();
					int paragraphCount = root.getElementCount();
					for (int i = 0; i < paragraphCount; i++) {
						javax.swing.text.Element paragraph = root.getElement(i);
						int startOffset = paragraph.getStartOffset();
						int endOffset = paragraph.getEndOffset();
						// A BadLocationException on one line is logged and the loop moves on to
						// the next, so one bad line does not stop the file being written.
						try {
							writer.append(dialog.logArea.getText(startOffset, endOffset - startOffset)
									+ System.getProperty("line.separator"));
						} catch (BadLocationException ex) {
							logWriter.error("OBulkFirmwareUpdateDialog2.saveButtonActionPerformed - caught exception in paragraph loop = "
									+ ex.getLocalizedMessage());
						}
					}
					writer.close();
				} catch (Exception ex) {
					logWriter.error("OBulkFirmwareUpdateDialog2.saveButtonActionPerformed - caught exception in writer block = "
							+ ex.getLocalizedMessage());
					// On a failure such as the file not opening, writer may still be null, so it
					// is closed only if it was created.
					if (writer != null) {
						writer.close();
					}
				}
			}
		}
	}

	/**
	 * Same guard as closeDialog; the early return only adds a log message saying why the click was
	 * dropped.
	 */
	static void exitButtonActionPerformed(OBulkFirmwareUpdateDialog2 dialog, ActionEvent e) {
		logWriter.info("OBulkFirmwareUpdateDialog2.exitButtonActionPerformed");
		if (dialog.isDuringUpdate()) {
			logWriter.info("OBulkFirmwareUpdateDialog2.exitButtonActionPerformed: Exit button handled - within an update, so ignored");
			return;
		}
		dialog.closeDialog();
	}

	/**
	 * Table model whose rows are the devices that have an entry in the server's firmware update
	 * list; column 1 is the user's checkbox.
	 */
	static class NodesTableModel extends DefaultTableModel
	{
	    /**
	     * Column classes by index: the row number, the checkbox Boolean, a status object, then
	     * four strings; the table picks renderers and editors from these.
	     */
	    private Class[] columnClasses = {Integer.class, Boolean.class, Object.class, String.class, String.class, String.class, String.class};
	    /**
	     * One Boolean per added row, in the same order as the rows; isCellEditable reads it to
	     * decide whether a row's checkbox can be changed.
	     */
	    private ArrayList rowSelections = new ArrayList();
	    private OBulkFirmwareUpdateDialog2 dialog;

	    NodesTableModel(OBulkFirmwareUpdateDialog2 d, hoboCEServer server, String[] columnNames)
	    {
	        // The superclass constructor adds one empty row, which is removed below, so the model
	        // starts empty before real rows are added.
	        super(columnNames, 1);
	        dialog = d;
	        try
	        {
	            Object target;
	            int i = -1;   // Index counter when rows are added
	            // If this or anything in the loop throws, the catch logs it and the model keeps
	            // whatever rows were already added.
	            removeRow(0); // Remove the placeholder row created by the superclass constructor

	            Set keys = server.getDeviceCache().keySet();
	            // Copying the keys into a TreeSet sorts them, so rows appear in ascending key
	            // order rather than hash order.
	            TreeSet sortedKeys = new TreeSet(keys);
	            Iterator it = sortedKeys.iterator();
	            while( it.hasNext())
	            {
	                Long key = (Long) it.next();

	                OCEDeviceCacheEntry deviceCacheEntry = (OCEDeviceCacheEntry) server.getDeviceCache().get(key);

	                // Entries that are missing, are for a receiver, have no firmware available, or
	                // have no device element are skipped.
	                if (deviceCacheEntry == null)
	                   continue;

	                 // Receivers are never candidates for FW updates, skip
	                if (deviceCacheEntry.isEntryForReceiver() == true)
	                   continue;

	                if( ! deviceCacheEntry.isFirmwareAvailable())
	                   continue;

	                    com.onset.cosmos.persistence.pojos.Element elem = deviceCacheEntry.getDevice();
	                    if( elem == null)
	                        continue;

	                    if( elem.isEndpoint())
	                    {
	                        // An endpoint whose firmware version string is exactly "64" is logged
	                        // and skipped, so it never gets a row.
	                        if (elem.getFirmwareVersion().equals("64"))
	                        {
	                            OBulkFirmwareUpdateDialog2.logWriter.info( "OBulkFirmwareUpdateDialog2." + "Node with SN " + elem.getSerialNumber()
	                                                            + " is a Sleepy Sensor at firmware version " + elem.getFirmwareVersion()
	                                                            + ", will be skipped");
	                            continue;
	                        } // if Sleepy Sensor
	                    }

	                    long sn = deviceCacheEntry.getSerialNumber();
	                    String serialNumber = Long.toString(sn);

	                    // The update list is keyed by the serial number as a decimal string; a
	                    // device gets a row only if a target is found under that key.
	                    if( (target = (OCEFWUpdateTarget) server.getOCEFirmwareUpdates().getFWUpdateList().get( serialNumber)) != null)
	                    {
	                        ++i;
	                        addRow(new Object[]
	                        {
	                            new Integer(i+1),  // relative row
	                            new Boolean(false),
	                            new String(OBulkFirmwareUpdateDialog2.rbNodeFirmwareUpdateBundle.getString("waiting")),
	                            ((OCEFWUpdateTarget) target).getTargetModel(),
	                            ((OCEFWUpdateTarget) target).getSerialNumber(),
	                            ((OCEFWUpdateTarget) target).getDeviceFWVersion(),
	                            ((OCEFWUpdateTarget) target).getFWVersion()
	                        });
	                        // Each added row starts with an editable checkbox; a row and its entry
	                        // are always added together so the indexes stay aligned.
	                        rowSelections.add(Boolean.valueOf(true));
	                    } // if in update list
	            } // WHILE it.
	        } catch (Exception e)
	        {
	            OBulkFirmwareUpdateDialog2.logWriter.info( "OBulkFirmwareUpdateDialog2." + "caught exception in NodesTableModel constructor");
	        }
	    }

	    @Override
	    public Class getColumnClass(int columnIndex)
	    {
	        // columnIndex is not range-checked, so it must be 0 to 6 to match the seven columns.
	        return columnClasses[columnIndex];
	    }

	    @Override
	    public int getRowCount()
	    {
	        // Reads the protected dataVector directly; this gives the same count as the
	        // superclass, since every row lives there.
	        return dataVector.size();
	    }

	    @Override
	    public int getColumnCount()
	    {
	        return columnIdentifiers.size();
	    }

	    @Override
	    public Object getValueAt(int r, int c)
	    {
	        Object v = null;
	        // A row outside 0 to getRowCount()-1 yields null instead of throwing; the column index
	        // is not checked.
	        if( r >=0 && r < getRowCount())
	        {
	            v = dataVector.elementAt(r).elementAt(c);
	        }
	        return v;
	    }

	    // Must be overridden to allow an editor to be installed by the JTable.
	    @Override
	    public boolean isCellEditable(int row, int column)
	    {
	        // Only column 1, the selected/unselected column, is editable by user action.
	        if( column != 1)
	            return false;

	        // Get a reference to the table model.  If it can provide a row-specific editability
	        // indicator then use it.
	        NodesTableModel tableModel = dialog.getTableModel();
	        // Reads rowSelections from the model the dialog currently holds, so row must be a
	        // valid index into that list.
	        if (!(Boolean) tableModel.rowSelections.get(row))
	            return false; // No edits by user

	        return true;
	    } // isCellEditable

	    @Override
	    public void setValueAt(Object value, int row, int column)
	    {
	            Vector rowOfData;
	            // Changes the stored row in place and then reports only this one cell, so the
	            // table repaints just that cell.
	            rowOfData = dataVector.elementAt(row);
	            // Just modify contents of data row
	            rowOfData.set(column, value);
	            // Notify table that data has changed in the specific cell
	            fireTableCellUpdated(row,column);
	    }

	    // Retrieve internal rowSelections record list
	    public final ArrayList getRowSelections()
	    {
	        // Returns the live list, not a copy, so changes a caller makes also change which rows
	        // isCellEditable allows.
	        return rowSelections;
	    }

	}
}

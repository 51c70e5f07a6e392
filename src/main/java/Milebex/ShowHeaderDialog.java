/*
 * Shows a logger's header as a tree in a scrolling pane, loaded either from the logger picked
 * through the owner or from a header file on disk. initComponents must run before anything else:
 * it wires each button to a listener built around this dialog, lays out the grid and reads the
 * frame's preferences, which saveTreeToText later needs. Both load paths build the tree through an
 * OLogger's generateHeaderTree, strip its icons, put it in the scroll pane and refit and recenter
 * the dialog. The expand, collapse and save actions then work on that shared tree field.
 */
package Milebex;

import RalreVan.ODevice;
import RalreVan.OIO;
import RalreVan.OLogger;
import RalreVan.OLoggerHFGeneric;
import RalreVan.OLoggerUFGeneric;
import RalreVan.OLoggerUSB;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ShowHeaderDialog extends ODialog {
	/**
	 * Shared bundle that supplies every button label, title and error text in this dialog.
	 */
	protected static ResourceBundle showHeaderBundle = ResourceBundle.getBundle("Milebex/ShowHeader");
	
	private JScrollPane scrollPane; 

	/**
	 * Holds no tree until a logger or file has been loaded; each load replaces it.
	 */
	private OTree tree;
	
	private JButton 
		closeButton = new JButton(showHeaderBundle.getString("close")),
		chooseLoggerButton = new JButton(showHeaderBundle.getString("choose.logger")),
		openFromFileButton = new JButton(showHeaderBundle.getString("open.from.file")),
		saveButton = new JButton(showHeaderBundle.getString("save")),
		expandAllButton = new JButton(showHeaderBundle.getString("expand.all")), 
		collapseAllButton = new JButton(showHeaderBundle.getString("collapse.all"));
	/**
	 * Set only in initComponents; saveTreeToText reads the data encoding from it.
	 */
	private Preferences preferences;
	private MilebexFrame milebexFrame;
	
	public ShowHeaderDialog(MilebexFrame a_frame,String a_title,boolean a_modal) {
		super(a_frame,a_title,a_modal);
		milebexFrame = a_frame;
	}


	public void initComponents() {
		JLabel noLoggerSelectedLabel = new JLabel(showHeaderBundle.getString("no.logger.selected"));
		noLoggerSelectedLabel.setHorizontalAlignment(SwingConstants.CENTER);
		noLoggerSelectedLabel.setBackground(Color.white);
		
		// The placeholder label sits in the viewport until a tree replaces it.
		scrollPane = new JScrollPane(noLoggerSelectedLabel); 
		scrollPane.getViewport().setBackground(Color.white);
		
		closeButton.addActionListener(new CloseHeaderListener(this));  
		openFromFileButton.addActionListener(new ReadInFileListener(this));
		chooseLoggerButton.addActionListener(new ShowHeaderChooseLoggerListener(this));
		expandAllButton.addActionListener(new ShowHeaderExpandListener(this));
		collapseAllButton.addActionListener(new CollapseAllListener(this));
		saveButton.addActionListener(new ShowHeaderSaveListener(this));
		
		getContentPane().setLayout(new GridBagLayout());
		
		getContentPane().add(chooseLoggerButton, makeGridBagConstraints(0,0,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(dialogPadding,labelPadding,gap,gap),0,0));
		getContentPane().add(openFromFileButton, makeGridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(dialogPadding,gap,gap,gap),0,0));
		getContentPane().add(saveButton, makeGridBagConstraints(3,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(dialogPadding,gap,gap,buttonPadding),0,0));		

		// Width 0 makes the pane span the rest of row 1, and BOTH lets it fill that area.
		getContentPane().add(scrollPane, makeGridBagConstraints(0,1,0,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(gap,labelPadding,gap,buttonPadding),0,0));

		getContentPane().add(expandAllButton, makeGridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(gap,labelPadding,gap,gap),0,0));

		getContentPane().add(collapseAllButton, makeGridBagConstraints(1,2,0,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));

		getContentPane().add(closeButton, makeGridBagConstraints(3,3,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(gap,gap,sectionPadding,buttonPadding),0,0));
			
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	
		// Gives the pane a fixed height of 60% of the screen, so a 1080-pixel screen yields 648,
		// while keeping its natural width.
		scrollPane.setPreferredSize(new Dimension(scrollPane.getPreferredSize().width,(int)(screenSize.height * 0.60)));
		preferences = milebexFrame.getPreferences();
	}

	// ** ACTION BUTTON METHODS ** 
	public void jButtonCloseActionPerformed(ActionEvent argEvent) {
		thisWindowClosing(null);
	}
	
	/**
	 * Lets the owner select a logger, then builds the tree from owner.m_OLogger. For a USB logger
	 * whose header was recovered it first tries the original header bytes; any failure leaves
	 * header null.
	 */
	public void jButtonChooseLoggerActionPerformed(ActionEvent argEvent) {
		owner.selectLogger(-1);
		byte[] header = null;
		if (owner.m_OLogger instanceof OLoggerUSB && ((OLoggerUSB)owner.m_OLogger).wasHeaderRecovered()) {
			try {
				header = ((OLoggerUSB)owner.m_OLogger).readOriginalHeader();
			} catch (Exception ex) {
				// Use null header if we can't get original header
			}
		 }
		tree = owner.m_OLogger.generateHeaderTree(header);
		// The renderer draws each node with the default look but with no icon.
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
		public Component getTreeCellRendererComponent(JTree tree,Object value,boolean selected,boolean expanded,boolean leaf,int row,boolean hasFocus) {
          super.getTreeCellRendererComponent(tree, value, selected,
							      expanded, leaf, row,
							      hasFocus);
		  setIcon(null);
		  return this;
		}}); 
		tree.putClientProperty("JTree.lineStyle","Angled");

		scrollPane.setViewportView(tree);
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	
		scrollPane.setPreferredSize(new Dimension(scrollPane.getPreferredSize().width,(int)(screenSize.height * 0.60)));
		// Pack comes after the height change so the dialog resizes to the new tree, and centering
		// comes after pack so it uses the final size.
		pack();
		repaint();
		OSwingUtilities.centerWindow(this);
	}	

	/**
	 * Reads the chosen file's bytes as a header and builds the tree from a temporary generic
	 * logger. Nothing changes if the dialog is cancelled or the read fails.
	 */
	public void jButtonReadInFileActionPerformed(ActionEvent argEvent) {
		File chosenFile = chooseFile();

		if (chosenFile != null) {
			OIO o_IO= new OIO(owner.getOnsetSystem());
			byte[] header = null;
			try {
				header = o_IO.read(chosenFile.getAbsolutePath());
			} catch (Exception ex) {
				// Leave header null
			}
			if(header != null) {
				OLogger tempLogger;
				// Any path containing ".dtf", in any letter case, selects the HF generic logger,
				// so "Run.DTF" qualifies; every other file uses the UF generic logger.
				if(chosenFile.getAbsolutePath().toLowerCase().indexOf(".dtf")>=0) {
					ODevice dt_Device = new ODevice("999",0);
					tempLogger = new OLoggerHFGeneric(owner.getOnsetSystem(),dt_Device); 
				} else {
					ODevice u12_Device = new ODevice("999",2);
					tempLogger = new OLoggerUFGeneric(owner.getOnsetSystem(),u12_Device);
				}
			
				try {
					// Parse errors are ignored so that properties read before the failure still
					// appear in the tree.
					tempLogger.getLoggerInfo(header); // Force logger to parse header
				} catch (Exception ex) {
					// Keep looking for info just in case some properties were parsed
				}
				tree = tempLogger.generateHeaderTree(header);
				tree.setCellRenderer(new DefaultTreeCellRenderer() {
				public Component getTreeCellRendererComponent(JTree tree,Object value,boolean selected,boolean expanded,boolean leaf,int row,boolean hasFocus) {
		          super.getTreeCellRendererComponent(tree, value, selected,
									      expanded, leaf, row,
									      hasFocus);
				  setIcon(null);
				  return this;
				}}); 
				tree.putClientProperty("JTree.lineStyle","Angled");
				

				scrollPane.setViewportView(tree);
				
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			
				scrollPane.setPreferredSize(new Dimension(scrollPane.getPreferredSize().width,(int)(screenSize.height * 0.60)));
				pack();
				repaint();
				OSwingUtilities.centerWindow(this);
			}	
		}
	}		
	
	/**
	 * Expands every node whose children are all leaves, because only then does the leaf count
	 * equal the child count. A node with three leaf children gives 3 == 3 and is expanded; a node
	 * with two children, one of which holds two leaves, gives 3 vs 2 and is skipped. Leaves give 1
	 * vs 0 and are skipped. A model whose nodes are not DefaultMutableTreeNode is left unchanged.
	 */
	protected void jButtonExpandAllActionPerformed(ActionEvent argEvent) {
		try {
			TreeModel model = tree.getModel();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
			
			for(Enumeration enumeration = root.preorderEnumeration();enumeration.hasMoreElements();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
				
				if(node.getLeafCount() == node.getChildCount()) {
					tree.expandPath(new TreePath(node.getPath()));
				}
			}
		} catch(ClassCastException cce) {}
	}

	/**
	 * Visits nodes in postorder, so children collapse before their parents. The root is skipped,
	 * so its direct children stay listed. Leaves are skipped because they cannot collapse.
	 */
	protected void jButtonCollapseAllActionPerformed(ActionEvent argEvent) {
		try {
			TreeModel model = tree.getModel();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
			
			for(Enumeration enumeration = root.postorderEnumeration();enumeration.hasMoreElements();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
				
				if(!node.isLeaf() && !node.equals(root)) {
					tree.collapsePath(new TreePath(node.getPath()));
				}
			}
		} catch(ClassCastException cce) {}
	}

	/**
	 * action method to save the header tree to a text file.
	 */
	public boolean saveTreeToText() {
		String  saveTextBoxTitle = showHeaderBundle.getString("logger.header");
		StringBuffer initDirectory = new StringBuffer(owner.getPreferences().get("data_directory",
                PreferencesDialog.strDATA_DIRECTORY));
		File chosenFile=OSwingUtilities.saveExportFile(owner, saveTextBoxTitle,initDirectory,"txt");
		
		if ( chosenFile != null && tree != null) {
			
			String encoding = preferences.get(PreferencesDialog.DATA_ENCODING, "utf-8");
			owner.getOnsetSystem().writeLoggingMessage("Saving Tree to Text and Data Encoding is: " + encoding);
			
			if (tree.writeTree(chosenFile,OnsetSystem.isMacintosh(),encoding)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * action method to get a file to read in
	 */
	public File chooseFile() {
		File chosenFile = null;
		String fileName;
		String fullFilePath;
		String separator = System.getProperty("file.separator");
		String defaultDir = owner.getPreferences().get("data_directory",PreferencesDialog.strDATA_DIRECTORY);
		
		// Drops one trailing separator, so "C:\data\" becomes "C:\data".
		if(defaultDir.lastIndexOf((System.getProperty("file.separator"))) >= defaultDir.length() - 1) {
			defaultDir = defaultDir.substring(0,defaultDir.length() - 1); 
		}
		owner.getOnsetSystem().writeLoggingMessage("Default open file dir: " + defaultDir);
		// On Macintosh a native FileDialog filtered to hobo and dtf is used; elsewhere a
		// JFileChooser is used.
		if (OnsetSystem.isMacintosh()) {
			FileDialog d = null;
			String title = showHeaderBundle.getString("open.datafile");
			HoboFilenameFilter filt = new HoboFilenameFilter(new String[] {"hobo","dtf"});
			d = new FileDialog(owner, title, FileDialog.LOAD);
			d.setFilenameFilter(filt);
			d.setDirectory(defaultDir);
			d.setVisible(true);

			String tempString = d.getDirectory();
			// The directory is null when the dialog was cancelled
			if(tempString != null) {
				// Adds a separator if the directory lacks one, so "/Users/x" is stored as
				// "/Users/x/".
				if(!tempString.substring(tempString.length()-1,tempString.length()).equals(separator)) {
					tempString += separator;
				}
				owner.getPreferences().put("data_directory", tempString);
			}
			// On cancel getFile is null, so fileName is null and the method ends by returning
			// null.
			fullFilePath = d.getDirectory()+d.getFile();
			fileName = d.getFile();
		} else {
			owner.getOnsetSystem().writeLoggingMessage("defaultDir = " + defaultDir);
			String thisNodeName = null;
			JFileChooser chooser = new JFileChooser(defaultDir);
			// In the lite version the "all files" choice is removed, leaving only the hobo and dtf
			// filter.
			if(Milebex.isLiteVersion()) {
				chooser.setAcceptAllFileFilterUsed(false);
			}
			chooser.setFileFilter(new HoboFileFilter(new String[] {"hobo","dtf"},showHeaderBundle.getString("hobo.and.dtf.files")));
			chooser.setCurrentDirectory(new File(defaultDir));
			int returnVal = chooser.showOpenDialog(owner);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				thisNodeName = chooser.getCurrentDirectory().toString();
				if(!thisNodeName.substring(thisNodeName.length()-1,thisNodeName.length()).equals(separator)) thisNodeName += separator;
				owner.getOnsetSystem().writeLoggingMessage("Default open file dir set to: " + thisNodeName);
				owner.getPreferences().put("data_directory",thisNodeName);
				owner.getOnsetSystem().writeLoggingMessage("Default open file dir is now: " + owner.getPreferences().get("data_directory",PreferencesDialog.strDATA_DIRECTORY));
				fullFilePath = chooser.getSelectedFile().toString();
				// The substring keeps the leading separator, e.g. "/data/a.dtf" gives "/a.dtf"; it
				// is stripped further below.
				fileName = fullFilePath.substring(fullFilePath.lastIndexOf(separator));
				String extension = fileName.substring(fileName.lastIndexOf('.')+1); // Get the file extension
				if (Milebex.isLiteVersion() && !(extension.equalsIgnoreCase("dtf") || extension.equalsIgnoreCase("proj"))) { // Reject anything without an Milebex-supported extension
					fileName = "";
				}
			} else {
				return null;
			}
			if(fileName.indexOf(separator) == 0) {
				fileName = fileName.substring(1);
			}
		}
		// A file is built from the full path whenever a name was obtained.
		if(fileName != null) {
			try {
				chosenFile = new File(fullFilePath);
				owner.getOnsetSystem().writeLoggingMessage("File chosen: " + fullFilePath);
			} catch (NullPointerException npe) {
				fileName = showHeaderBundle.getString("no.file.detected");
				JOptionPane.showMessageDialog(owner, fileName, showHeaderBundle.getString("open.file.error"), JOptionPane.ERROR_MESSAGE);
			}
			return chosenFile;
		}
		return null;
	}
}

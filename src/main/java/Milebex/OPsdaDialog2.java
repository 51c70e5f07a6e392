/*
 * Shows a dialog listing the processors that can work with the logger's current channels and, for
 * the selected processor, the parameter sets stored in the logger's launch parameters, so the user
 * can create, edit or delete sets. initComponents first calls updateButtonStates, which rebuilds
 * the data set from the channels and filters the frame's processor list through
 * getAvailableProcessors. If nothing survives, it shows an error, marks the dialog not ready and
 * skips the layout; otherwise it lays out the panels, fills the processor list and loads the first
 * processor's sets. processors2 and the processor list model must stay aligned row for row,
 * because selection handlers, the cell renderer and the jar install path all index processors2 by
 * list row.
 */
package Milebex;

import Milebex.launch.LaunchPanelSensors;
import Milebex.utilities.OTitledPanel;

import RalreVan.ODataSet;
import RalreVan.OLDataAssistantParamsX;
import RalreVan.OLogger;
import RalreVan.OMeasurement;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.channels.FileChannel;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JViewport;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;

import org.apache.log4j.Logger;
import java.awt.Component;
import java.awt.Image;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;

public class OPsdaDialog2 extends	OPlotDialog
{
	
	/**
	 * log4j logger, used here only for exceptions raised while a processor runs from the create or
	 * edit button.
	 */
	protected static Logger log = Logger.getLogger(OPsdaDialog2.class);
	/**
	 * Bundle for user-visible messages, titles and the words setDialogMode searches for;
	 * initComponents loads its own local bundle for labels and tooltips.
	 */
	protected static ResourceBundle oPsdaBundle = ResourceBundle.getBundle("Milebex/OPsda");

	/**
	 * Processors offered in the list, in the same order as the rows of processorListModel2. Set by
	 * updateButtonStates and grown or shrunk when a jar is installed, so every change must touch
	 * the model at the same index.
	 */
	@SuppressWarnings("unchecked")
	ArrayList processors2;
	/**
	 * Parent frame, which supplies the system log, preferences, the shared processor and
	 * measurement lists and the progress dialog.
	 */
	MilebexFrame frame = null;
	/**
	 * Set only by the alternate constructor and otherwise null; lent to each processor just for
	 * its usability checks in getAvailableProcessors.
	 */
	private LaunchPanelSensors sensorsPanel = null;

	/**
	 * System object that receives every log message written by this dialog.
	 */
	OnsetSystem onsetSystem3 = null;

	/**
	 * Data set built by updateButtonStates; a processor installed from a jar is tested against it
	 * before it is shown.
	 */
	private ODataSet dataSet2 = null;
	/**
	 * Logger whose launch parameters hold every stored parameter set and whose channels feed the
	 * data set.
	 */
	OLogger logger = null;

	// Unique ids of the parameter sets shown in the parameter set list
	@SuppressWarnings("unchecked")
	ArrayList paramSetIds;

	// DefaultListModel for processor list
	@SuppressWarnings("unchecked")
	private DefaultListModel processorListModel2;

	// DefaultListModel for the paramset List
	@SuppressWarnings("unchecked")
	DefaultListModel paramSetListModel;

	// Defines if dialog is ready to be displayed
	private boolean dialogReady = true;

	private javax.swing.JPanel mainPanel;
	private OTitledPanel processorPanel;
	private javax.swing.JScrollPane processorScrollPane2;
	/**
	 * displayProcessorList replaces this with a new JList, so the list on screen carries the mouse
	 * listener and renderer added there, not the listeners added in initComponents.
	 */
	JList processorList2;
	private javax.swing.JButton whatsThisButton2;
	private OTitledPanel paramSetPanel;
	private javax.swing.JScrollPane paramSetScrollPane;
	/**
	 * Rows correspond by index to paramSetIds, which holds each row's unique id.
	 */
	JList paramSetList;
	private javax.swing.JButton createButton;
	private javax.swing.JButton editButton;
	private javax.swing.JButton deleteButton;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton helpButton2;
	private javax.swing.JButton doneButton;

	/**
	 * Constructor
	 * 
	 * @param frame
	 *            - Parent frame for dialog
	 */
	public OPsdaDialog2(MilebexFrame frame, String sDialogName, boolean bModal) 
	{
		super (frame,frame.getOLogger(),sDialogName,null,bModal);
		
		this.frame = frame;
		onsetSystem3 = frame.getOnsetSystem();
		logger = frame.getOLogger();
		getRootPane().setDefaultButton(doneButton);
		setExtenderIsPsda(true);
		
		// Initial capacity of 10 matches the ten-set limit that createButtonActionPerformed
		// enforces.
		paramSetIds = new ArrayList(10);
	}

	/**
	 * Alternate Constructor
	 * 
	 * @param frame
	 *            - Parent frame for dialog
	 * @param sensorsPanel
	 *            - Parent sensors panel
	 */
	public OPsdaDialog2(MilebexFrame frame, LaunchPanelSensors sensorsPanel,
			String sDialogName,boolean bModal) 
	{
		
		super (frame,frame.getOLogger(),sDialogName,null,bModal);
		
		this.frame = frame;
		this.sensorsPanel = sensorsPanel;
		onsetSystem3 = frame.getOnsetSystem();
		logger = frame.getOLogger();
		getRootPane().setDefaultButton(doneButton);
		setExtenderIsPsda(true);
		
		paramSetIds = new ArrayList(10);
	}

	@Override
	public ODataSet getDataSet() {
		// Reads the logger's current data set instead of dataSet2, so it reflects the replacement
		// made in updateButtonStates.
		return logger.getDataSet();
	}   

	@Override
	void thisWindowClosing(WindowEvent event) 
	{
		// Hides and then disposes the dialog; the done button also lands here, passing a null
		// event, which this method ignores.
		setVisible(false);
		dispose();
	}   

	/**
	 * Get whether this dialog is ready to be displayed
	 */
	public boolean isDialogReady() {
		return dialogReady;
	}

	/**
	 * Get the help page path for this dialog
	 */
	@Override
	public String getHelpWebPage() 
	{
		// The three parts are joined with the platform separator, so the path uses '\' on Windows
		// and '/' elsewhere; it is handed to the help viewer together with the topic from
		// getCshIdentifier.
		String sSep = System.getProperty("file.separator");
		return 
			"HOBOware"
			+ sSep
			+ "CSH"
			+ sSep
			+ "csh-preset-da.htm";
	}


    /**
     * Get the Context-Sensitive Help topic for this dialog
     */
    @Override
    public String getCshIdentifier()
    {
        // Topic id passed alongside the help page in helpButtonActionPerformed.
        return "Preset_DA";
    }


	/*************************************************************************************************
	 * Get the applicable processors - calls isProcessorUsable to check if the
	 * processor is applicable based on the channel passed in
	 * 
	 * @param set
	 *            - DataSet containing the channels to be analyzed
	 * @return - ArrayList of the applicable processors
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected ArrayList getAvailableProcessors(ODataSet set) 
	{

		// Stays empty, and is returned empty, when the frame has no processor list.
		ArrayList apps = new ArrayList();
		if (frame.m_oProcessorList != null) 
		{
			// string from prefs file containing the PSDA's to block
			String prefBlocked = frame.getPreferences().get(
					"blocked_processors", "");

			// Array containing just processor names that are blocked
			StringTokenizer tokenizer = new StringTokenizer(prefBlocked, "|");
			// The blocked_processors preference holds short descriptions separated by '|'; for
			// example "A|B" gives the entries A and B, while the empty default gives no entries
			// and blocks nothing.
			ArrayList blockList = new ArrayList();
			while (tokenizer.hasMoreTokens())
			{
				blockList.add(tokenizer.nextToken());
			}

			// Find the list of applicable processors
			for (int lLoop=0;lLoop<frame.m_oProcessorList.size();++lLoop)
			{
				// Each processor is initialised before the block check, so even blocked ones get
				// initObject. Unblocked ones must then pass isProcessorUsableAtLaunch and
				// isProcessorUsable(set) before they are switched to PSDA mode and returned.
				OProcessor processor = 
					(OProcessor)frame.m_oProcessorList.get(lLoop);
					
				// process currently blocked ?
				boolean isBlocked = false;
				
				// call initObject here, before the processor is checked
				
				onsetSystem3.writeLoggingMessage(
					"Initializing class "+processor.getClass().toString()
					);   	  
				// initObject receives the frame and the us_units preference, which defaults to
				// true. A failure here is only logged, and the processor still goes on to the
				// block and usability checks.
				try
				{
					onsetSystem3.writeLoggingMessage(
						"Parent Frame: "+frame.toString()
						); 
					
					onsetSystem3.writeLoggingMessage(
						"Preferences: "+frame.getPreferences().toString()
						);   
					// us_units tells the processor what units this application
					// are currently using
					processor.initObject(frame,frame.getPreferences().getBoolean(
						"us_units", true)
						);
				}
				catch (Exception e)
				{
					onsetSystem3.writeLoggingMessage(
						e.toString()
						);
					OSwingUtilities.printStackTrace(e,onsetSystem3);
				}
				
				// Loop through blocked processors
				for (int j = 0; j < blockList.size(); j++) 
				{
					// Exact, case-sensitive match on the short description, not on the long
					// description shown in the list.
					if (((String) blockList.get(j)).equals(processor
							.getShortDescription()))
					{
						// Found it
						isBlocked = true;
						break;
					}
				}

				// Only processors that are not blocked
				if (!isBlocked) 
				{
					// The sensors panel is attached only for the duration of the two checks; the
					// finally clears it even when a check throws, and that exception still reaches
					// the caller, which is updateButtonStates.
					try
					{
						// Set the Sensor Dialog before calling isUsableAtLaunch
						processor.setSensorsDialog(sensorsPanel);
						
						// See if the processor is appropriate for launch
						if (processor.isProcessorUsableAtLaunch()) 
						{ 
							// See if the processor will work with the given set
							// of sensors
							if (processor.isProcessorUsable(set)) 
							{
								//Use frame for logging
								frame.getOnsetSystem().writeLoggingMessage(
									"OProcessor is usable"
									);
								
								// Put the processor in PSDA mode
								processor.setPSDAMode(true);

								// Add to list to display to user
								apps.add(processor);   
							} 
							else
							{
								frame.getOnsetSystem().writeLoggingMessage(
									"OProcessor is not usable"
									);
							}
						} 
					}
					finally
					{
						// Clear the dialog from the processor
						processor.setSensorsDialog(null);   
					}  	
				}   
			}   
		}
		// return list of applicable processors
		return apps;   
	}

	/**
	 * Get processor names as an array
	 * 
	 * @param bQueryNames
	 *            - Include query names instead of human readable
	 */
	@SuppressWarnings("unchecked")
	public String[] getProcessorNames(boolean bQueryNames) 
	{
		// Sized and ordered from processors2, so index i names list row i; processors2 must be set
		// first. With bQueryNames true the entries are query names, the keys matched against each
		// parameter set's DA_ID; with false they are the long descriptions shown to the user.
		String names[] = 
			new String[processors2.size()];
		
		// longest name (not used further)
		String strLargest = "";
		for (int i = 0; i < processors2.size(); i++) 
		{
			OProcessor proc = (OProcessor) processors2.get(i);
			String s;
			if (bQueryNames)
			{
				s = proc.getQUERY_NAME();
			}
			else
			{
				s = proc.getLongDescription();
			}
			names[i] = s;
			if (s.length() > strLargest.length())
			{
				strLargest = s;
			}
		}
		
		return (names);
	}

	/**
	 * Display the list of processors
	 * 
	 * @param names -
	 *            String list of processor names
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void displayProcessorList(String names[]) 
	{
		// Always shows a vertical scrollbar, whatever the row count.
		processorScrollPane2.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

			// fill in list
			processorListModel2 = new DefaultListModel();
			// A fresh model and JList replace those from initComponents; the model is filled in
			// the order of names, which must follow processors2.
			processorList2 = new JList(processorListModel2);
			for (int i = 0; i < names.length; i++)
				processorListModel2.addElement(names[i]);

			// Visible rows are clamped between 3 and 8: two processors give 3 rows, five give 5,
			// and twelve give 8 with scrolling.
			if (processors2.size() < 8)
			{
				if (processors2.size() > 3)
				{
					processorList2.setVisibleRowCount(processors2.size());
				}
				else
				{
					processorList2.setVisibleRowCount(3);
				}
			} 
			else
			{
				processorList2.setVisibleRowCount(8);
			}

			// set model selection mode
			processorList2.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			processorList2.addMouseListener(new OPsdaDialog2MouseListener(this));

			// select top row in list
			processorList2.setSelectedIndex(0);
			// The renderer looks up processors2 by row index, so every model row needs a matching
			// processor entry.
			processorList2.setCellRenderer(new OPListCellRenderer(this));

			// put the list into the scroll pane
			processorScrollPane2.setViewportView(processorList2);
			// Resizes the dialog to fit the new list height.
			pack();
	}

	/**
	 * The event argument is never read, which lets setDialogMode call this with null.
	 */
	public void daListSelectionChanged(MouseEvent evt) 
	{
		// user has changed list selection

		// get processor name
		onsetSystem3.writeLoggingMessage(
			"DAListSelectionChanged"
			);
		// The selected row indexes processors2 directly; -1 means nothing is selected, and then
		// the parameter set list is left as it was.
		int index = processorList2.getSelectedIndex();
		if( index != -1) 
		{
			OProcessor proc = (OProcessor) processors2.get(index);
			proc.getQUERY_NAME();
			// The query name is the key that loadParameterSets compares with each set's DA_ID.
			loadParameterSets(proc.getQUERY_NAME());
		}
	}

	/**
	 * Browse for Processors / jars
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void browseForProcessors() 
	{

		// Only files with the jar extension are offered in either file picker.
		String files[] = new String[] { "jar" };
		String name = "";
		boolean installedNewProcessor = false;
		// Folder that receives a copy of the chosen jar once a processor from it is installed.
		String appFolderPath = MilebexFrame.getAppFolderPath("Processors");
		File file = null;

		// Macintosh uses the AWT file dialog, which returns a null file name on cancel; other
		// platforms use JFileChooser and return on anything but approve.
		if (OnsetSystem.isMacintosh()) 
		{
			// Mac - use the AWT file dialog
			FileDialog fd = new FileDialog(
					frame,
					oPsdaBundle.getString("select.jar.file"),
					FileDialog.LOAD);
			fd.setFilenameFilter(new HoboFilenameFilter(files));
			fd.setVisible(true);
			name = fd.getFile();
			// no file?
			if (name == null) 
			{
				return;
			}
			file = new File(fd.getDirectory() + fd.getFile());
		} 
		else 
		{
			// other platforms - use the Swing file chooser
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new HoboFileFilter(files,
					oPsdaBundle.getString("jar.files")));
			if (fc.showOpenDialog(
					this) != JFileChooser.APPROVE_OPTION) 
			{
				return;
			}
			file = fc.getSelectedFile();
			// The displayed file name is kept as the name of the copy made in the processors
			// folder.
			name = fc.getName(fc.getSelectedFile());
		}

		// Any exception while reading the jar, loading a class or parsing a version lands in the
		// outer catch below, which shows the open-error message and returns without the "no data
		// assistant" message.
		try 
		{
			// open the selected jar file
			JarFile jarFile = new JarFile(file);

			// Read each class from the jar file
			Enumeration enu = jarFile.entries();
			while (enu.hasMoreElements()) 
			{
				String entryName = 
					((JarEntry) enu.nextElement()).getName();
				// Only top-level classes are tried: entry names containing ".class" and no "$", so
				// inner and anonymous classes are skipped.
				if (entryName.indexOf(".class") != -1 && 
					entryName.indexOf("$") == -1) 
				{
					// The class is loaded through a jar: URL built from the file path by dropping
					// everything up to the first separator. For "/home/u/p.jar" that gives
					// "file:/home/u/p.jar" and the URL "jar:file:/home/u/p.jar!/"; a new class
					// loader is made for each entry.
					onsetSystem3.writeLoggingMessage(
						"Class Name: "+entryName
						);
					
					// In order to load the class we have to construct a jar url
					
					// Get the url of the jar file
					String path = file.getPath();
					
					// Build url for jar
					String sUrl = "file:/"+path.substring(path.indexOf(File.separatorChar)+1,path.length());
					// Get Url object for jar
					URL jarURL = new URL("jar","",sUrl+"!/");
								
					// Load the class
					URLClassLoader loader = new URLClassLoader(new URL[]{jarURL});
					// Turns the entry path into a class name, for example "com/x/Proc.class" into
					// "com.x.Proc"; loadClass below uses the same expression.
					String sClass = entryName.replaceAll("/",".").
					replaceAll(".class","");
					
					onsetSystem3.writeLoggingMessage(
							"Calling loadClass "+sClass
							);

					Class cProcBean = loader.loadClass(
						entryName.replaceAll("/",".").replaceAll(".class","")
						);

					onsetSystem3.writeLoggingMessage(
						"Calling newInstance on cProcBean "+cProcBean.toString()
						);
					
					// Create instance of processor
					Object objProcBean = null;
					// A class with no usable no-argument constructor, or whose construction throws
					// an Error, is logged and skipped, and scanning goes on with the next entry.
					try
					{
						objProcBean = cProcBean.newInstance();
					}
					catch (Exception excepException)						
					{
						onsetSystem3.writeLoggingMessage(
							"Class "+cProcBean.toString()+" has no default constructor"
							);
						continue;
					}
					catch (Error errError)
					{
						onsetSystem3.writeLoggingMessage(
							"Class "+cProcBean.toString()+" newInstance threw an error"
							);
						continue;
					}
					
					// Processors follow the install path below; measurements are appended to the
					// frame's measurement list; any other object is dropped without a message.
					if (objProcBean instanceof OProcessor) 
					{

						onsetSystem3.writeLoggingMessage(
							"objProcBean is an OProcessor"
							);
						
						// OProcessor is included in the jar file, add it if this
						// is a newer version
						OProcessor processor = (OProcessor) objProcBean;

						// Check to make sure OProcessor is compatible with this
						// version of software
						if (processor
								.isSupported(Milebex.getApplicationVersionAsInt())) 
						{
							
							// Check to see if OProcessor is newer version than currently
							// installed
							
							// Build version of the OProcessor being installed
							int installVersion = Integer.parseInt(processor
									.getVersion().replace('.', 'z').replaceAll(
											"z", ""));
							
							// The logged number comes from removing every '.' from the version, so
							// "1.2.3" becomes 123; a version with other non-digit characters
							// throws NumberFormatException and ends the whole scan in the outer
							// catch. The install decision itself uses compareVersions.
							onsetSystem3.writeLoggingMessage(
								"installVersion = "+installVersion
								);

							// Loop through each installed OProcessor
							for (int i = 0; i < frame.m_oProcessorList.size(); i++) 
							{
								// Get name of existing OProcessor
								String currentPSDAName = frame.m_oProcessorList
										.get(i).getClass().getName();

								// Find OProcessor that matches name of one in
								// jar file
								if (sClass.indexOf(currentPSDAName) != -1) 
								{
									
									// Build version of current OProcessor
									int currentVersion = Integer
											.parseInt(((OProcessor) frame.m_oProcessorList
													.get(i)).getVersion()
													.replace('.', 'z')
													.replaceAll("z", ""));

									// An installed processor matches when the jar class name
									// contains its fully qualified name, so "a.B" matches "a.B"
									// and also "a.BC".
									onsetSystem3.writeLoggingMessage(
										"currentVersion = "+currentVersion
										);
									
									// See if OProcessor in jar is newer
									if (compareVersions(processor.getVersion(), ((OProcessor) frame.m_oProcessorList.get(i)).getVersion()) > 0) 
									{
										// OProcessor in jar file is newer, remove old from
										// application frame object
										frame.m_oProcessorList.remove(i);
										// Only a positive compareVersions result replaces the
										// installed processor: the old entry leaves the frame list
										// here and this dialog's list and model at the same index
										// below.
										onsetSystem3.writeLoggingMessage(
											"Removed Processor from MilebexFrame list"
											);
										// Remove the old OProcessor from the dialog list
										for (int j = 0; j < processors2
												.size(); j++) 
										{
											if (sClass.indexOf(processors2.get(j).getClass().getName()) != -1) 
											{
												onsetSystem3.writeLoggingMessage(
													"About to remove from m_Processors"
													);
												
												// Removing from processors2 and the model at the
												// same j keeps rows and processors aligned for the
												// renderer and the selection handlers.
												processors2.remove(j);
												onsetSystem3.writeLoggingMessage(
													"About to remove from listModel"
													);
												processorListModel2.removeElementAt(j);
												onsetSystem3.writeLoggingMessage(
													"Removed Processor from m_Processors and listModel"
													);
												break;
											}
										}
										// Stops the search over installed processors after one
										// replacement; the new processor is then added below.
										break;

									} 
									else
									{
										// this is not a newer version, let user know
										// and move on
										showOKSheet(oPsdaBundle
												.getString("data.assistant.version.not.newer"),
												null);
										// An equal or older version shows a message and ends the
										// whole browse, so later classes in the same jar are never
										// examined.
										return;
									}
								}
							}

							// Add processor to application list
							onsetSystem3.writeLoggingMessage(
								"Adding "+objProcBean.getClass().toString()+" to Processor list"
								);   
							// The processor joins the frame's list whether or not it suits the
							// current data set.
							frame.m_oProcessorList.add(objProcBean);

							// Set once any processor is installed, which suppresses the "no data
							// assistant" message at the end.
							installedNewProcessor = true;
							
							// Save jar file
							try
							{
								// Create new file 
								String sNewJarFileName = appFolderPath
										+ System.getProperty("file.separator")
										+ name;									
								// Any failure while copying is only logged; the processor stays
								// installed in memory either way.
								onsetSystem3.writeLoggingMessage(
									"New jarfile name: "+sNewJarFileName
									);						
								File newJarFile = new File(sNewJarFileName);
								// An existing copy is renamed first, so "p.jar" becomes
								// "p.jar_bak" and the chosen jar is then written under "p.jar".
								if (newJarFile.exists())
								{
									// if it exists, rename it to the _bak
									// extension
									File newJarFile2 = new File(
										appFolderPath
										+ System.getProperty("file.separator")
										+ name+"_bak"
										);

									newJarFile.renameTo(newJarFile2);

									// now change newJarFile to the new file
									newJarFile =
									new File(sNewJarFileName);
								}

								// Copy Jar using NIO
								FileChannel inChannel = new FileInputStream(
								file).getChannel();
								FileChannel outChannel =
								new FileOutputStream(newJarFile).getChannel();
								// Copies from position 0 for the input's full size, then closes
								// both channels.
								inChannel.transferTo(0, inChannel.size(), 
								outChannel);
								inChannel.close();
								outChannel.close();
							}
							catch (Exception excepException)
							{
								OSwingUtilities.printStackTrace(
								excepException, frame.getOnsetSystem()
								);
							}  
								
							// Initialize processor - allows it to get access to frame
							processor.initObject(frame, 
							frame.getPreferences().getBoolean(
							"us_units", true)
							);
								
							// Make sure OProcessor is compatible with current data set
							if(processor.isProcessorUsable(dataSet2))
							{        
								// Only a processor usable with dataSet2 enters this dialog; its
								// row is appended to the model at the same index, so the two stay
								// aligned.
								processors2.add(objProcBean);

								// update list and display it in the application
								processorListModel2.addElement(processor
								  .getLongDescription());

								// scroll to the end of the list
								JViewport port = 
								processorScrollPane2.getViewport();
								// Moves the viewport to a point on the bottom edge of its bounds,
								// then selects the new last row so the user sees the added
								// processor.
								Rectangle rect = port.getBounds();
								port.setViewPosition(port
								  .toViewCoordinates(new Point((int)rect.getX(),
								  (int)(rect.getY() + rect.getHeight()))));
								processorList2.getCellRenderer();
								processorList2.setSelectedIndex(processorListModel2
								  .getSize() - 1);

								// redisplay list
								pack();
								repaint();
								
								// Goes on to the next jar entry, so one jar can install several
								// processors in a single browse.
								continue;
							}
							else
							{
								// Processor cannot be run against this data set
								String message = MessageFormat.format(
									oPsdaBundle
										.getString("assistant.loaded.in.0.but.unavailable"),
										Milebex.getApplicationName());

								// The processor stays in the frame's list but is not shown here;
								// the message names the application and is wrapped at 40
								// characters.
								onsetSystem3.writeLoggingMessage(
									"Newly loaded OProcessor is not usable with this dataset"
									);						
								showOKSheet(OSwingUtilities
											.reformatUIString(message, 40), null);
								continue;
							}
						}
						else
						{
							// OProcessor does not support this version of the software
							onsetSystem3.writeLoggingMessage(
								"OProcessor version issue, "+objProcBean.getClass().toString()+" ignored"
								);
							// A processor that does not support this application version shows a
							// message and ends the browse.
							showOKSheet(MessageFormat.format(
								oPsdaBundle.getString("file.incompatible.with.0.update.1"),
								Milebex.getApplicationName(),
								Milebex.getApplicationName()), null);
							return;
						}
					}
					else 
					{
						// Measurements go to the measurement list
						if (objProcBean instanceof OMeasurement) 
						{
							// Add it
							frame.m_oMeasurementList.add(objProcBean);
						}
					}
				}   
			}   
		}
		catch (Exception e) 
		{
			// Logs the stack trace, shows the open-error message and returns early.
			OSwingUtilities.printStackTrace(e, frame.getOnsetSystem());
			showOKSheet(oPsdaBundle
					.getString("error.opening.selected.jar.file"), null);
			return;
		}

		// Inform user about invalid jar file
		if (!installedNewProcessor) 
		{
			// display ok
			showOKSheet(oPsdaBundle
					.getString("jar.file.does.not.contain.data.assistant"),
					null);
		}
	}
			
	/**
	 * Set dialog ready
	 * @param ready
	 */
	public void setDialogIsReady(
			boolean ready
			)
	{
		// Set to false by updateButtonStates when no processor applies.
		dialogReady = ready;
	}
	
	/**
	 * Set dialog mode - activates special processing for certain processors
	 */
	public void setDialogMode(
			DIALOG_MODES enumMode
			)
	{
		// Get Processor names
		String names[] = getProcessorNames(false);
		
		// Names are the long descriptions, the same strings as the list rows, so setSelectedValue
		// can find the row by equality.
		switch (enumMode)
		{
			case SCALING:
				// Loop looking for scaling processor
				for (String name : names)
				{
					// SCALING lowercases both the name and the bundle word; the first match is
					// selected and its parameter sets loaded. If no name matches, selection stays
					// as it was.
					if (
						name.toLowerCase().indexOf(
							oPsdaBundle.getString("scaling").toLowerCase()) != -1
						)
					{
						// Set selection
						processorList2.setSelectedValue(name, true);
						daListSelectionChanged(null);
						return;
					}
				}
				break;
			case KWH:
				// Loop looking for kwh
				for (String name : names)
				{
					// KWH lowercases only the name, so it matches only when the bundle value for
					// "kwh" is itself lowercase.
					if (
						name.toLowerCase().indexOf(
							oPsdaBundle.getString("kwh")) != -1
						)
					{
						// Set selection
						processorList2.setSelectedValue(name, true);
						daListSelectionChanged(null);
						return;
					}
				}
				break;
			default:
				break;
			}
	}
	   /**
	    * Load the preset parameter sets
	    * @param DA_ID
	    */
	   @Override
	   @SuppressWarnings("unchecked")
	   public int loadParameterSets(String DA_ID){

			// Counts the sets added, which is returned, and equals the final model size.
			int add = 0;
			// Clears the model and paramSetIds together so row i and id i keep describing the same
			// set.
			paramSetListModel.clear();
			paramSetIds.clear();
			ArrayList<OLDataAssistantParamsX> parsets = 
				logger.getLaunchParameters().getDA_Params();
			
			for(OLDataAssistantParamsX parset : parsets)
			{
				// Keeps only sets whose DA_ID equals the given query name, in their
				// launch-parameter order.
				if(parset.getDA_ID().equals(DA_ID)) 
				{

					// Joins each non-empty series name followed by the bundle separator; empty
					// names are skipped entirely.
					String sName = "";
					for(int i=0; i<parset.getNewSeriesName().size(); i++) 
					{
						if(parset.getNewSeriesName().get(i).length() > 0)
							sName += parset.getNewSeriesName().get(i)+oPsdaBundle.getString("file.name.separator");
					}
					// When no series names are given, or all are empty, the set shows the bundle's
					// default name.
					if(sName.length() <= 0) 
					{
						sName = 
							oPsdaBundle.getString("default.parameter.set.name");
					} 
					else 
					{
						// Removes the last three characters, the ones appended after the final
						// name.
						sName = sName.substring(0, sName.length() - 3);
					}
					paramSetListModel.addElement(sName);
					// Each set's unique id goes at the same index as its row, which edit and
					// delete use to find the set.
					paramSetIds.add(Long.valueOf(parset.getUniqueID()));
					add++;
				}
			}
			//if there are paramsets loaded, select the first set and enable the buttons
			if(paramSetListModel.size() > 0) 
			{
				// With at least one set, the first is selected and edit and delete are enabled;
				// with none, both are disabled. Create is never changed here.
				paramSetList.setSelectedIndex(0);
				editButton.setEnabled(true);
				deleteButton.setEnabled(true);
			} 
			else 
			{
				editButton.setEnabled(false);
				deleteButton.setEnabled(false);
			}

			// Same 3-to-8 clamp as the processor list: no sets show 3 rows, ten show 8.
			if (paramSetListModel.size()<8)
			{
				if (paramSetListModel.size()>3)
				{
					paramSetList.setVisibleRowCount(paramSetListModel.size());
				}
				else
				{
					paramSetList.setVisibleRowCount(3);
				}
			} 
			else
			{
				paramSetList.setVisibleRowCount(8);
			}
			pack();
			return add;
		}
		
		/**
		 * Prepares the data behind the dialog and returns whether it can be shown: false when
		 * channel setup throws or when no processor applies.
		 */
		private boolean updateButtonStates()
		{
			// Get all info we need to determine if the dialog is initially
			// usable
			
			// Make sure we have dataset and processors available to prevent a null
			// pointer exception later on
			
			try
			{
				// An exception here is logged and returns false, so initComponents skips the
				// layout.
				logger.setUpChannelsFromLogger(false);
			}
			catch (Exception excepException)
			{
				onsetSystem3.writeLoggingMessage(
					"OPsdaDialog2.preInitialize() - Exception "+excepException.getMessage()+
					" caught after setUpChannelsFromLogger() call"
					);  	  
				OSwingUtilities.printStackTrace(excepException,onsetSystem3); 
				return(false);
			}
			
			// Reset the dataset using the current channel data
			
			ArrayList channelList = null;
			// Launch-parameter channels are preferred when present and non-empty; otherwise the
			// logger's own channels are used.
			if (logger.getLaunchParameters().getChannels() != null && 
			    logger.getLaunchParameters().getChannels().size() > 0 ) 
			{    
				channelList = logger.getLaunchParameters().getChannels();
			} 
			else 
			{
				channelList = logger.getChannels();
			}

			ODataSet newDataSet = new ODataSet(channelList,logger);
			// Replaces the data set at index 0 when one exists, otherwise adds it, so getDataSet
			// then returns the new set.
			if (logger.getDataSet() != null)
			{
				logger.setDataSet(0, newDataSet);
			}
			else
			{
				logger.addDataSet(newDataSet);
			}
			
			dataSet2 = logger.getDataSet();
			
			try
			{
				// An exception leaves processors2 unchanged, possibly still null; the check below
				// covers that.
				processors2 = getAvailableProcessors(logger.getDataSet());  
			}
			catch (Exception e)
			{
				OSwingUtilities.printStackTrace(e, onsetSystem3);
			}   
	
			// With null or empty processors2 an error box opens with no parent, the dialog is
			// marked not ready, and false is returned.
			if (processors2 == null || processors2.isEmpty()) 
			{      
				onsetSystem3.writeLoggingMessage("No Processors are applicable "
										   + "to this set of channels - not bringing up the dialog.");
				// Inform user
				JOptionPane.showMessageDialog(null, oPsdaBundle
					.getString("no.applicable.data.assistants"),
					oPsdaBundle
					.getString("no.data.assistants"),
					JOptionPane.ERROR_MESSAGE);

				setDialogIsReady(false);
				return (false);
			}
			
			return(true);
		}

		@Override
		public void initComponents() 
		{
			// Separate bundle for labels and tooltips, loaded by its dotted name.
			ResourceBundle res = ResourceBundle
					.getBundle("Milebex.OPsda");
			// Every component is created before updateButtonStates so these fields are non-null
			// even when it returns false and layout stops.
			mainPanel = new javax.swing.JPanel();
			processorPanel = new OTitledPanel();
			processorScrollPane2 = new javax.swing.JScrollPane();
			processorList2 = new javax.swing.JList();
			whatsThisButton2 = new javax.swing.JButton();
			
			paramSetPanel = new OTitledPanel();
			paramSetScrollPane = new javax.swing.JScrollPane();
			paramSetList = new javax.swing.JList();
			createButton = new javax.swing.JButton();
			editButton = new javax.swing.JButton();
			deleteButton = new javax.swing.JButton();
			buttonPanel = new javax.swing.JPanel();
			helpButton2 = new javax.swing.JButton();
			doneButton = new javax.swing.JButton();
			
			if (!updateButtonStates())
				return;

			// The content pane holds mainPanel at row 0 and buttonPanel at row 1.
			getContentPane().setLayout(new java.awt.GridBagLayout());
			GridBagConstraints gridBagConstraints1;

			((java.awt.GridBagLayout) getContentPane().getLayout()).columnWidths = new int[] { 0, 0 };
			((java.awt.GridBagLayout) getContentPane().getLayout()).rowHeights = new int[] { 0, 0, 0 };
			((java.awt.GridBagLayout) getContentPane().getLayout()).columnWeights = new double[] { 0.0, 0.0001 };
			((java.awt.GridBagLayout) getContentPane().getLayout()).rowWeights = new double[] { 0.0, 0.0, 0.0001 };
			mainPanel.setBorder(LineBorder.createGrayLineBorder());
			mainPanel.setBackground(Color.white);
			mainPanel.setLayout(new GridBagLayout());

			((GridBagLayout) mainPanel.getLayout()).columnWidths = new int[] { 0, 0 };
			((GridBagLayout) mainPanel.getLayout()).rowHeights = new int[] { 0, 0, 0, 0 };
			((GridBagLayout) mainPanel.getLayout()).columnWeights = new double[] { 0.0, 0.0001 };
			((GridBagLayout) mainPanel.getLayout()).rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0001 };

			processorPanel.setBorder(null);
			processorPanel.getContentPane().setLayout(new GridBagLayout());

			((GridBagLayout) processorPanel.getContentPane().getLayout()).columnWidths = new int[] { 417, 0, 0 };
			((GridBagLayout) processorPanel.getContentPane().getLayout()).rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
			((GridBagLayout) processorPanel.getContentPane().getLayout()).columnWeights = new double[] { 0.0, 0.0, 0.0001 };
			((GridBagLayout) processorPanel.getContentPane().getLayout()).rowWeights = new double[] { 0.0, 0.0, 0.0,
					0.0, 0.0, 0.0001 };

			processorList2.setToolTipText(res.getString("jDAList.toolTipText"));
			// These listeners belong to this list instance, which displayProcessorList later
			// replaces on screen.
			processorList2.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			processorList2.addListSelectionListener(new OPsdaDialog2ProcessorSelectionListener(this));
			processorList2.addKeyListener(new OPsdaDialog2KeyListener(this));
			
			processorScrollPane2.setViewportView(processorList2);

			// The scroll pane spans column 0 for five rows; the what's-this button sits to its
			// right at row 0.
			gridBagConstraints1 = new java.awt.GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.gridheight = 5;
			gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
			gridBagConstraints1.insets = new java.awt.Insets(8, 8, 8, 5);
			processorPanel.getContentPane().add(processorScrollPane2, gridBagConstraints1);

			whatsThisButton2.setText(res.getString("jBtnWhatsThis.text"));
			whatsThisButton2.setToolTipText(res.getString("jBtnWhatsThis.toolTipText"));
			whatsThisButton2.addActionListener(new OPsdaDialog2WhatsThisButtonListener(this));

			// Writes the button size to standard output; the three set buttons below copy this
			// size.
			System.out.println("Size of WhatsThis button = "+whatsThisButton2.getPreferredSize());
			gridBagConstraints1 = new java.awt.GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
			gridBagConstraints1.insets = new java.awt.Insets(8, 8, 8, 5);
			processorPanel.getContentPane().add(whatsThisButton2, gridBagConstraints1);

			gridBagConstraints1 = new java.awt.GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
			gridBagConstraints1.insets = new java.awt.Insets(14, 14, 14, 14);
			mainPanel.add(processorPanel, gridBagConstraints1);

			// The parameter set panel gets a light grey background against the white main panel.
			paramSetPanel.setBorder(null);
			paramSetPanel.setBackground(new Color(238, 238, 238));
			paramSetPanel.getContentPane().setLayout(new GridBagLayout());

			((GridBagLayout) paramSetPanel.getContentPane().getLayout()).columnWidths = new int[] { 415, 109, 0 };
			((GridBagLayout) paramSetPanel.getContentPane().getLayout()).rowHeights = new int[] { 0, 0, 0, 0, 97, 0 };
			((GridBagLayout) paramSetPanel.getContentPane().getLayout()).columnWeights = new double[] { 0.0, 0.0,
					0.0001 };
			((GridBagLayout) paramSetPanel.getContentPane().getLayout()).rowWeights = new double[] { 0.0, 0.0, 0.0,
					0.0, 0.0, 0.0001 };

			paramSetList.setToolTipText(res.getString("jPSDSSetList.toolTipText"));
			paramSetList.addListSelectionListener(new OPsdaDialog2ParamSetSelectionListener(this));
			paramSetScrollPane.setViewportView(paramSetList);

			// The set list spans column 0 for four rows, beside the create, edit and delete
			// buttons in column 1 rows 1 to 3.
			gridBagConstraints1 = new java.awt.GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.gridheight = 4;
			gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
			gridBagConstraints1.insets = new java.awt.Insets(8, 8, 8, 5);
			paramSetPanel.getContentPane().add(paramSetScrollPane, gridBagConstraints1);

			createButton.setText(res.getString("jBtnCreate.text"));
			createButton.setToolTipText(res
					.getString("jBtnCreate.toolTipText"));
			createButton.addActionListener(new OPsdaDialog2CreateButtonListener(
					this));
			// Preferred, minimum and maximum all equal the what's-this size, so the four buttons
			// match in size.
			createButton.setPreferredSize(whatsThisButton2.getPreferredSize());
			createButton.setMinimumSize(whatsThisButton2.getPreferredSize());
			createButton.setMaximumSize(whatsThisButton2.getPreferredSize());

			gridBagConstraints1 = new java.awt.GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
			gridBagConstraints1.insets = new java.awt.Insets(8, 5, 0, 8);
			paramSetPanel.getContentPane().add(createButton, gridBagConstraints1);

			editButton.setText(res.getString("jBtnEdit.text"));
			editButton.setToolTipText(res.getString("jBtnEdit.toolTipText"));
			editButton.addActionListener(new OPsdaDialog2EditButtonListener(this));
			editButton.setPreferredSize(whatsThisButton2.getPreferredSize());
			editButton.setMinimumSize(whatsThisButton2.getPreferredSize());
			editButton.setMaximumSize(whatsThisButton2.getPreferredSize());

			gridBagConstraints1 = new java.awt.GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 2;
			gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
			gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 8);
			paramSetPanel.getContentPane().add(editButton, gridBagConstraints1);

			deleteButton.setText(res.getString("jBtnDelete.text"));
			deleteButton.setToolTipText(res.getString("jBtnDelete.toolTipText"));
			deleteButton.addActionListener(new OPsdaDialog2DeleteButtonListener(this));
			deleteButton.setPreferredSize(whatsThisButton2.getPreferredSize());
			deleteButton.setMinimumSize(whatsThisButton2.getPreferredSize());
			deleteButton.setMaximumSize(whatsThisButton2.getPreferredSize());

			gridBagConstraints1 = new java.awt.GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 3;
			gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
			gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 8);
			paramSetPanel.getContentPane().add(deleteButton, gridBagConstraints1);

			gridBagConstraints1 = new java.awt.GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
			gridBagConstraints1.insets = new java.awt.Insets(0, 14, 14, 14);
			mainPanel.add(paramSetPanel, gridBagConstraints1);

			gridBagConstraints1 = new java.awt.GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
			gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 0);
			getContentPane().add(mainPanel, gridBagConstraints1);

			// Help sits in the left column; done is anchored east in the stretching second column.
			buttonPanel.setLayout(new GridBagLayout());
			((GridBagLayout) buttonPanel.getLayout()).columnWidths = new int[] { 10, 116, 0 };
			((GridBagLayout) buttonPanel.getLayout()).rowHeights = new int[] { 26, 0 };
			((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[] { 0.0, 1.0, 0.0001 };
			((GridBagLayout) buttonPanel.getLayout()).rowWeights = new double[] { 0.0, 0.0001 };

			// Placeholder text; it is replaced below by an icon on Macintosh or bundle text
			// elsewhere.
			helpButton2.setText("?");
			helpButton2.setToolTipText(res.getString("jBtnHelp.toolTipText"));
			helpButton2.addActionListener(new OPsdaDialog2HelpButtonListener(this));
			gridBagConstraints1 = new java.awt.GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints1.insets = new java.awt.Insets(5, 8, 8, 5);
			buttonPanel.add(helpButton2, gridBagConstraints1);

			doneButton.setText(res.getString("jBtnDone.text"));
			doneButton.setToolTipText(res.getString("jBtnDone.toolTipText"));
			doneButton.addActionListener(new OPsdaDialog2DoneButtonListener(this));
			gridBagConstraints1 = new java.awt.GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints1.insets = new java.awt.Insets(5, 5, 8, 8);
			buttonPanel.add(doneButton, gridBagConstraints1);

			gridBagConstraints1 = new java.awt.GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
			gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 0);
			getContentPane().add(buttonPanel, gridBagConstraints1);

			// Pack it and center it
			pack();
			// Centres the packed dialog over its owner.
			this.setLocationRelativeTo(this.getOwner());
			
			OPsdaDialog2 dialog = this;

			// Set the titled panel titles
			dialog.processorPanel.setTitleText(oPsdaBundle.
				getString("jDAPanel.border"));
			
			dialog.paramSetPanel.setTitleText(oPsdaBundle.
				getString("jParamSetPanel.border"));

			// Runs only when processors exist, so the list calls and the index 0 lookup below
			// always have a row.
			if (dialog.processors2 != null && !dialog.processors2.isEmpty()) {

				// intialize paramSet list
				dialog.paramSetScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				dialog.paramSetScrollPane.setViewportView(dialog.paramSetList);
				// The model must exist before loadParameterSets, which clears and fills it for the
				// first processor's query name.
				dialog.paramSetListModel = new DefaultListModel();
				dialog.paramSetList.setModel(dialog.paramSetListModel);
				dialog.paramSetList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);

				// display processor list
				dialog.displayProcessorList(dialog.getProcessorNames(false));

				// load info
				dialog.loadParameterSets(dialog.getProcessorNames(true)[0]);

				// add event listener
				dialog.paramSetList.addMouseListener(new OPsdaDialog2DoubleClickListener(dialog));

				// Set help button based on platform
				if (OnsetSystem.isMacintosh()) 
				{
					// On Macintosh the help button shows only an icon, with rollover and pressed
					// images and no border.
					dialog.helpButton2.setText("");
					dialog.helpButton2.setIcon(new javax.swing.ImageIcon(
							dialog.getToolkit().getImage(
							ClassLoader.getSystemResource(
							MilebexFrame.HELP_PNG))));

						dialog.helpButton2
							.setRolloverIcon(new javax.swing.ImageIcon(dialog
									.getToolkit()
									.getImage(
											ClassLoader
													.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));

						dialog.helpButton2
							.setPressedIcon(new javax.swing.ImageIcon(dialog
									.getToolkit()
									.getImage(
											ClassLoader
													.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));

						dialog.helpButton2.setBorderPainted(false);
				} 
				else 
				{
					// Other platforms show the bundle's help text instead.
					dialog.helpButton2.setText(oPsdaBundle
							.getString("jBtnHelp.text"));
				}
			}
		}

	/**
	 * Create a new parameter set for the selected processor
	 */
	void createButtonActionPerformed(ActionEvent event)
	{
		// While blocked is set, the button does nothing; the same guard applies to edit,
		// what's-this, help and done.
		if (!blocked)
		{
			int index = processorList2.getSelectedIndex();
			if (index != -1)
			{
				// limit on the number of parameter sets
				if (paramSetListModel.getSize() >= 10)
				{
					String message = oPsdaBundle.getString("max.da.series");
					JOptionPane.showMessageDialog(this,
						OSwingUtilities.reformatUIString(message, 80),
						oPsdaBundle.getString("max.da.series.title"),
						JOptionPane.WARNING_MESSAGE);
					return;
				}
				OProcessor processor = (OProcessor) processors2.get(index);
				// Edit mode off tells the processor to create a new set. When process returns true
				// and a progress dialog exists, it is disposed and the frame's reference cleared;
				// exceptions are only logged at debug level.
				processor.setEditMode(false);
				try
				{
					if (processor.process(this, oPsdaBundle.getString("save.parameter.set"))
						&& frame.m_ProgressDialog != null)
					{
						frame.m_ProgressDialog.dispose();
						frame.m_ProgressDialog = null;
					}
				}
				catch (Exception e)
				{
					log.debug("Exception during process", e);
				}
			}
		}
	}

	/**
	 * Edit the selected parameter set of the selected processor
	 */
	void editButtonActionPerformed(ActionEvent event)
	{
		if (!blocked)
		{
			int index = processorList2.getSelectedIndex();
			if (index != -1)
			{
				OProcessor processor = (OProcessor) processors2.get(index);
				int paramSetIndex = paramSetList.getSelectedIndex();
				if (paramSetIndex != -1)
				{
					// position of the selected set among this processor's sets
					int setIndex = -1;
					// setIndex counts only this processor's sets in launch-parameter order; with
					// sets A1, B1, A2 and A2 selected for processor A, it reaches 1 and that is
					// passed to setSelectedParamSet.
					for (int i = 0; i < logger.getLaunchParameters().getDA_Params().size(); i++)
					{
						if (((OLDataAssistantParamsX) logger.getLaunchParameters().getDA_Params().get(i)).getDA_ID()
								.equals(processor.getQUERY_NAME()))
						{
							setIndex++;
							if (((OLDataAssistantParamsX) logger.getLaunchParameters().getDA_Params().get(i))
									.getUniqueID() == ((Long) paramSetIds.get(paramSetIndex)).longValue())
							{
								processor.setSelectedParamSet(setIndex);
								break;
							}
						}
					}
				}
				// Edit mode runs even when no set is selected, in which case no set index was
				// passed.
				processor.setEditMode(true);
				try
				{
					if (processor.process(this, oPsdaBundle.getString("update.parameter.set"))
						&& frame.m_ProgressDialog != null)
					{
						frame.m_ProgressDialog.dispose();
						frame.m_ProgressDialog = null;
					}
				}
				catch (Exception e)
				{
					log.debug("Exception during process", e);
				}
			}
		}
	}

	void processorListValueChanged(ListSelectionEvent event)
	{
		// nothing to do
	}

	void processorListKeyPressed(KeyEvent event)
	{
		onsetSystem3.writeLoggingMessage("jDAListKeyPressed handler");
	}

	/**
	 * Show the description of the selected processor
	 */
	void whatsThisButtonActionPerformed(ActionEvent event)
	{
		if (!blocked)
		{
			int index = processorList2.getSelectedIndex();
			if (index != -1)
			{
				OProcessor processor = (OProcessor) processors2.get(index);
				// Shows the processor's description with its icon.
				showOKSheet(processor.getDescription(), processor.getIcon());
			}
		}
	}

	void paramSetListValueChanged(ListSelectionEvent event)
	{
		// nothing to do
	}

	/**
	 * Delete the selected parameter set after confirmation
	 */
	@SuppressWarnings("unchecked")
	void deleteButtonActionPerformed(ActionEvent event)
	{
		onsetSystem3.writeLoggingMessage("jBtnDeleteActionPerformed handler");
		// The confirmation is asked before the processor selection is checked.
		int paramSetIndex = paramSetList.getSelectedIndex();
		if (paramSetIndex != -1)
		{
			int answer = JOptionPane.showConfirmDialog(this,
				oPsdaBundle.getString("sure.about.delete.param.set"),
				oPsdaBundle.getString("delete.parameter.set"),
				JOptionPane.YES_NO_OPTION);
			if (answer != JOptionPane.YES_OPTION)
			{
				onsetSystem3.writeLoggingMessage("jBtnDeleteActionPerformed: user elected to skip the delete");
				return;
			}
			int i = -1;
			int index = processorList2.getSelectedIndex();
			if (index != -1)
			{
				OProcessor processor = (OProcessor) processors2.get(index);
				String queryName = processor.getQUERY_NAME();
				// i counts every set in the launch parameters, so the removal below uses the set's
				// position in the full list, not its row.
				for (OLDataAssistantParamsX parset : (ArrayList<OLDataAssistantParamsX>) logger.getLaunchParameters()
						.getDA_Params())
				{
					i++;
					if (parset.getDA_ID().equals(queryName)
						&& parset.getUniqueID() == ((Long) paramSetIds.get(paramSetIndex)).longValue())
					{
						onsetSystem3.writeLoggingMessage("jBtnDeleteActionPerformed: Deleting entry "
							+ i + ", DA = "
							+ ((OLDataAssistantParamsX) logger.getLaunchParameters().getDA_Params().get(i)).getDA_ID()
							+ ", Paramater set name = "
							+ ((OLDataAssistantParamsX) logger.getLaunchParameters().getDA_Params().get(i))
								.getNewSeriesName().get(0));
						// Removes the set, then reloads the list, which selects the first
						// remaining set and updates the edit and delete buttons.
						logger.getLaunchParameters().getDA_Params().remove(i);
						loadParameterSets(queryName);
						if (paramSetListModel.size() > 1)
						{
							paramSetList.setSelectedIndex(0);
						}
						return;
					}
				}
				// Reached when no set matches both the query name and the row's unique id.
				onsetSystem3.writeLoggingMessage("jBtnDeleteActionPerformed: Apparently didn't find a match, nothing deleted!");
			}
		}
	}

	void helpButtonActionPerformed(ActionEvent event)
	{
		if (!blocked)
		{
			// Opens the page from getHelpWebPage with the topic from getCshIdentifier.
			MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
		}
	}

	void doneButtonActionPerformed(ActionEvent event)
	{
		if (!blocked)
		{
			// Closes the dialog through the same path as the window close.
			thisWindowClosing(null);
		}
	}

	/**
	 * Modes accepted by setDialogMode; each preselects the first processor whose name contains the
	 * matching bundle word.
	 */
	public enum DIALOG_MODES {SCALING, KWH};

	/**
	 * List cell renderer that shows each processor's icon next to its name.
	 *
	 */
	static class OPListCellRenderer extends JLabel implements ListCellRenderer {
	  /**
	   * Kept so each row can find its processor in processors2.
	   */
	  private OPsdaDialog2 dialog;

	  public OPListCellRenderer(OPsdaDialog2 iDialog) {
	    super();
	    dialog = iDialog;

	  }

	  public Component getListCellRendererComponent(JList list,
	    Object value, int i, boolean isSelected, boolean hasFocus) {
	    // Row index i must be valid in processors2, which is why rows and processors are kept
	    // aligned.
	    OProcessor processor1 = (OProcessor)dialog.processors2.get(i);
	    String s = value.toString();
	    setHorizontalTextPosition(JLabel.TRAILING);
	    setText(s);

	    if (isSelected) {
	      setBackground(list.getSelectionBackground());
	      setForeground(list.getSelectionForeground());
	    } else {
	      setBackground(list.getBackground());
	      setForeground(list.getForeground());
	    }
	    // The processor's icon is scaled to 20 by 20 pixels every time a row is painted.
	    Image img = processor1.getIcon().getImage();
	    Image newimg = img.getScaledInstance(20, 20, Image.SCALE_SMOOTH);
	    setIcon(new ImageIcon(newimg));
	    setEnabled(list.isEnabled());
	    setFont(list.getFont());
	    // Opaque so the selection and normal backgrounds set above are painted; a JLabel is
	    // transparent by default.
	    setOpaque(true);

	    return this;
	  }
	}
}

/*
 * Builds and runs a plot setup dialog for one data set. After construction and the two setter
 * calls, initComponents lays out these sections in order: a description field, one checkbox row
 * per sorted channel with a unit chooser, one row per distinct event type, and a time-zone offset
 * spinner. Outside the lite version it also adds a data assistant list whose processors can add
 * series. Row order in channelCheckBoxes, unitComboBoxes and eventCheckBoxes follows the sorted
 * channel list and allEventTypes, which is how the getSelected arrays line up with the data set.
 * Ticking type 10 series feeds checkedSeriesIds and the four-slice flags, which updatePieIcons
 * turns into two pie icons. Plot validates the selection, shifts the data set's time zones through
 * setGMTOffset and stores an OPlotParameters; loading a jar installs processor classes, replacing
 * older versions by dotted version comparison.
 */
package Milebex;

import RalreVan.OChannel;
import RalreVan.OException;
import RalreVan.ODataSet;
import RalreVan.ODataSetSource;
import RalreVan.OEvent;
import RalreVan.OLogger;
import RalreVan.OLogger.OLoggerParameters;
import RalreVan.OMeasurement;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;
import java.awt.Component;
import javax.swing.ListCellRenderer;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Lifecycle: construct with the five-argument constructor, call setShowSerialNumber and
 * setEnableProcessors, then initComponents, because the header row and the processor list read
 * those flags while they are built. Results are exposed through getOKClicked and
 * getOPlotParameters, which stay false and null unless Plot gets past its checks.
 */
public class OPlotDialog extends AnimatedSheetDialog
   {
   //===========================================================================
   protected static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
   protected static ResourceBundle filtersLaunchDialogBundle = ResourceBundle.getBundle("Milebex.launch.FiltersLaunchDialog");

   protected static Logger log = Logger.getLogger(OPlotDialog.class);

   private MilebexFrame appFrame = null;

   private OnsetSystem onsetSystem = null;

   private ODataSet dataSet = null;
   private ODataSetSource dataSetSource;
   private OPlotParameters plotParameters = null;
   /**
    * First logged sample time, read from the data set in initComponents; setGMTOffset changes its
    * zone and, for a non-zero shift, writes it back to the data set.
    */
   private Calendar firstSampleTime = null;
   /**
    * Data set time zone offset in milliseconds, read in initComponents; it is the baseline
    * setGMTOffset subtracts, so an untouched spinner yields a shift of zero.
    */
   private int timeZoneOffset = 0;

   /**
    * Milliseconds between the spinner's offset and timeZoneOffset, set by setGMTOffset; data
    * logged at -5 h with the spinner moved to -4 h gives 3600000.
    */
   private double userSelectedGmtShift = 0;
   /**
    * The offset the user chose, converted from spinner hours to milliseconds by setGMTOffset; 5.5
    * h is stored as 19800000.
    */
   private double gmtOffset = 0;
   /**
    * Initial text of the description field, taken from the appVersion constructor argument and put
    * into jTextFieldDescription near the end of initComponents.
    */
   private String defaultTitle = null;

   /**
    * One JCheckBox per channel, indexed in sorted channel order; getSelectedChannels reads it in
    * that order, and the processing handler swaps in a rebuilt list after re-sorting.
    */
   private ArrayList channelCheckBoxes  = new ArrayList();
   /**
    * Per channel, either a JComboBox when the channel offers several units or a JLabel when it
    * offers one; getSelectedUnits reports index 0 for label entries.
    */
   private ArrayList unitComboBoxes     = new ArrayList();
   /**
    * One JCheckBox per distinct event type; entries are only ever added together with
    * allEventTypes, so index k here and index k there describe the same type.
    */
   private ArrayList eventCheckBoxes    = new ArrayList();
   /**
    * Full event type codes as Integer, in the order each type first appears among the data set's
    * events; used to skip repeats and handed to the plot parameters.
    */
   private ArrayList allEventTypes      = new ArrayList();
   /**
    * Becomes true only when Plot gets past the empty-selection prompt and the offset step, just
    * before the plot parameters are built.
    */
   private boolean okClicked = false;
   /**
    * Read from the frame's unit preference at the start of initComponents; picks each channel's US
    * or SI preferred unit index as the default unit.
    */
   private boolean useUsUnits = false;

   private JButton jButtonAllChannels = new JButton();
   private JButton jButtonNoChannels = new JButton();
   private JButton jButtonNoEvents = new JButton();
   private JButton jButtonAllEvents = new JButton();

   JButton jButtonOK = new JButton();
   private JButton jButtonCancel = new JButton();
   private JButton jButtonHelp = new JButton();

   private JLabel jLabelTimeZoneOffset = new JLabel();
   JLabel jLabelDaylightSavingsTimeRecommendation = new JLabel();
   /**
    * One decimal place, for example 13.0 or -3.5; used for the offset limit quoted in the
    * instruction label and the invalid-offset message.
    */
   private DecimalFormat jSpinnerDecimalFormat = new DecimalFormat("#0.0");
   private JSpinner jSpinnerTimeZoneOffset = new JSpinner();
   private JPanel jPanelChannels = new JPanel();
   private JScrollPane jScrollPaneChannels = new JScrollPane(jPanelChannels);
   private JPanel jPanelEvents = new JPanel();
   private JScrollPane jScrollPaneEvents = new JScrollPane(jPanelEvents);
   private JLabel jLabelChannels = new JLabel();
   private JLabel jLabelChannelSeries = new JLabel();
   private JLabel jLabelChannelMeas = new JLabel();
   private JLabel jLabelChannelUnits = new JLabel();
   private JLabel jLabelChannelLabels = new JLabel();
   private JLabel serialNumberLabel = new JLabel();
   private JLabel jLabelEvents = new JLabel();
   private JLabel jLabelEventEvent = new JLabel();
   private JLabel jLabelEventEventType = new JLabel();
   private JLabel jLabelEventUnits = new JLabel();
   private JLabel jLabelDescription = new JLabel();
   private JTextField jTextFieldDescription = new JTextField();
   JLabel jLabelDataAssistants_Icon = new JLabel();
   private JLabel jLabelDataAssistants_Name;
   private JList jListDataAssistants;
   private DefaultListModel jListModelDataAssistants;
   JScrollPane jScrollPaneDataAssistants = new JScrollPane();
   JButton jButtonProcess;
   JButton jButtonWhatsThis;
   JButton jButtonBrowse;
   JButton jButtonManage;
   /**
    * Adds a serial number column to the channel table; set it before initComponents, since both
    * the header row and every channel row check it as they are added.
    */
   private boolean showSerialNumber;

   /**
    * Processors shown in the data assistant list; element i belongs to row i of
    * jListModelDataAssistants, which the cell renderer and the Process and What's This handlers
    * rely on.
    */
   ArrayList processors;
   /**
    * Gate for getAvailableProcessors: while false it returns an empty list whatever processors the
    * frame holds.
    */
   private boolean enableProcessors = false;

   /**
    * Starts true when no processor is usable; doMouseClick then flips it each call, after which it
    * equals whether the assistant controls are shown, so the next click does the opposite.
    */
   boolean noProcessorsAvailable;
   /**
    * Set while building channel rows when any channel's logger has one of two product IDs; once
    * true it switches updatePieIcons to the two-label, four-slice display.
    */
   private boolean hasFourSliceCapableLogger = false;
   /**
    * Whether the two-slice pie icon is drawn in colour; setItemChecked sets it when a type 10
    * series is ticked or keys remain tracked, and updatePieIcons clears it when checkedSeriesIds
    * is empty.
    */
   private boolean showPieChart = false;
   /**
    * True when any enabled channel has channel type 10; without a four-slice logger it decides
    * whether the two-slice label shows the grey icon.
    */
   private boolean hasDerivedChannelType = false;
   /**
    * Whether a ticked type 10 series with state type 4 (this flag) or state type 3 (the next flag)
    * exists; both true selects the four-slice pie.
    */
   private boolean fourSliceFirstActive = false;
   private boolean fourSliceSecondActive = false;
   private JLabel twoSlicePieLabel = new JLabel();
   private JLabel fourSlicePieLabel = new JLabel();
   /**
    * Keys of ticked type 10 series, built in addMeasurement as serial number, sub-sensor number
    * and name concatenated; addCheckedSeries skips nulls and keys already present.
    */
   private ArrayList checkedSeriesIds = new ArrayList();

   /**
    * Expand and collapse indicators for the data assistant section, loaded from the system class
    * path; doMouseClick swaps between them.
    */
   ImageIcon downArrowIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Down Arrow South.png")));
   ImageIcon rightArrowIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Right Arrow East.png")));

   /**
    * Outer margins in pixels between the dialog edge and its content rows.
    */
   private static int leftInset = 14;
   private static int rightInset = 14;
   private static int topInset = 14;
   private static int bottomInset = 14;
   /**
    * Base spacing in pixels; doubled for horizontal insets inside both tables and after the
    * spinner.
    */
   private static int gap = 3;

   /**
    * Cap on the visible rows of the channel and event panes; limitPreferredHeights raises this
    * static to 8 on screens taller than 780 pixels, and the raised value remains for dialogs
    * created later in the same run.
    */
   private static int maxVisibleRows = 5;
   /**
    * Screens at or below this height in pixels get no height cap on the panes and no pane growth
    * after processing.
    */
   static int tallScreenHeight = 700;

   //===========================================================================
   public void initComponents() throws OException
      {
	  // Any Throwable from the build, checked or not, is passed on unchanged through
	  // rethrowUnchecked in the catch at the end.
	  try
	  {         
		  // Needs appFrame, so only a dialog made with the five-argument constructor can be built;
		  // useUsUnits later picks each channel's default unit index.
		  useUsUnits = appFrame.getUnitsPreference();
		  addWindowFocusListener(new OPlotFocusListener(this));
              
		  // Absolute resource folder for the checkbox icons, resolved from the class path root by
		  // getClass().getResource.
		  String sIconPath = "/beltarix/hobonodemanager/icons/";
              
		  Insets insMargin = new Insets(4, 8, 4, 8);
              
		  // The All and None buttons for channels and events share one look: a checkbox icon,
		  // left-aligned text, the same margins and no focus ring.
		  jButtonAllChannels.setIcon(new ImageIcon(getClass().getResource(sIconPath + 
						  "small-check-box-checked.png")));
		  jButtonAllChannels.setSelectedIcon(null);
		  jButtonAllChannels.setToolTipText(oplotBundle.getString("check.all.series.tt"));
		  jButtonAllChannels.setContentAreaFilled(false);
		  jButtonAllChannels.setText(oplotBundle.getString("all"));
		  jButtonAllChannels.setHorizontalAlignment(SwingConstants.LEFT);
		  jButtonAllChannels.setMargin(insMargin);
		  jButtonAllChannels.setFocusPainted(false);
		  jButtonAllChannels.setBorderPainted(true);
		  jButtonAllChannels.setContentAreaFilled(true);
		  jButtonAllChannels.setOpaque(false);

		  jButtonNoChannels.setIcon(new ImageIcon(getClass().getResource(sIconPath + 
				  "small-check-box-unchecked.png")));
		  jButtonNoChannels.setSelectedIcon(null);
		  jButtonNoChannels.setToolTipText(oplotBundle.getString("uncheck.all.series.tt"));
		  jButtonNoChannels.setText(oplotBundle.getString("none"));
		  jButtonNoChannels.setHorizontalAlignment(SwingConstants.LEFT);
		  jButtonNoChannels.setMargin(insMargin);
		  jButtonNoChannels.setFocusPainted(false);
		  jButtonNoChannels.setBorderPainted(true);
		  jButtonNoChannels.setContentAreaFilled(true);    
		  jButtonNoChannels.setOpaque(false);

		  jButtonAllEvents.setIcon(new ImageIcon(getClass().getResource(sIconPath + 
		          "small-check-box-checked.png")));
		  jButtonAllEvents.setSelectedIcon(null);
		  jButtonAllEvents.setToolTipText(oplotBundle.getString("check.all.events.tt"));
		  jButtonAllEvents.setText(oplotBundle.getString("all"));
		  jButtonAllEvents.setHorizontalAlignment(SwingConstants.LEFT);
		  jButtonAllEvents.setMargin(insMargin);
		  jButtonAllEvents.setFocusPainted(false);
		  jButtonAllEvents.setBorderPainted(true);
		  jButtonAllEvents.setContentAreaFilled(true);
              
		  jButtonAllEvents.setOpaque(false);

		  jButtonNoEvents.setIcon(new ImageIcon(getClass().getResource(sIconPath + 
				  "small-check-box-unchecked.png")));
		  jButtonNoEvents.setSelectedIcon(null);
		  jButtonNoEvents.setToolTipText(oplotBundle.getString("uncheck.all.events.tt"));
		  jButtonNoEvents.setText(oplotBundle.getString("none"));
		  jButtonNoEvents.setHorizontalAlignment(SwingConstants.LEFT);
		  jButtonNoEvents.setMargin(insMargin);
		  jButtonNoEvents.setFocusPainted(false);
		  jButtonNoEvents.setBorderPainted(true);
		  jButtonNoEvents.setContentAreaFilled(true);
		  jButtonNoEvents.setOpaque(false);

		  jLabelTimeZoneOffset.setVisible(true);
		  // The reference time zone name from UIMessageLibrary fills placeholder 0 of the label
		  // text.
		  jLabelTimeZoneOffset.setText(MessageFormat.format(oplotBundle.getString(
				  "offset.from.0"), UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE)));

		  //----------------------------------------------------------------------------
		  jLabelDaylightSavingsTimeRecommendation.setVisible(true);
		  // The limit 13.0 is formatted with one decimal as placeholder 0, matching the spinner
		  // range set below, and the reference zone name is placeholder 1.
		  jLabelDaylightSavingsTimeRecommendation.setText(MessageFormat.format(oplotBundle.getString(
					  "offset.instructions.0.1"), jSpinnerDecimalFormat.format(13.0), 
					  UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE)));

		  //----------------------------------------------------------------------------
		  jSpinnerTimeZoneOffset.setToolTipText(MessageFormat.format(
		          oplotBundle.getString("enter.offset.from.0.here"), UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE)));
		  JComponent editor = jSpinnerTimeZoneOffset.getEditor();
		  JFormattedTextField ftf = ((JSpinner.DefaultEditor)editor).getTextField();
		  NumberFormatter formatter = (NumberFormatter)ftf.getFormatter();
		  formatter.setFormat(jSpinnerDecimalFormat);
		  jSpinnerTimeZoneOffset.setVisible(true);

		  //----------------------------------------------------------------------------
		  //---Get the offset and time of our first logged sample
		  firstSampleTime = dataSet.getFirstSampleTime();
		  // Milliseconds; divided by 3600000.0 below, so -18000000 becomes -5.0 hours and 19800000
		  // becomes 5.5 hours.
		  timeZoneOffset = dataSet.getTZOffset();

		  //---Put the offset into hours which is the unit that the spinner uses
            double offsetInHours = timeZoneOffset / 3600000.0;

		  // Half-hour steps between -13 and 13 hours; SpinnerNumberModel throws
		  // IllegalArgumentException when the starting offset is outside that range, which ends
		  // initComponents.
		  jSpinnerTimeZoneOffset.setModel(new SpinnerNumberModel(offsetInHours, -13, 13, .5));

		  //----------------------------------------------------------------------------
		  jButtonOK.setToolTipText(oplotBundle.getString("create.plot.tt"));
		  jButtonOK.setVisible(true);
		  jButtonOK.setText(oplotBundle.getString("plot"));

		  //----------------------------------------------------------------------------
		  jButtonCancel.setToolTipText(oplotBundle.getString("return.to.main.application.tt"));
		  jButtonCancel.setVisible(true);
		  jButtonCancel.setText(oplotBundle.getString("cancel"));

		  //---If the buttons are different sizes, we want them to be the same size
		  if(jButtonOK.getPreferredSize().getWidth() < jButtonCancel.getPreferredSize().getWidth())
		  {
			  // Copies the wider button's preferred size onto the narrower one so Plot and Cancel
			  // match; with equal widths the else branch copies OK's size onto Cancel, which
			  // changes nothing.
			  jButtonOK.setPreferredSize(jButtonCancel.getPreferredSize());
		  }
		  else
		  {
			  jButtonCancel.setPreferredSize(jButtonOK.getPreferredSize());
		  }

		  //----------------------------------------------------------------------------
		  if(OnsetSystem.isMacintosh())
		  {
			  // On Macintosh the help button is icon-only, with separate rollover and pressed
			  // images and no border; elsewhere it shows text.
			  jButtonHelp.setText("");
			  jButtonHelp.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(
					  MilebexFrame.HELP_PNG))));
			  jButtonHelp.setRolloverIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(
					  MilebexFrame.HELP_HOVER_PNG))));
			  jButtonHelp.setPressedIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(
					  MilebexFrame.HELP_PRESSED_PNG))));
			  jButtonHelp.setBorderPainted(false);
		  }
		  else 
		  {
			  jButtonHelp.setText(oplotBundle.getString("help"));
		  }

		  jButtonHelp.setToolTipText(oplotBundle.getString("launch.help.tt"));
		  jButtonHelp.setVisible(true);


		  // Channel and event panels are white except on Macintosh, where a null background makes
		  // them take the parent's colour.
		  if (!OnsetSystem.isMacintosh())
		  {
			  jPanelChannels.setBackground(Color.white);
			  jPanelEvents.setBackground(Color.white);
		  }
		  else 
		  {
			  jPanelChannels.setBackground(null);
			  jPanelEvents.setBackground(null);
		  }
		  
		  //----------------------------------------------------------------------------
		  jPanelChannels.setVisible(true);
		  // Both tables use GridBagLayout: row 0 holds the bold headers and row r + 1 holds
		  // measurement r, as addMeasurement places them.
		  jPanelChannels.setLayout(new GridBagLayout());

		  //----------------------------------------------------------------------------
		  jLabelChannels.setVisible(true);
		  jLabelChannels.setText(oplotBundle.getString("select.series.to.plot"));
		  jLabelChannels.setBackground(jPanelChannels.getBackground());

		  //----------------------------------------------------------------------------
		  jLabelChannelSeries.setVisible(true);
		  jLabelChannelSeries.setText(oplotBundle.getString("series"));
		  jLabelChannelSeries.setBackground(jPanelChannels.getBackground());
		  // Each header font is the label's font made bold and one point larger.
		  jLabelChannelSeries.setFont(jLabelChannelSeries.getFont().
		              deriveFont(Font.BOLD, jLabelChannelSeries.getFont().getSize() + 1));
              
		  jLabelChannelMeas.setVisible(true);
		  jLabelChannelMeas.setText(oplotBundle.getString("measurement"));
		  jLabelChannelMeas.setFont(jLabelChannelMeas.getFont().
				  deriveFont(Font.BOLD, jLabelChannelMeas.getFont().getSize() + 1));
              jLabelChannelMeas.setBackground(jPanelChannels.getBackground());

		  //----------------------------------------------------------------------------
		  jLabelChannelUnits.setVisible(true);
		  jLabelChannelUnits.setText(oplotBundle.getString("units"));
		  jLabelChannelUnits.setFont(jLabelChannelUnits.getFont().
				  deriveFont(Font.BOLD, jLabelChannelUnits.getFont().getSize() + 1));
		  jLabelChannelUnits.setBackground(jPanelChannels.getBackground());


		  //----------------------------------------------------------------------------
		  jLabelChannelLabels.setVisible(true);
		  jLabelChannelLabels.setText(oplotBundle.getString("label"));
		  jLabelChannelLabels.setBackground(jPanelChannels.getBackground());
		  jLabelChannelLabels.setFont(jLabelChannelLabels.getFont().
			              deriveFont(Font.BOLD, jLabelChannelLabels.getFont().getSize() + 1));
             
		  //----------------------------------------------------------------------------
		  serialNumberLabel.setVisible(true);
		  serialNumberLabel.setText(oplotBundle.getString("serial.number.abbr"));
		  serialNumberLabel.setBackground(jPanelChannels.getBackground());
		  serialNumberLabel.setFont(serialNumberLabel.getFont().
				  deriveFont(Font.BOLD, serialNumberLabel.getFont().getSize() + 1));


		  //----------------------------------------------------------------------------
		  jPanelEvents.setVisible(true);
		  jPanelEvents.setLayout(new GridBagLayout());

		  jLabelEvents.setVisible(true);
		  jLabelEvents.setText(oplotBundle.getString("select.internal.logger.events.to.plot")); 

		  //----------------------------------------------------------------------------
		  jLabelEventEvent.setVisible(true);
		  jLabelEventEvent.setText(oplotBundle.getString("event"));
		  jLabelEventEvent.setFont(jLabelEventEvent.getFont().deriveFont(Font.BOLD, jLabelEventEvent.getFont().getSize() + 1));

		  jLabelEventEventType.setVisible(true);
		  jLabelEventEventType.setText(oplotBundle.getString("event.type"));
		  jLabelEventEventType.setFont(jLabelEventEventType.getFont().deriveFont(Font.BOLD, jLabelEventEventType.getFont().getSize() + 1));

		  jLabelEventUnits.setVisible(true);
		  jLabelEventUnits.setText(oplotBundle.getString("units"));
		  jLabelEventUnits.setFont(jLabelEventUnits.getFont().deriveFont(Font.BOLD, jLabelEventUnits.getFont().getSize() + 1));

		  jLabelDescription.setVisible(true);
		  jLabelDescription.setText(oplotBundle.getString("description"));

		  // The vertical bar is always shown, so the viewport width stays the same whether or not
		  // the rows overflow; the horizontal bar appears only when needed; each scroll unit moves
		  // 16 pixels.
		  jScrollPaneChannels.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		  jScrollPaneChannels.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		  jScrollPaneChannels.setVisible(true);
		  jScrollPaneChannels.setAutoscrolls(true);
		  jScrollPaneChannels.getVerticalScrollBar().setUnitIncrement(16);
		  
		  jScrollPaneEvents.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		  jScrollPaneEvents.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		  jScrollPaneEvents.setVisible(true);
		  jScrollPaneEvents.setAutoscrolls(true);
		  jScrollPaneEvents.getVerticalScrollBar().setUnitIncrement(16);

		  // Each pane is capped at half the screen width and 60 percent of its height, for example
		  // 960 by 648 on a 1920 by 1080 screen.
		  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension maxScrollPaneSize = new Dimension((int)((0.5) * screenSize.width), 
        		  (int)((0.6) * screenSize.height));

		  jScrollPaneChannels.setMaximumSize(maxScrollPaneSize);
		  jScrollPaneEvents.setMaximumSize(maxScrollPaneSize);

		  // A failure in the block below is logged and passed on, as the rest of the method needs
		  // the processors, labels, buttons and listener it makes.
		  OPlotDialog.ShowHideListener listener = null;

		  // Order inside this block matters: processors must exist before getProcessorNames,
		  // displayProcessorList creates the JList that updateButtonStates reads, and the listener
		  // is needed for the doMouseClick at the end.
		  try
		  {
			  processors = getAvailableProcessors(dataSet);

			  String[] processorArray = getProcessorNames();

			  // The list is empty when processors are disabled for this dialog, the frame has
			  // none, or none accepts the data set.
			  if(processors.size() > 0)
			  {
				  noProcessorsAvailable = false;
			  }
			  else 
			  {
				  noProcessorsAvailable = true;
			  }

			  jLabelDataAssistants_Icon.setBackground(Color.white);
		  		      
			  // Clicking the arrow icon toggles the assistant list and its buttons through this
			  // listener.
			  listener = new OPlotDialog.ShowHideListener(this);
		      jLabelDataAssistants_Icon.addMouseListener(listener);
			  
		     jLabelDataAssistants_Name = new JLabel(oplotBundle.getString("data.assistants"));
		     
		     displayProcessorList(processorArray);

			  jButtonProcess = new JButton(oplotBundle.getString("process"));
			  jButtonProcess.addActionListener(new PlotProcessListener(this));

			  jButtonWhatsThis = new JButton(oplotBundle.getString("what.is.this"));
			  jButtonWhatsThis.addActionListener(new WhatsThisActionListener(this));

			  jButtonBrowse = new JButton(oplotBundle.getString("load"));

			  
			  jButtonBrowse.setToolTipText(oplotBundle.getString("install.data.assistants"));
			  jButtonBrowse.addActionListener(new PlotDialogBrowseListener(this));

			  jButtonManage = new JButton(oplotBundle.getString("manage"));
			  jButtonManage.setToolTipText(oplotBundle.getString("go.to.DA.section.preferences"));
			  jButtonManage.addActionListener(new PlotManageListener(this));

			  // Process and What's This start enabled only when the list has a selection.
			  updateButtonStates();
			  
		  }
		  catch(Exception e)
		  {
			  OSwingUtilities.printStackTrace(e, onsetSystem);
			  throw e;
		  }

		  //----------------------------------------------------------------------------
		  layoutChannelHeaderRow();

		  // Events header: event name, event type and units in columns 0 to 2 of row 0.
		  jPanelEvents.add(jLabelEventEvent, makeGridBagConstraints(0, 0, 1, 1, 0, 0,
			          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));
		  jPanelEvents.add(jLabelEventEventType, makeGridBagConstraints(1, 0, 1, 1, 0, 0,
			          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));
		   jPanelEvents.add(jLabelEventUnits, makeGridBagConstraints(2, 0, 1, 1, 0, 0,
			          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));

		  JPanel spacerPanel = new JPanel();
		  if (!OnsetSystem.isMacintosh())
			  spacerPanel.setBackground(Color.white);
		  else
			  spacerPanel.setBackground(null);
		  
		  // A filler panel after the three event headers, coloured by the same platform rule as
		  // the event panel.
		  jPanelEvents.add(spacerPanel, makeGridBagConstraints(3, 0, 1, 1, 1.0, 0,
			          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));

		  //----------------------------------------------------------------------------
		  int row = 0;

		  //----------------------------------------------------------------------------
		  Box descriptionBox = Box.createHorizontalBox();
		  // The description row sits at grid row 0 of the content pane; every later section takes
		  // the next row through ++row, so sections can be moved without renumbering.
		  descriptionBox.setBackground(null);
		  //----------------------------------------------------------------------------		  
		  descriptionBox.add(jLabelDescription);
		  descriptionBox.add(Box.createHorizontalStrut(gap));
		  jTextFieldDescription.setColumns(20);
		  descriptionBox.add(jTextFieldDescription);
		  // The field's document is cast to AbstractDocument to install a DocumentFilter, which
		  // sees every insert and replace before it reaches the text.
		  AbstractDocument enterTitleDoc = (AbstractDocument)jTextFieldDescription.getDocument();
		  enterTitleDoc.setDocumentFilter(new DocumentSizeFilter(40));

		  
		  //----------------------------------------------------------------------------		  
		  getContentPane().add(descriptionBox, makeGridBagConstraints(0, 0, 0, 1, 0, 0,
				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, leftInset, gap, rightInset), 0, 0));

		  //----------------------------------------------------------------------------
		  getContentPane().add(jLabelChannels, makeGridBagConstraints(0, ++row, 0, 1, 0, 0,
				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap + gap, leftInset, gap, rightInset), 0, 0));
		  // All and None on the left, then glue, then the two pie icon labels, which the glue
		  // pushes to the right end of the same row.
		  Box selectChannelButtons = Box.createHorizontalBox();
		  selectChannelButtons.add(jButtonAllChannels);
		  selectChannelButtons.add(Box.createHorizontalStrut(gap));
		  selectChannelButtons.add(jButtonNoChannels);
		  selectChannelButtons.add(Box.createHorizontalGlue());
		  
		  Box pieImages = Box.createHorizontalBox();
		 
		  twoSlicePieLabel.setText("");
		  twoSlicePieLabel.setToolTipText(oplotBundle.getString("piechart.2slice.tool.tip"));
		  fourSlicePieLabel.setText("");
		  fourSlicePieLabel.setToolTipText(oplotBundle.getString("piechart.4slice.tool.tip"));
		  
		  pieImages.add(Box.createHorizontalGlue());
		  pieImages.add(twoSlicePieLabel);
		  pieImages.add(Box.createHorizontalStrut(gap));
		  pieImages.add(fourSlicePieLabel);
		  selectChannelButtons.add(pieImages);

		  // This row fills horizontally, which gives the glue room to push the pie icons to the
		  // right edge.
		  getContentPane().add(selectChannelButtons, makeGridBagConstraints(0, ++row, 0, 1, 1.0, 0,
				  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, leftInset, 0, rightInset), 0, 0));
		  getContentPane().add(jScrollPaneChannels, makeGridBagConstraints(0, ++row, 0, 1, 0, 0,
				  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(gap, leftInset, gap, rightInset), 0, 0));

		  //----------------------------------------------------------------------------
		  getContentPane().add(jLabelEvents, makeGridBagConstraints(0, ++row, 0, 1, 0, 0,
				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap + gap, leftInset, gap, rightInset), 0, 0));
		  Box selectEventButtons = Box.createHorizontalBox();
		  selectEventButtons.add(jButtonAllEvents);
		  selectEventButtons.add(Box.createHorizontalStrut(gap));
                selectEventButtons.add(jButtonNoEvents);
		  getContentPane().add(selectEventButtons, makeGridBagConstraints(0, ++row, 0, 1, 0, 0,
				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, rightInset), 0, 0));
		  getContentPane().add(jScrollPaneEvents, makeGridBagConstraints(0, ++row, 0, 1, 0, 0,
				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, leftInset, gap, rightInset), 0, 0));
              
		  //----------------------------------------------------------------------------
		  Box offsetBox = Box.createHorizontalBox();
		  offsetBox.setBackground(null);
		  offsetBox.add(jLabelTimeZoneOffset);
		  offsetBox.add(Box.createHorizontalStrut(gap));
		  offsetBox.add(jSpinnerTimeZoneOffset);
		  // gap << 1 is twice the gap, 6 pixels.
		  offsetBox.add(Box.createHorizontalStrut(gap << 1));
		  offsetBox.add(jLabelDaylightSavingsTimeRecommendation);
		  getContentPane().add(offsetBox, makeGridBagConstraints(0, ++row, 0, 1, 0, 0,
				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, leftInset, gap, rightInset), 0, 0));

		  //----------------------------------------------------------------------------
		  if(!Milebex.isLiteVersion())
		  {
		     // Only outside the lite version: a separator, the data assistant header with its
		     // arrow, the list beside the Process, What's This, Manage and Load buttons, and a
		     // closing separator.
		     getContentPane().add(new JSeparator(JSeparator.HORIZONTAL), makeGridBagConstraints(0, ++row, 0, 1, 0, 0,
				     GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(gap, leftInset, gap, rightInset), 0, 0));
		  
		  
		  int jLabelDataAssistants_NameWidth = jLabelDataAssistants_Name.getPreferredSize().width;
		  int jListDataAssistantsWidth = jScrollPaneDataAssistants.getPreferredSize().width;
		  
		  JPanel dataAssistantsPanel = new JPanel();
		  dataAssistantsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		  dataAssistantsPanel.add(jLabelDataAssistants_Icon);
		  dataAssistantsPanel.add(jLabelDataAssistants_Name);

		  // The header sits in column 0 with Process to its right in column 1 of the same row.
		  getContentPane().add(dataAssistantsPanel, makeGridBagConstraints(0, ++row, 1, 1, 0, 0,
				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset, gap, rightInset), 0, 0));

		  getContentPane().add(jButtonProcess, makeGridBagConstraints(1, row, 1, 1, 0, 0,
		  GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(1, gap, gap, rightInset), 0, 0));

		  
		  // What's This, Manage and Load take the following rows in column 1 beside the list.
		  getContentPane().add(jScrollPaneDataAssistants, makeGridBagConstraints(0, ++row, 1, 3, 1.0, 0.0, 
				  GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(gap, leftInset, gap, 2 * gap), 0, 0));
		   
		  getContentPane().add(jButtonWhatsThis, makeGridBagConstraints(1, row, 1, 1, 0, 0,
		  GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(1, gap, 1, rightInset), 0, 0));

		  getContentPane().add(jButtonManage, makeGridBagConstraints(1, ++row, 1, 1, 0, 0,
		  GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(1, gap, 1, rightInset), 0, 0));

		  getContentPane().add(jButtonBrowse, makeGridBagConstraints(1, ++row, 1, 1, 0, 0,
		  GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(1, gap, gap, rightInset), 0, 0));

		  getContentPane().add(new JSeparator(JSeparator.HORIZONTAL), makeGridBagConstraints(0, ++row, 0, 1, 0, 0,
				  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, leftInset, gap, rightInset), 0, 0));
		  
		  // With nothing usable the section starts collapsed, shown by the right arrow;
		  // doMouseClick at the end of initComponents sets the same icon again.
		  if (processors.size() == 0) 
			  jLabelDataAssistants_Icon.setIcon(rightArrowIcon);
		  
		  }

		  // Help at the left, glue, then Cancel and Plot at the right.
		  Box bottomButtons = Box.createHorizontalBox();
		  bottomButtons.add(jButtonHelp);
		  bottomButtons.add(Box.createHorizontalGlue());
		  bottomButtons.add(jButtonCancel);
		  bottomButtons.add(Box.createHorizontalStrut(gap));
		  bottomButtons.add(jButtonOK);
		  getContentPane().add(bottomButtons, makeGridBagConstraints(0, ++row, 0, 1, 0, 0,
				  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(gap, leftInset, bottomInset, rightInset), 0, 0));

              
		  //----------------------------------------------------------------------------
		  jButtonAllChannels.addActionListener(new PlotAllChannelsListener(this));
		  // Listeners are attached only after every control exists; each handler below returns at
		  // once while the inherited blocked flag is set.
		  jButtonNoChannels.addActionListener(new PlotNoChannelsListener(this));
		  jButtonAllEvents.addActionListener(new PlotAllEventsListener(this));
		  jButtonNoEvents.addActionListener(new PlotDialogNoEventsListener(this));
		  jButtonOK.addActionListener(new OPlotOkListener(this));
		  jButtonCancel.addActionListener(new OPlotCancelListener(this));
		  jButtonHelp.addActionListener(new OPlotHelpListener(this));
              
		  //----------------------------------------------------------------------------
		  addWindowListener(new OPlotWindowListener(this));

		  //----------------------------------------------------------------------------
		  setResizable(false);
		  jLabelDescription.setText(oplotBundle.getString("description"));
		  // Prefills the description with the appVersion text passed to the constructor.
		  jTextFieldDescription.setText(defaultTitle);

		  //---Let the processors pre-load their generated data series
		  ODataSet thisDataSet;
		  // Fetches the data set again from the source; a null result ends the build with a bare
		  // Exception.
		  if((thisDataSet = dataSetSource.getDataSet()) == null)
		  {
			  throw (new Exception());
		  }

		  // For each processor, generatePreDataSeries runs on the data set only when
		  // preLoadPreSetData returns a positive number; this happens before sorting and row
		  // building, so the rows reflect the data set after these calls.
		  for(int i = 0; i < processors.size(); i++)
		  {
			  OProcessor nextProcessor = (OProcessor)(processors.get(i));
			  if(nextProcessor != null)
			  {
				  if((nextProcessor.preLoadPreSetData(thisDataSet)) > 0)
				  {
					  nextProcessor.generatePreDataSeries(thisDataSet);
				  }
			  }
		  }


		  // Order the channels after the processors have added their series
		  LoggerUtilities.orderChannels(thisDataSet.getChannels(),
		                                appFrame.getPreferences().getInt("series_sort_order", PreferencesDialog.iSERIES_SORT_ORDER), 
		                                appFrame.getPreferences().getInt("series_sort_direction", PreferencesDialog.iSERIES_SORT_DIRECTION),
		                                appFrame.getPreferences().getBoolean("derived_below_source",false),
		                                appFrame.getPreferences().getBoolean("batt_chan_last",true));
		  
		  
		  //--Create a set of checkboxes for all of the channels
		  ArrayList thisChannels = thisDataSet.getChannels();
		  OChannel thisChannel;
		  boolean isItChecked;
		  // Stays true only when no channel is enabled; then the channel All and None buttons are
		  // disabled.
		  boolean chanDisabled = true;

		  for(int i = 0; i < thisChannels.size(); i++)
		  {
			  thisChannel = (OChannel)(thisChannels.get(i));
			  // Default tick: enabled, real and not filtered at the logger. Two preferences then
			  // override it in this order: select_all_chans ticks every row, and hide_derived
			  // unticks derived parents while ticking enabled non-real channels that are PSDA or
			  // filter channels.
			  isItChecked = thisChannel.isEnabled() && thisChannel.isReal() && !thisChannel.isChannelLoggerFiltered();

			  // Any enabled channel keeps the select all/none buttons active
			  if(thisChannel.isEnabled())
			  {
				  chanDisabled = false;
			  }

			  // If the "Select all available series" is checked, check any checkbox 
			  if (appFrame.getPreferences().getBoolean("select_all_chans",false))
			  {
				  isItChecked = true;
			  }
			  
			  
			  // If the hide derived pref is set and this is a Derived Parent we uncheck it.
				  if ((appFrame.getPreferences().getBoolean("hide_derived",
				  		PreferencesDialog.bHIDE_DERIVED)))
					{
					  if (thisChannel.isDerivedParent()) {
						System.out.println("Derived parent, pref set to hide... hiding: " +
							thisChannel.getLongDescription());
						isItChecked = false;
					  }
					  // Check the actual derived child channel since we hid its parent.
					  if (thisChannel.isEnabled() && (!thisChannel.isReal()) && 
						  (thisChannel.isPSDAChannel() || thisChannel.isFilter())) {
					
						System.out.println("Derived channel, pref set to hide parent... showing this one: " +
						 	thisChannel.getLongDescription());
						isItChecked = true;
					  }
					}
			  
			  // Either of these two product IDs marks a logger that can drive the four-slice pie;
			  // once set the flag stays true for this dialog.
			  if (!hasFourSliceCapableLogger && (
					  (thisChannel.getLoggerParameters().getProductID() == 4131) ||
					  (thisChannel.getLoggerParameters().getProductID() == 4099)
					  ))
			  {
				  hasFourSliceCapableLogger = true;   
			  }
			  
			  // Any enabled type 10 channel lets the two-slice label show at least its grey icon
			  // when no four-slice logger is present.
			  if (thisChannel.isEnabled() && thisChannel.getChannelTypeIdentifier() == 10)
			  {
				  hasDerivedChannelType = true;
			  }

			  // Row i is channel i of the sorted list; the unit index follows the US or SI
			  // preference, isDerived is the negation of isReal, and channel type, state type and
			  // sub-sensor number feed the pie tracking.
			  addMeasurement(jPanelChannels, channelCheckBoxes, unitComboBoxes, i, isItChecked, thisChannel.isEnabled(),
					  thisChannel.getShortDescription(), thisChannel.getUnitOptions(),
					  useUsUnits ? thisChannel.getPrefUSUnitIndex() : thisChannel.getPrefSIUnitIndex(),
							  thisChannel.getLabel(), thisChannel.getSerialNumber(), ! thisChannel.isReal(),
							  thisChannel.getChannelTypeIdentifier(), thisChannel.getStateType(),
							  thisChannel.getSubSensorNumber());
		  }
		  
		  // With no tracked series the colour pie is turned off, whatever earlier rows set.
		  if (checkedSeriesIds.size() == 0)
		  {
			  showPieChart = false;
		  }
		  
		  if(chanDisabled)
		  {
			  jButtonAllChannels.setEnabled(false);
			  jButtonNoChannels.setEnabled(false);
		  }

		  //----------------------------------------------------------------------------
		  //---Create a set of checkboxes for all of the events found in the data set
		  ArrayList thisEvents = thisDataSet.getEvents();
		  OEvent thisEvent;
		  byte thisEventType;
		  // Without events the event buttons have nothing to act on, so both are disabled; a No
		  // events label is added further down.
		  if(thisEvents.size() == 0)
		  {
			  jButtonAllEvents.setEnabled(false);
			  jButtonNoEvents.setEnabled(false);
		  }

		  // Keeps only the first event of each full event type; event types 3, 3, 7 in that order
		  // give rows for 3 and 7 only.
		  for(int i = 0; i < thisEvents.size(); i++)
		  {
			  thisEvent = (OEvent)(thisEvents.get(i));
			  thisEventType = thisEvent.getFullEventType();

			  //---If this is the first ever type in our list just slap it up there and remember it
			  if(i == 0)
			  {
				  // The first row gets index 0; later rows use eventCheckBoxes.size(), the next
				  // free index. The tick comes from the show_events preference, and event rows
				  // have no units, label or serial number.
				  addMeasurement(jPanelEvents, eventCheckBoxes, null, i, appFrame.getPreferences().getBoolean(
						  "show_events", PreferencesDialog.bSHOW_EVENTS), true, thisEvent.getDescription(), null, 0, false);
				  allEventTypes.add(new Integer(thisEventType));
			  }

			  //---otherwise, only add this type if we haven't seen it before
			  else 
			  {
				  // Linear search through the types already listed; allEventTypes stays small
				  // since it holds each type once.
				  boolean foundIt = false;

				  //---If we have already seen this type, don't show it
				  for(int j = 0; j < allEventTypes.size(); j++)
				  {
					  Integer thisOne = (Integer)(allEventTypes.get(j));
					  if(thisOne.intValue() == thisEventType)
					  {
						  foundIt = true;
						  break;
					  }
				  }

				  if(!foundIt)
				  {
					  addMeasurement(jPanelEvents, eventCheckBoxes, null, eventCheckBoxes.size(), appFrame.getPreferences().getBoolean(
							  "show_events", PreferencesDialog.bSHOW_EVENTS), true, thisEvent.getDescription(), null, 0, false);
					  allEventTypes.add(new Integer(thisEventType));
				  }
			  }

		  }

		  if(thisEvents.size() == 0)
		  {
			  jButtonAllEvents.setEnabled(false);
			  jButtonNoEvents.setEnabled(false);
			  // Placed in row 1 of the event table, directly under the headers.
			  JLabel jLabelNoEvents = new JLabel(oplotBundle.getString("no.events"));
			  jPanelEvents.add(jLabelNoEvents, makeGridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 0, 10), 0, 0));
		  }

		  // Pins each pane's current computed size as its preferred size, so the height cap and
		  // the growth after processing start from a fixed value instead of the content's size.
		  jScrollPaneChannels.setPreferredSize(jScrollPaneChannels.getPreferredSize());
		  jScrollPaneEvents.setPreferredSize(jScrollPaneEvents.getPreferredSize());
		  // Caps both panes to maxVisibleRows row heights on tall screens.
		  limitPreferredHeights();
	  
		  // Sets the initial shown or hidden state of the assistant controls; relies on the
		  // processor block above having made the listener and buttons.
		  listener.doMouseClick();
		  
	  }
	  catch (Throwable thrown)
      {
      // rethrowUnchecked never returns; the throw keyword only satisfies the compiler, and the
      // Throwable reaches the caller as it was thrown, OException included.
      throw rethrowUnchecked(thrown);
      }
      }
   //===========================================================================
   
   final void updatePieIcons ()
   {
	   // Nothing changes in the lite version; the pie images are reloaded from the system class
	   // path on every call.
	   if (!HOBOware.isLiteVersion())
	   {
		   OPlotDialog.PieState pieState = OPlotDialog.PieState.NO_PIE;
		   
		   Image twoSliceMaskImage = getToolkit().getImage(ClassLoader.getSystemResource(
				                                         "Milebex/Images/newschenkcons/pie-chart-2slice-gray.png"));
		   Image controlImage = getToolkit().getImage(ClassLoader.getSystemResource(
				                                         "Milebex/Images/newschenkcons/pie-chart-2slice-color.png"));
		   
		   //-- First fix the pie in case for some reason no longer is a pie.
		   if (checkedSeriesIds.size() == 0) {
		     showPieChart = false;  
		   }
		   
		   // With a four-slice capable logger the state rises in steps: showPieChart or either
		   // four-slice flag gives TWO_SLICE_PIE, and both flags together give FOUR_SLICE_PIE,
		   // which wins.
		   if (hasFourSliceCapableLogger)
		   {
		    Image fourSliceMask = getToolkit().getImage(ClassLoader.getSystemResource(
			                                         "Milebex/Images/newschenkcons/pie-chart-4slice-gray.png"));
		    Image fourslicePie = getToolkit().getImage(ClassLoader.getSystemResource(
			                                         "Milebex/Images/newschenkcons/pie-chart-4slice-color.png"));
		    
		    if (showPieChart) // Set to show pie when checked series includes at least one derived
		    	pieState = OPlotDialog.PieState.TWO_SLICE_PIE;
		    
		    if (fourSliceFirstActive || fourSliceSecondActive) {
		    	pieState = OPlotDialog.PieState.TWO_SLICE_PIE;
		    }
		    
		    if (fourSliceFirstActive && fourSliceSecondActive) {
		    	pieState = OPlotDialog.PieState.FOUR_SLICE_PIE;
		    }

		    // NO_PIE shows both icons grey, TWO_SLICE_PIE a colour two-slice beside a grey
		    // four-slice, FOUR_SLICE_PIE both in colour.
		    if (pieState == OPlotDialog.PieState.NO_PIE) {
			      twoSlicePieLabel.setIcon(new ImageIcon(twoSliceMaskImage));  
				  fourSlicePieLabel.setIcon(new ImageIcon(fourSliceMask));  
		    }
		    else if (pieState == OPlotDialog.PieState.TWO_SLICE_PIE)
		    {
			      twoSlicePieLabel.setIcon(new ImageIcon(controlImage));  
				  fourSlicePieLabel.setIcon(new ImageIcon(fourSliceMask));  
		    }
		    else if (pieState == OPlotDialog.PieState.FOUR_SLICE_PIE)
		    {
			      twoSlicePieLabel.setIcon(new ImageIcon(controlImage));  
				  fourSlicePieLabel.setIcon(new ImageIcon(fourslicePie));  
		    }
		   }
		   else
		   {
          // Without such a logger only the two-slice label is used: colour when showPieChart is
          // set, grey when some enabled type 10 channel exists, and otherwise its icon is left as
          // it was, empty if never set.
          if (showPieChart ) { // Set to show pie when checked series includes at least one derived
        	  twoSlicePieLabel.setIcon(new ImageIcon(controlImage));
          }
          else if (hasDerivedChannelType) {
        	  twoSlicePieLabel.setIcon(new ImageIcon(twoSliceMaskImage));
          
          }
		   
		   }
 
	   }
   }
   
   //===========================================================================
   public OPlotDialog(MilebexFrame appFrame, ODataSetSource dataSetSource,
                      String dataSetName, String appVersion, boolean isPSDA)
      {
      // Fetches the data set once for the getters and the time-zone work; initComponents fetches
      // it again from the source before building rows.
      super(appFrame, dataSetName);
      this.appFrame       = appFrame;
      this.onsetSystem    = appFrame.getOnsetSystem();
      this.dataSetSource  = dataSetSource;
      this.dataSet        = this.dataSetSource.getDataSet();
      this.defaultTitle   = appVersion;
      // Pressing Enter triggers Plot through the root pane's default button.
      getRootPane().setDefaultButton(jButtonOK);
      }

   //===========================================================================
   public OPlotDialog(MilebexFrame frame, String title) 
      {
      // Leaves appFrame, dataSetSource and dataSet null, so initComponents and most handlers
      // depend on the other constructor.
      super(frame, title);
      getRootPane().setDefaultButton(jButtonOK);
      }

   /**
    * One table row height: the header label's preferred height times 1.5, rounded, plus gap; a
    * 16-pixel label gives 24 + 3 = 27.
    */
   private int getRowHeight() {
	   return  Math.round(jLabelChannelSeries.getPreferredSize().height * 1.5f) + gap;
   }
   
   /**
    * Applies only on screens taller than tallScreenHeight. Each pane keeps its width and is cut to
    * row height times maxVisibleRows when taller, for example 27 x 8 = 216 pixels on a screen over
    * 780 pixels high; shorter panes keep their height.
    */
   private void limitPreferredHeights() {
	   Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	   if (screenSize.height > tallScreenHeight) {


		   if (screenSize.height > 780) {
			   maxVisibleRows = 8;
		   }

		   int heightLimit = getRowHeight() * maxVisibleRows;

		   Dimension channelDimenstions = jScrollPaneChannels.getPreferredSize();
		   Dimension eventDimensions = jScrollPaneEvents.getPreferredSize();

		   if (channelDimenstions.height > heightLimit) {
			   jScrollPaneChannels.setPreferredSize(new Dimension(channelDimenstions.width, heightLimit));
		   }

		   if (eventDimensions.height > heightLimit) {
			   jScrollPaneEvents.setPreferredSize(new Dimension(eventDimensions.width, heightLimit));
		   }
	   }
   }
   
   //===========================================================================
   @Override
   public void addNotify()
      {
      super.addNotify();
      }

   //===========================================================================
   @Override
   void thisWindowClosing(WindowEvent event)
      {
      // Hides and disposes the dialog; the button handlers call it with null, and the event
      // argument is not read.
      setVisible(false);
      dispose();
      }

   //===========================================================================
   @Override
   public String getHelpID()
      {
      return "working_with_a_datafile_htm";
      }

   /**
    * Relative help page path joined with the platform's file separator, so it reads with
    * backslashes on Windows and slashes elsewhere.
    */
   public String getHelpWebPage()
      {
      StringBuilder helpPage = new StringBuilder();
      String sFolderDelimiter = System.getProperty("file.separator");
      helpPage.append("HOBOware");
      helpPage.append(sFolderDelimiter);
      helpPage.append("CSH");
      helpPage.append(sFolderDelimiter);
      helpPage.append("csh-plot-setup.htm");
      return helpPage.toString();
      }
   
   public String getCshIdentifier()
	{
	return "Plot_Setup";	
	}

   
   //===========================================================================
   public boolean[] getSelectedChannels()
      {
      // Entry i is true when channel i's box is ticked; disabled rows start unticked and
      // setVectorChecked skips them.
      boolean[] selectedChannels = new boolean[channelCheckBoxes.size()];
      for(int i = 0; i < channelCheckBoxes.size(); i++)
         {
         JCheckBox thisBox = (JCheckBox)(channelCheckBoxes.get(i));
         selectedChannels[i] = thisBox.isSelected();
         }
      return selectedChannels;
      }

   //===========================================================================
   public int[] getSelectedUnits()
      {
      // Entry i matches unitComboBoxes entry i: the combo's selected index, or 0 for a single-unit
      // label.
      int[] selectedUnits = new int[unitComboBoxes.size()];
      for(int i = 0; i < unitComboBoxes.size(); i++)
         {
         if(unitComboBoxes.get(i) instanceof JComboBox)
            {
            JComboBox thisCombo = (JComboBox)unitComboBoxes.get(i);
            selectedUnits[i] = thisCombo.getSelectedIndex();
            }
         else 
            {
            selectedUnits[i] = 0;
            }
         }
      return selectedUnits;
      }

   //===========================================================================
   public ODataSet getDataSet()
      {
      return dataSet;
      }

   //===========================================================================
   public boolean[] getSelectedEventTypes()
      {
      // Entry k is true when event type allEventTypes.get(k) is ticked.
      boolean[] selectedEventTypes = new boolean[eventCheckBoxes.size()];
      for(int i = 0; i < eventCheckBoxes.size(); i++)
         {
         JCheckBox thisBox = (JCheckBox)(eventCheckBoxes.get(i));
         selectedEventTypes[i] = thisBox.isSelected();
         }
      return selectedEventTypes;
      }

   //===========================================================================
   public int getGMTOffset()
      {
      // Milliseconds from the last setGMTOffset call, narrowed to int; 0 before it runs.
      return (int)(gmtOffset);
      }
   
   //===========================================================================
   public int getUserSelectedGMTShift()
      {
      // Shift in milliseconds from the last setGMTOffset call, narrowed to int; 0 before it runs
      // or when the spinner was left at the data set's offset.
      return (int)(userSelectedGmtShift);
      }
   
   //===========================================================================
   public boolean setGMTOffset()
      {
      // The model was built with a double start value and a 0.5 step, so its value is a Double, in
      // hours.
      double offset = (Double)jSpinnerTimeZoneOffset.getValue();
      
      //---Calculate the offset in milliseconds
      offset = offset * 1000.0 * 60.0 * 60.0;
      // For data logged at -5 h (-18000000 ms) with the spinner at -4 h, offset is -14400000 and
      // the shift is 3600000.
      userSelectedGmtShift = offset - timeZoneOffset;
      this.gmtOffset = offset;
      
      //---Now lets save the new offset to the time zones of our data set
      Calendar lastLaunchTime = dataSet.getLastLaunchTime();
      // Both zones' raw offsets move by the shift and get a custom ID derived from their calendar;
      // this part runs even when the shift is 0.
      TimeZone lastLaunchTimeZone = lastLaunchTime.getTimeZone();
      TimeZone firstSampleTimeZone = firstSampleTime.getTimeZone(); 
  
      int prevTZRawOffset      = lastLaunchTimeZone.getRawOffset();
      int prevTZInitRawOffset  = firstSampleTimeZone.getRawOffset();

      // Set the new Time Zone's with the user choice
      lastLaunchTimeZone.setRawOffset(prevTZRawOffset + ((int)userSelectedGmtShift));      
      lastLaunchTimeZone.setID(OSwingUtilities.getCustomTimeZoneID(lastLaunchTime));
  
      firstSampleTimeZone.setRawOffset(prevTZInitRawOffset + ((int)userSelectedGmtShift));
      firstSampleTimeZone.setID(OSwingUtilities.getCustomTimeZoneID(firstSampleTime));
      
      // Logs the first-sample zone's offset in hours, for example -4.0.
      onsetSystem.writeLoggingMessage("New Raw Offset: " + (firstSampleTimeZone.getRawOffset()/3600000.0) );

      
      //---Only apply the new time zones when the user changed the offset
      if(userSelectedGmtShift != 0)
         {
         // Only a non-zero shift re-applies the zones to the calendars and then walks channels,
         // logger parameters and events.
         lastLaunchTime.setTimeZone(lastLaunchTimeZone);
         firstSampleTime.setTimeZone(firstSampleTimeZone);
         
         dataSet.setLastLaunchTime(lastLaunchTime);
         dataSet.setFirstSampleTime(firstSampleTime);

         //---Now we have to run through all sorts of objects and change their time zones
         ArrayList dataSetChannels = dataSet.getChannels();
         // Reads channel 0 before the loop, so the data set must hold at least one channel; the
         // loop repeats the same step for every channel.
         Calendar tempCalendar = ((OChannel)dataSetChannels.get(0)).getLoggerParameters().getCreationDate();
         // getTime() fixes the calendar's instant under the old zone before setTimeZone, so the
         // instant is kept and only the displayed fields shift.
         tempCalendar.getTime();
         tempCalendar.setTimeZone(lastLaunchTimeZone);
         for(OChannel thisChannel : (ArrayList<OChannel>) dataSetChannels)
            {
            // Creation and calibration dates take the launch zone; a null calibration date is
            // skipped.
            OLogger.OLoggerParameters thisParams = thisChannel.getLoggerParameters();
            tempCalendar = thisParams.getCreationDate();
            tempCalendar.getTime();
            tempCalendar.setTimeZone(lastLaunchTimeZone);
            
            tempCalendar = thisParams.getCalibrationDate();
            if(tempCalendar != null)
               {
               tempCalendar.getTime();
               tempCalendar.setTimeZone(lastLaunchTimeZone);
               }

            // The channel's first sample time takes the first-sample zone; the logger's launch
            // time and its data set's last launch time take the launch zone.
            Calendar tempCalendar1 = thisChannel.getFirstSampleTime();
            Calendar tempCalendar2 = thisParams.getLaunchTime();
            Calendar tempCalendar3 = thisParams.getDataSet().getLastLaunchTime();

            tempCalendar1.setTimeZone(firstSampleTimeZone);
            tempCalendar2.setTimeZone(lastLaunchTimeZone);
            tempCalendar3.setTimeZone(lastLaunchTimeZone);            
            }

         //---Apply the changes made above to the events
         ArrayList events = dataSet.getEvents();
         // Each event's date takes the launch zone, with its instant fixed by getTime() first.
         for (OEvent thisEvent : (ArrayList<OEvent>) events)
            {
            tempCalendar = thisEvent.getDateTime();
            tempCalendar.getTime();
            tempCalendar.setTimeZone(lastLaunchTimeZone);
            if(tempCalendar != null)
               {
               tempCalendar.getTime();
               tempCalendar.setTimeZone(lastLaunchTimeZone);
               }
            }
         }

      return true;
      }

   //===========================================================================
   public ArrayList getAllEventTypes()
      {
      // The list itself is returned, so index k matches entry k of getSelectedEventTypes.
      return allEventTypes;
      }

   public boolean getOKClicked()
      {
      return okClicked;
      }

   public OPlotParameters getOPlotParameters()
      {
      return plotParameters;
      }

   /**
    * Row 0 of the channel table; it is called again after processing because removeAll clears the
    * headers too. The serial number header appears only when showSerialNumber is set.
    */
   private void layoutChannelHeaderRow()
		{
		// Channel Header Labels
		jPanelChannels.add(jLabelChannelSeries, makeGridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));
		jPanelChannels.add(jLabelChannelMeas, makeGridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));
		jPanelChannels.add(jLabelChannelUnits, makeGridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));
		jPanelChannels.add(jLabelChannelLabels, makeGridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));
		if (showSerialNumber) {
		jPanelChannels.add(serialNumberLabel, makeGridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));
		}
		}
   
   //===========================================================================
   protected void addMeasurement(JPanel jPanel, ArrayList boxArray, ArrayList comboArray, int rowNum,
                                 boolean isChecked, boolean isEnabled, String name,
                                 String[] optionalUnits, int optionalDefaultUnitsIndex, boolean isDerived)
      {
      // Event rows use this form: no label and no serial number, so no pie key is made for them.
      addMeasurement(jPanel, boxArray, comboArray, rowNum, isChecked, isEnabled, name,
                     optionalUnits, optionalDefaultUnitsIndex, null, null, isDerived);
      }

   //===========================================================================
   protected void addMeasurement(JPanel jPanel, ArrayList boxArray, ArrayList comboArray, int rowNum,
                                 boolean isChecked, boolean isEnabled, String name,
                                 String[] optionalUnits, int optionalDefaultUnitsIndex,
                                 String optionalLabel, String serialNumber, boolean isDerived)
      {
      // Channel type -1, state type -1 and sub-sensor 0 never match type 10, so rows from this
      // form take no part in pie tracking; the processing handler rebuilds channel rows this way.
      addMeasurement(jPanel, boxArray, comboArray, rowNum, isChecked, isEnabled, name,
                     optionalUnits, optionalDefaultUnitsIndex, optionalLabel, serialNumber, isDerived, -1, -1, 0);
      }

   //===========================================================================
   protected void addMeasurement(JPanel jPanel, ArrayList boxArray, ArrayList comboArray, int rowNum,
                                 boolean isChecked, boolean isEnabled, String name,
                                 String[] optionalUnits, int optionalDefaultUnitsIndex,
                                 String optionalLabel, String serialNumber, boolean isDerived, int chan_type, int state_type, int sub_sensor)
      {
      
      // The checkbox text is the 1-based row number, so row index 0 shows 1; it starts ticked, and
      // setSelected below settles the real state.
      JCheckBox jCheckBoxSelected = new JCheckBox(Integer.toString(rowNum + 1), true);
 
      String serialNumPlusName = null;
      
        // Pie key: serial number, sub-sensor number and name concatenated, so 1234, 2 and Temp
        // give 12342Temp; rows without a serial number keep a null key, which addCheckedSeries and
        // removeCheckedSeries ignore.
        if (serialNumber != null ) { // Events have no serial number
      	    serialNumPlusName = serialNumber + sub_sensor + name;
        }
        
      // Pie tracking happens only outside the lite version.
      if (!HOBOware.isLiteVersion())
      {
    	final int channelTypeID = chan_type;
    	final int channelStateType = state_type;
    	final String serialNumberPlusSSNAndName = serialNumPlusName;
		// The item listener is attached before setSelected below, so it sees the change when a box
		// goes from its initial ticked state to unticked.
		jCheckBoxSelected.addItemListener(new OPlotDialogItemListener(this, channelTypeID, channelStateType,
				serialNumberPlusSSNAndName));
        
		  // Starts each row untracked: for type 10 this removes the key and clears the matching
		  // four-slice flag, and showPieChart is set if other keys remain.
		  setItemChecked(channelTypeID, channelStateType, false, serialNumberPlusSSNAndName);               	

		// A ticked, enabled type 10 row is tracked at once: state type 4 sets the first four-slice
		// flag and state type 3 the second.
		if (isChecked && isEnabled && chan_type == 10)
		{
			if (channelStateType == 4) {
				fourSliceFirstActive = true;
			}
			if (channelStateType == 3) {
				fourSliceSecondActive = true;
			}
			addCheckedSeries(serialNumberPlusSSNAndName);
		}
		  // Icons are refreshed after every row, so they are current when the row loop ends.
		  updatePieIcons();
      }
      
	  // A disabled row is always unticked and cannot be changed by the user; its tooltip says the
	  // series was not logged.
	  jCheckBoxSelected.setSelected(isEnabled && isChecked);
      jCheckBoxSelected.setEnabled(isEnabled);

      if (isEnabled)
          jCheckBoxSelected.setToolTipText(MessageFormat.format(oplotBundle.getString("show.hide.0"), name));
      else
          jCheckBoxSelected.setToolTipText(MessageFormat.format(oplotBundle.getString("0.was.not.logged"), name));
      jCheckBoxSelected.setBackground(jPanel.getBackground());
      
      JLabel jLabelName = new JLabel(name);
      jLabelName.setBackground(jPanel.getBackground());

      JComboBox jComboUnits = new JComboBox();
      jComboUnits.setBackground(null);
      jComboUnits.setEnabled(isEnabled);

      JLabel jLabelSingleUnits = new JLabel();
      String prototypeUnit = "";
      // Measured in the combo's font, the widest unit string becomes the prototype display value,
      // which fixes the combo's width; of km and m, km is kept.
      FontMetrics oFontMetrics = jComboUnits.getFontMetrics(jComboUnits.getFont());
      
      // Null units add no unit cell and no comboArray entry; one unit shows as a plain label; two
      // or more fill a combo preselected at optionalDefaultUnitsIndex.
      if(optionalUnits != null)
         {
         if(optionalUnits.length == 1)
            {
            jLabelSingleUnits.setText(optionalUnits[0]);
            prototypeUnit = optionalUnits[0];
            }
         else 
            {
            for(int i = 0; i < optionalUnits.length; i++)
               {
               jComboUnits.addItem(optionalUnits[i]);
               if(oFontMetrics.stringWidth(prototypeUnit) < oFontMetrics.stringWidth(optionalUnits[i]))
                  {
                  prototypeUnit = optionalUnits[i];
                  }
               }
            // The index must lie within the unit list; JComboBox throws IllegalArgumentException
            // for an index outside it.
            jComboUnits.setSelectedIndex(optionalDefaultUnitsIndex);
            }
          }
      
      //---The widest unit sets the width of the combo box
      jComboUnits.setPrototypeDisplayValue(prototypeUnit);

      JLabel jLabelLabels = new JLabel(optionalLabel);
      jLabelLabels.setBackground(jPanel.getBackground());
      JLabel serialNumberTextLabel = new JLabel(serialNumber);
      serialNumberTextLabel.setBackground(jPanel.getBackground());

      if (isDerived)
      {
    	  // Derived rows use blue darkened twice with alpha 205 (255 - 50) on the box, name,
    	  // single unit, label and serial number; the name's tooltip tells derived from logged
    	  // series.
    	  Color blue = Color.blue.darker().darker();
    	  Color startColor = new Color(blue.getRed(), blue.getGreen(),
    			                       blue.getBlue(), blue.getAlpha() - 50);
          jCheckBoxSelected.setForeground(startColor);
          jLabelName.setForeground(startColor);
          jLabelSingleUnits.setForeground(startColor);
          jLabelLabels.setForeground(startColor);
          serialNumberTextLabel.setForeground(startColor);
          jLabelName.setToolTipText(oplotBundle.getString("this.series.is.derived"));
      }
      else 
      {
          jLabelName.setToolTipText(oplotBundle.getString("this.is.a.logged.series"));
      }
      // Grid row rowNum + 1, since row 0 holds the headers; columns are box, name, units, label
      // and, when enabled, serial number.
      jPanel.add(jCheckBoxSelected, makeGridBagConstraints(0, rowNum + 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 2 * gap, 0, 2 * gap), 0, 0));
      jPanel.add(jLabelName, makeGridBagConstraints(1, rowNum + 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 2 * gap, 0, 2 * gap), 0, 0));

      if(optionalUnits != null)
         {
         if(optionalUnits.length > 1)
            {
            jPanel.add(jComboUnits, makeGridBagConstraints(2, rowNum + 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 2 * gap, 0, 2 * gap), 0, 0));
            // Inserted at position rowNum, which must not exceed the list's current size or
            // ArrayList throws IndexOutOfBoundsException.
            comboArray.add(rowNum, jComboUnits);
            }
         else 
            {
            jPanel.add(jLabelSingleUnits, makeGridBagConstraints(2, rowNum + 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 2 * gap, 0, 2 * gap), 0, 0));
            comboArray.add(rowNum, jLabelSingleUnits);
            }
         }
      
      jPanel.add(jLabelLabels, makeGridBagConstraints(3, rowNum + 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 2 * gap, 0, 2 * gap), 0, 0));
      
      if (showSerialNumber)
          jPanel.add(serialNumberTextLabel, makeGridBagConstraints(4, rowNum + 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 2 * gap, 0, 2 * gap), 0, 0));
      
      // Same rule for boxArray: event rows pass its current size, channel rows their sorted
      // position counted from 0.
      boxArray.add(rowNum, jCheckBoxSelected);
      }
   
 
   
	/**
	 * Only type 10 is tracked. State type 4 drives the first four-slice flag, state type 3 the
	 * second, any other state only the pie; ticking adds the key and sets showPieChart, unticking
	 * removes the key and clears the matching flag. Other types change nothing except through the
	 * final check.
	 */
	final void setItemChecked (int channelTypeID, int channelStateType, boolean isSelected, String serialNameSSName) {
		if (channelTypeID == 10 && channelStateType == 4) {
		
			if (isSelected)
			{
			fourSliceFirstActive = true;
			 showPieChart = true; 
			 
			 addCheckedSeries(serialNameSSName);
			 } else	{
				 fourSliceFirstActive = false;
				 removeCheckedSeries(serialNameSSName);
			 }
		} else if (channelTypeID == 10 && channelStateType == 3) {
			
			if (isSelected)
			{
			fourSliceSecondActive = true;
			 showPieChart = true;
			 
			 addCheckedSeries(serialNameSSName);
			 } 
			 else	{
			     fourSliceSecondActive = false;
			     
			     removeCheckedSeries(serialNameSSName);
			}
		} else if (channelTypeID == 10) {
			
			if (isSelected)
			{
			 showPieChart = true;
			 addCheckedSeries(serialNameSSName);
			 } else	{
				 removeCheckedSeries(serialNameSSName);
			 }
		} 
		// Now set the flag for drawing if any slices are Checked in series
		if (checkedSeriesIds.size() > 0 )
		{
			// Any remaining key keeps the colour pie on; unticking the last key does not clear it
			// here, and updatePieIcons clears it once the list is empty.
			showPieChart = true; 
		}
	}
	
   
	/**
	 * Ignores null keys and keys already present.
	 */
	private void addCheckedSeries (String seriesName) {

	   if ((seriesName!= null) && !checkedSeriesIds.contains(seriesName)) {
	   	checkedSeriesIds.add(seriesName);
	   }
	}
	
	/**
	 * ArrayList.remove(Object) removes the first equal string; a null key is ignored.
	 */
	private void removeCheckedSeries (String seriesName) {
	   if (seriesName != null) {
	   	checkedSeriesIds.remove(seriesName);
	   }
	}
	
   //===========================================================================
   protected void setVectorChecked(boolean isChecked, ArrayList checkBoxArray)
      {
      // Only enabled boxes change, so unlogged rows stay unticked; each setSelected that changes a
      // box's state fires that box's item listeners.
      for(int i = 0; i < checkBoxArray.size(); i++)
         {
         JCheckBox thisCheckBox = (JCheckBox)checkBoxArray.get(i);
         if(thisCheckBox.isEnabled())
            {
             thisCheckBox.setSelected(isChecked);
            }
         }
      repaint();
      }

   /**
    * Returns a new list of the frame's processors that are not blocked and accept this data set;
    * it is empty when the frame has no list or processors are disabled for this dialog.
    */
   protected ArrayList getAvailableProcessors(ODataSet dataset)
      {
      ArrayList processorList = new ArrayList();
      if(appFrame.m_oProcessorList != null && enableProcessors)
         {
         // Respect the user's "blocked" processors preference
         String sBlocked = appFrame.getPreferences().get("blocked_processors", "");
         // blocked_processors is a |-separated list of short descriptions; A|B blocks processors
         // whose getShortDescription equals A or B exactly.
         StringTokenizer st = new StringTokenizer(sBlocked, "|");
         ArrayList blocked = new ArrayList();
         while(st.hasMoreTokens())
            {
               blocked.add(st.nextToken());
             }
         OProcessor p;
         for(int i = 0; i < appFrame.m_oProcessorList.size(); i++)
            {
            p = (OProcessor)appFrame.m_oProcessorList.get(i);
            onsetSystem.writeLoggingMessage("Initializing class " + p.getClass().toString());
                // Every processor is initialised, blocked or not; a failure is logged and the
                // processor is still checked below.
                try
                    {
                    onsetSystem.writeLoggingMessage("Preferences: " + appFrame.getPreferences().toString());
                    p.initObject(appFrame, appFrame.getPreferences().getBoolean("us_units", true));
                    }
                catch(Exception innere)
                    {
                    onsetSystem.writeLoggingMessage(innere.toString());
                    OSwingUtilities.printStackTrace(innere, onsetSystem);
                    }
                boolean nullIt = false;
                
                for(int j = 0; j < blocked.size(); j++)
                   {
                   if(((String)blocked.get(j)).equals(p.getShortDescription()))
                      {
                      nullIt = true;
                      break;
                      }
                   }
               
                if(!nullIt)
                   {
                   // Each usable processor is switched out of PSDA mode before it is listed.
                   if(p.isProcessorUsable(dataset))
                      {
                      appFrame.getOnsetSystem().writeLoggingMessage("OProcessor is usable");
                      p.setPSDAMode(false);
                      processorList.add(p);
                      }
                   else
                      {
                      appFrame.getOnsetSystem().writeLoggingMessage("OProcessor is not usable");
                      }
                    }
            }
        }
      else
         {
         appFrame.getOnsetSystem().writeLoggingMessage("No OProcessors detected, list is empty");
         }
      return processorList;
      }

   //===========================================================================
   public String[] getProcessorNames()
      {
      // Long descriptions in processors order, so name i belongs to processor i.
      String[] processorNames = new String[processors.size()];
      OProcessor tempProc;
      String tempStr;
      String arrayItem = "";
      for(int i = 0; i < processors.size(); i++)
         {
         tempProc = (OProcessor)(processors.get(i));
         tempStr = tempProc.getLongDescription();
         processorNames[i] = tempStr;
         if(tempStr.length() > arrayItem.length())
            {
            arrayItem = tempStr;
            }
        }
      return processorNames;
      }

   //===========================================================================
   public void displayProcessorList(String[] processorNames)
      {
       jScrollPaneDataAssistants.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
       jScrollPaneDataAssistants.getVerticalScrollBar().setUnitIncrement(16);

       // A fresh model and JList are made on every call, replacing the old list in the scroll pane
       // together with its selection and listeners.
       jListModelDataAssistants = new DefaultListModel();
       jListDataAssistants = new JList(jListModelDataAssistants);
       for(int i = 0; i < processorNames.length; i++)
          {
          jListModelDataAssistants.addElement(processorNames[i]);
          }
       // Visible rows: 3 for up to three processors, the processor count for four to seven, and 8
       // from eight on; five processors show 5 rows.
       if(processors.size() < 8)
          {
          if(processors.size() > 3)
             {
             jListDataAssistants.setVisibleRowCount(processors.size());
             }
          else 
             {
             jListDataAssistants.setVisibleRowCount(3);
             }
          }
       else
          {
          jListDataAssistants.setVisibleRowCount(8);
          }
       jListDataAssistants.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
       // Selects the first row; JList ignores an index beyond an empty model, so nothing is
       // selected and updateButtonStates then disables Process and What's This.
       jListDataAssistants.setSelectedIndex(0);
       
       jListDataAssistants.addMouseListener(new PlotDoubleClickListener(this));
       // The renderer finds each row's processor by index, so the model and processors must keep
       // the same order and size.
       jListDataAssistants.setCellRenderer(new OPlotDialog.OPListCellRenderer(this));
       jScrollPaneDataAssistants.setViewportView(jListDataAssistants);
       
      }

   //===========================================================================
   private void updateButtonStates()    
   {       
	      // Process and What's This need a selected row; Load and Manage are not touched here.
	      if(jListDataAssistants.getSelectedIndex() >= 0)
	         {
	         jButtonProcess.setEnabled(true);
	         jButtonWhatsThis.setEnabled(true);
	         }
	      else
	         {
	         jButtonProcess.setEnabled(false);
	         jButtonWhatsThis.setEnabled(false);
	         }
	        
   }
   
   //===========================================================================
   protected void browseForProcessors()
      {
      // On Macintosh an AWT FileDialog filtered to jar files is used, elsewhere a JFileChooser;
      // cancelling either returns without changes.
      final String EXTENSION = "jar";
      final String[] dotJAR = {EXTENSION};
      JFileChooser jFileChooserSetupFile;
      FileDialog fileChooser;
      File selectedFile;
      String sFile = null;
      boolean foundAssistant = false;
      //---Let's start out just looking in the Processors folder
      String sFolder = MilebexFrame.getAppFolderPath("Processors");
      if(OnsetSystem.isMacintosh())
         {
         fileChooser = new FileDialog(appFrame, oplotBundle.getString("select.jar.file"), FileDialog.LOAD);
         fileChooser.setFilenameFilter(new HoboFilenameFilter(dotJAR));
         fileChooser.setVisible(true);
         if(fileChooser.getFile() == null)
            {
            return;
            }
         // FileDialog gives the folder and file name separately; they are joined directly into one
         // path.
         selectedFile = new File(fileChooser.getDirectory() + fileChooser.getFile());
         sFile = fileChooser.getFile();
         }
      else 
         {
         jFileChooserSetupFile = new JFileChooser();
         jFileChooserSetupFile.setFileFilter(new HoboFileFilter(dotJAR, oplotBundle.getString("jar.files")));
         int jFileChooserResult = jFileChooserSetupFile.showOpenDialog(this);
         if(jFileChooserResult != JFileChooser.APPROVE_OPTION)
            {
            return;
            }
         else
            {
            selectedFile = jFileChooserSetupFile.getSelectedFile();
            sFile = jFileChooserSetupFile.getName(jFileChooserSetupFile.getSelectedFile());
            }
         }

      File newFile = null;
          
      try
         {
         // Every entry whose name contains .class and no $ is tried, so nested and anonymous
         // classes are skipped.
         JarFile setupJarFile = new JarFile(selectedFile);
         Enumeration enumEntries = setupJarFile.entries();
         while(enumEntries.hasMoreElements())
            {
            JarEntry jarEntry = (JarEntry)(enumEntries.nextElement());
            String sClassName = jarEntry.getName();
            if(sClassName.indexOf(".class") != -1 && sClassName.indexOf("$") == -1)
               {
               onsetSystem.writeLoggingMessage("Class Name: " + sClassName);
               // Drops everything up to the first separator and prefixes file:/, so /home/u/x.jar
               // becomes file:/home/u/x.jar and the URL below becomes jar:file:/home/u/x.jar!/.
               String sPath = selectedFile.getPath();
               String sPathTemp = "file:/" + sPath.substring(sPath.
                     indexOf(File.separatorChar) + 1, sPath.length());
               URL urlPath = new URL("jar", "", sPathTemp + "!/");
               // A new class loader over the same jar is created for each class entry.
               URLClassLoader loader = new URLClassLoader(new URL[]
                     {urlPath});
               Class cProcBean = null;
               // Entry names become class names: com/a/Proc.class turns into com.a.Proc.
               sClassName = sClassName.replaceAll("/", ".");
               sClassName = sClassName.replaceAll(".class", "");
               onsetSystem.writeLoggingMessage("Calling loadClass " + sClassName);
               cProcBean = loader.loadClass(sClassName);
               OProcessor objProcBean;
               onsetSystem.writeLoggingMessage("Calling newInstance on cProcBean " + cProcBean.toString());
               Object obj = null;
               // A class that cannot be instantiated, or whose construction throws an Exception or
               // Error, is logged and skipped; the scan moves to the next entry.
               try
               {
               obj = cProcBean.newInstance();
                   }
                    catch(Exception e)
                        {
                           onsetSystem.writeLoggingMessage("Class " + cProcBean.toString() + " has no default constructor");
                            continue;
                            }
                        catch(Error e)
                            {
                            onsetSystem.writeLoggingMessage("Class " + cProcBean.toString() + " newInstance threw an error");
                            continue;
                            }
               // Only OProcessor and OMeasurement instances are kept; other classes are dropped.
               if(obj instanceof OProcessor)
                  {
                  onsetSystem.writeLoggingMessage("objProcBean is an OProcessor");
                  // An unsupported processor stops the whole load with an update message; classes
                  // already added from this jar stay added.
                  if(!((OProcessor)(obj)).isSupported(Milebex.getApplicationVersionAsInt()))
                      {
                      onsetSystem.writeLoggingMessage("OProcessor version issue, " +
                          obj.getClass().toString() + " ignored");
                      String updateMsg = MessageFormat.format(oplotBundle.getString(
                          "file.incompatible.with.0.update.1"),
                        Milebex.getApplicationName(), Milebex.getApplicationName());
                      showOKSheet(updateMsg, null);
                      return;
                        }

                   //****VERSION NUMBER CHECK****
                  objProcBean = (OProcessor)obj;
                  String installVersionStr = objProcBean.getVersion();
                  // Dots are removed for the logged version number; "1.2.3" becomes 123.
                  // Versions are compared segment by segment below, and a non-numeric part throws.
                  installVersionStr = installVersionStr.replace('.', 'z');
                  installVersionStr = installVersionStr.replaceAll("z", "");
                  int installVersion = Integer.parseInt(installVersionStr);
                  onsetSystem.writeLoggingMessage("installVersion = " + installVersion);
                  String currentClassName;
                  String currentVersionStr;
                  int currentVersion;
                  // Looks for an installed processor whose class name occurs inside the new class
                  // name; the first match decides the outcome.
                  for(int i = 0; i < appFrame.m_oProcessorList.size(); i++)
                     {
                     currentClassName =
                         appFrame.m_oProcessorList.get(i).getClass().getName();
                     if(sClassName.indexOf(currentClassName) != -1)   // It is a match, now check the version number
                         {
                         currentVersionStr = ((OProcessor)(appFrame.
                             m_oProcessorList.get(i))).getVersion();
                         currentVersionStr = currentVersionStr.replace('.', 'z');
                         currentVersionStr = currentVersionStr.
                             replaceAll("z", "");
                         currentVersion = Integer.parseInt(currentVersionStr);
                         onsetSystem.writeLoggingMessage("currentVersion = " +
                             currentVersion);
                         // A strictly newer version (compareVersions above 0) replaces the old
                         // one; an equal or older one stops the load with a message. 1.10 over 1.9
                         // installs, 1.2 over 1.2.0 does not.
                         if(compareVersions(objProcBean.getVersion(), ((OProcessor)(appFrame.
                             m_oProcessorList.get(i))).getVersion()) > 0)
                            {
                            // Removed from the frame list, then from processors and the list model
                            // at the same index, which keeps those two aligned.
                            appFrame.m_oProcessorList.remove(i);
                            onsetSystem.writeLoggingMessage("Removed Processor from MilebexFrame list");
                            // Now, make sure it is removed from our list and the list model.
                            for(int j = 0; j < processors.size(); j++)
                               {
                               if(sClassName.indexOf(processors.get(j).getClass().getName()) != -1)
                                  {
                                  onsetSystem.writeLoggingMessage("About to remove from m_Processors");
                                  processors.remove(j);
                                  onsetSystem.writeLoggingMessage("About to remove from listModel");
                                  jListModelDataAssistants.removeElementAt(j);
                                  onsetSystem.writeLoggingMessage("Removed Processor from m_Processors and listModel");
                                  break;
                                  }
                               }
                            break; //---Removed the old version, now continue to install the new version
                            }
                         //---The version being loaded isn't newer than the current version
                            else 
                            {
                            String notNewerText =
                                oplotBundle.getString(
                                "data.assistant.version.not.newer");
                            showOKSheet(notNewerText, null);
                            return;
                            }
                        }
                     }

                  //****ADD THE PROCESSOR****
                      onsetSystem.writeLoggingMessage("Adding " + obj.getClass().toString() + " to Processor list");
                      // The processor joins the frame's list before its jar is copied; a copy
                      // failure below is only logged.
                      appFrame.m_oProcessorList.add(obj);
                        foundAssistant = true;
                    
                   //****SAVE THE FILE****
                  objProcBean = (OProcessor)obj;
                  try
                     {
                     // The jar is copied into the Processors folder under its own file name; an
                     // existing file of that name is first renamed with a _bak suffix.
                     String sNewJarName = sFolder + System.getProperty("file.separator") + sFile;
                     onsetSystem.writeLoggingMessage("New jarfile name: " + sNewJarName);
                     newFile = new File(sNewJarName);
                     if(newFile.exists())
                        {
                        newFile.renameTo(new File(sFolder + System.getProperty("file.separator") +
                                                  sFile + "_bak"));
                        newFile = new File(sNewJarName);
                        }
                     FileChannel in = (new FileInputStream(selectedFile)).
                         getChannel();
                     FileChannel out = (new FileOutputStream(newFile)).
                         getChannel();
                     // transferTo copies from position 0 for the source's size, then both channels
                     // are closed.
                     in.transferTo(0, in.size(), out);
                     in.close();
                     out.close();
                     }
                   catch(Exception ex)
                      {
                      OSwingUtilities.printStackTrace(ex, appFrame.getOnsetSystem());
                       }
                    
                   //****ADD TO THE LISTMODEL****
                   objProcBean.initObject(appFrame, appFrame.getPreferences().getBoolean("us_units",true));
                   // Listed only when it accepts this dialog's data set; otherwise it stays in the
                   // frame's list and a message explains that it is unavailable here.
                   if(objProcBean.isProcessorUsable(dataSet))
                       {
                       processors.add(obj);
                       jListModelDataAssistants.addElement(objProcBean.getLongDescription());
                       
                       // Moves the view down by the viewport's height measured from its position
                       // in the scroll pane, then selects the new last row and repacks for the
                       // grown list.
                       JViewport viewPort = jScrollPaneDataAssistants.getViewport();   
                       Rectangle m_Bounds = viewPort.getBounds();    
                       Point viewPosition = new Point((int)m_Bounds.getX(), (int)(m_Bounds.getY()+ m_Bounds.getHeight()));
                       
                       viewPort.setViewPosition(viewPort.toViewCoordinates(viewPosition));
                       jListDataAssistants.getCellRenderer();
                       jListDataAssistants.setSelectedIndex(jListModelDataAssistants.getSize() - 1);
                       
                       updateButtonStates();
                       pack();
                       repaint();
                       }
                   else 
                       {
                       String loadedButUnusableMsg =
                           MessageFormat.format(oplotBundle.getString(
                           "assistant.loaded.in.0.but.unavailable"), Milebex.getApplicationName());
                       onsetSystem.writeLoggingMessage("Newly loaded OProcessor is not usable with this dataset");
                            
                       loadedButUnusableMsg =
                           OSwingUtilities.reformatUIString(loadedButUnusableMsg,40);
                       showOKSheet(loadedButUnusableMsg, null);
                       }
                   }
               else if(obj instanceof OMeasurement)
                  {
                  // Measurements go to the frame's measurement list and do not count as a found
                  // assistant.
                  appFrame.m_oMeasurementList.add(obj);
                  }
               }
            }
         }
      catch(Exception ex)
         {
         // Any failure opening or reading the jar, loading a class or parsing a version ends the
         // load with one error message.
         OSwingUtilities.printStackTrace(ex, appFrame.getOnsetSystem());
         showOKSheet(oplotBundle.getString(
             "error.opening.selected.jar.file"), null);
         return;
         }
            
      // Shown when no OProcessor got past the checks, which includes a jar holding only
      // measurements.
      if(!foundAssistant)
         {
         showOKSheet(oplotBundle.getString(
             "jar.file.does.not.contain.data.assistant"), null);
            }
      }
   
   public void setShowSerialNumber(boolean b) {
       this.showSerialNumber = b;
   }
   
   public boolean isShowSerialNumber() {
       return showSerialNumber;
   }
   
   public void setEnableProcessors(boolean b) {
       enableProcessors = b;
   }
   
   public boolean getEnableProcessors() {
       return enableProcessors;
   }
   
   
   //===========================================================================
   public void jButtonAllChannelsActionPerformed(ActionEvent e)
      {
      // While the inherited blocked flag is set, this and every other handler return without
      // acting.
      if(blocked)
         return;
      setVectorChecked(true, channelCheckBoxes);
      }

   //===========================================================================
   public void jButtonNoChannelsActionPerformed(ActionEvent e)
      {
      if(blocked)
         return;
         
      setVectorChecked(false, channelCheckBoxes);
      // Unticking fires each changed box's listener; checkedSeriesIds is then replaced by an empty
      // list and the icons are refreshed.
      checkedSeriesIds = new ArrayList();
      updatePieIcons();
      }
   
   //===========================================================================
   public void jButtonAllEventsActionPerformed(ActionEvent e)
      {
      if(blocked)
         return;

      // Besides ticking every enabled event box, adds a string of serial number followed by
      // sub-sensor number for each enabled type 10 channel to checkedSeriesIds, then refreshes the
      // pie icons.
      setVectorChecked(true, eventCheckBoxes);
      
      
      final OPlotDialog oPlot = this;
      
      try
      {
      ODataSet dataSet = oPlot.dataSetSource.getDataSet();
      ArrayList channels = dataSet.getChannels();

      OChannel channel;
      String serialNumPlusSSSerialNum;
      
      // Track every enabled series of channel type 10 as checked
      for (Iterator it = channels.iterator();it.hasNext(); )
      {	
      	channel = (OChannel)it.next();
	    serialNumPlusSSSerialNum = channel.getSerialNumber() + channel.getSubSensorNumber(); 
	    if (channel.isEnabled() && channel.getChannelTypeIdentifier() == 10 ){
	    oPlot.checkedSeriesIds.add(serialNumPlusSSSerialNum);
	    }
      }       
      
      } catch (Exception e1)
      {
	// A failure while collecting is logged and the icons are still refreshed.
	oPlot.onsetSystem.writeLoggingMessage ("Failure in addChannelsToCheckedList " + e1.getMessage());
      }

      updatePieIcons();
      }

   //===========================================================================
   public void jButtonNoEventsActionPerformed(ActionEvent e)
      {
      if(blocked)
         return;

      setVectorChecked(false, eventCheckBoxes);
      }

   //===========================================================================
   public void jButtonCancelActionPerformed(ActionEvent e)
      {
      if(blocked)
         return;

      // Shows the plot container again before closing; plotParameters and okClicked keep whatever
      // values they had.
      appFrame.getPlotManager().setPlotContainerVisible(true);
      thisWindowClosing(null);
      }

   //===========================================================================
   public void jButtonOKActionPerformed()
      {
      if(blocked)
         return;

      //---Lets get what the user selected and see if they are going to want to escape
      boolean[] selectedChannels = getSelectedChannels();
      // Looks for any ticked channel first and checks the event boxes only when none is ticked.
      boolean[] selectedEventTypes = getSelectedEventTypes();
      int[] selectedUnits = getSelectedUnits();
      boolean nothingSelected = true;
      for(int i = 0; i < selectedChannels.length; i++)
         {
         if(selectedChannels[i])
            {
             nothingSelected = false;
             break;
            }
         }      
      if(nothingSelected)
         {
         for(int i = 0; i < selectedEventTypes.length; i++)
            {
             if(selectedEventTypes[i])
                {
                 nothingSelected = false;
                 break;
                }
            }
         }

      if(nothingSelected)
         {
         String nothingSelectedMessage = oplotBundle.getString(
             "no.plot.no.channels.nor.events"); 
         Object [] options = {oplotBundle.getString("yes"), oplotBundle.
             getString("no.do.not.generate.plot")};
         // Choice 0 returns to the dialog so the selection can be changed; choice 1, or closing
         // the prompt (-1, the default case), clears plotParameters and closes the dialog.
         int n = JOptionPane.showOptionDialog(this,
                                              nothingSelectedMessage,
                                              oplotBundle.getString(
             "nothing.to.plot"), JOptionPane.YES_NO_OPTION, JOptionPane.
                                              INFORMATION_MESSAGE, null, options,
                                              options[0]);
         switch(n)
            {
            case 0:
               return;

            case 1:
               plotParameters = null;
               thisWindowClosing(null);
               return;

            case 2:
               plotParameters = null;
               thisWindowClosing(null);
               return;

            default:
               plotParameters = null;
               thisWindowClosing(null);
               return;
            }
         }
      
      //---we want to adjust the dataset time zone here
      if(!(setGMTOffset()))
         {
         // On a false result the offset label and spinner turn red and an error quoting the 13.0
         // limit appears; the dialog stays open.
         jLabelTimeZoneOffset.setForeground(Color.red);
         jSpinnerTimeZoneOffset.setBackground(Color.red);
			 JOptionPane.showMessageDialog(this, MessageFormat.format(
					 oplotBundle.getString("please.enter.valid.field.for.offset.from.0"),
					 UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE),
					 jSpinnerDecimalFormat.format(13.0)),
					 oplotBundle.getString("invalid.field"),
					 JOptionPane.ERROR_MESSAGE);       
         return;
         }
            
      // The parameters take fresh selections, the shift and offset in milliseconds, and the event
      // type list, whose order matches the event selection array.
      okClicked = true;
      plotParameters = new OPlotParameters(okClicked, getSelectedChannels(),
                                           getSelectedEventTypes(),
                                           getSelectedUnits(),
                                           getUserSelectedGMTShift(),
                                           getGMTOffset(),
                                           getAllEventTypes());
      // The user may enter a string as the plot title
      plotParameters.setTitle(jTextFieldDescription.getText());
      thisWindowClosing(null);
      }

   //===========================================================================
   public void jButtonHelpActionPerformed(java.awt.event.ActionEvent e)
      {
      if(blocked)
         return;

      MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
      }

   //===========================================================================
   public void JButtonProcessActionPerformed(ActionEvent e)
      {
      if(blocked)
         return;

      // Runs the selected processor; a thrown exception is logged and treated like a false result,
      // leaving the table as it was.
      int index = jListDataAssistants.getSelectedIndex();
      if (index != -1)
      {
      OProcessor processor = (OProcessor)processors.get(index);
      // remember the channels we had before processing
      
          int currentChannelQty = dataSet.getChannels().size();
          // Keeps the channel objects from before processing, so each rebuilt row can find its old
          // checkbox and unit choice.
          ArrayList origChannels = new ArrayList();
          for (OChannel oChan : dataSet.getChannels()) {
              origChannels.add(oChan); 
          }
          boolean result = false;
          boolean success = false;
          try
              {          	
        	  result = processor.process(this,"");
        	  success = true;
              }
            catch(Exception exc2)
              {
              onsetSystem.writeLoggingMessage("processor failed to process the selected series");
              }
          
          
          int newChannelQty = dataSet.getChannels().size();

          if (result && success)
          {
            	// Re-sorts with the same preferences as initComponents, then rebuilds every
            	// channel row from scratch under fresh headers.
            	LoggerUtilities.orderChannels(dataSet.getChannels(),
            			appFrame.getPreferences().getInt("series_sort_order",PreferencesDialog.iSERIES_SORT_ORDER), 
            			appFrame.getPreferences().getInt("series_sort_direction",PreferencesDialog.iSERIES_SORT_DIRECTION),
            			appFrame.getPreferences().getBoolean("derived_below_source",false),
            			appFrame.getPreferences().getBoolean("batt_chan_last",true)); 
            	  		
            	ArrayList orderedChannels = dataSet.getChannels();
                jPanelChannels.removeAll();
            	layoutChannelHeaderRow();
            	ArrayList newChannelboxArray = new ArrayList();
            	ArrayList newComboboxArray = new ArrayList();
            	
            	 int j = 0;
                 for(Iterator it = orderedChannels.iterator();it.hasNext() ;)
		            {
		            OChannel channel = (OChannel) it.next();
		            // j is the row the channel held before; -1 means the processor added it. New
		            // channels start ticked with the preferred unit; existing ones keep their tick
		            // and, when they had a combo, its selected index.
		            j = origChannels.indexOf(channel);
		            
		            	// Build the series selection ui
		            addMeasurement(jPanelChannels, newChannelboxArray, newComboboxArray,
		                           orderedChannels.indexOf(channel),
		                           j< 0? true : ((JCheckBox) channelCheckBoxes.get(j)).isSelected(),
		                           channel.isEnabled(),
                                               channel.getShortDescription(),
                                               channel.getUnitOptions(), 
		                           j >= 0 && unitComboBoxes
		                           .size() > j && unitComboBoxes.get(j) instanceof JComboBox? ((JComboBox) unitComboBoxes
		                           .get(j)).getSelectedIndex() : 
                                               this.useUsUnits? channel.getPrefUSUnitIndex() : 
                                               channel.getPrefSIUnitIndex(),
                                               channel.getLabel(), channel.getSerialNumber(),
                                               !channel.isReal());
		            }
                // The rebuilt lists replace the old ones only after every row is made, because the
                // loop reads the old lists.
                channelCheckBoxes = newChannelboxArray;
                unitComboBoxes = newComboboxArray;

                // When channels were added: on tall screens the pane grows by one row height per
                // new channel, is capped again, repacked and recentred; then the view is scrolled
                // to the end.
                if (currentChannelQty < newChannelQty)             
                {	          	  
                	int rowQty = newChannelQty - currentChannelQty;	
                	
                	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();   
                	boolean isTallDisplay = (screenSize.height > tallScreenHeight);
           		
                	if (isTallDisplay) {                     	                             

                	Dimension oldSize = jScrollPaneChannels.getPreferredSize();

                	Dimension newSize = oldSize;
                	// Two new channels with 27-pixel rows add 54 pixels before
                	// limitPreferredHeights caps the result.
                	newSize.height += (getRowHeight() * rowQty);
                	jScrollPaneChannels.setPreferredSize(newSize);

                    limitPreferredHeights();
                    pack();

                	   
                	OSwingUtilities.centerWindow(this);
                	
                	} 
                	// Without a viewport parent the handler logs and returns here.
                	if (!(jPanelChannels.getParent() instanceof JViewport))
   			    	{
                        appFrame.getOnsetSystem().writeLoggingMessage("No Viewport found");
   			    		return;
   			    	}	
   			    	else
   			    	{
   			    	JViewport thisViewport = (JViewport)jPanelChannels.getParent();
   			    	
   			    	// This ends up pegging it at the bottom
   			    	thisViewport.setViewPosition(new Point(2000,2000)); // the point is just an arbitrarily high number
   			    	pack();
   			    	repaint();
   			    	}  
                }
                
                // Disposes the frame's progress dialog if one is open and clears the frame's
                // reference to it.
                if (appFrame.m_ProgressDialog != null)
                {
                appFrame.m_ProgressDialog.dispose();
                appFrame.m_ProgressDialog = null;
                }
              }
      }
      }
   
   //===========================================================================
   public void JButtonWhatsThisActionPerformed(ActionEvent e)
      {
      if(blocked)
         return;

      int index = jListDataAssistants.getSelectedIndex();
      if (index != -1)
      {
      OProcessor processor = (OProcessor)processors.get(index);
            // Shows the selected processor's description with its icon in a sheet.
            showOKSheet(processor.getDescription(), processor.getIcon());
      }
      }

   //===========================================================================
   public void JButtonBrowseActionPerformed(ActionEvent e)
      {
      if(blocked)
         return;

  	// On Windows without elevated permissions a warning is shown and browseForProcessors is not
  	// reached.
  	if(OnsetSystem.isWindoze() && !OnsetSystem.hasElevatedPermissions())
	{
	JOptionPane.showMessageDialog(null, oplotBundle.getString("no.permission.to.install"), oplotBundle.getString("no.permission.to.install.title"), 
								  JOptionPane.WARNING_MESSAGE);
	return;
	}
  	
      browseForProcessors();
      }   

   //===========================================================================
   
   public void jButtonManageActionPerformed(ActionEvent e)
   {
   	if(blocked)
           return;
   	
       // Opens preferences on the data post-processor pane; after showWindow returns, the
       // processor list is rebuilt so changes to blocking made there apply.
       PreferencesDialog preferencesDialog = new PreferencesDialog(appFrame);
       preferencesDialog.initComponents(PreferencesDialog.PROCESSORS_PANE_INDEX,PreferencesDialog.PROCESSORS_PANE_DATA_POST_PROCESSORS);
       
       this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
       preferencesDialog.showWindow(false);
       
       try
       {
           // Errors while rebuilding are logged; the previous list remains in the scroll pane if
           // displayProcessorList was not reached.
           processors = getAvailableProcessors(dataSet);
    
           String[] processorArray = getProcessorNames();
                   
           displayProcessorList(processorArray);
           
           updateButtonStates();             
       }
       catch(Exception ex)
       {
           OSwingUtilities.printStackTrace(ex, onsetSystem);
       }

       pack();
   }
   
   
   /**
    * Always returns 0 and reads nothing from the path.
    */
   public int loadParameterSets(String sfilepath) {
      return 0;
   }

   //===========================================================================
   static void handleSeriesItemStateChange(OPlotDialog dialog, ItemEvent event, int channelTypeId,
                                           int stateType, String seriesId)
      {
      // Only SELECTED and DESELECTED change the tracking; the icons are refreshed for every event.
      if(event.getStateChange() == ItemEvent.SELECTED)
         {
         dialog.setItemChecked(channelTypeId, stateType, true, seriesId);
         }
      if(event.getStateChange() == ItemEvent.DESELECTED)
         {
         dialog.setItemChecked(channelTypeId, stateType, false, seriesId);
         }
      dialog.updatePieIcons();
      }

   //===========================================================================
   // Compares dotted versions segment by segment; missing segments count as 0
   static int compareVersions(String a, String b)
      {
      // Returns -1, 0 or 1 from the first segment that differs; 1.10 against 1.9 gives 1 and 2
      // against 2.0 gives 0. Segments are trimmed and parsed as int, so a non-numeric one throws
      // NumberFormatException.
      String[] aParts = a.split("\\.");
      String[] bParts = b.split("\\.");
      for(int k = 0; k < Math.max(aParts.length, bParts.length); k++)
         {
         int aPart = k < aParts.length ? Integer.parseInt(aParts[k].trim()) : 0;
         int bPart = k < bParts.length ? Integer.parseInt(bParts[k].trim()) : 0;
         if(aPart != bPart)
            {
            return aPart < bPart ? -1 : 1;
            }
         }
      return 0;
      }

   //===========================================================================
   // Lets checked exceptions leave initComponents unchanged
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
      {
      // T is inferred as RuntimeException at the call site and the cast is erased, so the original
      // Throwable is thrown as is, without wrapping, even when it is checked.
      throw (T) thrown;
      }
  

	/**
	 * Draws each data assistant row as its name with the processor's icon scaled to 20 by 20
	 * pixels; one label instance is reused for every cell.
	 */
	static class OPListCellRenderer extends JLabel implements ListCellRenderer {

	    private OPlotDialog od;

	    public OPListCellRenderer(OPlotDialog plotDialog) {
	        super();
	        od = plotDialog;
	    }

	    @Override
	    public Component getListCellRendererComponent(
	            JList list,
	            Object value, // value to display
	            int index, // cell index
	            boolean isSelected, // is the cell selected
	            boolean cellHasFocus) { // the list and the cell have the focus

	        // Looks up the processor by row index, so processors and the list model must match in
	        // size and order.
	        OProcessor op = (OProcessor) od.processors.get(index);

	        String s = value.toString();
	        setHorizontalTextPosition(SwingConstants.TRAILING);
	        setText(s);
	        if (isSelected) {
	            setBackground(list.getSelectionBackground());
	            setForeground(list.getSelectionForeground());
	        } else {
	            setBackground(list.getBackground());
	            setForeground(list.getForeground());
	        }

	        Image im = op.getIcon().getImage();
	        setIcon(new ImageIcon(im.getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
	        setEnabled(list.isEnabled());
	        setFont(list.getFont());
	        // Opaque so the selection or list background set above is painted.
	        setOpaque(true);
	        return this;

	    }
	}

	/**
	 * No pie, two-slice pie or four-slice pie
	 */
	public enum PieState {

	  /**
	   * Ordered from no highlight to the full four-slice highlight as chosen in updatePieIcons.
	   */
	  NO_PIE, TWO_SLICE_PIE, FOUR_SLICE_PIE
	}

	/**
	 * Toggles the data assistant list and its buttons when the arrow icon is clicked.
	 */
	public static class ShowHideListener
	        extends MouseAdapter {

	    private OPlotDialog od;

	    public ShowHideListener(OPlotDialog plotDialog) {
	        super();
	        od = plotDialog;
	    }

	    @Override
	    public void mouseClicked(MouseEvent e) {
	        doMouseClick();

	        // re-layout after changing visibility
	        od.pack();
	        // pack resizes the dialog around the controls just shown or hidden.
	        od.repaint();
	    }

	    /**
	     * Shows or hides the list and its four buttons and swaps the arrow icon; the first call,
	     * from initComponents, shows them only when processors are usable.
	     */
	    public void doMouseClick() {
	        boolean visibility;
	        if (od.noProcessorsAvailable) {
	            od.jLabelDataAssistants_Icon.setIcon(od.rightArrowIcon);
	            visibility = false;
	        } else {
	            od.jLabelDataAssistants_Icon.setIcon(od.downArrowIcon);
	            visibility = true;
	        }

	        od.jScrollPaneDataAssistants.setVisible(visibility);
	        od.jButtonProcess.setVisible(visibility);
	        od.jButtonWhatsThis.setVisible(visibility);
	        od.jButtonBrowse.setVisible(visibility);
	        od.jButtonManage.setVisible(visibility);

	        // After the flip the flag equals the new visibility, so the next call does the
	        // opposite.
	        od.noProcessorsAvailable = !od.noProcessorsAvailable;
	    }
	}
}

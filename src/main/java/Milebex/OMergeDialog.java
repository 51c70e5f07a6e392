/*
 * Builds the dialog for merging series from several sources into the top-most plot. For every
 * source it lists channels or series as rows, each with a checkbox, a unit choice, a "merge with"
 * combo of matching series already plotted, a label and a serial number. It also shows a
 * deduplicated list of logger events, an offset-from-reference-time field and, when enabled, a
 * data-assistant (processor) section. The constructor only gathers data sets and series from the
 * plot builders; initComponents must then be called to lay out the window, and it calls
 * initChannels to fill the rows, which are tracked in parallel lists indexed by row order. Plot
 * rewrites the data sets' time zones by the entered offset and packs the selections into an
 * OPlotParameters, which callers fetch through getOKClicked and getOPlotParameters; Process feeds
 * newly made channels back to their data sets and rebuilds the rows.
 */
package Milebex;

import Graphing.LGAxis;
import Graphing.LGSeries;
import Graphing.ULGHelp;

import RalreVan.OException;
import RalreVan.OChannel;
import RalreVan.ODataSet;
import RalreVan.OEvent;
import RalreVan.OLogger;
import RalreVan.OLoggerUSB;
import RalreVan.OMeasurement;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Component;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * Every button handler returns at once while the blocked flag is set, so no selection, processing
 * or closing happens during that time.
 */
public class OMergeDialog extends OPlotDialog
{

  private static Logger logger = Logger.getLogger(OMergeDialog.class);
  /**
   * All dialog labels, tooltips and messages take their text from oplotBundle; olmessageBundle
   * supplies only the event names in m_localEvents.
   */
  protected static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
  protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");

  /**
   * Maps each event code 0 to 15 to its localized texts. eventCodeFor compares an event series'
   * short description with each entry's getDescription() to recover the code, so that description
   * must equal one of these strings for its code to be found.
   */
  public OLoggerUSB.EventTable[] m_localEvents =
  {
    new OLoggerUSB.EventTable((byte) 0, olmessageBundle.getString("button.up"), olmessageBundle.getString("button")),
    new OLoggerUSB.EventTable((byte) 1, olmessageBundle.getString("button.down"), olmessageBundle.getString("button")),
    new OLoggerUSB.EventTable((byte) 2, olmessageBundle.getString("started"), olmessageBundle.getString("start")),
    new OLoggerUSB.EventTable((byte) 3, olmessageBundle.getString("stopped"), olmessageBundle.getString("stop")),
    new OLoggerUSB.EventTable((byte) 4, olmessageBundle.getString("bad.battery"), olmessageBundle.getString("bad.batt")),
    new OLoggerUSB.EventTable((byte) 5, olmessageBundle.getString("good.battery"), olmessageBundle.getString("good.batt")),
    new OLoggerUSB.EventTable((byte) 6, olmessageBundle.getString("host.connected"), olmessageBundle.getString("connected")),
    new OLoggerUSB.EventTable((byte) 7, olmessageBundle.getString("ext.line.event"), olmessageBundle.getString("event")),
    new OLoggerUSB.EventTable((byte) 8, olmessageBundle.getString("line.1.open"), olmessageBundle.getString("line.1")),
    new OLoggerUSB.EventTable((byte) 9, olmessageBundle.getString("line.1.closed"), olmessageBundle.getString("line.1")),
    new OLoggerUSB.EventTable((byte) 10, olmessageBundle.getString("line.2.open"), olmessageBundle.getString("line.2")),
    new OLoggerUSB.EventTable((byte) 11, olmessageBundle.getString("line.2.closed"), olmessageBundle.getString("line.2")),
    new OLoggerUSB.EventTable((byte) 12, olmessageBundle.getString("line.3.open"), olmessageBundle.getString("line.3")),
    new OLoggerUSB.EventTable((byte) 13, olmessageBundle.getString("line.3.closed"), olmessageBundle.getString("line.3")),
    new OLoggerUSB.EventTable((byte) 14, olmessageBundle.getString("custom.event"), olmessageBundle.getString("custom")),
    new OLoggerUSB.EventTable((byte) 15, olmessageBundle.getString("end.of.file"), olmessageBundle.getString("eof"))
  };
	private JButton allChannelsButton = new JButton();
	private JButton noChannelsButton = new JButton();
	private JButton allEventsButton = new JButton();
	private JButton noEventsButton = new JButton();
	JButton plotButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton helpButton = new JButton();
  private JLabel offsetLabel = new JLabel();
  /**
   * Formats only the sample value 13.0 shown in the instruction and error messages; the pattern
   * #0.0 keeps one decimal, giving "13.0".
   */
  private DecimalFormat offsetFormat = new DecimalFormat("#0.0");
  /**
   * Holds the offset in hours as text; initComponents fills it from the first plotted series' time
   * zone and setGMTOffset parses it back with Double.parseDouble.
   */
  private JLabel offsetField = new JLabel();
  private JLabel offsetInstructionsLabel = new JLabel();

  private JPanel channelPanel = new JPanel();
  private JPanel eventPanel = new JPanel();
  private JScrollPane channelScrollPane = new JScrollPane(channelPanel);
  private JScrollPane eventScrollPane = new JScrollPane(eventPanel);
  private JLabel selectSeriesLabel = new JLabel();
  private JLabel seriesLabel = new JLabel();
  private JLabel measurementLabel = new JLabel();
  private JLabel unitsLabel = new JLabel();
  private JLabel labelLabel = new JLabel();
  private JLabel snLabel = new JLabel();
  /**
   * One bold heading per source, allocated in initComponents with sourceNames.length slots and
   * filled by initChannels by plot-builder index, so sourceNames needs at least as many entries as
   * plotBuilders.
   */
  private JLabel[] sourceLabels;
  private JLabel mergeWithLabel = new JLabel();
  private JLabel selectEventsLabel = new JLabel();
  private JLabel eventLabel = new JLabel();
  private JLabel eventTypeLabel = new JLabel();
  private JLabel eventUnitsLabel = new JLabel();
  JLabel dataAssistantsLabel = new JLabel();
  private JLabel dataAssistantsTitleLabel;
  /**
   * Built by displayProcessorList; row i shows processors.get(i), so every insert or removal must
   * change the list model and processors together.
   */
  private JList processorList;
  private DefaultListModel processorListModel;
  JScrollPane processorScrollPane = new JScrollPane();
  JButton processButton;
  JButton whatsThisButton;
  JButton loadButton;
  JButton manageButton;
  /**
   * Processors gathered through getAvailableProcessors; their order is the list's row order, which
   * the cell renderer, Process and What's This all rely on by index.
   */
  ArrayList processors = new ArrayList();

	private MilebexFrame milebexFrame = null;
	private OnsetSystem onsetSystem = null;
  /**
   * Data sets of the builders that have one, in builder order; builders without one contribute
   * their source view's series to allSeries instead.
   */
  private ArrayList dataSets = null;
  private ArrayList plotBuilders;
  private ArrayList allSeries = new ArrayList();
	private OPlotParameters plotParameters = null;
  /**
   * Parallel to dataSets: each data set's first sample time and stored time-zone offset in ms.
   * When there are no data sets they hold one entry taken from the first series in allSeries;
   * setGMTOffset reads them by the same index.
   */
  private ArrayList firstSampleTimes = new ArrayList();
  private ArrayList tzOffsets = new ArrayList();
  private double userSelectedGmtShift = 0.0d;  // entered offset minus the data set's own offset, in ms
  private double gmtOffset = 0.0d;  // entered offset, in ms

  private String[] sourceNames;

	/**
	 * Rows run in order across all sources. addMeasurement inserts each box at its row index, and
	 * getSelectedChannels, getSelectedUnits and getSelectedSeries all index by that same position.
	 */
	private ArrayList channelCheckBoxes = new ArrayList();    // of JCheckBox
  /**
   * Non-event series of the top-most plot, collected in initComponents; each channel row is
   * matched against these to fill its merge-with combo.
   */
  private ArrayList plottedSeries = new ArrayList();
  /**
   * Scratch list of plotted series that match the current row; it is filled before each row's
   * addMeasurement call and cleared right after, so matches never carry over into the next row.
   */
  private ArrayList matchingSeries = new ArrayList();
  /**
   * Starting merge-combo index for each channel row, inserted at the row index; 0 is the no-series
   * entry.
   */
  private ArrayList seriesSelections = new ArrayList();
  private ArrayList unitComboBoxes = new ArrayList();    // of JComboBox or JLabel
  private ArrayList eventCheckBoxes = new ArrayList();      // of JCheckBox
  /**
   * Event codes in the same order as eventCheckBoxes, so index i of getSelectedEventTypes belongs
   * to the code at index i here.
   */
  private ArrayList allEventTypes = new ArrayList();

  private boolean okClicked = false;
  /**
   * Chooses the preferred US or SI unit index for each row's unit combo; it is read from the frame
   * in initComponents before initChannels runs.
   */
  private boolean useUsUnits = false;
  boolean noProcessors = false;

  /**
   * Time-zone id of the first non-event series in the top-most plot; it is passed on unchanged in
   * the plot parameters.
   */
  private String existingSeriesTimezoneId = null;
  /**
   * Icons for the data-assistant toggle label: right arrow when no processor is available, down
   * arrow otherwise.
   */
  ImageIcon downArrowIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
      ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Down Arrow South.png")));
  ImageIcon rightArrowIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
      ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Right Arrow East.png")));


  /**
   * Layout spacing in pixels; most row insets scale gap, e.g. 3*gap = 9.
   */
  private static int leftInset = 14;
  private static int rightInset = 14;
  private static int topInset = 14;
  private static int bottomInset = 14;
  private static int gap = 3;

  /**
   * Number of rows a capped scroll pane shows. initComponents raises it to 7 or 8 on taller
   * screens, and because the field is static the raised value stays for dialogs created later in
   * the same run.
   */
  private static int maxVisibleRows = 5;
  /**
   * A scroll pane whose preferred height exceeds this share of the screen height is cut down to
   * maxVisibleRows rows.
   */
  private static double screenHeightFraction = 0.25;
  /**
   * Count of HoboPlot builders seen so far in initChannels, reset at its start; while it is above
   * zero the series All/None buttons stay enabled.
   */
  private int hoboPlotCount = 0;
  /**
   * Channels gathered by prepareDataSet for a processor. preparedChannelStart is the channel count
   * right after gathering, so any channel at or past that index was added by processing.
   */
  private ODataSet preparedDataSet;
  private int preparedChannelStart = 0;

  /**
   * Sorts the builders. Those with a data set are cast to HoboEventPlot and their set is kept in
   * dataSets; every other builder is cast to HoboPlot and its source view's series go into
   * allSeries. Any exception is only printed, which leaves the dialog partly set up. No widgets
   * are built here, so initComponents must be called next. The Plot button becomes the root pane's
   * default, so Enter triggers it.
   */
  public OMergeDialog( MilebexFrame milebexFrame,
                        ArrayList plotBuilders, String title,
                        boolean checkAll, String[] sourceNames)
	{
		super(milebexFrame, title);

    this.sourceNames = sourceNames;

		try
		{
			this.milebexFrame = milebexFrame;
			onsetSystem = milebexFrame.getOnsetSystem();
      this.plotBuilders = plotBuilders;
      dataSets = new ArrayList();
      for ( int i = 0; i < plotBuilders.size(); i++)
      {
        if(((PlotBuilder)plotBuilders.get(i)).getDataSet() != null)
        {
          HoboEventPlot hoEvPlot = (HoboEventPlot)this.plotBuilders.get(i);
  		    dataSets.add(hoEvPlot.getDataSet());
        }
        else
        {
          for ( int j = 0; j < ((PlotBuilder)plotBuilders.get(i)).getSourceView().getSeries().length; j++)
          {
            allSeries.add(((HoboPlot)plotBuilders.get(i)).getSourceView().getSeries()[j]);
          }
        }
      }
			getRootPane().setDefaultButton(plotButton);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

  /**
   * Fills channelPanel and eventPanel with one block per builder: a bold source heading, one row
   * per channel or non-event series, then that source's events. chanPlusEvtPane counts channel
   * rows across all sources and is the index into the parallel row lists; the grid row also adds
   * the number of source headings above it. Example: source 0 with two rows puts its heading at
   * grid row 1 and its rows at 2 and 3; source 1's heading lands at 2+1+1 = 4 and its first row at
   * 2+1+2 = 5. Row 0 holds the headers from initComponents.
   */
  public void initChannels() throws OException
  {
    int numberOfEventsChecBoxes = 0;
    int eventCount = 0;
    int chanPlusEvtPane = 0;
    ArrayList events = new ArrayList();
    ArrayList eventCodes = new ArrayList();
    hoboPlotCount = 0;

    for( int i = 0; i < plotBuilders.size(); i++)
    {
      ODataSet set = ((PlotBuilder)plotBuilders.get(i)).getDataSet();
      sourceLabels[i] = new JLabel( sourceNames[i] + ": ");
      sourceLabels[i].setFont(seriesLabel.getFont().deriveFont(Font.BOLD, seriesLabel.getFont().getSize() + 1.0f));
      OProcessor proc;
      // Only non-HoboPlot builders hand their data set to each processor; a positive
      // preLoadPreSetData result asks that processor to generate its pre-data series before the
      // channels are read.
      if(plotBuilders.get(i) instanceof HoboPlot)
      {
        hoboPlotCount++;
      }
      else
      {
        set = ((PlotBuilder)plotBuilders.get(i)).getDataSet();
        for(int test = 0; test < processors.size(); test++)
        {
          if((proc = (OProcessor) processors.get(test)) != null)
          {
            int test1 = proc.preLoadPreSetData(set);
            if (test1 > 0)
              proc.generatePreDataSeries(set);
          }
        }
      }
      // Rows come from the data set's OChannel list when there is one, otherwise from the source
      // view's HOBOSeriesX objects; the loop below handles both kinds.
      ArrayList channelList = new ArrayList();
      if (set != null)
      {
        channelList = set.getChannels();
      }
      else
      {
        for( int k = 0; k < ((PlotBuilder)plotBuilders.get(i)).getSourceView().getSeries().length; k++)
        {
          channelList.add(((PlotBuilder)plotBuilders.get(i)).getSourceView().getSeries()[k]);
        }
      }
      boolean seriesExists = false;
      boolean noneEnabled = true;
	    channelPanel.add( sourceLabels[i],
	                  makeGridBagConstraints(0, chanPlusEvtPane + i + 1, 4, 1, 0.0, 0.0,
	                                              GridBagConstraints.WEST,
	                                              GridBagConstraints.HORIZONTAL,
	                                              new Insets(gap, 3*gap, gap, gap), 0, 0));
      // series numbering restarts for each source
      int chanCount = 1;
      for (int j = 0; j < channelList.size(); j++)
      {
        if (channelList.get(j) instanceof HOBOViewX.HOBOSeriesX)
        {
          HOBOViewX.HOBOSeriesX tempSeriesX = (HOBOViewX.HOBOSeriesX)channelList.get(j);

          // A type-9 series with a blank unit name takes the name of its Y axis as its unit, so
          // the unit comparison in the matching below and the single-unit label have text. Any
          // failure is logged and the unit stays blank.
          if ((tempSeriesX.getID() == 9) && (tempSeriesX.getSeries().getUnitName().equals("")))
          {
            try
            {
              LGAxis myAxes[];
              myAxes = ((PlotBuilder)plotBuilders.get(i)).getSourceView().getAxes();
              tempSeriesX.getSeries().setUnitName(myAxes[tempSeriesX.getYAxis()].getName());
              logger.debug("Set the units explicitly for an event series to " +
                          tempSeriesX.getSeries().getUnitName());
            }
            catch (Exception e)
            {
              logger.error("Exception trying to set blank units for an event series", e);
            }
          }

          // Collects the plotted series that may receive this row: same ID, plotted name equal to
          // the row's long or short description, and matching unit names as well for IDs 45 and 9
          // or for units mA and A. Example: a plotted "Temp" in °C matches a "Temp" row in °F when
          // the ID is neither 45 nor 9, but a type-9 series in "V" does not match one in "mV".
          for (int k = 0; k < plottedSeries.size(); k++)
          {
            LGSeries lgSeries = (LGSeries)plottedSeries.get(k);
            String curSeries = lgSeries.getName();
            String ldesc = tempSeriesX.getLDesc();
            String sdesc = tempSeriesX.getSDesc();

            if ((lgSeries.m_HOBOseries.getID() == tempSeriesX.getID()) &&
                (curSeries != null) && ((curSeries.equals(ldesc)) || (curSeries.equals(sdesc))) &&
                (((lgSeries.m_HOBOseries.getID() != 45) && (lgSeries.m_HOBOseries.getID() != 9)) ||
                (lgSeries.getUnitName().equals(tempSeriesX.getSeries().getUnitName()))) &&
                ((!(lgSeries.getUnitName().equals("mA")) && !(lgSeries.getUnitName().equals("A"))) ||
                (lgSeries.getUnitName().equals(tempSeriesX.getSeries().getUnitName()))))
            {
              logger.debug("Match found in HOBOSeriesX case, adding series to combo box: " +
                          lgSeries.getName());
              matchingSeries.add((LGSeries)plottedSeries.get(k));
            }
          }

          OMeasurement objMeasurementTemp = null;

          // Event series join the events list and get no channel row. IDs 9 and 10 and linearly
          // scaled series get no measurement and fall through to the single-unit row below. All
          // others build a measurement only to obtain unit options and preferred unit indexes.
          if (tempSeriesX.getEvent())
            events.add(tempSeriesX);
          else if (tempSeriesX.getID() == 9 || tempSeriesX.getID() == 10 || tempSeriesX.getLinScaleEnable())
            objMeasurementTemp = null;
          else
            objMeasurementTemp =
                       onsetSystem.createMeasurementInstance
                       (
                         tempSeriesX.getOMName(),
                         tempSeriesX.getLDesc(),
                         tempSeriesX.getSDesc(),
                         tempSeriesX.getSeries().getUnitName(),
                         tempSeriesX.getValPatt(),
                         tempSeriesX.getSeries().getCurrentUnitIndex(),
                         true
                       );

          String tempSeriesShortDesc = tempSeriesX.getSDesc();

          // Each added row advances the shared row index and the visible number, then empties
          // matchingSeries so the next row starts with no matches.
          if  (objMeasurementTemp != null)
          {
            addMeasurement
            (
              channelPanel,
              channelCheckBoxes,
              unitComboBoxes,
              matchingSeries,
              chanCount,
              chanPlusEvtPane,
              i+1,
              true,
              true,
              tempSeriesShortDesc,
              objMeasurementTemp.getUnitOptions(),
              useUsUnits ?
              objMeasurementTemp.getPrefUSUnitIndex()
              :
              objMeasurementTemp.getPrefSIUnitIndex(),
                tempSeriesX.getSNArray(),
                tempSeriesX.getLabelArray()
            );

            chanPlusEvtPane++;
            chanCount++;
            matchingSeries.clear();
          }
          else
          {
            // measurement is null and not an event,
            // so just do the series by itself:

            if (!tempSeriesX.getEvent())
            {
              // A one-element unit array makes addMeasurement show a plain label instead of a
              // combo, with preferred index 0; the label stays empty except for type-9 series,
              // which show their unit name.
              String[] units =
              {
                ""
              };

              if (tempSeriesX.getID() == 9)
              {
                units[0] = tempSeriesX.getSeries().getUnitName();
              }

              addMeasurement
              (
                channelPanel,
                channelCheckBoxes,
                unitComboBoxes,
                matchingSeries,
                chanCount,
                chanPlusEvtPane,
                i+1,
                true,
                true,
                tempSeriesShortDesc,
                units,
                0,
                    tempSeriesX.getSNArray(),
                    tempSeriesX.getLabelArray()
              );

              chanPlusEvtPane++;
              chanCount++;
              matchingSeries.clear();
            }
          }
        }
        else
        {
          OChannel tempObjChannel = (OChannel)channelList.get(j);

          // A channel starts checked when it is enabled and real, and the select_all_chans
          // preference or a processed flag forces it on; addMeasurement still leaves disabled
          // channels unchecked and greyed.
          boolean bEnabled = tempObjChannel.isEnabled();
          boolean bReal = tempObjChannel.isReal();
          boolean bSelected = bEnabled && bReal;
          if (bEnabled)
          {
            noneEnabled = false;
          }

          if ( milebexFrame.getPreferences().getBoolean("select_all_chans", false) )
          {
            bSelected = true;
          }

          // Channels added by a data assistant carry the processed flag, so after reprocessing the
          // new output appears checked.
          if (tempObjChannel.isProcessed() == true)
          {
            bSelected = true;
          }

          for (int k = 0; k < plottedSeries.size(); k++)
          {
            LGSeries lgSeries = (LGSeries)plottedSeries.get(k);
            String curSeries = lgSeries.getName();
            String ldesc = tempObjChannel.getLongDescription();
            String sdesc = tempObjChannel.getShortDescription();

            // Same matching rule as the series branch, using the channel type identifier and the
            // channel's unit name.
            if ((lgSeries.m_HOBOseries.getID() == tempObjChannel.getChannelTypeIdentifier()) &&
                (curSeries != null) && ((curSeries.equals(ldesc)) || (curSeries.equals(sdesc))) &&
                (((lgSeries.m_HOBOseries.getID() != 45) && (lgSeries.m_HOBOseries.getID() != 9)) ||
                (lgSeries.getUnitName().equals(tempObjChannel.getUnitName()))) &&
                ((!(lgSeries.getUnitName().equals("mA")) && !(lgSeries.getUnitName().equals("A"))) ||
                (lgSeries.getUnitName().equals(tempObjChannel.getUnitName()))))
            {
              logger.debug("Match found, adding series to combo box: " + curSeries);
              matchingSeries.add(lgSeries);
            }
          }

          String tempChannelShortDesc = tempObjChannel.getShortDescription();
          OLogger.OLoggerParameters temOLoggerParams = tempObjChannel.getLoggerParameters();

          // The serial-number and label lists stay null when absent; addMeasurement then shows "no
          // SN" and a blank label.
          ArrayList tempSNArray = null;

          if (temOLoggerParams.getSerialNumber() != null)
          {
            tempSNArray = new ArrayList();
            tempSNArray.add(temOLoggerParams.getSerialNumber());
          }

          ArrayList tempLabelArray = null;

          if (tempObjChannel.getLabel() != null)
          {
            tempLabelArray = new ArrayList();
            tempLabelArray.add(tempObjChannel.getLabel());
          }

          addMeasurement
          (
            channelPanel,
            channelCheckBoxes,
            unitComboBoxes,
            matchingSeries,
            chanCount,
            chanPlusEvtPane,
            i+1,
            bSelected,
            bEnabled,
            tempChannelShortDesc,
            tempObjChannel.getUnitOptions(),
            useUsUnits ? tempObjChannel.getPrefUSUnitIndex() : tempObjChannel.getPrefSIUnitIndex(),
                tempSNArray,
                tempLabelArray
          );

          chanPlusEvtPane++;
          chanCount++;
          matchingSeries.clear();
        }
      }
      // noneEnabled is reset for each source, so All/None are disabled as soon as any source has
      // no enabled OChannel while no HoboPlot has been counted yet. Nothing in this method enables
      // them again.
      if(noneEnabled && (hoboPlotCount == 0))
      {
				allChannelsButton.setEnabled( false);
				noChannelsButton.setEnabled( false);
      }

      // The data set's events are appended after any event series this source added, so both kinds
      // go through one pass below.
      if (set != null)
      {
        ArrayList setEvents = set.getEvents();
        for(int k = 0; k < setEvents.size(); k++)
        {
          events.add(setEvents.get(k));
        }
      }
      // eventCount marks where this source's events start in the cumulative list, so earlier
      // sources' events are not added twice. Event series always get a row, with the code that
      // eventCodeFor finds for their description. An OEvent is skipped when its full event type is
      // already in eventCodes; that list is cleared per source, so duplicates collapse only within
      // one source. Example: types 2, 3, 2 give two rows with codes 2 and 3.
      for (int k = eventCount; k < events.size(); k++)
      {
        if (events.get(k) instanceof HOBOViewX.HOBOSeriesX)
        {
          HOBOViewX.HOBOSeriesX ev = (HOBOViewX.HOBOSeriesX)events.get(k);
          String tempEventShortDesc = ev.getSDesc();
          // Events use the short addMeasurement. Because unit options are null, the null unit list
          // is never touched. The row index is the running event count, and the show_events
          // preference decides whether the row starts checked.
          addMeasurement(eventPanel, eventCheckBoxes, null, numberOfEventsChecBoxes + 1, numberOfEventsChecBoxes, milebexFrame.getPreferences().getBoolean( "show_events", PreferencesDialog.bSHOW_EVENTS), true, tempEventShortDesc, null, 0);
          eventCodes.add(Integer.valueOf(eventCodeFor(tempEventShortDesc)));
          numberOfEventsChecBoxes += 1;
        }
        else
        {
          OEvent tempOEvent = (OEvent)events.get(k);
          byte tempByte = tempOEvent.getFullEventType();
          boolean okToAdd = true;
          if(k != eventCount)
          {
            for(int m = 0; m < eventCodes.size(); m++)
            {
              Integer tempCode = (Integer)eventCodes.get(m);
              if (tempCode.intValue() == tempByte)
              {
                okToAdd = false;
                break;
              }
            }
          }
          if(okToAdd)
          {
            addMeasurement(eventPanel, eventCheckBoxes, null, numberOfEventsChecBoxes + 1, numberOfEventsChecBoxes, milebexFrame.getPreferences().getBoolean( "show_events", PreferencesDialog.bSHOW_EVENTS), true, tempOEvent.getDescription(), null, 0);
            numberOfEventsChecBoxes += 1;
            eventCodes.add(new Integer(tempByte));
          }
        }
      }
      // Records how many events are listed now, so the next source's loop starts after them.
      eventCount = events.size();
      // Copies this source's codes into allEventTypes in row order before the per-source list is
      // cleared.
      for (int k = 0; k < eventCodes.size(); k++)
      {
        allEventTypes.add(new Integer(((Integer)eventCodes.get(k)).intValue()));
      }
      eventCodes.clear();
    }
		// When no source had any event, the pane stays empty: its All/None buttons are disabled
		// and a message goes in grid row 1 under the headers.
		if ( eventCount == 0)
		{
			allEventsButton.setEnabled( false);
			noEventsButton.setEnabled( false);

      JLabel noEventsMsgLabel = new JLabel( oplotBundle.getString( "no.events"));
      eventPanel.add( noEventsMsgLabel,
                      makeGridBagConstraints
                      (
                        0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets( 3, 3, 0, 10), 0, 0
                      )
                    );
		}
  }

	/**
	 * Builds the whole window and must run once after the constructor, before the dialog is shown.
	 * Order matters. plottedSeries and useUsUnits are set first because initChannels reads them.
	 * Processors are gathered before initChannels because it calls their preload hooks. Rows are
	 * filled only after the panels sit in the content pane, and the scroll panes are capped last,
	 * once their rows exist. Finally the stored show/hide state of the data-assistant section is
	 * applied.
	 */
	public void initComponents() throws OException
  {


	  sourceLabels = new JLabel[sourceNames.length];

	  // Only non-event series of the top-most plot can be merge targets; the first one also fixes
	  // existingSeriesTimezoneId.
	  ArrayList topPanes = milebexFrame.getPlotManager().getTopMostPlot().plotViewState.view.getPanes();

    for (int i = 0; i < topPanes.size(); i++)
    {
      if (topPanes.get(i) instanceof LGSeries)
      {
        if (!((LGSeries)topPanes.get(i)).m_HOBOseries.getEvent())
        {
          if (existingSeriesTimezoneId == null)
            existingSeriesTimezoneId = ((LGSeries)topPanes.get(i)).getSeriesTimeZoneId();
          plottedSeries.add(topPanes.get(i));
        }
      }
    }

    milebexFrame.getPlotManager();
    useUsUnits = milebexFrame.getUnitsPreference();

    this.addWindowFocusListener(new MergeDialogFocusAdapter(this));

    Insets gutsyInsets = new Insets(4, 8, 4, 8);

    // Checked and unchecked box icons for the All and None buttons, loaded as class resources from
    // this folder.
    String iconDir = "/beltarix/hobonodemanager/icons/";
    allChannelsButton.setIcon( new ImageIcon( getClass().getResource( iconDir + "small-check-box-checked.png")));
		allChannelsButton.setToolTipText(oplotBundle.getString("check.all.series.tt"));
		allChannelsButton.setVisible( true);
		allChannelsButton.setText(oplotBundle.getString("all"));
    allChannelsButton.setMargin( gutsyInsets);

    noChannelsButton.setIcon( new ImageIcon( getClass().getResource( iconDir + "small-check-box-unchecked.png")));
		noChannelsButton.setToolTipText(oplotBundle.getString("uncheck.all.series.tt"));
		noChannelsButton.setVisible( true);
		noChannelsButton.setText(oplotBundle.getString("none"));
    noChannelsButton.setMargin( gutsyInsets);

    allEventsButton.setIcon( new ImageIcon( getClass().getResource( iconDir + "small-check-box-checked.png")));
		allEventsButton.setToolTipText(oplotBundle.getString("check.all.events.tt"));
		allEventsButton.setVisible( true);
		allEventsButton.setText(oplotBundle.getString("all"));
    allEventsButton.setMargin( gutsyInsets);

    noEventsButton.setIcon( new ImageIcon( getClass().getResource( iconDir + "small-check-box-unchecked.png")));
		noEventsButton.setToolTipText(oplotBundle.getString("uncheck.all.events.tt"));
		noEventsButton.setVisible( true);
		noEventsButton.setText(oplotBundle.getString("none"));
    noEventsButton.setMargin( gutsyInsets);

    /* Force "All" and "None" buttons to be the same size */
    allChannelsButton.setPreferredSize( noChannelsButton.getPreferredSize());
    allEventsButton.setPreferredSize( noEventsButton.getPreferredSize());

    offsetLabel.setVisible(true);
    // The label text names the reference time zone supplied by UIMessageLibrary; the instructions
    // show the sample value 13.0 through offsetFormat.
    offsetLabel.setText(MessageFormat.format(oplotBundle.getString("offset.from.0"),
        new Object[] {UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE) }));
    offsetInstructionsLabel.setVisible(true);
    offsetInstructionsLabel.setText(MessageFormat.format(
      oplotBundle.getString("offset.instructions.0.1"),
      new Object[] {offsetFormat.format(13.0), UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE) }));

    offsetField.setToolTipText(MessageFormat.format(
        oplotBundle.getString("enter.offset.from.0.here"),
        new Object[] {UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE)}));
		offsetField.setVisible( true);

    // Fills firstSampleTimes and tzOffsets parallel to dataSets. With no data sets, the first
    // series in allSeries supplies one entry: its first sample time converted with its own zone
    // id, and that zone's raw offset in ms. This branch needs allSeries to be non-empty.
    if(!(dataSets.size() == 0))
    {
      for (int i = 0; i < dataSets.size(); i++)
      {
        firstSampleTimes.add(((ODataSet)dataSets.get(i)).getFirstSampleTime());
        tzOffsets.add(((ODataSet)dataSets.get(i)).getTZOffset());
      }
    }
    else
    {
      String tempTMId = ((HOBOViewX.HOBOSeriesX)allSeries.get(0)).getTimeZoneID();
      firstSampleTimes.add(
          ULGHelp.DoubleMillisToDateTime(
          ((HOBOViewX.HOBOSeriesX)allSeries.get(0)).getFstSampleTime(),
          tempTMId));
      TimeZone temp_tz = TimeZone.getTimeZone(tempTMId);
      tzOffsets.add(temp_tz.getRawOffset());
    }
    // The field starts at the raw offset of the first plotted series' zone, converted from ms to
    // hours. Example: -18000000 / 3600000 = -5.0, shown as "-5.0". plottedSeries must be non-empty
    // here.
    TimeZone temp_tz = TimeZone.getTimeZone(((LGSeries)plottedSeries.get(0)).m_HOBOseries.getTimeZoneID());
    double offset_tz_raw = temp_tz.getRawOffset();
    Double tempHours = new Double(offset_tz_raw/(60.0*60.0*1000.0));
    offsetField.setText(tempHours.toString());

		plotButton.setToolTipText(oplotBundle.getString("merge.plot.tt"));
		plotButton.setVisible( true);
		plotButton.setText(oplotBundle.getString("plot"));

		cancelButton.setToolTipText(oplotBundle.getString("return.to.main.application.tt"));
		cancelButton.setVisible( true);
		cancelButton.setText(oplotBundle.getString("cancel"));

    // Plot takes the same preferred size as the events None button.
    plotButton.setPreferredSize( noEventsButton.getPreferredSize());

    // Single out the help button for Macintosh:
    if (OnsetSystem.isMacintosh())
    {
      helpButton.setText("");
      helpButton.setIcon(new ImageIcon
                    ( getToolkit().getImage
                      (
                        ClassLoader.getSystemResource( MilebexFrame.HELP_PNG)
                      )
                    )
                   );
      helpButton.setRolloverIcon( new ImageIcon
                    ( getToolkit().getImage
                      (
                        ClassLoader.getSystemResource( MilebexFrame.HELP_HOVER_PNG)
                      )
                    )
                   );
      helpButton.setPressedIcon( new ImageIcon
                    ( getToolkit().getImage
                      (
                        ClassLoader.getSystemResource( MilebexFrame.HELP_PRESSED_PNG)
                      )
                    )
                   );
      helpButton.setBorderPainted( false);
    }
    else
    {
      helpButton.setText(oplotBundle.getString("help"));
    }
    helpButton.setToolTipText(oplotBundle.getString("launch.help.tt"));
    helpButton.setVisible(true);

  // Panel backgrounds are white except on Mac, where null lets the panels take the look-and-feel
  // default.
  if(!OnsetSystem.isMacintosh())
  {
		channelPanel.setBackground( Color.white);
		eventPanel.setBackground( Color.white);
  }
  else
  {
    channelPanel.setBackground(null);
    eventPanel.setBackground(null);
  }
		channelPanel.setVisible( true);
		channelPanel.setLayout(new GridBagLayout());

    selectSeriesLabel.setVisible(true);
    JComboBox name = new JComboBox();
    selectSeriesLabel.setText(oplotBundle.getString("select.series.to.plot"));

    selectSeriesLabel.setBackground(channelPanel.getBackground());

		seriesLabel.setVisible( true);
		seriesLabel.setText(oplotBundle.getString("series"));
    seriesLabel.setBackground(channelPanel.getBackground());
    seriesLabel.setFont(seriesLabel.getFont().deriveFont(Font.BOLD, seriesLabel.getFont().getSize() + 1.0f));

		measurementLabel.setVisible( true);
		measurementLabel.setText(oplotBundle.getString("measurement"));
    measurementLabel.setFont(measurementLabel.getFont().deriveFont(Font.BOLD, measurementLabel.getFont().getSize() + 1.0f));
    measurementLabel.setBackground(channelPanel.getBackground());

		unitsLabel.setVisible( true);
		unitsLabel.setText(oplotBundle.getString("units"));
    unitsLabel.setFont(unitsLabel.getFont().deriveFont(Font.BOLD, unitsLabel.getFont().getSize() + 1.0f));
    unitsLabel.setBackground(channelPanel.getBackground());

		labelLabel.setVisible( true);
		labelLabel.setText(oplotBundle.getString("label"));
    labelLabel.setFont(labelLabel.getFont().deriveFont(Font.BOLD, labelLabel.getFont().getSize() + 1.0f));
    labelLabel.setBackground(channelPanel.getBackground());

		snLabel.setVisible( true);
		snLabel.setText(oplotBundle.getString("s.n"));
    snLabel.setFont(labelLabel.getFont().deriveFont(Font.BOLD, snLabel.getFont().getSize() + 1.0f));
    snLabel.setBackground(snLabel.getBackground());

    mergeWithLabel.setVisible(true);
    mergeWithLabel.setText(oplotBundle.getString("merge.with"));
    mergeWithLabel.setFont(mergeWithLabel.getFont().deriveFont(Font.BOLD, mergeWithLabel.getFont().getSize() + 1.0f));
    mergeWithLabel.setBackground(channelPanel.getBackground());

		eventPanel.setVisible( true);
		eventPanel.setLayout(new GridBagLayout());

    selectEventsLabel.setText(oplotBundle.getString("select.internal.logger.events.to.plot"));

    selectEventsLabel.setVisible(true);

		eventLabel.setVisible( true);
		eventLabel.setText(oplotBundle.getString("event"));
    eventLabel.setFont(eventLabel.getFont().deriveFont(Font.BOLD, eventLabel.getFont().getSize() + 1.0f));

		eventTypeLabel.setVisible( true);
		eventTypeLabel.setText(oplotBundle.getString("event.type"));
    eventTypeLabel.setFont(eventTypeLabel.getFont().deriveFont(Font.BOLD, eventTypeLabel.getFont().getSize() + 1.0f));

    eventUnitsLabel.setVisible( true);
    eventUnitsLabel.setText(oplotBundle.getString("units"));
    eventUnitsLabel.setFont(eventUnitsLabel.getFont().deriveFont(Font.BOLD, eventUnitsLabel.getFont().getSize() + 1.0f));

		// An always-visible vertical bar keeps the pane's width the same whether or not its rows
		// overflow.
		channelScrollPane.setVerticalScrollBarPolicy(
		  JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		channelScrollPane.setHorizontalScrollBarPolicy(
		  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		channelScrollPane.setVisible( true);
		channelScrollPane.setAutoscrolls( true);

		eventScrollPane.setVerticalScrollBarPolicy(
		  JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		eventScrollPane.setHorizontalScrollBarPolicy(
		  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		eventScrollPane.setVisible( true);
		eventScrollPane.setAutoscrolls( true);

		// Each scroll pane may grow to at most 60% of the screen in each direction; for example,
		// 1920x1080 gives 1152x648.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension maxEntryScrollSize = new Dimension((int)(0.60*screenSize.width), (int)(0.60*screenSize.height));
		channelScrollPane.setMaximumSize( maxEntryScrollSize);
		eventScrollPane.setMaximumSize( maxEntryScrollSize);

    // Usable processors are gathered per data set and then deduplicated through a HashSet, so a
    // processor usable with several sets appears once. The resulting order is the set's iteration
    // order, and the list rows built next follow it.
    for( int i = 0; i < dataSets.size(); i++)
    {
      ArrayList procs = getAvailableProcessors((ODataSet)dataSets.get(i));
      processors.addAll(procs);
    }

    HashSet temp = new HashSet();
    temp.addAll(processors);
    processors.clear();
    processors.addAll(temp);

    // Names are read only after deduplication so their indexes match processors; the result is
    // null when there are none, and then no list is built.
    String[] procNames = getProcessorNames();
    if(processors.size() > 0) noProcessors = false;
    else noProcessors = true;

    dataAssistantsLabel.setBackground(Color.white);
    // Clicking the arrow label toggles the data-assistant rows; initComponents later uses the same
    // listener object to apply the stored state.
    ShowHideListener lProc = new ShowHideListener(this);
    dataAssistantsLabel.addMouseListener(lProc);

    dataAssistantsTitleLabel = new JLabel(oplotBundle.getString("data.assistants"));

    // Widgets for the data-assistant section; any failure while building them is only logged.
    try
    {
      if (procNames != null)displayProcessorList(procNames);
      processButton = new JButton(oplotBundle.getString("process"));
      processButton.addActionListener(new MergeDialogProcessListener(this));
      whatsThisButton = new JButton(oplotBundle.getString("what.is.this"));
      whatsThisButton.addActionListener(new WhatsThisListener(this));
      loadButton = new JButton(oplotBundle.getString("load"));
      loadButton.setToolTipText(oplotBundle.getString("install.data.assistants"));
      loadButton.addActionListener(new BrowseListener(this));
      manageButton = new JButton(oplotBundle.getString("manage"));
      manageButton.setToolTipText(oplotBundle.getString("go.to.DA.section.preferences"));
      manageButton.addActionListener(new ManageListener(this));
    }
    catch( Exception e)
    {
      OSwingUtilities.printStackTrace( e, onsetSystem);
    }

    // Header row 0 of channelPanel, columns 0 to 5: series, measurement, units, merge with, label,
    // serial number. These six must stay first among the panel's components: Process removes
    // everything from index 6 on, and getSelectedSeries starts scanning at index 5.
    channelPanel.add
		(
		  seriesLabel,
			makeGridBagConstraints
			(
			  0, 0, 1, 1, 1.0, 0.0,
	        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				  new Insets( gap, gap, gap, 3*gap), 0, 0
			)
		);
		channelPanel.add
		(
		  measurementLabel,
			makeGridBagConstraints
			(
			  1, 0, 1, 1, 1.0, 0.0,
	        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				  new Insets( gap, 3*gap, gap, 3*gap), 0, 0
			)
		);
		channelPanel.add
		(
		  unitsLabel,
			makeGridBagConstraints
			(
			  2, 0, 1, 1, 0.0, 0.0,
	        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				  new Insets( gap, 3*gap, gap, gap), 0, 0
			)
		);

    channelPanel.add
		(
		  mergeWithLabel,
			makeGridBagConstraints
			(
			  3, 0, 1, 1, 0.0, 0.0,
	        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				  new Insets( gap, 3*gap, gap, gap), 0, 0
			)
		);
		channelPanel.add
		(
		  labelLabel,
			makeGridBagConstraints
			(
			  4, 0, 1, 1, 0.0, 0.0,
	        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				  new Insets( gap, 3*gap, gap, gap), 0, 0
			)
		);
		channelPanel.add
		(
		  snLabel,
			makeGridBagConstraints
			(
			  5, 0, 1, 1, 0.0, 0.0,
	        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				  new Insets( gap, 3*gap, gap, gap), 0, 0
			)
		);
		// Three headers on row 0 of eventPanel; Process keeps components 0 to 2 and removes the
		// rest.
		eventPanel.add
		(
		  eventLabel,
			makeGridBagConstraints
			(
			  0, 0, 1, 1, 1.0, 0.0,
	        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				  new Insets( gap, gap, gap, 3*gap), 0, 0
			)
		);
		eventPanel.add
		(
		  eventTypeLabel,
			makeGridBagConstraints
			(
			  1, 0, 1, 1, 1.0, 0.0,
	        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				  new Insets( gap, 3*gap, gap, 3*gap), 0, 0
			)
		);
		eventPanel.add
		(
		  eventUnitsLabel,
			makeGridBagConstraints
			(
			  2, 0, 1, 1, 0.0, 0.0,
	        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				  new Insets( gap, 3*gap, gap, gap), 0, 0
			)
		);


    JPanel lineSeparator = new JPanel();
    lineSeparator.setBackground(Color.white);
    lineSeparator.setVisible(true);
    lineSeparator.setLayout(new GridBagLayout());

		// Content-pane rows are stacked with a running gridy. A gridwidth of 0 is
		// GridBagConstraints.REMAINDER, so each of those rows spans the full width. Component
		// order matters: the first seven are the two labels, two button boxes, two scroll panes
		// and the offset box, and ShowHideListener counts on the data-assistant widgets starting
		// at index 9 (after a separator and the title panel).
		getContentPane().setLayout( new GridBagLayout());

    int gridy = 0;
    getContentPane().add
		(
		  selectSeriesLabel,
			makeGridBagConstraints
			(
			  0, gridy, 0, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
				  new Insets( topInset, leftInset, gap, rightInset), 0, 0
			)
		);
    gridy++;
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add( allChannelsButton);
		buttonBox.add( Box.createHorizontalStrut( gap));
		buttonBox.add( noChannelsButton);
		getContentPane().add
		(
		  buttonBox,
			makeGridBagConstraints
			(
			  0, gridy++, 0, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
				  new Insets( 0, leftInset, 0, rightInset), 0, 0
			)
		);

		getContentPane().add
		(
		  channelScrollPane,
			makeGridBagConstraints
			(
			  0, gridy++, 0, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				  new Insets( gap, leftInset, gap, rightInset), 0, 0
			)
		);

		getContentPane().add
		(
		  selectEventsLabel,
			makeGridBagConstraints
			(
			  0, gridy++, 0, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
				  new Insets( gap+gap, leftInset, gap, rightInset), 0, 0
			)
		);
		Box buttonBox2 = Box.createHorizontalBox();
		buttonBox2.add( allEventsButton);
		buttonBox2.add( Box.createHorizontalStrut( gap));
		buttonBox2.add( noEventsButton);
		getContentPane().add
		(
		  buttonBox2,
			makeGridBagConstraints
			(
			  0, gridy++, 0, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
				  new Insets( 0, leftInset, 0, rightInset), 0, 0
			)
		);

    getContentPane().add
		(
			  eventScrollPane,
				makeGridBagConstraints
			(
			  0, gridy++, 0, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				  new Insets( gap, leftInset, gap, rightInset), 0, 0
			)
		);

    // offset from GMT line
    Box offsetBox = Box.createHorizontalBox();
    offsetBox.setBackground(null);

    offsetBox.add(offsetLabel);
    offsetBox.add(Box.createHorizontalStrut(gap));
    offsetBox.add(offsetField);
    // gap<<1 doubles the gap, giving a 6-pixel strut before the instructions.
    offsetBox.add( Box.createHorizontalStrut( gap<<1));
    offsetBox.add(offsetInstructionsLabel);
    getContentPane().add(offsetBox,
      makeGridBagConstraints
      (
        0, gridy++, 0, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(gap, leftInset, gap, rightInset), 0, 0
      )
    );

    // flag to enable the data assistants section when stitching
    String enableDAs = System.getProperty("hoboware.enable.da.on.stitch");
    // The section appears only when Milebex.isLiteVersion() is false and the system property read
    // above is exactly "true". Without it the content pane holds eight components, and
    // ShowHideListener's range from 9 to length-3 is empty.
    if (!Milebex.isLiteVersion() && (enableDAs != null) && enableDAs.equals("true"))
    {
      getContentPane().add(new JSeparator(JSeparator.HORIZONTAL),
          makeGridBagConstraints(0, gridy++, 0, 1, 0.0, 0.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(gap, leftInset, gap, rightInset), 0, 0));
      JPanel pnlDataAssistants = new JPanel();
      pnlDataAssistants.setLayout(new FlowLayout(FlowLayout.LEFT));
      pnlDataAssistants.add(dataAssistantsLabel);
      pnlDataAssistants.add(dataAssistantsTitleLabel);
      // The title panel and Process share one row. The processor list then spans three rows in
      // column 0, beside What's This, Manage and Load in column 1, each of which advances gridy.
      getContentPane().add(pnlDataAssistants,
        makeGridBagConstraints
        (
          0, gridy, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, leftInset, gap, rightInset), 0, 0
        )
      );
      getContentPane().add(processButton,
          makeGridBagConstraints(1, gridy++, 1, 1, 0.0, 0.0,
          GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL,
          new Insets(1, gap, gap, rightInset), 0, 0));
      getContentPane().add(processorScrollPane, makeGridBagConstraints(
          0, gridy, 1, 3, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
          new Insets(gap, leftInset, gap, 2*gap), 0, 0));
      getContentPane().add(whatsThisButton,
          makeGridBagConstraints(1, gridy++, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
          new Insets(1, gap, 1, rightInset), 0, 0));
      getContentPane().add(manageButton,
          makeGridBagConstraints(1, gridy++, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
          new Insets(1, gap, 1, rightInset), 0, 0));
      getContentPane().add(loadButton,
          makeGridBagConstraints(1, gridy++, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
          new Insets(1, gap, gap, rightInset), 0, 0));

      getContentPane().add(new JSeparator(JSeparator.HORIZONTAL),
          makeGridBagConstraints(0, gridy++, 0, 1, 0.0, 0.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, leftInset, gap, rightInset), 0, 0));
      // With no usable processor the label shows the right arrow.
      if (processors.size() == 0) dataAssistantsLabel.setIcon(rightArrowIcon);
    }

		// Bottom row: Help at the left, with glue pushing Cancel and Plot to the right.
		Box llButtonBox = Box.createHorizontalBox();
		llButtonBox.add( helpButton);
		llButtonBox.add( Box.createHorizontalGlue());
		llButtonBox.add( cancelButton);
		llButtonBox.add( Box.createHorizontalStrut( gap));
		llButtonBox.add( plotButton);

    getContentPane().add( llButtonBox,
			makeGridBagConstraints
			(
			  0, gridy++, 0, 1, 0.0, 0.0,
			  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets( gap, leftInset, bottomInset, rightInset), 0, 0
			)
		);

		allChannelsButton.addActionListener
		(
		  new MergeDialogAllChannelsListener(this)
		);

		noChannelsButton.addActionListener
		(
		  new MergeDialogNoChannelsListener( this)
		);

		allEventsButton.addActionListener
		(
		  new MergeDialogAllEventsListener( this)
		);
		noEventsButton.addActionListener
		(
		  new MergeDialogNoEventsListener( this)
		);
		plotButton.addActionListener( new OkListener(this));
		cancelButton.addActionListener( new MergeDialogCancelListener( this));
		helpButton.addActionListener( new MergeDialogHelpListener( this));

		addWindowListener( new WindowClosingAdapter( this));
		setResizable( false);

    // Rows are filled only now, after the processors are known and the panels are in the content
    // pane.
    initChannels();

		Dimension tempScreenSize;

		// Limit the visible rows of each measurement pane
		if ((tempScreenSize = Toolkit.getDefaultToolkit().getScreenSize()).height > 700)
		{
				int rowHeightMax = seriesLabel.getPreferredSize().height + gap;
				int max = (int)(tempScreenSize.height * screenHeightFraction);

      Dimension cSPPTemp = channelScrollPane.getPreferredSize();
      Dimension csPPTemp = eventScrollPane.getPreferredSize();
      if (tempScreenSize.height > 780)
        maxVisibleRows = 7;
      if (cSPPTemp.height > max) channelScrollPane.setPreferredSize(new Dimension(cSPPTemp.width, rowHeightMax*maxVisibleRows+1));
      if (csPPTemp.height > max) eventScrollPane.setPreferredSize(new Dimension(csPPTemp.width, rowHeightMax*maxVisibleRows));
    }
    // Setting the preferred size to its current value fixes it, so rows added later by
    // reprocessing scroll inside the pane instead of growing the window.
    channelScrollPane.setPreferredSize(channelScrollPane.getPreferredSize());
    eventScrollPane.setPreferredSize(eventScrollPane.getPreferredSize());

    OMergeDialog tempOMergeDialog = this;
    // Second cap, for screens taller than tallScreenHeight, based on rows of 1.5 label heights
    // plus gap; it only ever shrinks a pane. Example: a 16 px label gives (24+3)*8 = 216 px when
    // the screen exceeds 780 px.
    if ((tempScreenSize = Toolkit.getDefaultToolkit().getScreenSize()).height > tallScreenHeight)
    {
      if (tempScreenSize.height > 780)
        maxVisibleRows = 8;
      int maxPaneHeight = (Math.round(tempOMergeDialog.seriesLabel.getPreferredSize().height*1.5f)+gap)*maxVisibleRows;
      Dimension channelPrefSize = tempOMergeDialog.channelScrollPane.getPreferredSize();
      Dimension eventPrefSize = tempOMergeDialog.eventScrollPane.getPreferredSize();
      if (channelPrefSize.height > maxPaneHeight)
        tempOMergeDialog.channelScrollPane.setPreferredSize(new Dimension(channelPrefSize.width, maxPaneHeight));
      if (eventPrefSize.height > maxPaneHeight)
        tempOMergeDialog.eventScrollPane.setPreferredSize(new Dimension(eventPrefSize.width, maxPaneHeight));
    }

    // Applies the saved show/hide preference to the data-assistant rows without flipping it.
    lProc.doMouseClick();

    Image img;
    // The window icon depends on Milebex.isLiteVersion().
    if (Milebex.isLiteVersion())
      img = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc_lite.gif"));
    else
      img = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc.gif"));
    setIconImage(img);
  }

  public void addNotify()
  {
    super.addNotify();
  }

	/**
	 * Hides and disposes the window. Cancel, Plot and the nothing-selected prompt all close
	 * through here, so callers read getOKClicked and getOPlotParameters afterwards.
	 */
	void thisWindowClosing( WindowEvent e)
	{
		setVisible( false);
		dispose();
	}

	public String getHelpID()
	{
		return "working_with_a_datafile_htm";
	}

  /**
   * Builds the help path with the platform's file separator, so the same three segments are joined
   * by '/' on Unix and '\' on Windows.
   */
  public String getHelpWebPage()
  {
    String fileSeparator = System.getProperty("file.separator");
    return "HOBOware" + fileSeparator + "CSH" + fileSeparator + "csh-merge-series.htm";
  }

  public String getCshIdentifier()
  {
    return "Merge_Series";
  }

	/**
	 * One flag per channel row, in row order across all sources.
	 */
	public boolean[] getSelectedChannels()
	{
		boolean[] selected = new boolean[ channelCheckBoxes.size()];
		for( int i = 0; i < channelCheckBoxes.size(); i++)
		{
		  JCheckBox checkBox = (JCheckBox)(channelCheckBoxes.get(i));
			selected[ i] = checkBox.isSelected();
		}
		return selected;
	}

  /**
   * Returns, per channel row, the plotted series chosen in its merge combo, or null for unchecked
   * rows and for the no-series entry. It first walks channelPanel and takes the component three
   * after each checkbox as that row's merge combo, which relies on addMeasurement adding checkbox,
   * description, unit widget and merge combo in that order. The chosen text before the first " - "
   * is the group index plus one, and the plotted series with that group index is returned (the
   * last one in plottedSeries if several share it). Example: "2 - Temp °C" picks group 1.
   */
  public LGSeries[] getSelectedSeries(boolean[] selChan)
  {
    // Sized by seriesSelections, which gets one entry per channel row, so its length equals
    // selChan's.
    LGSeries[] selectedSeries = new LGSeries[seriesSelections.size()];
    ArrayList jCB2s = new ArrayList();
    String[] seriesMatchIndexes = new String[selChan.length];
    JComboBox jCB2 = null;
    for (int i = 5; i < channelPanel.getComponentCount(); i++)
    {
      if (channelPanel.getComponent(i) instanceof JCheckBox)
      {
        // Skipping three components lands on the merge combo, and the loop's own increment then
        // moves past it.
        i = i + 3;
        if (channelPanel.getComponent(i) instanceof JComboBox)
        {
          jCB2 = (JComboBox)channelPanel.getComponent(i);
          jCB2s.add(jCB2);
        }
        else
        {
          // A row without a merge combo still gets a slot, so jCB2s stays aligned with the rows.
          jCB2s.add(null);
        }
      }
    }

    for (int i = 0; i < selChan.length; i++)
    {
      if (selChan[i])
      {
        JComboBox tempCombo = (JComboBox)jCB2s.get(i);
        if ((tempCombo).getSelectedIndex() != 0)
        {
          String comboString = (String)(tempCombo).getSelectedItem();
          seriesMatchIndexes[i] = comboString.substring(0, comboString.indexOf(" - "));
          for (int q = 0; q < plottedSeries.size(); q++)
          {
            int tempDataset = Integer.parseInt(seriesMatchIndexes[i]) - 1;
            if (((LGSeries)plottedSeries.get(q)).GetGroupIndex() == tempDataset)
              selectedSeries[i] = (LGSeries)plottedSeries.get(q);
          }
        }
        else
        {
          selectedSeries[i] = null;
        }
      }
      else
      {
        selectedSeries[i] = null;
      }
    }

    return selectedSeries;
  }

	/**
	 * Unit combo index per row; single-unit rows, shown as a label, report 0.
	 */
	public int[] getSelectedUnits()
	{
		int[] selected = new int[ unitComboBoxes.size()];
		for( int i = 0; i < unitComboBoxes.size(); i++)
		{
      if (unitComboBoxes.get(i) instanceof JComboBox)
      {
        JComboBox unitComboBox = (JComboBox)(unitComboBoxes.get(i));
        selected[ i] = unitComboBox.getSelectedIndex();
      }
      else
      {
			selected[i] = 0;
		}
    }
		return selected;
  }

  public ArrayList getDataSets()
	{
		return dataSets;
	}


	/**
	 * Flags in event row order, matching allEventTypes index by index.
	 */
	public boolean[] getSelectedEventTypes()
	{
		boolean[] selected = new boolean[ eventCheckBoxes.size()];
		for( int i = 0; i < eventCheckBoxes.size(); i++)
		{
		  JCheckBox checkBox = (JCheckBox)(eventCheckBoxes.get(i));
			selected[ i] = checkBox.isSelected();
		}
		return selected;
	}

  /**
   * Both getters truncate the millisecond doubles to int; hour offsets stay well inside int range,
   * e.g. 14 h = 50400000 ms.
   */
  public int getGMTOffset()
	{
    return (int)gmtOffset;
	}

  public int getUserSelectedGMTShift()
	{
    return (int)userSelectedGmtShift;
	}

  /**
   * Reads the hours text, converts it to ms and shifts each data set's time zones by the
   * difference from its stored offset. Example: a field of "-5.0" gives -18000000 ms; with a
   * stored offset of -28800000 the shift is 10800000 (3 h). The zones of the last launch time and
   * of the first sample time gain the shift and get a custom id. Only a nonzero shift is then
   * pushed into the data set and into all its channel and event calendars. Text that is not a
   * number makes Double.parseDouble throw out of this method; otherwise the method returns true.
   */
  public boolean setGMTOffset()
  {
    double dTimeInHours = Double.parseDouble( offsetField.getText());
    double DTimeInMils = dTimeInHours*1000*60*60;
    if(!(dataSets.size() == 0))
    {
      for (int i = 0; i < dataSets.size(); i++)
      {
        // With several data sets both fields are overwritten on each pass, so after the loop they
        // hold the last set's values, which the plot parameters receive.
        userSelectedGmtShift = DTimeInMils - ((Integer)tzOffsets.get(i)).intValue();
        gmtOffset = DTimeInMils;

        Calendar lastLaunchTime = ((ODataSet)dataSets.get(i)).getLastLaunchTime();
        TimeZone tz = lastLaunchTime.getTimeZone();
        TimeZone cal_tz = ((Calendar)firstSampleTimes.get(i)).getTimeZone();
        double old_tz_raw = tz.getRawOffset();
        double old_cal_raw = cal_tz.getRawOffset();
        tz.setRawOffset(((int)old_tz_raw) + ((int)userSelectedGmtShift));
        // After its raw offset changes, the zone gets a custom id computed from the calendar in
        // place of its previous id.
        tz.setID(OSwingUtilities.getCustomTimeZoneID(lastLaunchTime));

        cal_tz.setRawOffset(((int)old_cal_raw) + ((int)userSelectedGmtShift));
        cal_tz.setID(OSwingUtilities.getCustomTimeZoneID((Calendar)firstSampleTimes.get(i)));
        onsetSystem.writeLoggingMessage("New Raw Offset: " + ((double)cal_tz.getRawOffset()/(60.0*60.0*1000.0)));
        // A zero shift leaves every calendar as it was.
        if (userSelectedGmtShift != 0)
        {
          lastLaunchTime.setTimeZone(tz);
          ((Calendar)firstSampleTimes.get(i)).setTimeZone(cal_tz);
          ((ODataSet)dataSets.get(i)).setLastLaunchTime(lastLaunchTime);
          ((ODataSet)dataSets.get(i)).setFirstSampleTime(((Calendar)firstSampleTimes.get(i)));
          ArrayList tempChannelList = ((ODataSet)dataSets.get(i)).getChannels();
          // Calling getTime() before setTimeZone makes Calendar fix the instant from its current
          // fields, so the new zone changes only how that same instant is shown. The first
          // channel's date is used directly, so the data set must have at least one channel.
          Calendar creationDate = ((OChannel)tempChannelList.get(0)).getLoggerParameters().getCreationDate();
          creationDate.getTime();
          creationDate.setTimeZone(tz);
          // Each channel's creation date, calibration date (when present) and launch time, and its
          // data set's last launch time, move to the launch zone; the channel's first sample time
          // moves to the sample zone.
          for( OChannel channel : (ArrayList<OChannel>) tempChannelList)
          {
            OChannel tempObjChannel = channel;
            Calendar tempOChannelCreationDate = channel.getLoggerParameters().getCreationDate();
            tempOChannelCreationDate.getTime();
            tempOChannelCreationDate.setTimeZone(tz);
            Calendar tempOChannelCalibDate;
            if ((tempOChannelCalibDate = channel.getLoggerParameters().getCalibrationDate()) != null)
            {
              tempOChannelCalibDate.getTime();
              tempOChannelCalibDate.setTimeZone(tz);
            }
            Calendar temp = tempObjChannel.getFirstSampleTime();
            Calendar abProps = tempObjChannel.getLoggerParameters().getLaunchTime();
            Calendar tempDataSetCalendar = channel.getLoggerParameters().getDataSet().getLastLaunchTime();
            temp.setTimeZone(cal_tz);
            abProps.setTimeZone(tz);
            tempDataSetCalendar.setTimeZone(tz);
          }
          ArrayList tempDataSetEvents = ((ODataSet)dataSets.get(i)).getEvents();
          // Event timestamps keep their instants and are shown in the launch zone, using the same
          // getTime idiom.
          for (OEvent eventTemp : (ArrayList<OEvent>) tempDataSetEvents)
          {
            Calendar tempEventDate = eventTemp.getDateTime();
            tempEventDate.getTime();
            tempEventDate.setTimeZone(tz);
            if (tempEventDate != null)
            {
              tempEventDate.getTime();
              tempEventDate.setTimeZone(tz);
            }
          }
        }
      }
    }
    else
    {
      // Without data sets, only the single first sample time taken in initComponents is shifted.
      userSelectedGmtShift = DTimeInMils - ((Integer)tzOffsets.get(0)).intValue();
      gmtOffset = DTimeInMils;
      TimeZone mytz = ((Calendar)firstSampleTimes.get(0)).getTimeZone();
      int newRawOffset = mytz.getRawOffset() + ((int)userSelectedGmtShift);
      mytz.setRawOffset(newRawOffset);
      mytz.setID(OSwingUtilities.getCustomTimeZoneID(((Calendar)firstSampleTimes.get(0))));
      onsetSystem.writeLoggingMessage("New Raw Offset: " + ((double)mytz.getRawOffset()/(60.0*60.0*1000.0)));
      if (userSelectedGmtShift != 0)
        ((Calendar)firstSampleTimes.get(0)).setTimeZone(mytz);
    }
    return true;
	}

	public ArrayList getAllEventTypes()
	{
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
	 * Adds one row without merge, label or serial columns; initChannels uses it for events. The
	 * columns are a checkbox numbered pos, the description, and a unit column that is a label for
	 * one option or a combo for several. The checkbox and unit widget are inserted into their
	 * lists at index fromRow, so fromRow may be at most the list size; calling it with rows in
	 * order keeps the lists aligned. With null unitOptions no unit widget is added and
	 * comboBoxList is never used, which is why events may pass null for it.
	 */
	protected void addMeasurement
	(
	  JPanel panel, ArrayList checkBoxList, ArrayList comboBoxList,
	  int pos, int fromRow,
		boolean allOn, boolean enabled,
		String description, String[] unitOptions, int prefUnitIndex
	)
	{
	  JCheckBox checkBox = new JCheckBox( Integer.toString(pos), true);
		// A disabled row never starts checked, whatever allOn says.
		checkBox.setSelected( enabled && allOn);
		checkBox.setEnabled( enabled);
		if( enabled)
		{
			checkBox.setToolTipText(MessageFormat.format(oplotBundle.getString("show.hide.0"), new Object[] { description }));
		}
		else
		{
			// A disabled row's tooltip says the item was not logged instead of offering show/hide.
			checkBox.setToolTipText(MessageFormat.format(oplotBundle.getString("0.was.not.logged"), new Object[] { description }));
    }
		checkBox.setBackground( panel.getBackground());
		JLabel DescLabelTemp = new JLabel( description);
		DescLabelTemp.setBackground( panel.getBackground());
		JComboBox comboBox = new JComboBox();
		comboBox.setBackground( null);
		comboBox.setEnabled( enabled);
		JLabel descLabel = new JLabel(); // for units
		// The combo width is the width of maxLength 'W' characters, where maxLength is the larger
		// of 8 and the longest option plus 2. Example: options "°C" and "°F" keep 8; an option of
		// 10 characters makes it 12.
		int maxLength = 8;
    FontMetrics fontMet = comboBox.getFontMetrics(comboBox.getFont());
		if( unitOptions != null)
		{
			if( unitOptions.length ==1)
			{
        descLabel.setText(new StringBuilder(" ").append(unitOptions[0]).toString());
			}
			else
			{
				for( int j = 0; j< unitOptions.length; j++)
				{
					comboBox.addItem( new StringBuilder(" ").append(unitOptions[j]).toString());
					maxLength = Math.max( unitOptions[j].length()+2, maxLength);
				}
				// prefUnitIndex must be a valid option index, or JComboBox.setSelectedIndex throws
				// IllegalArgumentException.
				comboBox.setSelectedIndex( prefUnitIndex);
			}
		}
    // extra chars, on top of the longest one
    String dimLabel = "";
    for (int i = 0; i < maxLength; i++)
      dimLabel += "W";
    int descLabelWidth = fontMet.stringWidth(dimLabel);
		comboBox.setPreferredSize(
        new Dimension(descLabelWidth, comboBox.getPreferredSize().height));

		panel.add
		(
		  checkBox,
			makeGridBagConstraints
			(
			  0, fromRow+1, 1, 1, 0.0, 0.0,
	        GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				  new Insets( 3, gap, 0, 3*gap), 0, 0
			)
		);
		panel.add
		(
		  DescLabelTemp,
      makeGridBagConstraints
			(
			  1, fromRow+1, 1, 1, 0.0, 0.0,
	        GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				  new Insets( 3, 3*gap, 0, 3*gap), 0, 0
			)
		);
		if( unitOptions != null)
		{
			if( unitOptions.length > 1)
			{
				panel.add
				(
				  comboBox,
					makeGridBagConstraints
					(
					  2, fromRow+1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						  new Insets( 3, 3*gap, 0, gap), 0, 0
					)
				);
				comboBoxList.add( fromRow, comboBox);
			}
			else
			{
				panel.add
				(
				  descLabel,
					makeGridBagConstraints
					(
					  2, fromRow+1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						  new Insets( 3, 3*gap, 0, gap), 0, 0
					)
				);
				comboBoxList.add( fromRow, descLabel);
			}
		}
		checkBoxList.add( fromRow, checkBox);
  }

  /**
   * Channel-row version. It adds the same first three columns plus a merge-with combo in column 3,
   * label text in column 4 and the serial number in column 5, all at grid row fromRow+1+numDS so
   * the source headings above are skipped. Whenever matchingSeries is non-null, which initChannels
   * always passes, it also inserts the merge combo's starting index into seriesSelections at
   * fromRow.
   */
  protected void addMeasurement
	(
	  JPanel panel, ArrayList checkBoxList, ArrayList comboBoxList, ArrayList matchingSeries, int pos, int fromRow,
    int numDS, boolean allOn, boolean enabled,
		String description, String[] unitOptions, int prefUnitIndex, ArrayList snList, ArrayList labelList
	)
	{
	  JCheckBox checkBox = new JCheckBox( Integer.toString(pos), true);
		checkBox.setSelected( enabled && allOn);
		checkBox.setEnabled( enabled);
		if( enabled)
		{
			checkBox.setToolTipText(MessageFormat.format(oplotBundle.getString("show.hide.0"), new Object[] { description }));
		}
		else
		{
			checkBox.setToolTipText(MessageFormat.format(oplotBundle.getString("0.was.not.logged"), new Object[] { description }));
    }
		checkBox.setBackground( panel.getBackground());
		JLabel DescLabelTemp = new JLabel( description);
		DescLabelTemp.setBackground( panel.getBackground());
    JLabel labelTemp;
    // labelTemp shows the serial number and goes in the S/N column; snTemp shows the label and
    // goes in the Label column. One entry shows its text, several show "From multiple series", and
    // none shows "no SN" or a blank.
    if (snList != null && snList.size() == 1)
  		labelTemp = new JLabel( new StringBuilder("").append(snList.get(0)).toString());
    else if (snList != null && snList.size() > 1)
      labelTemp = new JLabel("From multiple series");
    else
      labelTemp = new JLabel("no SN");

    labelTemp.setBackground( panel.getBackground());
    JLabel snTemp;
    if (labelList != null && labelList.size() == 1)
		snTemp = new JLabel( new StringBuilder("").append(labelList.get(0)).toString());
    else if (labelList != null && labelList.size() > 1)
      snTemp = new JLabel("From multiple series");
    else
      snTemp = new JLabel( "");
      
    snTemp.setBackground( panel.getBackground());

		JComboBox comboBox = new JComboBox();
		comboBox.setBackground( null);
		comboBox.setEnabled( enabled);

    JComboBox comboSeries = new JComboBox();
    comboSeries.setBackground( null);
    comboSeries.setEnabled(enabled);

    // Combo entries are "no series" followed by one entry per match: group index plus one, an
    // optional "(label) - ", the name, the unit and an optional " - serial". Example: group 0,
    // label A, name Temp, unit °C and serial 123 give "1 - (A) - Temp °C - 123". getSelectedSeries
    // reads the number before the first " - ", so this prefix format must stay. Index 1 preselects
    // the first match.
    if (matchingSeries != null)
    {
      if(!(matchingSeries.size() == 0))
      {
        comboSeries.addItem(oplotBundle.getString("no.series"));
        for (int j = 0; j < matchingSeries.size(); j++)
        {
          LGSeries tempSeries = (LGSeries)matchingSeries.get(j);
          comboSeries.addItem((tempSeries.GetGroupIndex()+1) + " - " +
                  (((tempSeries.m_HOBOseries.getLabel() != null) && !tempSeries.m_HOBOseries.getLabel().isEmpty()) ?
                   "(" + tempSeries.m_HOBOseries.getLabel() + ") " + "- " : "") +
          tempSeries.getName() + " " + tempSeries.getUnitName() +
                  (((tempSeries.m_HOBOseries.getChanSerial() != null) && !tempSeries.m_HOBOseries.getChanSerial().isEmpty()) ?
                   " - " + tempSeries.m_HOBOseries.getChanSerial() : ""));
        }
        // preselect the first matching series
        comboSeries.setSelectedIndex(1);
      }
      else
        comboSeries.addItem(oplotBundle.getString("no.series"));
    }

		JLabel descLabel = new JLabel(); // for units
		int maxLength = 8;
    FontMetrics fontMet = comboBox.getFontMetrics(comboBox.getFont());
    FontMetrics fontMetSeries = comboSeries.getFontMetrics(comboSeries.getFont());
		if( unitOptions != null)
		{
			if( unitOptions.length ==1)
			{
        descLabel.setText(new StringBuilder(" ").append(unitOptions[0]).toString());
			}
			else
			{
				for( int j = 0; j< unitOptions.length; j++)
				{
					comboBox.addItem( new StringBuilder(" ").append(unitOptions[j]).toString());
					maxLength = Math.max( unitOptions[j].length()+2, maxLength);
				}
				comboBox.setSelectedIndex( prefUnitIndex);
			}
		}
    // extra chars, on top of the longest one
    String dimLabel = "";
    for (int i = 0; i < maxLength; i++)
      dimLabel += "W";
    int descLabelWidth = fontMet.stringWidth(dimLabel);
		comboBox.setPreferredSize(
        new Dimension(descLabelWidth, comboBox.getPreferredSize().height));

	        // extra chars, on top of the longest one of any of the dimensions
        String dimLabelSeries = "";
        // The merge combo is seven 'W' characters wider than the unit combo, e.g. 15 for the
        // default 8.
        for (int i = 0; i < maxLength+7; i++)
          dimLabelSeries += "W";
          int descLabelWidthSeries = fontMetSeries.stringWidth(dimLabelSeries);
        comboSeries.setPreferredSize(
            new Dimension(descLabelWidthSeries, comboSeries.getPreferredSize().height));

		panel.add
		(
		  checkBox,
			makeGridBagConstraints
			(
			  0, fromRow+1+numDS, 1, 1, 0.0, 0.0,
	        GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				  new Insets( 3, gap, 0, 3*gap), 0, 0
			)
		);
		panel.add
		(
		  DescLabelTemp,
      makeGridBagConstraints
			(
			  1, fromRow+1+numDS, 1, 1, 0.0, 0.0,
	        GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				  new Insets( 3, 3*gap, 0, 3*gap), 0, 0
			)
		);
		if( unitOptions != null)
		{
			if( unitOptions.length > 1)
			{
				panel.add
				(
				  comboBox,
					makeGridBagConstraints
					(
			  2, fromRow+1+numDS, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						  new Insets( 3, 3*gap, gap, gap), 0, 0
					)
				);
				comboBoxList.add( fromRow, comboBox);
			}
			else
			{
				panel.add
				(
				  descLabel,
					makeGridBagConstraints
					(
			  2, fromRow+1+numDS, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						  new Insets( 3, 3*gap, gap, gap), 0, 0
					)
				);
				comboBoxList.add( fromRow, descLabel);
			}
		}
		checkBoxList.add( fromRow, checkBox);

    // An empty match list adds the combo disabled with only "no series", so its recorded index is
    // 0; otherwise it stays enabled with the first match chosen.
    if(!(matchingSeries == null))
    {
      if(matchingSeries.size() == 0)
      {
        comboSeries.setEnabled(false);
        panel.add
          (
            comboSeries,
            makeGridBagConstraints
            (
              3, fromRow+1+numDS, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST,
              GridBagConstraints.BOTH,
              new Insets( 3, 3*gap, gap, gap), 0, 0
            )
          );
        seriesSelections.add( fromRow, comboSeries.getSelectedIndex());
      }
      else
      {
        panel.add
          (
            comboSeries,
            makeGridBagConstraints
            (
              3, fromRow+1+numDS, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST,
              GridBagConstraints.BOTH,
              new Insets( 3, 3*gap, gap, gap), 0, 0
            )
          );
        seriesSelections.add( fromRow, comboSeries.getSelectedIndex());
      }
    }
		panel.add
		(
		  snTemp,
      makeGridBagConstraints
			(
			  4, fromRow+1+numDS, 1, 1, 0.0, 0.0,
	        GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				  new Insets( 3, 3*gap, 0, 3*gap), 0, 0
			)
		);
		panel.add
		(
		  labelTemp,
      makeGridBagConstraints
			(
			  5, fromRow+1+numDS, 1, 1, 0.0, 0.0,
	        GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				  new Insets( 3, 3*gap, 0, 3*gap), 0, 0
			)
		);
  }

	/**
	 * Checks or unchecks every enabled box in the list; disabled rows keep their state.
	 */
	protected void setVectorChecked( boolean checkedFlag, ArrayList vector)
	{
		for( int i = 0; i< vector.size(); i++)
		{
		  Object obj = vector.get( i);
			JCheckBox checkBox = (JCheckBox)obj;
			if( checkBox.isEnabled())
			{
				checkBox.setSelected( checkedFlag);
			}
		}
		repaint();
	}

  /**
   * Returns the frame's processors that are usable with the given data set and not blocked. The
   * blocked_processors preference holds short descriptions separated by '|'; for example, "A|B"
   * blocks two. Each processor is initialised with the frame and the us_units preference on every
   * call, and a failed init is only logged, so that processor may still be offered. A null frame
   * list gives an empty result.
   */
  protected ArrayList getAvailableProcessors(ODataSet dataSetPassed)
  {
    ArrayList processorArray = new ArrayList();
    if( milebexFrame.m_oProcessorList != null)
    {
      String tempString = milebexFrame.getPreferences().get("blocked_processors", "");
      StringTokenizer tokens = new StringTokenizer(tempString, "|");
      ArrayList dataProcessors = new ArrayList();
      while (tokens.hasMoreTokens())
        dataProcessors.add(tokens.nextToken());
      for(int j = 0; j < milebexFrame.m_oProcessorList.size(); j++)
      {
        OProcessor tmpProcessor = (OProcessor)milebexFrame.m_oProcessorList.get(j);
        onsetSystem.writeLoggingMessage("Initializing class " + tmpProcessor.getClass().toString());
        try
        {
          onsetSystem.writeLoggingMessage("Preferences: " +
                                          milebexFrame.getPreferences().toString());
          tmpProcessor.initObject(milebexFrame,  milebexFrame.getPreferences().getBoolean("us_units", true));
        }
        catch(Exception ex)
        {
          onsetSystem.writeLoggingMessage(ex.toString());
          OSwingUtilities.printStackTrace(ex, onsetSystem);
        }
        boolean isDisabled = false;
        for (int k = 0; k < dataProcessors.size(); k++)
        {
          if(((String)dataProcessors.get(k)).equals(tmpProcessor.getShortDescription()))
          {
            isDisabled = true;
            break;
          }
        }
        if(!isDisabled)
        {
          if(tmpProcessor.isProcessorUsable(dataSetPassed))
          {
            milebexFrame.getOnsetSystem().writeLoggingMessage("OProcessor is usable");
            processorArray.add(tmpProcessor);
          }
          else milebexFrame.getOnsetSystem().writeLoggingMessage("OProcessor is not usable");
        }
      }
    }
    else milebexFrame.getOnsetSystem().writeLoggingMessage("No OProcessors detected, list is empty");
    return processorArray;
  }

  /**
   * Long descriptions in processors order, so name j labels processors.get(j); the result is null
   * when there are no processors, which makes initComponents skip the list.
   */
  public String[] getProcessorNames()
  {
    if( processors.size() != 0)
    {
      String[] procNames = new String[processors.size()];
      OProcessor temp;
      String longTemp;
      String longValidName = "";
      for(int i = 0; i < dataSets.size(); i++)
      {
        for(int j = 0; j < processors.size(); j++)
        {
            temp = (OProcessor)processors.get(j);
            longTemp = temp.getLongDescription();
            procNames[j] = longTemp;
            if(longTemp.length() > longValidName.length()) longValidName = longTemp;
        }
      }
      return procNames;
    }
    else return null;
  }

  /**
   * Builds a new model and JList on each call and puts them into the scroll pane in place of the
   * previous ones. Three rows are visible for up to three processors, the processor count for four
   * to seven, and 8 beyond that. The first row is selected so Process and What's This have a
   * target, and the dialog is repacked.
   */
  public void displayProcessorList(String[] procNames)
  {
    processorScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);


    processorListModel = new DefaultListModel();
    processorList = new JList(processorListModel);


    for(int i = 0; i < procNames.length; i++)
    {
      processorListModel.addElement(procNames[i]);
    }
    if(processors.size() < 8)
    {
      if(processors.size() > 3)
        processorList.setVisibleRowCount(processors.size());
      else processorList.setVisibleRowCount(3);
    }
    else processorList.setVisibleRowCount(8);
    processorList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    processorList.setSelectedIndex(0);
    processorList.addMouseListener(new MergeDialogDoubleClickListener(this));

    processorList.setCellRenderer(new OPListCellRenderer(this));
    processorScrollPane.setViewportView(processorList);
    pack();
  }

  /**
   * Lets the user pick a jar (a native FileDialog on Mac, JFileChooser elsewhere), then loads each
   * top-level class in it and instantiates it with its no-argument constructor. An OProcessor is
   * checked against the application version, may replace an older installed copy, is copied into
   * the Processors folder, initialised and listed for each data set it can process. An
   * OMeasurement is added to the frame's measurement list. Cancelling either chooser returns at
   * once, and a jar with no processor ends with a message.
   */
  protected void browseForProcessors()
  {
    File jarfile = null;
    JarFile jar;
    boolean processorLoaded = false;
    String[] jarSet = new String[]{"jar"};
    String jarDir = milebexFrame.getAppFolderPath("Processors");
    int index;
    String destPath = null;

    String jarName = null;
    if (OnsetSystem.isMacintosh())
    {
      FileDialog jarSearch = new FileDialog(milebexFrame, oplotBundle.getString("select.jar.file"), FileDialog.LOAD);
      jarSearch.setFilenameFilter(new HoboFilenameFilter(jarSet));
      jarSearch.setVisible(true);
      if (jarSearch.getFile() == null) return;
      jarfile = new File(jarSearch.getDirectory() + jarSearch.getFile());
      jarName = jarSearch.getFile();
    }
    else
    {
      JFileChooser chooser = new JFileChooser();
      chooser.setFileFilter(new HoboFileFilter(jarSet, oplotBundle.getString("jar.files")));
      index = chooser.showOpenDialog(this);
      if(index != JFileChooser.APPROVE_OPTION) return;
      jarfile = chooser.getSelectedFile();
      jarName = chooser.getName(chooser.getSelectedFile());
    }
    try
    {
      jar = new JarFile(jarfile);
      String className;
      Class cProcBean;
      Enumeration enumeration = jar.entries();
      while(enumeration.hasMoreElements())
      {

        className = ((JarEntry)enumeration.nextElement()).getName();
        // Entries containing "$" are skipped, so nested and anonymous classes are loaded only on
        // demand through their outer class.
        if((className.indexOf(".class") != -1) && (className.indexOf("$") == -1))
        {
          onsetSystem.writeLoggingMessage("Class Name: " + className);

          String jarURL = jarfile.getPath();
          // Turns the jar's path into a jar URL by dropping everything up to the first separator
          // and prefixing "file:/". Example: /home/u/x.jar becomes jar:file:/home/u/x.jar!/ .
          jarURL = "file:/" + jarURL.substring(jarURL.indexOf(File.separatorChar) + 1, jarURL.length());
          URL url = new URL("jar", "", jarURL + "!/");
          // A new class loader over the jar is made for each class entry.
          URLClassLoader cl = new URLClassLoader(new URL[]{url});
          // Converts the entry path to a class name, e.g. com/x/Foo.class becomes com.x.Foo.
          className = className.replaceAll("/", ".");
          className = className.replaceAll("\\.class$", "");
          onsetSystem.writeLoggingMessage("Calling loadClass " + className);
          cProcBean = cl.loadClass(className);
          Object objProcBean;
          onsetSystem.writeLoggingMessage("Calling newInstance on cProcBean " + cProcBean.toString());
          // Classes that fail to instantiate, by exception or by error, are logged and skipped,
          // and the scan goes on.
          try
          {
            objProcBean = cProcBean.newInstance();
          }
          catch ( Exception e)
          {
            onsetSystem.writeLoggingMessage("Class " + cProcBean.toString()
                + " has no default constructor");
            continue;
          }
          catch ( Error e)
          {
            onsetSystem.writeLoggingMessage("Class " + cProcBean.toString()
                + " newInstance threw an error");
            continue;
          }

          if (objProcBean instanceof OProcessor)
          {
            onsetSystem.writeLoggingMessage("objProcBean is an OProcessor");
            // An unsupported processor stops the whole load with a message; later classes in the
            // jar are not examined.
            if(!(((OProcessor)objProcBean).isSupported(Milebex.getApplicationVersionAsInt())))
            {
              onsetSystem.writeLoggingMessage("OProcessor version issue, " + objProcBean.getClass().toString() + " ignored");
              String errorMessage = MessageFormat.format(oplotBundle.getString("file.incompatible.with.0.update.1"), new Object[]
              {
                Milebex.getApplicationName(), Milebex.getApplicationName()
              });
              showOKSheet(errorMessage, null);
              return;
            }
            // Dots are stripped for the logged version, so "1.2.3" becomes 123; versions are compared
            // segment by segment with compareVersions.
            int installVersion = Integer.parseInt(((OProcessor)objProcBean).getVersion().replace('.', 'z').replaceAll("z", ""));
            onsetSystem.writeLoggingMessage("installVersion = " + installVersion);
            int currentVersion;
            // An installed processor whose class name occurs in the new class name is replaced
            // only when compareVersions reports the new version as higher. It is then removed from
            // the frame's list, and at the same index from processors and the list model, which
            // keeps them aligned. A version that is not newer stops the load with a message.
            for(int i = 0; i < milebexFrame.m_oProcessorList.size(); i++)
            {
              String tempName = milebexFrame.m_oProcessorList.get(i).getClass().getName();
              if(className.indexOf(tempName) != -1)
              {
                currentVersion = Integer.parseInt(((OProcessor)milebexFrame.m_oProcessorList.get(i)).getVersion().replace('.', 'z').replaceAll("z", ""));
                onsetSystem.writeLoggingMessage("currentVersion = " + currentVersion);
                if(compareVersions(((OProcessor)objProcBean).getVersion(), ((OProcessor)milebexFrame.m_oProcessorList.get(i)).getVersion()) > 0)
                {
                  milebexFrame.m_oProcessorList.remove(i);
                  onsetSystem.writeLoggingMessage("Removed Processor from MilebexFrame list");
                  for(int j = 0; j < processors.size(); j++)
                  {
                    if(processors.get(j).getClass().getName().equals(tempName))
                    {
                      onsetSystem.writeLoggingMessage("About to remove from m_Processors");
                      processors.remove(j);
                      onsetSystem.writeLoggingMessage("About to remove from listModel");
                      processorListModel.removeElementAt(j);
                      onsetSystem.writeLoggingMessage("Removed Processor from m_Processors and listModel");
                      break;
                    }
                  }
                  break;
                }
                else
                {
                  showOKSheet(oplotBundle.getString("data.assistant.version.not.newer"), null);
                  return;
                }

              }
            }
            onsetSystem.writeLoggingMessage("Adding " + objProcBean.getClass().toString() + " to Processor list");
            // The new processor joins the frame's list before its jar is copied, so it is
            // registered even if the copy fails.
            milebexFrame.m_oProcessorList.add(objProcBean);
            processorLoaded = true;
            OProcessor tempProc = (OProcessor)objProcBean;

            try
            {
              // Copies the jar into the Processors folder under its own file name; an existing
              // file is first renamed with a _bak suffix. Copy errors are only logged.
              destPath = jarDir + System.getProperty("file.separator") + jarName;
              onsetSystem.writeLoggingMessage("New jarfile name: " + destPath );
              File destFile = new File(destPath);
              if(destFile.exists())
              {
                destFile.renameTo(new File(jarDir + System.getProperty("file.separator") + jarName + "_bak"));
                destFile = new File(destPath);
              }
              FileChannel inChannel = new FileInputStream(jarfile).getChannel();
              FileChannel outChannel = new FileOutputStream(destFile).getChannel();
              inChannel.transferTo(0, inChannel.size(), outChannel);
              inChannel.close();
              outChannel.close();
            }
            catch(Exception copyError)
            {
              OSwingUtilities.printStackTrace(copyError, milebexFrame.getOnsetSystem());
            }
            tempProc.initObject(milebexFrame, milebexFrame.getPreferences().getBoolean("us_units", true));
            // The processor is listed and selected once for each data set it can process, with the
            // view scrolled to the bottom and the dialog repacked. For a data set it cannot
            // process, a warning wrapped at 40 characters is shown instead.
            for(int j = 0; j < dataSets.size(); j++)
            {
              if(tempProc.isProcessorUsable(((ODataSet)dataSets.get(j))))
              {
                processors.add(objProcBean);
                processorListModel.addElement(tempProc.getLongDescription());
                JViewport viewport = processorScrollPane.getViewport();
                Rectangle rc = viewport.getBounds();
                viewport.setViewPosition(viewport.toViewCoordinates(new Point((int)rc.getX(), (int)(rc.getY() + rc.getHeight()))));
                processorList.getCellRenderer();
                processorList.setSelectedIndex(processorListModel.getSize() - 1);
                pack();
                repaint();
              }
              else
              {
                String warningMessage = MessageFormat.format(oplotBundle.getString("assistant.loaded.in.0.but.unavailable"), new Object[]
                {
                  Milebex.getApplicationName()
                });
                onsetSystem.writeLoggingMessage("Newly loaded OProcessor is not usable with this dataset");
                showOKSheet(OSwingUtilities.reformatUIString(warningMessage, 40), null);
              }
            }
          }
          else if (objProcBean instanceof OMeasurement)
          {
            milebexFrame.m_oMeasurementList.add(objProcBean);
          }

        }
      }
    }
    catch(Exception error)
    {
      // Any exception while opening or scanning the jar ends the load with an error message.
      OSwingUtilities.printStackTrace(error, milebexFrame.getOnsetSystem());
      String errorMessage = oplotBundle.getString("error.opening.selected.jar.file");
      showOKSheet(errorMessage, null);
      return;
    }
    if(!processorLoaded)
    {
      String errorMessage = oplotBundle.getString("jar.file.does.not.contain.data.assistant");
      showOKSheet(errorMessage, null);
    }
  }

	/**
	 * The four All/None handlers ignore clicks while blocked; otherwise they check or uncheck the
	 * enabled boxes of the series or event rows.
	 */
	public void jButtonAllChannelsActionPerformed( ActionEvent e)
	{
		if( blocked)
		{
		  return;
		}
		setVectorChecked( true, channelCheckBoxes);
	}

	public void jButtonNoChannelsActionPerformed( ActionEvent e)
	{
		if( blocked)
		{
		  return;
		}
		setVectorChecked( false, channelCheckBoxes);
	}

	public void jButtonAllEventsActionPerformed( ActionEvent e)
	{
		if( blocked)
		{
		  return;
		}
		setVectorChecked( true, eventCheckBoxes);
	}

	public void jButtonNoEventsActionPerformed( ActionEvent e)
	{
		if( blocked)
		{
		  return;
		}
		setVectorChecked( false, eventCheckBoxes);
	}

	/**
	 * Cancel shows the plot container again and closes; okClicked stays false and plotParameters
	 * is left unset.
	 */
	public void jButtonCancelActionPerformed( ActionEvent e)
	{
		if( blocked)
		{
		  return;
		}
    milebexFrame.getPlotManager().setPlotContainerVisible(true);

		thisWindowClosing( null);
	}

	/**
	 * Plot handler. It reads the row flags and units, asks for confirmation when nothing at all is
	 * selected, applies the offset, resolves merge targets and stores everything in a new
	 * OPlotParameters before closing. Channel flags, merge series, event flags and units all
	 * follow the row order built by initChannels.
	 */
	public void jButtonOKActionPerformed()
	{
		if( blocked)
		{
		  return;
		}
		boolean[] selectedChannels = getSelectedChannels();
		boolean[] selectedEvents = getSelectedEventTypes();
		int[] selectedUnits = getSelectedUnits();

    boolean noSeries = true;
    boolean noEvents = true;

    // one or more series has been selected for merge
		for( int s = 0; s < selectedChannels.length; s++)
		{
			if( selectedChannels[ s])
			{
				noSeries = false;
				break;
			}
    }

    // one or more events has been selected for display
		for( int e = 0; e < selectedEvents.length; e++)
		{
			if( selectedEvents[ e])
			{
				noEvents = false;
				break;
			}
    }

    // user has selected neither any series nor events
    if (noSeries && noEvents)
    {
      String prompt = oplotBundle.getString("no.plot.no.channels.nor.events");
      Object[] options = {oplotBundle.getString("yes"), oplotBundle.getString("no.do.not.generate.plot") };
      // Button index 0 ("yes") keeps the dialog open for another choice; "no", or closing the
      // prompt (-1, handled by the default case), closes with plotParameters null.
      int craziness = JOptionPane.showOptionDialog(this, prompt,
                                                   oplotBundle.getString("nothing.to.plot"), JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
      switch (craziness)
      {
        case 0:  // leave the dialog open
          return;
        case 1:  // do not generate the plot
        case 2:
        default:
          plotParameters = null;
          thisWindowClosing(null);
          return;
      }
    }
    // setGMTOffset runs only once something is selected, so time zones stay unchanged when the
    // user picks nothing and closes.
    if (!setGMTOffset())
    {
      offsetLabel.setForeground(Color.red);
      offsetField.setBackground(Color.red);
      JOptionPane.showMessageDialog(this, MessageFormat.format(
          oplotBundle.getString("please.enter.valid.field.for.offset.from.0"),
          new Object[] { UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE), offsetFormat.format(13.0) }),
          oplotBundle.getString("invalid.field"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    LGSeries[] selectedSeries = null;
    selectedSeries = getSelectedSeries(selectedChannels);
    if (selectedSeries == null) return;
		okClicked = true;
    // Event flags and units are read again here; nothing changes them between the earlier reads
    // and this call.
    plotParameters = new OPlotParameters(okClicked, selectedChannels, selectedSeries, getSelectedEventTypes(), getSelectedUnits()
        , getUserSelectedGMTShift(), getGMTOffset(), getAllEventTypes());
    plotParameters.setExistingSeriesTimezoneId(existingSeriesTimezoneId);
		thisWindowClosing( null);
	}

	public void jButtonHelpActionPerformed( ActionEvent e)
	{
		if( blocked)
		{
		  return;
		}
    MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
	}

  /**
   * Runs the selected processor. prepareDataSet first gathers all event-plot channels, and the
   * processor receives this dialog, whose getDataSet returns that set. Whatever the outcome, every
   * channel added past preparedChannelStart is marked processed and appended to the data set its
   * logger parameters point to. Only when process returns true without throwing are the rows
   * rebuilt: panel rows past the headers are removed, the parallel lists are reset, initChannels
   * reruns and the frame's progress dialog is disposed.
   */
  public void JButtonProcessActionPerformed(ActionEvent e)
  {
    if( blocked)
    {
      return;
    }
    OProcessor proc = null;
    boolean soFarSoGood = false;
    boolean succeeded = false;
    int selected = (processorList == null) ? -1 : processorList.getSelectedIndex();
    if(selected != -1)
    {
      prepareDataSet();
      proc = (OProcessor)processors.get(selected);
      try
      {
        soFarSoGood = proc.process(this, "");
        succeeded = true;
      }
      catch(Exception processorError)
      {

        onsetSystem.writeLoggingMessage("processor faild to process the selected series");
      }
      // This loop also runs after a failed process call, so channels added before the failure
      // still reach their data sets.
      for( int chanIndex = preparedChannelStart; chanIndex < preparedDataSet.getChannels().size(); chanIndex++)
      {
        OChannel chan = preparedDataSet.getChannels().get(chanIndex);
        for( int dsCount = 0; dsCount < dataSets.size(); dsCount++)
        {
          if (chan.getLoggerParameters().getDataSet().equals(dataSets.get(dsCount)))
          {
            chan.setProcessed(true);
            ((ODataSet)dataSets.get(dsCount)).addChannelObject(chan);
          }
        }
      }
      if( soFarSoGood && succeeded)
      {
        // Keeps channelPanel's six headers (indexes 0 to 5) and eventPanel's three, removing from
        // the end so the indexes still to be visited do not shift.
        for( int panelCount = channelPanel.getComponentCount()-1; panelCount >=6; panelCount--)
        {
          channelPanel.remove(panelCount);
        }
        for( int panelCount = eventPanel.getComponentCount()-1; panelCount >=3; panelCount--)
        {
          eventPanel.remove(panelCount);
        }
        // Fresh lists let initChannels insert from row 0 again; plottedSeries is kept.
        channelCheckBoxes = new ArrayList();
        unitComboBoxes = new ArrayList();
        eventCheckBoxes = new ArrayList();
        allEventTypes = new ArrayList();
        seriesSelections = new ArrayList();
        try
        {
          initChannels();
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
        pack();
        if(milebexFrame.m_ProgressDialog != null)
        {
          milebexFrame.m_ProgressDialog.dispose();
          milebexFrame.m_ProgressDialog = null;
        }
      }
    }
  }

  /**
   * Shows the selected processor's description and icon; does nothing when no list exists or no
   * row is selected.
   */
  public void JButtonWhatsThisActionPerformed(ActionEvent e)
  {
    if( blocked)
    {
      return;
    }
    int selected = (processorList == null) ? -1 : processorList.getSelectedIndex();
    if(selected != -1)
    {
      OProcessor temp = (OProcessor)processors.get(selected);
      String message = temp.getDescription();
      showOKSheet(message, temp.getIcon());
    }
  }

  public void JButtonBrowseActionPerformed(ActionEvent e)
  {
    if (blocked)
    {
      return;
    }
    // On Windows without elevated permissions, a warning is shown and no jar is loaded.
    if (OnsetSystem.isWindoze() && !OnsetSystem.hasElevatedPermissions())
    {
      JOptionPane.showMessageDialog(null, oplotBundle.getString("no.permission.to.install"),
                                    oplotBundle.getString("no.permission.to.install.title"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    browseForProcessors();
  }

  /**
   * Opens the preferences at the data post-processor pane, then rebuilds the processor list. The
   * loop replaces processors on each pass, so it ends holding the processors usable with the last
   * data set; when there are none, the existing list model is emptied.
   */
  public void jButtonManageActionPerformed(ActionEvent e)
  {
    if( blocked)
    {
      return;
    }
    PreferencesDialog prefsDtSet = new PreferencesDialog(milebexFrame);
    prefsDtSet.initComponents(PreferencesDialog.PROCESSORS_PANE_INDEX, PreferencesDialog.PROCESSORS_PANE_DATA_POST_PROCESSORS);
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    prefsDtSet.showWindow(false);
    try
    {
      String[] procNames;
      for( int i = 0; i < dataSets.size(); i++)
      {
        processors = getAvailableProcessors((ODataSet)dataSets.get(i));
        if ((procNames = getProcessorNames()) != null) displayProcessorList(procNames);
        else if (processorListModel != null) processorListModel.clear();
      }
    }
    catch(Exception exceptionError)
    {
      OSwingUtilities.printStackTrace(exceptionError, onsetSystem);
    }
    pack();

  }

  public int loadParameterSets( String profileFilename)
	{
		return 0;
	}

  /**
   * Linear search of m_localEvents by description; it returns 0 when nothing matches, which is the
   * same value as the first table entry's code.
   */
  private int eventCodeFor(String eventDescription)
  {
    int code = 0;
    for (int index = 0; index < m_localEvents.length; index++)
    {
      OLoggerUSB.EventTable event = m_localEvents[index];
      if (event.getDescription().equals(eventDescription))
      {
        code = event.getEventCode();
        break;
      }
    }
    return code;
  }

  /**
   * Collects every channel of each HoboEventPlot into a new data set for processing. A long
   * description that does not already end in ')' gets " (source name)" appended through its
   * measurement's long property; for example, "Temp" from source "File1" is set to "Temp (File1)".
   * An empty long description makes charAt(-1) throw. preparedChannelStart records the channel
   * count once gathering ends.
   */
  public void prepareDataSet()
  {
    preparedDataSet = new ODataSet(new ArrayList(), null);
    for (int index = 0; index < plotBuilders.size(); index++)
      {
        if (plotBuilders.get(index) instanceof HoboEventPlot)
        {
          ArrayList datasetChannels = ((PlotBuilder)plotBuilders.get(index)).getDataSet().getChannels();
          for (int chanCount = 0; chanCount < datasetChannels.size(); chanCount++)
          {
            OChannel chan = (OChannel)datasetChannels.get(chanCount);
            if (chan.getLongDescription().charAt(chan.getLongDescription().length() - 1) != ')')
              chan.getObjMeasurement().setLongProp(chan.getLongDescription() + " (" + sourceNames[index] + ")");
            preparedDataSet.addChannelObject(chan);
          }
        }
      }
    preparedChannelStart = preparedDataSet.getChannels().size();
  }

  /**
   * The data set built by prepareDataSet; it is null until Process has run once.
   */
  public ODataSet getDataSet()
  {
    return preparedDataSet;
  }

  /**
   * Toggles the data-assistant section. Its state lives in the SHOW_DATA_ASSISTANTS preference
   * (default true), and content-pane components from index 9 up to, but not including, the last
   * two are shown or hidden with it.
   */
  static class ShowHideListener extends MouseAdapter
  {
    private OMergeDialog mDialog;

    public ShowHideListener(OMergeDialog dialogIn)
    {
      mDialog = dialogIn;
    }

    /**
     * Each release flips the preference and the rows' visibility, sets the arrow icon by whether
     * any processor exists, and repacks the dialog so its height follows.
     */
    public void mouseReleased(MouseEvent e)
    {
      boolean tempProcPrefs = mDialog.milebexFrame.getPreferences().getBoolean(PreferencesDialog.SHOW_DATA_ASSISTANTS, true);
      Component[] currentComps = mDialog.getContentPane().getComponents();
      if (tempProcPrefs)
      {
        mDialog.milebexFrame.getPreferences().putBoolean(PreferencesDialog.SHOW_DATA_ASSISTANTS, false);
        // Index 9 is where the data-assistant rows start in the content pane; the last two
        // components (closing separator and bottom button row) are left alone. Adding, removing or
        // reordering any earlier top-level component changes which components this toggles.
        for (int i = 9; i < currentComps.length - 2; i++)
        {
          currentComps[i].setVisible(false);
        }
        if (mDialog.processors.size() == 0) mDialog.dataAssistantsLabel.setIcon(mDialog.rightArrowIcon);
        else mDialog.dataAssistantsLabel.setIcon(mDialog.downArrowIcon);
      }
      else
      {
        mDialog.milebexFrame.getPreferences().putBoolean(PreferencesDialog.SHOW_DATA_ASSISTANTS, true);
        for (int i = 9; i < currentComps.length - 2; i++)
        {
          currentComps[i].setVisible(true);
        }
        if (mDialog.processors.size() == 0) mDialog.dataAssistantsLabel.setIcon(mDialog.rightArrowIcon);
        else mDialog.dataAssistantsLabel.setIcon(mDialog.downArrowIcon);
      }

      mDialog.pack();
    }

    /**
     * Called once from initComponents; it writes back the value it read and then repacks.
     */
    public void doMouseClick()
    {
      boolean tempProcPrefs = mDialog.milebexFrame.getPreferences().getBoolean(PreferencesDialog.SHOW_DATA_ASSISTANTS, true);
      Component[] currentComps = mDialog.getContentPane().getComponents();
      if (tempProcPrefs)
      {
        mDialog.milebexFrame.getPreferences().putBoolean(PreferencesDialog.SHOW_DATA_ASSISTANTS, true);
        // This uses the same index range as mouseReleased. It applies the stored preference
        // without flipping it, so the section opens in its last saved state.
        for (int i = 9; i < currentComps.length - 2; i++)
        {
          currentComps[i].setVisible(true);
        }
        if (mDialog.processors.size() == 0) mDialog.dataAssistantsLabel.setIcon(mDialog.rightArrowIcon);
        else mDialog.dataAssistantsLabel.setIcon(mDialog.downArrowIcon);
      }
      else
      {
        mDialog.milebexFrame.getPreferences().putBoolean(PreferencesDialog.SHOW_DATA_ASSISTANTS, false);
        for (int i = 9; i < currentComps.length - 2; i++)
        {
          currentComps[i].setVisible(false);
        }
        if (mDialog.processors.size() == 0) mDialog.dataAssistantsLabel.setIcon(mDialog.rightArrowIcon);
        else mDialog.dataAssistantsLabel.setIcon(mDialog.downArrowIcon);
      }
      mDialog.pack();
    }
  }

  /**
   * Renders each processor row with the processor's icon and uses its description as the tooltip.
   * It looks up processors.get(index), so the list model and processors must hold the same count
   * in the same order.
   */
  static class OPListCellRenderer extends DefaultListCellRenderer
  {
    OMergeDialog mDialog;

    public OPListCellRenderer(OMergeDialog dialogIn)
    {
      mDialog = dialogIn;
    }

    public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      OProcessor tempProcessor = (OProcessor)(mDialog.processors.get(index));
      setIcon(tempProcessor.getIcon());
      setHorizontalAlignment(SwingConstants.LEFT);
      setHorizontalTextPosition(SwingConstants.RIGHT);
      setToolTipText(tempProcessor.getDescription());
      Font tempFont = getFont();
      setFont(new Font("Ariel", tempFont.getStyle(),  tempFont.getSize()));
      if (isSelected) setBackground(mDialog.processorList.getSelectionBackground());
      else setBackground(mDialog.processorList.getBackground());
      return this;
    }

  }

}

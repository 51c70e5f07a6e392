package Milebex;

import Milebex.launch.LaunchPanelSensors;
import Milebex.launch.SensorPanel;

import RalreVan.OChannel;
import RalreVan.ODataSet;
import RalreVan.OIntervalItem;
import RalreVan.OLDataAssistantParamsX;
import RalreVan.OLoggerOSER;
import RalreVan.OnsetSystem;

import java.awt.FileDialog;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Base for processor plugins: keeps the channel dependency lists, the data assistant parameter
 * sets and the shared unit constants and dialogs.
 */
public abstract class OProcessor implements OProcessorInterface {

  private LaunchPanelSensors sensorsDialog = null;

  /**
   * m_ChannelDependencies, channelDepRequired and m_ChannelDepMustBeEnabled are read by the same
   * index in isProcessorUsable, so an entry must be added to all three together.
   */
  private ArrayList m_ChannelDependencies = new ArrayList(); // list of integers.  this list is used to determine if all channels required for this processor module are present in the recorded data LoggerDataFile
  private ArrayList channelDepRequired = new ArrayList(); //if TRUE then a channel must be present for the plugin to have any usefulness.
  private ArrayList m_ChannelDepMustBeEnabled = new ArrayList();
  protected static ResourceBundle oprocessorBundle = ResourceBundle.getBundle("Milebex/OProcessor");
  protected MilebexFrame milebexFrame;  // global parent frame
  OProcessor self;
  public String m_strShortDesc = null; // The plugin name
  public String m_strLongDesc = null ; // A long plugin description.
  private String m_strUnits = null; // The units of dependent channel.
  private boolean m_bUSUnits = true;                  // does the plugin use U.S. Units.
  private int selectedParamSet = - 1; // index of the selected parameter set
  public String m_bVersion = "1.0"; // The version number.
  public String m_strMinHOBOwareVersion = "9.9.9";   // The first build of HOBOware that the plugin will properly run on.
  public boolean m_bSubSecondSupport = false;
  public static final double PSI_TO_KPA = 6.89475908677537;
  public static final double LBFT3_TO_KGM3 = 16.018463374;
  public static final double KGM3_TO_LBFT3 = 0.0624279606;
  public static final double PSI_TO_PSF = 144;
  public static final double KPA_TO_MBAR = 10;
  public static final double MBAR_TO_KPA = 0.1;
  public static final double PSI_TO_INHG = 2.0360223583247667;
  public static final double INHG_TO_PSI = 0.49115374195733147;
  public static final double KPA_TO_PSI = .1450377;
  public static final double FEET_TO_METERS = .3048;
  /**
   * Rounded inverse of FEET_TO_METERS, so a round trip is only close: 1 m gives 3.281 ft, which
   * gives about 1.00005 m.
   */
  public static final double METERS_TO_FEET = 3.281;
  public static String PRESSURE = oprocessorBundle.getString("abs.pres");
  public static String HWS_PRESSURE = oprocessorBundle.getString("pressure");
  public static String BAROM = oprocessorBundle.getString("barom");
  public static String TEMP = oprocessorBundle.getString("temp");
  public static final String UPDATE_NAME_ERROR = oprocessorBundle.getString("unknown");
  public static final String QUERY_NAME = "";

  private ArrayList daParams = new ArrayList();


  public OProcessor () {
    self = this;
  }

  public OProcessor (MilebexFrame app) {
    milebexFrame = app;
    self = this;
  }


  public OProcessor (MilebexFrame app, LaunchPanelSensors sensorsDialog) {
    milebexFrame = app;
    this.sensorsDialog = sensorsDialog;
    self = this;
  }

  public void initObject (MilebexFrame aFrame, boolean useUS_UNITS) {
    milebexFrame = aFrame;
    m_bUSUnits = useUS_UNITS;
  }

  public void setAFrame (MilebexFrame aFrame) {
    milebexFrame = aFrame;
  }

  public LaunchPanelSensors getSensorsDialog () {
    return sensorsDialog;
  }


  public void setSensorsDialog (LaunchPanelSensors sensorsPanel) {
    this.sensorsDialog = sensorsPanel;
  }

  public void clearPreferences () { }

  public String getShortDescription () {
    return m_strShortDesc;
  }
  
  public String getLongDescription () {
    return m_strLongDesc;
  }

  // Override to provide the units of a processed channel.
  public String getUnits () {
    return null;
  }


  public boolean getUSUnits () {
    return m_bUSUnits;
  }

  public String getVersion () {
    return m_bVersion;
  }

  // true if the given HOBOware version is at least m_strMinHOBOwareVersion
  public boolean isSupported (int ver)

  {

    // first replace all '.' signs with z chars
    String strVer0 = m_strMinHOBOwareVersion.replace('.', 'z');
    // now remove the z chars.
    String strVer1 = strVer0.replaceAll("z", "");
    int theVer = new Integer(strVer1).intValue();
    if (ver >= theVer) 
      return true;
    else return false;

  }

  public boolean isSubSecondSupported () {
    return m_bSubSecondSupport;
  }


  /** isProcessorUsable
   * This method checks the channels of the ChannelDependencies list.  The processor is usable if every
   * required dependency is found and at least one dependency is found.
   */

  public boolean isProcessorUsable (ODataSet dSet) {
    // The processor is usable only if no required dependency is missing and at least one
    // dependency matches. With an empty dependency list this returns false.
    ArrayList theList = dSet.getChannels();
    boolean bIsOSER = (dSet.getLogger() instanceof OLoggerOSER); // we need to know this to determine if we're going to check the UI or
    // the logged data (datafile) to determine which channels are enabled.
    int validDeps = 0;
    for (int i =0; i < m_ChannelDependencies.size(); i++) {

      int anIdentifier = (Integer) m_ChannelDependencies.get(i);
      boolean isReq = ((Boolean) channelDepRequired.get(i)).booleanValue();
      boolean isReqEnabled = ((Boolean) m_ChannelDepMustBeEnabled.get(i)).booleanValue();
      boolean isValid = false;

      // while launching, the sensors dialog is set
      if (getSensorsDialog() != null) {
        ArrayList channelPanels = getSensorsDialog().getSensorPanels();
        if (bIsOSER) {
          for (Iterator it = theList.iterator(); it.hasNext();) {
            OChannel temp = (OChannel) it.next();

            if (temp.isEnabled() && temp.getChannelTypeIdentifier() == anIdentifier) {
              isValid = true;
              validDeps++;
              break;
            }
          }
        } else { // here we need to get the info from the panel.
          for (Iterator it = channelPanels.iterator(); it.hasNext();) {
            SensorPanel spTemp = (SensorPanel) it.next();

            if (spTemp.getSourceSensor().getChannelTypeIdentifier() == anIdentifier && spTemp.getLoggingEnabled()) {
              isValid = true;
              validDeps++;
              break;
            }
          }
        }

      } else {
        // Outside launch, a channel with the right type counts if it is enabled, or if this
        // dependency does not demand that it be enabled.
        for (int j =0; j < theList.size(); j++) {

          OChannel theChan = (OChannel) theList.get(j);

          if (theChan.getChannelTypeIdentifier() == anIdentifier) {
            if (theChan.isEnabled() || !isReqEnabled) {
              isValid = true;
              validDeps++;
              break;
            }
          }
        }
      }

      if (! isValid && isReq) {
        return false;
      }
    }

    if (validDeps > 0) {
      return true;
    } else {
      return false;
    }

  }

  /**
   * isProcessorUsableAtLaunch
   * Returns false by default; child classes that need it override this method.
   *
   */
  public boolean isProcessorUsableAtLaunch () {
    return false; // do this in the child override if it needs to be used
  }

  /**
   * This method returns all channels whose identifier matches one of the values in
   * the array iVals.
   *
   */

  public ArrayList extractAvailableChannels (ODataSet theData, int[] iVals) {
    ArrayList returnVal = new ArrayList();

    ArrayList theList = theData.getChannels();
    for (int i =0; i < theList.size(); i++) {
      OChannel thisChan = (OChannel) theList.get(i);
      for (int j = 0; j < iVals.length; j++) {
        if (thisChan.getChannelTypeIdentifier() == iVals[j]) {
          returnVal.add(thisChan);
          break;
        }
      }
    }
    return returnVal;
  }

  /**
   * This method returns all enabled channels whose short description equals strDesc.
   */
  public ArrayList extractAvailableChannels (ODataSet theData, String strDesc) {
    ArrayList returnVal = new ArrayList();

    ArrayList theList = theData.getChannels();
    for (int i =0; i < theList.size(); i++) {
      OChannel thisChan = (OChannel) theList.get(i);

      if (thisChan.getShortDescription().equals(strDesc) && thisChan.isEnabled()) {
        returnVal.add(thisChan);
      }
    }
    return returnVal;
  }

  /**
   * On Macintosh the native FileDialog is used and the method returns before the Swing chooser is
   * built. In both paths jtf is changed only when a file is chosen, so cancelling leaves the field
   * as it was.
   */
  public static void selectHoboFile (MilebexFrame iframe, ODialog iDialog, JTextField jtf) {
    //retrieve the current open directory, or a default if none is found
    String dataDir;
    dataDir = iframe.getPreferences().get("data_directory", PreferencesDialog.strDATA_DIRECTORY);

    //whatever dir is saved in the prefs is where we start
    JFileChooser jr = null;
    FileDialog ld = null;
    if (OnsetSystem.isMacintosh()) {
      ld = new FileDialog(iframe, oprocessorBundle.getString("select.barometric.datafile"), FileDialog.LOAD);
      String[] exts = {"hobo", "dtf", "txt", "csv"};
      ld.setFilenameFilter(new HoboFilenameFilter(exts));
      ld.setVisible(true);
      if(ld.getFile() != null) {

        String fileDirectoryName = ld.getDirectory();

          jtf.setText(ld.getDirectory() + ld.getFile());
        }

      return;

    }
    // say what open dir we are using
    jr = new JFileChooser(dataDir);
    String[] exts = {"hobo", "dtf", "txt", "csv"};
    jr.setFileFilter(new HoboFileFilter(exts, oprocessorBundle.getString("hobo.dtf.and.txt.files")));
    jr.setCurrentDirectory(new File(dataDir));

    //the showOpenDialog method doesn't return until the dialog is dismissed and either a file has been selected for opening, or not
    int fileReturn = jr.showOpenDialog(iDialog);
    if(fileReturn == JFileChooser.APPROVE_OPTION) {
      String dirString = jr.getCurrentDirectory().toString();
      iframe.getOnsetSystem().writeLoggingMessage("Default open file dir set to: " + dirString);
      jtf.setText(jr.getSelectedFile().toString());
    }
  }

  /**
   * Same flow as selectHoboFile, but dtf files are not offered.
   */
  public static void selectHoboSalinityFile (MilebexFrame aframe, ODialog iDialog, JTextField jtf) {
    //retrieve the current open directory, or a default if none is found
    String dataDir;
    dataDir = aframe.getPreferences().get("data_directory", PreferencesDialog.strDATA_DIRECTORY);

    //whatever dir is saved in the prefs is where we start
    JFileChooser jr = null;
    FileDialog ld = null;
    if (OnsetSystem.isMacintosh()) {
      ld = new FileDialog(aframe, oprocessorBundle.getString("select.salinity.conductance.datafile"), FileDialog.LOAD);
      String[] exts = {"hobo", "txt", "csv"};
      ld.setFilenameFilter(new HoboFilenameFilter(exts));
      ld.setVisible(true);
      if(ld.getFile() != null) {

        String fileDirectoryName = ld.getDirectory();

          jtf.setText(ld.getDirectory() + ld.getFile());
        }

       return;

    }
    // say what open dir we are using
    jr = new JFileChooser(dataDir);
    String[] exts = {"hobo", "txt", "csv"};
    jr.setFileFilter(new HoboFileFilter(exts, oprocessorBundle.getString("hobo.and.txt.files")));
    jr.setCurrentDirectory(new File(dataDir));

    //the showOpenDialog method doesn't return until the dialog is dismissed and either a file has been selected for opening, or not
    int fileReturn = jr.showOpenDialog(iDialog);
    if(fileReturn == JFileChooser.APPROVE_OPTION) {
      String dirString = jr.getCurrentDirectory().toString();
      aframe.getOnsetSystem().writeLoggingMessage("Default open file dir set to: " + dirString);
      jtf.setText(jr.getSelectedFile().toString());
    }
  }

  /**
   * truncateIntervals builds a new interval list covering the samples
   * from iStart to iStop, counting samples rather than seconds.
   *
   */

  public ArrayList truncateIntervals (ArrayList oldIntervals, final int iStart, final int iStop) {
    // Sample counts accumulate across intervals. An interval whose running total is still <=
    // iStart is skipped, and the first one that reaches iStop + 1 is replaced by an open-ended
    // (-1) interval, which ends the list. Example: counts 10, 20, 30 with iStart 5 and iStop 100
    // give 5 (10 - 5), 20 (25 capped to the interval's own 20) and 30.
    ArrayList newIntervals = new ArrayList();

    ListIterator iter = oldIntervals.listIterator();
    int totalSamples = 0;
    while (iter.hasNext()) {
      OIntervalItem ii = (OIntervalItem) iter.next();
      int samplesDuringThisInterval = ii.getSamplesToTake();
      // Integer.MIN_VALUE is treated as -1, meaning the interval runs without end. The original
      // item is then set to -1 and added to the new list, rather than a copy.
      if (samplesDuringThisInterval == Integer.MIN_VALUE) {
        samplesDuringThisInterval = -1;
      }
      if (samplesDuringThisInterval == -1) { // we are done
        ii.setSamplesToTake(samplesDuringThisInterval);

        newIntervals.add(ii); // add this one and return.
        break;
      }
      totalSamples += samplesDuringThisInterval;
      if ( totalSamples <= iStart) {
        continue;

      }
      if (totalSamples >= iStop + 1) {
        OIntervalItem tempOI = new OIntervalItem(ii.getLogIntervalSeconds(), -1);
        newIntervals.add(tempOI);
        // make the -1 interval and return
        break;
      }
     
      // otherwise, we are in some sort of interval
      int tempTotal   = totalSamples - iStart;
      if (tempTotal > samplesDuringThisInterval) {
        tempTotal = samplesDuringThisInterval;
      }
      OIntervalItem tempOI = new OIntervalItem(ii.getLogIntervalSeconds(), tempTotal);
      newIntervals.add(tempOI);


    }

    return newIntervals;
  }

  public MilebexFrame getMilebexFrame () {
    return milebexFrame;
  }

  public ArrayList getChannelDepList () {
    return m_ChannelDependencies;
  }

  public ArrayList getChannelDepMustBeEnabled () {
    return m_ChannelDepMustBeEnabled;
  }

  public ArrayList getChannelDepRequired () {
    return channelDepRequired;
  }

  public ActionListener getWhatsThisListener (AnimatedSheetDialog iframe) {
    return new OkSheetActionListener(this, iframe);
  }

  public String getUpdateQueryName () {
    return UPDATE_NAME_ERROR;
  }


  /**
   * Launches a help file in a browser
   *
   * @param strHelpFileLoc     path or URL of the help file
   */
  public void launchHelpBrowser (String strHelpFileLoc) {

    // An empty path is logged and ignored, and no browser is started.
    try {
      if (strHelpFileLoc.equals("")) {
        getMilebexFrame().getOnsetSystem().writeLoggingMessage("call to launchHelpBrowser made with null path to Help location");
        return;
      }
      // Platform code 1 is handled as Macintosh, as the inline comment says.
      if ( OnsetSystem.getPlatform() == 1 ) { // Macintosh
        Process p = null;
        String url = null;
        // is it a filename or URL?
        if ( strHelpFileLoc.indexOf("http:") != -1 ) {
          // It is a URL - use it as-is
          url = strHelpFileLoc;
        } else {
          // It is a file.
          // Check that it exists
          File f = new File ( strHelpFileLoc );
          if ( f.exists() == true ) {
            url = strHelpFileLoc;
          } else {
            // Problem encountered: help file doesn't exist
            String problemMessage = MessageFormat.format(oprocessorBundle.getString("could.not.find.file.0"), new Object[] {strHelpFileLoc} );
            JOptionPane.showMessageDialog(getMilebexFrame(),
                                         problemMessage,
                                         MessageFormat.format(oprocessorBundle.getString("0.help.error"), new Object[] {Milebex.getApplicationName()}),
                                         JOptionPane.ERROR_MESSAGE);
            return;
          }
        }

        // At this point, the URL is pointed to the help file location.
        String cmdLaunchWebBrowser[] = { "open", url };
        // exec only starts the viewer and does not wait for it. An IOException is logged together
        // with the stack trace.
        p = Runtime.getRuntime().exec(cmdLaunchWebBrowser);
        p = null;

      } else { /*windows (and everything else?)*/

        Process p = null;
        String url = null;
        // exec(String) splits this command on spaces before running it.
        url = "rundll32 url.dll,FileProtocolHandler " + strHelpFileLoc;
        p = Runtime.getRuntime().exec(url);
      }
    } catch (IOException ioe) {
      getMilebexFrame().getOnsetSystem().writeLoggingMessage("IOException thrown when trying to launch browser on page: " + strHelpFileLoc);
      OSwingUtilities.printStackTrace(ioe, getMilebexFrame().getOnsetSystem());
    }
  }

  /**
   * Data Assistant pre-launch parameter set routines.
   * Although the parameter record can be "polymorphic", the ArrayList used to store these
   * parameter records is generic across data assistants.
   */

  public ArrayList getDAParams() {
    return daParams;
  }

  public OLDataAssistantParamsX getDAParams(int daParamsIndex) {
    return (OLDataAssistantParamsX)daParams.get(daParamsIndex);
  }

  public void setDAParams(OLDataAssistantParamsX x) {
    daParams.add(x);
  }

  /**
   * Inserts at index and shifts later entries up; it does not replace. index must be between 0 and
   * size().
   */
  public void setDAParams(int index, OLDataAssistantParamsX x) {
    daParams.add(index, x);
  }

  protected String getQUERY_NAME() {
    return QUERY_NAME;
  }

  /**
   * This method collects the channel source's parameter records whose
   * DA id matches this data assistant's query name.
   *
   * Each parameter record identifies parameters dedicated to the
   * current preLaunch data assistant.
   */
  public int preLoadPreSetData(ODataSet theDataSet) {

    getDAParams().clear();

    for(int i = 0; i < theDataSet.getChannelSource().getDA_Params().size(); i++){
      OLDataAssistantParamsX temp = (OLDataAssistantParamsX)theDataSet.getChannelSource().getDA_Params().get(i);
      if (temp.getDA_ID().equals(getQUERY_NAME())){
        getDAParams().add(temp);
      }
    }
    return getDAParams().size();
  }

  /**
   * Generate pre-launch data.
   * Default implementation for generatePreDataSeries - must be implemented in child data assistants.
   */
  public int generatePreDataSeries(ODataSet myDataSet) {
    getMilebexFrame().getOnsetSystem().writeLoggingMessage("!!!!!!!!!!!!!!!! In the generatePreDataSeries method stub in OProcessor !!!!!!!!!!!!!!!!");
    return 0;
  }

  /**
   * Default implementation of generatePreDataPoint.
   */
    public boolean generatePreDataPoint(OLDataAssistantParamsX daParam, OChannel theChan, double saveValue, boolean setNull) {
      getMilebexFrame().getOnsetSystem().writeLoggingMessage("!!!!!!!!!!!!!!!! In the generatePreDataPoint method stub in OProcessor !!!!!!!!!!!!!!!!");
      return false;
    }

  public int getSelectedParamSet() {
    return selectedParamSet;
  }

  public void setSelectedParamSet(int i) {
    selectedParamSet = i;
  }

  /**
   * Get channel index for OChannel
   * @param theChan OChannel
   * @param channels ArrayList of ODataSet channels
   * @return integer
   */
  public int getChanIndex(OChannel theChan, ArrayList channels) {
    // In PSDA mode the index counts only real channels, so it can differ from the position in the
    // full list. Returns -1 when theChan is not found.
    int myIndex;

    if (isInPSDAMode()) {
      ArrayList physicalChannels = new ArrayList();
      Iterator iterator = channels.iterator();

      while (iterator.hasNext()) {
        OChannel currentChan = (OChannel)iterator.next();

        if (currentChan.isReal())
        physicalChannels.add(currentChan);
      }

      myIndex = physicalChannels.indexOf(theChan);
    } else {
      myIndex = channels.indexOf(theChan);
    }

    return myIndex;
  }

  /**
   * Scan milebexFrame's store of da launch parameters for a match
   * @param theDAParams Data Assistant Params data record
   * returns index pointing to data assistant params for this data assistant.
   * -1 if no match or daParamsList for this data assistant is missing or empty.
   */
  public int scanDAListForMatch(OLDataAssistantParamsX theDAParams)  {
    ArrayList daParamsList;
    int index;
    OLDataAssistantParamsX temp;

    // The assignment and null test happen in one step, and a null list gives -1.
    if ((daParamsList=milebexFrame.getOLogger().getLaunchParameters().getDA_Params()) == null)
      return(-1);

    for(index = 0; index < daParamsList.size(); index++){
      temp = (OLDataAssistantParamsX)daParamsList.get(index);
      if (temp != null){
        if (temp.getUniqueID() == getWorkingParamSetID()) {
          return(index);
        }
      }
    }

    return(-1);
  }

   /** Global flag: calling dialog is in edit mode? */
  private boolean editMode;

  public boolean isInEditMode() {
    return editMode;
  }

  public void setEditMode(boolean state){
    editMode = state;
  }

  private boolean psdaMode = false;

  public boolean isInPSDAMode() {
    return psdaMode;
  }

  /**
   * setPSDAMode method for setting the psdaMode field.
   *
   * @param mode The new value of psda mode.
   */
  public void setPSDAMode(boolean mode) {
    psdaMode = mode;
  }

  /**
   * -1 means no working parameter set has been chosen yet.
   */
  private long workingParamSetID = -1;

  /**
   * getWorkingParamSetID method
   *
   * @return the working parameter set id
   */
  public long getWorkingParamSetID() {
    return workingParamSetID;
  }

  /**
   * setWorkingParamSetID method
   *
   * @param uid The new value for workingParamSetID
   */
  public void setWorkingParamSetID(long uid) {
    workingParamSetID = uid;
  }
}

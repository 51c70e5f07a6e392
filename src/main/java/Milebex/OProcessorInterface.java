package Milebex;

import RalreVan.OChannel;
import RalreVan.ODataSet;
import RalreVan.OLDataAssistantParamsX;

import javax.swing.ImageIcon;

/**
 * OProcessor interface
 * 
 */
public interface OProcessorInterface {
  
  /* This is a method stub for the data layer.  Notice that we're passing in the graphics-capable plot dialog here. */
  /* all data manipulation is to occur here. */
  public boolean process (OPlotDialog dialog, String strDataFile);

  /** preLoadPreSetData */
  public int preLoadPreSetData(ODataSet myDataSet);

  /**
   * generatePreDataSeries method stub.
   * This method generates a series of data points and adds
   * them to a ChannelSeries.
   * @param theDataSet ODataSet instance
   */
  public int generatePreDataSeries(ODataSet theDataSet);

  /**
   * generatePreDataPoint method stub.
   * This method is called by generatePreDataSeries.
   */
  public boolean generatePreDataPoint(OLDataAssistantParamsX daParam,
    OChannel theChan, double saveValue, boolean setNull);

  /**
   * loadDialogPreSetData
   * @param theDialog an ODialog
   * @param iSetSelected integer parameter set selected by the user
   * @return true if successful
   */
  public boolean loadDialogPreSetData(ODialog theDialog, int iSetSelected);

  /**
   * showDisplay method stub.
   * Display new plot in plot new dialog.
   * @param aFrame Milebex frame instance
   * @param theDialog OPlotDialog instance
   * @param setName data set name
   */
  public ODialog showDisplay(MilebexFrame aFrame,
    OPlotDialog theDialog, String setName);

  /** Called when the new panel is up and displayed. */

  public void applyUserSelections();

  /**
   * Names of channels this processor works from, used for display and lookup.
   */
  public String[] getChannelDependencies();

  /**
   * getDescription method stub.
   * This method should return a brief description of the processor.
   * This is for use mostly in the processor panel.
   */
  public String getDescription();

  /**
   * getIcon method stub.
   * This method should return an ImageIcon, which is the logo of
   * the plugin.
   * This is for use in the panel.
   */
  public ImageIcon getIcon();


  /* The below methods are implemented in OProcessor. */
  public String getVersion ();

  /**
   * ver uses the dotless integer form described at OProcessor.isSupported, e.g. 123 for "1.2.3".
   */
  public boolean isSupported (int ver); // check that the given HOBOware version supports this plugin

  public boolean isSubSecondSupported ();

  /**
   * getUpdateQueryName -- Used for update test apps to determine which data assistant
   * goes with which processor
   */

  public String getUpdateQueryName();


}

package Milebex;

import Data.IData;
import Data.IDataAbstractFactory;
import Data.IDataFactory;
import Graphing.GraphLinker;
import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.PlotControl;
import RalreVan.ODataSet;
import RalreVan.ODataSetSource;
import RalreVan.OEvent;
import RalreVan.OMLightsOffOccupied;
import RalreVan.OMLightsOffUnoccupied;
import RalreVan.OMLightsOnOccupied;
import RalreVan.OMLightsOnUnoccupied;
import RalreVan.OMeasurement;
import RalreVan.OnsetSystem;
import java.awt.Image;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.DefaultTableModel;

public class OPlotManager
{

  static ResourceBundle oplotBundle = ResourceBundle.getBundle( "Milebex/OPlot" );

  protected static ResourceBundle pieChartBundle = ResourceBundle.getBundle( "Milebex.PieChart" );
  /**
   * These lists are indexed by plot; cleanupPlotMemory uses one index for both annotationList and
   * axisList.
   */
  private ArrayList plotList = new ArrayList<>();
  private ArrayList axisList = new ArrayList<>();
  private ArrayList seriesList = new ArrayList<>();
  private ArrayList annotationList = new ArrayList<>();
  JDesktopPane desktopPane;
  public MilebexFrame m_Parent;
  ArrayList pieChartItems;
  private boolean allow4SlicePie;
  private Image frameIcon;
  private GraphLinker graphLinker;
  protected OnsetSystem m_OSystem;

  // Collects the pie chart series of the top-most plot, adds the four light/occupancy
  // series when they are available, and stores the result for the focused plot
  public void setupPieChartData()
  {
    HOBOViewX.HOBOSeriesX[] hoboSeries;
    int index = getFocusedIndex();
    boolean isPlotJustDropped = false;

    // No stored array for the focused plot means the plot is new, so the result is added instead
    // of replacing an existing entry.
    if (null == getHoboSeriesArray( index ))
    {
      isPlotJustDropped = true;
    }

    PlotControl pCtrl = getTopMostPlot();
    LGView view = pCtrl.plotViewState.view;

    // build set of HOBOSeriesX from the plot's series group
    ArrayList lgSeries = view.GetSeriesGroup().getAllSeries();

    int insert = 0;

    int pieNum = 0;

    boolean isFound = false;

    // Rebuilt on every call, so entries from the previously focused plot are dropped.
    pieChartItems = new ArrayList();

    // Four extra slots leave room for the derived light/occupancy series, which always go first;
    // the array is trimmed to pieNum afterwards.
    hoboSeries = new HOBOViewX.HOBOSeriesX[lgSeries.size() + 4];

    allow4SlicePie = false;
    ArrayList occupancyLightSeries;
    if (null != ( occupancyLightSeries = findLightOccupancySeries( lgSeries ) ))
    {
      allow4SlicePie = true;
    }

    if (null != occupancyLightSeries)
    {
      for (Iterator it = occupancyLightSeries.iterator(); it.hasNext(); )
      {
        HOBOViewX.HOBOSeriesX series = ( (HOBOViewX.HOBOSeriesX) it.next() );

        // The four light/occupancy series share one pie chart list entry but each takes its own
        // slot in hoboSeries, so insert and pieNum can differ.
        if (!isFound)
        {
          pieChartItems.add( new PieChartListItem( series.getSeries().seriesUUID,
              insert++,
              pieChartBundle.getString( "light.occupancy" ) ) );
          isFound = true;
        } // if( !isFound )

        hoboSeries[pieNum++] = series;

      } // for( Iterator it=occupancyLightSeries.iterator(); it.hasNext(); )
    } // if( null != occupancyLightSeries )

    for (Iterator it = lgSeries.iterator(); it.hasNext(); )
    {

      LGSeries plotSeries = (LGSeries) it.next();
      HOBOViewX.HOBOSeriesX series = new HOBOViewX.HOBOSeriesX( plotSeries.m_HOBOseries );

      if (series.useDerivedAndReal())
      {
        if (series.getID() == 10)
        {

          if (series.getProdID().startsWith( "HOBO UX90-005" ))
          {
            if (!isSeriesDerived( series ))
            {
              pieChartItems.add( new PieChartListItem( plotSeries.seriesUUID,
                  insert++,
                  series.getSDesc() ) );
              hoboSeries[pieNum++] = series;
            } // if( !isSeriesDerived( series ) )
            else
            {
              // When the four light/occupancy series are already at the front, the plotted derived
              // UX90-005 series are skipped to avoid listing them twice; pasted ones are still
              // listed.
              if ((null != occupancyLightSeries) && (!series.getPasted()))
              {
                continue;
              }
              pieChartItems.add( new PieChartListItem( plotSeries.seriesUUID,
                  insert++,
                  series.getSDesc() ) );

              hoboSeries[pieNum++] = series;

            } // else, series is derived
          } // if UX90-005 series
          else
          {
            pieChartItems.add( new PieChartListItem( plotSeries.seriesUUID,
                insert++,
                series.getSDesc() ) );

            hoboSeries[pieNum++] = series;
          } // anything that is not a UX90-005
        } // if( series.getID() == 10 )
      } // if( series.useDerivedAndReal() )
      else
      {
        if (series.getID() == 10)
        {
          pieChartItems.add( new PieChartListItem( plotSeries.seriesUUID,
              insert++,
              series.getSDesc() ) );

          hoboSeries[pieNum++] = series;
        } // if( series.getID() == 10 )
      } // else old standard piechart useDerivedAndReal

    } // for( Iterator it=lgseries.iterator(); it.hasNext(); )

    if (pieNum < hoboSeries.length)
    {
      HOBOViewX.HOBOSeriesX[] hoboSeriesTemp = new HOBOViewX.HOBOSeriesX[pieNum];

      System.arraycopy( hoboSeries, 0, hoboSeriesTemp, 0, hoboSeriesTemp.length );

      hoboSeries = hoboSeriesTemp;

    } // if( pieNum < hoboSeries.length )

    if (isPlotJustDropped)
    {
      addHoboSeriesArray( hoboSeries );
    }
    else
    {
      replaceHoboSeriesArray( hoboSeries );
    }

    computePieChartEnabled( hoboSeries );

  } //setupPieChartData

  // Returns the four derived light/occupancy series, building them from the two real
  // UX90-005 series when they are not already present; returns null otherwise
  private ArrayList findLightOccupancySeries( ArrayList lgSeries )
  {

    ArrayList milliWattSeries = new ArrayList();
    ArrayList occupancySeries = new ArrayList();

    for (Iterator it = lgSeries.iterator(); it.hasNext(); )
    {
      HOBOViewX.HOBOSeriesX series = new HOBOViewX.HOBOSeriesX( ( (LGSeries) it.next() ).m_HOBOseries );

      if (series.useDerivedAndReal())
      {
        if (series.getID() == 10)
        {
          if (series.getProdID().startsWith( "HOBO UX90-005" ))
          {
            if (isSeriesDerived( series ))
            {
              occupancySeries.add( series );
            }
            if (series.getReal().booleanValue())
            {
              if (!series.getPasted())
              {
                milliWattSeries.add( series );
              }
            }
          }
        } // if( series.getID() == 10 )
      } // if( series.useDerivedAndReal() )
    } // for( Iterator it=lgSeries.iterator(); it.hasNext(); )

    boolean bothSeries = false;

    if (2 == milliWattSeries.size())
    {
      bothSeries = true;
    }

    // Exactly four existing derived series are reused as found; any other count is discarded and,
    // given exactly two real non-pasted series, four new ones are built.
    if (4 != occupancySeries.size())
    {
      occupancySeries = new ArrayList();
      if (bothSeries)
      {
        // create the four new derived series and return

        HashMap occupancyMap = buildLightOccupancySeries( (HOBOViewX.HOBOSeriesX) milliWattSeries.get( 0 ),
            (HOBOViewX.HOBOSeriesX) milliWattSeries.get( 1 ) );

        // Order is on/occupied, on/unoccupied, off/occupied, off/unoccupied, matching keys 5
        // through 8 from buildLightOccupancySeries.
        occupancySeries.add( occupancyMap.get( Integer.valueOf( 5 ) ) );
        occupancySeries.add( occupancyMap.get( Integer.valueOf( 6 ) ) );
        occupancySeries.add( occupancyMap.get( Integer.valueOf( 7 ) ) );
        occupancySeries.add( occupancyMap.get( Integer.valueOf( 8 ) ) );
      } // if( bothSeries )
    } // if( 4 != occupancySeries.size() )

    // Returns null unless four series are available, which is what disables the four-slice pie.
    if (4 != occupancySeries.size())
    {
      occupancySeries = null;
    }

    return occupancySeries;
  } // findLightOccupancySeries

  /**
   * False when the series does not use the derived/real flags or when its derived flag is null.
   */
  public static boolean isSeriesDerived( HOBOViewX.HOBOSeriesX series )
  {
    if ((series.useDerivedAndReal()) && (null != series.getDerived()))
    {
      if (series.getDerived().booleanValue())
      {
        return true;
      }
    }
    return false;
  } // isSeriesDerived

  public static boolean isSeriesReal( HOBOViewX.HOBOSeriesX series )
  {
    if ((series.useDerivedAndReal()) && (null != series.getReal()))
    {
      if (series.getReal().booleanValue())
      {
        return true;
      }
    }
    return false;
  } // isSeriesReal

  public HashMap buildLightOccupancySeries( HOBOViewX.HOBOSeriesX newElement, HOBOViewX.HOBOSeriesX newElementSerNum )
  {
    HashMap retList = new HashMap();
    try
    {
      HOBOViewX.HOBOSeriesX seriesOnOccupied = new HOBOViewX.HOBOSeriesX();
      HOBOViewX.HOBOSeriesX seriesOnUnoccupied = new HOBOViewX.HOBOSeriesX();
      HOBOViewX.HOBOSeriesX seriesOffOccupied = new HOBOViewX.HOBOSeriesX();
      HOBOViewX.HOBOSeriesX seriesOffUnoccupied = new HOBOViewX.HOBOSeriesX();

      double time1[] = newElement.getSeries().GetTimeData();
      double time2[] = newElementSerNum.getSeries().GetTimeData();

      double state1[] = newElement.getSeries().GetValueData();
      double state2[] = newElementSerNum.getSeries().GetValueData();

      double time[] = new double[ time1.length + time2.length ];

      double resTimeOnOccupied[] = new double[ time.length ];
      double resTimeOnUnoccupied[] = new double[ time.length ];
      double resTimeOffOccupied[] = new double[ time.length ];
      double resTimeOffUnoccupied[] = new double[ time.length ];

      int timeIndex1 = 0;
      int timeIndex2 = 0;
      int timeArrayIndex = 0;
      double outTime = 0;
      double state = 0;
      double currentState1 = 0;
      double currentState2 = 0;
      double timetemp = 0;
      double timeArray[] = null;

      // merge both time lines, carrying the latest state of each series forward
      for (int i = 0; (i < time.length) && (timeIndex2 < time2.length) && (timeIndex1 < time1.length); i++)
      {
        timetemp = time2[ timeIndex2 ];

        if (timetemp < time1[ timeIndex1 ])
        {
          outTime = timetemp;
          currentState2 = state2[ timeIndex2 ];
          timeIndex2++;
        }
        else
        {
          if (time1[ timeIndex1 ] < timetemp)
          {
            outTime = time1[ timeIndex1 ];
            currentState1 = state1[ timeIndex1 ];
            timeIndex1++;
          }
          else
          {
            // An equal timestamp in both series uses up one point from each and yields a single
            // output point, so the merged length can be shorter than time.length.
            if (time1[ timeIndex1 ] == timetemp)
            {
              outTime = time1[ timeIndex1 ];
              currentState2 = state2[ timeIndex2 ];
              currentState1 = state1[ timeIndex1 ];
              timeIndex1++;
              timeIndex2++;
            }
          }
        }
        time[ timeArrayIndex ] = outTime;

        // The first series supplies the light state and the second the occupancy state; exactly
        // one of the four flags is 1 at each point.
        state = (currentState1 == 1 && currentState2 == 1) ? 1 : 0;
        resTimeOnOccupied[ timeArrayIndex ] = state;

        state = (currentState1 == 1 && currentState2 == 0) ? 1 : 0;
        resTimeOnUnoccupied[ timeArrayIndex ] = state;

        state = (currentState1 == 0 && currentState2 == 1) ? 1 : 0;
        resTimeOffOccupied[ timeArrayIndex ] = state;

        state = (currentState1 == 0 && currentState2 == 0) ? 1 : 0;
        resTimeOffUnoccupied[ timeArrayIndex ] = state;
        timeArrayIndex++;

      }
      // After either series runs out, the remaining timestamps of whichever array is longer are
      // appended, repeating the last combined state.
      boolean bool = time1.length > time2.length ? true : false;

      if (bool)
      {
        for (int i = timeIndex1; i < time1.length; i++)
        {
          timetemp = time1[ i ];
          time[ timeArrayIndex ] = timetemp;

          state = (currentState1 == 1 && currentState2 == 1) ? 1 : 0;
          resTimeOnOccupied[ timeArrayIndex ] = state;

          state = (currentState1 == 1 && currentState2 == 0) ? 1 : 0;
          resTimeOnUnoccupied[ timeArrayIndex ] = state;

          state = (currentState1 == 0 && currentState2 == 1) ? 1 : 0;
          resTimeOffOccupied[ timeArrayIndex ] = state;

          state = (currentState1 == 0 && currentState2 == 0) ? 1 : 0;
          resTimeOffUnoccupied[ timeArrayIndex ] = state;
          timeArrayIndex++;
        }
      }
      else
      {
        for (int i = timeIndex2; i < time2.length; i++)
        {
          timetemp = time2[ i ];
          time[ timeArrayIndex ] = timetemp;

          state = (currentState1 == 1 && currentState2 == 1) ? 1 : 0;
          resTimeOnOccupied[ timeArrayIndex ] = state;

          state = (currentState1 == 1 && currentState2 == 0) ? 1 : 0;
          resTimeOnUnoccupied[ timeArrayIndex ] = state;

          state = (currentState1 == 0 && currentState2 == 1) ? 1 : 0;
          resTimeOffOccupied[ timeArrayIndex ] = state;

          state = (currentState1 == 0 && currentState2 == 0) ? 1 : 0;
          resTimeOffUnoccupied[ timeArrayIndex ] = state;
          timeArrayIndex++;
        }
      }

      // Trims the time array and all four result arrays to the count actually written, since they
      // were sized for the worst case of no shared timestamps.
      timeArray = new double[ timeArrayIndex ];
      System.arraycopy( time, 0, timeArray, 0, timeArrayIndex );
      time = timeArray;

      timeArray = new double[ timeArrayIndex ];
      System.arraycopy( resTimeOnOccupied, 0, timeArray, 0, timeArrayIndex );
      resTimeOnOccupied = timeArray;

      timeArray = new double[ timeArrayIndex ];
      System.arraycopy( resTimeOnUnoccupied, 0, timeArray, 0, timeArrayIndex );
      resTimeOnUnoccupied = timeArray;

      timeArray = new double[ timeArrayIndex ];
      System.arraycopy( resTimeOffOccupied, 0, timeArray, 0, timeArrayIndex );
      resTimeOffOccupied = timeArray;

      timeArray = new double[ timeArrayIndex ];
      System.arraycopy( resTimeOffUnoccupied, 0, timeArray, 0, timeArrayIndex );
      resTimeOffUnoccupied = timeArray;

      seriesOnOccupied = buildDerivedSeries( seriesOnOccupied,
          newElement,
          resTimeOnOccupied,
          5,
          time );

      seriesOnUnoccupied = buildDerivedSeries( seriesOnUnoccupied,
          newElement,
          resTimeOnUnoccupied,
          6,
          time );

      seriesOffOccupied = buildDerivedSeries( seriesOffOccupied,
          newElement,
          resTimeOffOccupied,
          7,
          time );

      seriesOffUnoccupied = buildDerivedSeries( seriesOffUnoccupied,
          newElement,
          resTimeOffUnoccupied,
          8,
          time );

      retList.put( Integer.valueOf( 5 ), seriesOnOccupied );
      retList.put( Integer.valueOf( 6 ), seriesOnUnoccupied );
      retList.put( Integer.valueOf( 7 ), seriesOffOccupied );
      retList.put( Integer.valueOf( 8 ), seriesOffUnoccupied );

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return retList;
  }

  private static HOBOViewX.HOBOSeriesX buildDerivedSeries( HOBOViewX.HOBOSeriesX series,
      HOBOViewX.HOBOSeriesX element,
      double value[],
      int type,
      double time[] )
  {

    ResourceBundle lRes = ResourceBundle.getBundle( "RalreVan/OLMessage" );
    IDataFactory factory = IDataAbstractFactory.getFactory();

    // The factory id is set to the source data set before either data array is created, so both
    // belong to that data set.
    factory.setId( element.getSeries().dataSetId );

    IData timeFactory = factory.getInstance( time.length );

    timeFactory.setDataArray( time );

    // Types outside 5 to 8 keep this lights-on/occupied measurement.
    OMeasurement measure = new OMLightsOnOccupied();

    switch (type)
    {

      case 5:
        measure = new OMLightsOnOccupied();
        break;
      case 6:
        measure = new OMLightsOnUnoccupied();
        break;
      case 7:
        measure = new OMLightsOffOccupied();
        break;
      case 8:
        measure = new OMLightsOffUnoccupied();
        break;
    } // switch (type)
    series.setOMName( measure.getLongProp() );
    // Marked derived and not real, so isSeriesDerived accepts it and findLightOccupancySeries
    // never takes it as a source series.
    series.setDerived( true );
    series.setReal( false );
    series.setUseDerivedAndReal( true );
    series.addProdID( element.getProdID() );

    IData iDataFactory = factory.getInstance( value.length );

    iDataFactory.setDataArray( value );
    // ID and channel type 10 are what setupPieChartData filters on, so the new series qualifies
    // for the pie chart.
    series.setID( 10 );
    series.setSeries( new LGSeries() );
    // The back-reference lets code that holds only the LGSeries reach this wrapper.
    series.getSeries().m_HOBOseries = series;
    series.getSeries().setChannelTypeIdentifier( 10 );
    series.getSeries().dataSetId = element.getSeries().dataSetId;
    series.getSeries().SetValueData( iDataFactory );
    series.getSeries().SetTimeData( timeFactory );
    series.setTimeZoneID( element.getTimeZoneID() );

    String[] stateName = new String[2];

    // Index 1 names the true state and index 0 the false state, matching the 0/1 values built from
    // the merged states.
    stateName[ 1 ] = MessageFormat.format( lRes.getString( "0.true" ),
        measure.getProp() );
    stateName[ 0 ] = MessageFormat.format( lRes.getString( "0.false" ),
        measure.getProp() );

    series.getSeries().setStateNames( stateName );
    return series;
  } // buildDerivedSeries

  /**
   * This builds the OPlot dialog.
   *
   * @param anony The source that supplies the data set for the OPlotDialog.
   * @return the parameters that should be used for the OPlot, or null if the dialog failed.
   */
  public OPlotParameters displayPlotDialog( ODataSetSource anony,
      String type,
      boolean doGraph,
      boolean serialNumbers,
      boolean assignProcessors )
  {
    try
    {
      m_OSystem.writeLoggingMessage( "Initializing plot dialog" );

      m_OSystem.writeLoggingMessage( "Setting up PreFiltered Channels" );
      addFilteredChannels( anony.getDataSet() );

      m_OSystem.writeLoggingMessage( "Reordering Channels based upon preferences." );

      //Constructing the dialog.
      OPlotDialog d = new OPlotDialog( m_Parent,
          anony, oplotBundle.getString( "plot.setup" ), type, true );
      d.setShowSerialNumber( serialNumbers );
      d.setEnableProcessors( assignProcessors );
      d.initComponents();
      //showing the dialog.
      if (!doGraph)
      {
        // Without doGraph the dialog is shown; with doGraph its OK action runs directly and the
        // parameters are read without showing it.
        d.showWindow( false );
      }
      else
      {
        d.jButtonOKActionPerformed();
      }
      //Returning the parameters..
      return d.getOPlotParameters();

    }
    catch (Exception e)
    {
      String m = MessageFormat.format( oplotBundle.getString( "error.from.plot.dialog.0" ), e.getMessage() );
      JOptionPane.showMessageDialog( m_Parent, m, oplotBundle.getString( "error" ), JOptionPane.ERROR_MESSAGE );
      OSwingUtilities.printStackTrace( e, m_Parent.m_OSystem );
      // Any failure is reported to the user and yields null, so callers must handle a null result.
      return null;
    }
  }

  public OPlotParameters displayMergeDialog( ArrayList anony, String[] projectNames )
  {
    try
    {
      m_OSystem.writeLoggingMessage( "Initializing plot dialog" );

      for( int idx = 0; idx < anony.size(); idx++ )
      {
        // Project files get no prefilters; every other entry must be an AbstractPlotDialogBase,
        // and a failed cast is handled by the catch below.
        if( !( anony.get( idx ) instanceof ProjectFile ) )
        {
          ODataSet dataSet = ( (AbstractPlotDialogBase)anony.get( idx ) ).getDataSet();

          m_OSystem.writeLoggingMessage( "Setting up PreFiltered Channels" );

          addFilteredChannels( dataSet );
        } // if( !( anony.get( idx ) instanceof ProjectFile ) )
        else
        {
          m_OSystem.writeLoggingMessage( "File is a Project, no need for prefilters" );
        }

      } // for( each project

      //Constructing the dialog.
      OMergeDialog d = new OMergeDialog( m_Parent,
          anony, oplotBundle.getString( "merge.plot.setup" ), true, projectNames );
      d.initComponents();
      //showing the dialog.
      d.showWindow( false );
      //Returning the parameters..
      return d.getOPlotParameters();

    }
    catch (Exception e)
    {
      String m = MessageFormat.format( oplotBundle.getString( "error.from.plot.dialog.0" ), e.getMessage() );
      JOptionPane.showMessageDialog( m_Parent, m, oplotBundle.getString( "error" ), JOptionPane.ERROR_MESSAGE );
      OSwingUtilities.printStackTrace( e, m_Parent.m_OSystem );
      return null;
    }
  }

  /**
   * Returns true, after warning the user and restoring the plot container, only when there are
   * neither channels nor events to plot.
   */
  public boolean reactToNoChansOrEventsSelected( int channelsSize, int eventSize )
  {

    // handle the plotting of nothing
    if (channelsSize == 0 && eventSize == 0)
    {
      try
      {
        // An interruption here is ignored so the warning is still shown.
        Thread.sleep( 250 );
      }
      catch (InterruptedException ie)
      {
      }
      String m = oplotBundle.getString( "cant.generate.plot" );
      JOptionPane.showMessageDialog( m_Parent, m, oplotBundle.getString( "no.plot.data" ), JOptionPane.WARNING_MESSAGE );
      m_Parent.killProgress( true );
      setPlotContainerVisible( true );
      return true;
    } // if no channels and no events

    return false;
  } // reactToNoChansOrEventsSelected

  /**
   * selected and typeCodes are parallel, and typeCodes needs at least selected.length entries; an
   * event matching several selected codes is counted once for each.
   */
  public int getTotalEventCount( ArrayList events, boolean[] selected, ArrayList typeCodes )
  {
    int totalCount = 0;

    for (int i = 0; i < events.size(); i++)
    {
      byte type = ( (OEvent)events.get( i ) ).getFullEventType();
      for (int j = 0; j < selected.length; j++)
        if (type == ( (Integer)typeCodes.get( j ) ).intValue() && selected[ j ])
        {
          totalCount++;
        }

    }
    return totalCount;
  }

  /**
   * Creates a vertical split pane with the given scroll pane on top and the given split pane below.
   */
  final JSplitPane createSplitPane( JScrollPane topComp, JSplitPane bottomPane )
  {
    return new JSplitPane( JSplitPane.VERTICAL_SPLIT, topComp, bottomPane )
    {
    };
  }

  /**
   * This will return a fully formatted internal frame with every thing it needs.
   */
  public JInternalFrame createInternalFrame( String title, JSplitPane pane )
  {
    JInternalFrame mFrame = new JInternalFrame( title, true, true, true, true );
    if (frameIcon != null)
    {
      mFrame.setFrameIcon( new ImageIcon( frameIcon ) );
    } //if
    mFrame.getContentPane().add( pane );

    mFrame.show();

    mFrame.addInternalFrameListener( new InternalFrameAdapter()
    {

      /**
       * Invoked when a internal frame is closed.
       */
      public void internalFrameClosed( InternalFrameEvent e )
      {
        try
        {
          // Every Throwable is swallowed so closing a frame never propagates an error.
          getPlotControl().m_PlotPanel.dispose();
          // With no frames left the plot label is disabled; otherwise focus state is recomputed
          // for the remaining plots.
          if (m_Parent.getInternalFrameCount() <= 0)
          {
            m_Parent.jPlotLabel.setEnabled( false );
          } //if
          else
          {
            setPlotFocusedState();
          } //else
        } //try
        catch( Throwable tc )
        {
        } //catch
      } //internalFrameClosed

      /**
       * Invoked when a internal frame has been activated.
       */
      public void internalFrameActivated( InternalFrameEvent e )
      {
        // set data set so if the current directory is changed, the I/O dialogs will default correctly
        if (getCurrentTreeFile() != null)
        {
          m_Parent.setCurrentDirectory( getCurrentTreeFile(), false );

        } // if( getCurrentTreeFile() != null )
      }

    } );

    return mFrame;
  }

  public void cleanupPlotMemory( PlotControl plotControl, int index )
  {
    try
    {
      // index must be valid for both annotationList and axisList; only a NullPointerException is
      // caught, so a bad index propagates.
      JTable annotations = (JTable)annotationList.get( index );

      DefaultTableModel aModel = (DefaultTableModel)annotations.getModel();
      // Rows are removed from last to first so the remaining row indices stay valid.
      for( int i = aModel.getRowCount() - 1; i >= 0; i-- )
      {
        aModel.removeRow( i );
      }
      annotations.removeAll();
      JPanel axis = (JPanel)axisList.get( index );
      axis.removeAll();
      plotControl.removeAll();
      System.gc();
    }
    catch( NullPointerException npe )
    {
      OSwingUtilities.printStackTrace( npe, m_Parent.getOnsetSystem() );
    }
  } //cleanupPlotMemory
}

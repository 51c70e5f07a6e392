package Milebex;

import Milebex.utilities.ParamsSortComparator;
import Milebex.utilities.SeriesSortComparator;

import RalreVan.ILaunchSensorView;
import RalreVan.OChannel;
import RalreVan.OChannelView;
import RalreVan.OExternalSensor;
import RalreVan.OLDataAssistantParamsX;
import RalreVan.OLFilterParamsX;
import RalreVan.OLogger;
import RalreVan.OParameters;
import RalreVan.OSensorChoices;
import RalreVan.OnsetSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * LoggerUtilities provides a collection of static functions
 * to simplify accessing, presenting and sorting data from
 * one or more OLoggers and/or their channels and parameters
 */
public class LoggerUtilities
{
  static private Logger logger = Logger.getLogger( LoggerUtilities.class );
  protected static ResourceBundle processorsBundle = ResourceBundle.getBundle( "Processors/Processors" );

  /**
   * Returns the first '|'-separated field of daParams, e.g. "degF|2.5" gives "degF". A null
   * daParams is caught and logged, and the empty string is returned.
   */
  public static String getUnitsFromDAParams( String daParams )
  {
    String result = "";
    try
    {
      String[] daArgs = daParams.split( "\\|" );
      result = daArgs[0];
    }
    catch( Exception ex )
    {
      logger.error( "Exception trying to attain units from Da params", ex );
    }

    return result;
  }

  /**
   * Returns a scale factor taken from '|'-separated daParams, chosen by type ("psa" or "kwh",
   * case-insensitive). Any other type, an unknown kWh event type, or any parse or index failure
   * leaves the default of 1.0.
   */
  public static double getScaleFromDAParams( String daParams, String type )
  {
    double result = 1.0;
    try
    {
      int eventType = 0;
      // For psa the scale is simply field 1, e.g. "V|0.5" gives 0.5.
      if( type.equalsIgnoreCase( "psa" ) )
      {
        String[] daArgs = daParams.split( "\\|" );
        result = Double.valueOf( daArgs[1] );
      }
      else if( type.equalsIgnoreCase( "kwh" ) )
      {
        // Field 0 selects the kWh layout. Types 0, 1 and 2 each keep their scale in a different
        // field, so reordering these branches or fields breaks the stored format.
        eventType = Integer.valueOf( daParams.split( "\\|" )[0] );
        if( eventType == 0 )
        {
          String[] daArgs = daParams.split( "\\|" );
          // Field 1 is divided by 1000, e.g. "0|2500" gives 2.5.
          result = Double.valueOf( daArgs[1] ) / 1000.0;
        }
        else if( eventType == 1 )
        {
          String[] daArgs = daParams.split( "\\|" );
          result = Double.valueOf( daArgs[3] );
        }
        else if( eventType == 2 )
        {
          logger.debug( "Getting Scale from DA Value: " + daParams.split( "\\|" )[3] );
          // Both the key form and the display form of the unit label are accepted, because either
          // may be stored in field 3.
          if( daParams.split( "\\|" )[3].equals( "wh.pulse.per.ct.rated.amp" ) || daParams.split( "\\|" )[3].equals( "Wh/pulse per CT Rated Amp" ) )
          {
            logger.debug( "In Wh/pulse per CT Rated Amp" );
            final String[] daArgs = daParams.split( "\\|" );
            // The Wh/pulse value is converted to kWh and multiplied by field 4. For example,
            // "2|x|500|wh.pulse.per.ct.rated.amp|20" gives 0.5 * 20 = 10.0.
            result = ( Double.valueOf( daArgs[2] ) / 1000.0 ) * Double.valueOf( daArgs[4] );
          }
          else if( daParams.split( "\\|" )[3].equals( "wh.pulse" ) || daParams.split( "\\|" )[3].equals( "Wh/pulse" ) )
          {
            logger.debug( "In Wh/pulse" );
            final String[] daArgs = daParams.split( "\\|" );
            result = Double.valueOf( daArgs[2] ) / 1000.0;
          }
          else
          {
            // Any label other than the two Wh forms is treated as kWh/pulse, so field 2 is used
            // unscaled.
            logger.debug( "In kWh/pulse" );
            String[] daArgs = daParams.split( "\\|" );
            result = Double.valueOf( daArgs[2] );
          }
        }
      }
    }
    catch( Exception ex )
    {
      logger.error( "Exception trying to attain scale value from Da params", ex );
    }
    catch( NoClassDefFoundError errx )
    {
      logger.error( "Exception trying to attain scale value from Da params", errx );
    }
    return result;
  }

  /**
   * Reads the energy flag from the first DA params string. The flag's field index depends on the
   * event type in field 0: index 4 for type 0, index 5 for types 1 and 2. Any failure or unknown
   * type returns false.
   */
  public static boolean isEnergyEnabled( OLDataAssistantParamsX daParams )
  {
    boolean result = false;
    try
    {
      String params = daParams.getDA_Params().get( 0 );
      int eventType = Integer.valueOf( params.split( "\\|" )[0] );
      if( eventType == 0 )
      {
        result = Boolean.valueOf( params.split( "\\|" )[4] );
      }
      else if( eventType == 1 )
      {
        result = Boolean.valueOf( params.split( "\\|" )[5] );
      }
      else if( eventType == 2 )
      {
        result = Boolean.valueOf( params.split( "\\|" )[5] );
      }
    }
    catch( Exception ex )
    {
      logger.error( "Exception trying to attain determine Energy state from kWh DA, returning false " + ex.getMessage() );
      result = false;
    }
    return result;
  }

  /**
   * Returns the first new series name. The list must not be empty, because nothing here catches
   * the resulting exception.
   */
  public static String getDescriptionforDA( OLDataAssistantParamsX dDALDAParams )
  {
    String description = dDALDAParams.getNewSeriesName().get( 0 );

    return description;
  }

  /**
   * @param theLogger  The OLogger in question
   * @return true for a tow time logger, and false otherwise
   */
  public static boolean isTowTime( OLogger theLogger )
  {
    boolean result = false;
    // The tow time check rests solely on the device PID being 295.
    if( theLogger.getDevice().getPID() == 295 )
    {
      result = true;
    }
    return result;
  }

  /**
   * A utility method to determine whether a given series of
   * OExternalSensor.SENSOR_TYPE's indicates multiple modes of
   * sensing by whatever it represents.
   *
   * @param sourceDetails            The array of OExternalSensor.SENSOR_TYPE's to examine
   * @return      Whether mode variations were found
   * @see OExternalSensor.SENSOR_TYPE
   */
  public static boolean hasMultipleSensorModes( OExternalSensor.SENSOR_TYPE[] sourceDetails )
  {
    boolean result = false;
    List foundSources = new ArrayList();
    for( OExternalSensor.SENSOR_TYPE type : sourceDetails )
    {
      if( foundSources.contains( type ) == false )
      {
        logger.debug( "hasMultipleSensorModes: Adding " + type.name() + " to foundSources" );
        foundSources.add( type );
      }
    }
    final int count = foundSources.size();

    // more than one means not all tagged are of the same type
    if( count > 1 )
      result = true;

    return result;
  }

  /**
   * Determine whether a given ILaunchSensorView represents an
   * OExternalSensor having a user configurable name.
   *
   * @param sensorView              The ILaunchSensorView of interest
   * @return        Whether this ILaunchSensorView represents a user configurable name
   */
  public static boolean hasUserConfigurableName( ILaunchSensorView sensorView )
  {
    try
    {
      if( sensorView.getSensorList( OSensorChoices.SENSOR_CHOICE_OPTIONS.SENSOR_ASSIGNED ).size() > 0 )
        if( sensorView.getSensorList( OSensorChoices.SENSOR_CHOICE_OPTIONS.SENSOR_ASSIGNED ).get(0) != null )
        {
          final OExternalSensor.SENSOR_TYPE type = ( (OExternalSensor)sensorView.getSensorList( OSensorChoices.SENSOR_CHOICE_OPTIONS.SENSOR_ASSIGNED ).get(0) ).getChannelType();
          if( type.equals( OExternalSensor.SENSOR_TYPE.STATE_TYPE ) || type.equals( OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE ) ||
              type.equals( OExternalSensor.SENSOR_TYPE.EVENT_TYPE ) )
          {
            return true;
          }
        }
    }
    catch( Exception ex )
    {
      logger.error( "Exception determining if sensor has user configurable name, continue..." );
    }
    return false;
  }

  /**
   * Determine whether a given ILaunchSensorView represents an
   * OExternalSensor having user configurable descriptions.
   *
   * @param sensorView              The ILaunchSensorView of interest
   * @return        Whether this ILaunchSensorView represents a user configurable pair of descriptions
   */
  public static boolean hasUserConfigurableDescriptions( ILaunchSensorView sensorView )
  {
    try
    {
      if( sensorView.getSensorList( OSensorChoices.SENSOR_CHOICE_OPTIONS.SENSOR_ASSIGNED ).size() > 0 )
        if( sensorView.getSensorList( OSensorChoices.SENSOR_CHOICE_OPTIONS.SENSOR_ASSIGNED ).get( 0 ) != null )
        {
          final OExternalSensor.SENSOR_TYPE type = ( (OExternalSensor)sensorView.getSensorList( OSensorChoices.SENSOR_CHOICE_OPTIONS.SENSOR_ASSIGNED ).get( 0 ) ).getChannelType();
          if( type.equals( OExternalSensor.SENSOR_TYPE.STATE_TYPE ) || type.equals( OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE ) )
          {
            return true;
          }
        }
    }
    catch( Exception ex )
    {
      logger.error( "Exception determining if sensor has user configurable pair of descriptions, continue..." );
    }
    return false;
  }

  /**
   * An ordering routine charged with assembling the given channel views into the
   * order defined by the given sortby key (an index in the SORT_ORDER enum).
   * The re-ordered list will be placed into the collection of OChannelView's
   * indicated by the collection parameter.
   *
   * @param collection            The collection of ArrayList of OChannelView's to order
   * @param sortby                The key indicating how the collection is to be arranged (a SORT_ORDER list index)
   * @param subsort               The key indicating the subsort order (a SUBSORT_ORDER list index)
   * @param keepDerivedNested     Whether derived channel should be kept nested immediately to the right of their target
   * @param moveLoggersBattery    Whether a logger's battery channel should be positioned to the last position
   * @see DisplaySeriesPanel
   */
  public static void orderChannelViews( ArrayList collection, Integer sortby, Integer subsort, Boolean keepDerivedNested, Boolean moveLoggersBattery )
  {
    if( sortby != null )
    {
      logger.debug( "Sorting channel views by parameter : " + sortby );
      Collections.sort( collection, new SeriesSortComparator( sortby, subsort ) );
    }

    if( keepDerivedNested != null )
    {
      logger.debug( ( keepDerivedNested.booleanValue() ? "Position derived series adjacent to their source" : "Leave derived series where they are" ) );
      if( keepDerivedNested == true )
      {
        // Build an intermediate list containing the parent universe - i.e. all non-derived series
        // in the list in their current order then merge this with the now sorted derived series.
        final List modifiedSeries = new ArrayList();
        final Iterator it = collection.iterator();
        while( it.hasNext() )
        {
          final OChannelView local = (OChannelView)it.next();
          if( local.getParentOChannelView() == null )
            modifiedSeries.add( local );
        }

        // create list of parent series in original order
        final List parentSortedList = new ArrayList();
        final List parentQuantity = new ArrayList();

        final Iterator itx = collection.iterator();
        while( itx.hasNext() )
        {
          final OChannelView entro = (OChannelView)itx.next();
          if( entro.getParentOChannelView() != null )
          {
            // Each derived view is inserted after its parent and after any siblings already
            // placed, so derived series keep their sorted order. For example, a parent at index 2
            // gets its first child at 3 and its second at 4. If the parent is absent, indexOf
            // returns -1 and the child lands near the front.
            final int index = modifiedSeries.indexOf( entro.getParentOChannelView() );
            int count = 1;
            if( parentSortedList.indexOf( entro.getParentOChannelView() ) >= 0 ) //Multiple derived series for same parent
            {
              // parentQuantity runs in step with parentSortedList, holding the count of children
              // inserted so far for each parent.
              count = ( (Integer)parentQuantity.get( parentSortedList.indexOf( entro.getParentOChannelView() ) ) ).intValue() + 1;
              parentQuantity.set( parentSortedList.indexOf( entro.getParentOChannelView() ), count );
            }
            else
            {
              parentSortedList.add( entro.getParentOChannelView() );
              parentQuantity.add( 1 );
            }

            modifiedSeries.add( index + count, entro );
          }
        }

        collection.clear();
        final Iterator ituu = modifiedSeries.iterator();
        while( ituu.hasNext() )
        {
          final OChannelView entry = (OChannelView)ituu.next();
          if( entry != null )
            collection.add( entry );
        }
      }
      else
      {
        // When nesting is off, the derived series are pushed to the bottom only for a
        // non-measurement sort on an HWS logger. Only the first view's logger is checked. On any
        // other logger the list is left unchanged.
        if( sortby != null && sortby.equals( DisplaySeriesPanel.SORT_ORDER.MEASUREMENT.ordinal() ) == false )
        {
          final List modifiedSeries = new ArrayList();
          Iterator it = collection.iterator();
          while( it.hasNext() )
          {
            final OChannelView local = (OChannelView)it.next();
            if( local.getParentOChannelView() == null )
              modifiedSeries.add( local );
          }

          //force derived series to bottom of list if OSER hws
          try
          {
            // An empty collection throws here; the exception is logged and the order is left as it
            // was.
            if( ( (OChannelView)collection.get( 0 ) ).getOLogger() != null && ( (OChannelView)collection.get( 0 ) ).getOLogger().isHWS() == true )
            {
              logger.info( "This is an OSER logger so push derived series to the bottom" );
              final Iterator derivedItx = collection.iterator();
              while( derivedItx.hasNext() )
              {
                final OChannelView local = (OChannelView)derivedItx.next();
                if( local.getParentOChannelView() != null )
                  modifiedSeries.add( local );
              }

              collection.clear();
              final Iterator itxx = modifiedSeries.iterator();
              while( itxx.hasNext() )
              {
                final OChannelView local = (OChannelView)itxx.next();
                if( local != null )
                  collection.add( local );
              }
            }
          }
          catch( Exception ex )
          {
            logger.error( "Exception moving OSER derived series to the bottom", ex );
          }
        }
      }
    }

    // Now, deal with a possible request to move the logger's battery channel to the end.
    if( moveLoggersBattery != null && moveLoggersBattery == true )
    {
      logger.debug( "Move logger's battery channel to the last position" );
      // First, locate the battery channel
      // REVIEW: Investigate whether this can be done through findChannel using the batchandle!
      OChannelView batteryView = null;
      final Iterator eachChannel = collection.iterator();
      while( eachChannel.hasNext() )
      {
        final OChannelView crt = (OChannelView)eachChannel.next();
        // channel type 5 is the battery level
        if( crt.getChanOrSensor().getChannelTypeIdentifier() == 5 && ( (OChannel)crt.getChanOrSensor() ).isLoggersBatteryChannel() )
        {
          batteryView = crt;
          break;
        }
      }
      // Then, if located, move it to the end
      if( batteryView != null )
      {
        logger.debug( "Moved battery from position: " + collection.indexOf( batteryView ) );
        // Removal and re-append move the view to the last position. This works only because the
        // view is already in the collection.
        collection.remove( batteryView );
        collection.add( batteryView );
        logger.debug( "New battery position: " + collection.indexOf( batteryView ) );
      }
    }
  }

  /**
   * An ordering routine charged with assembling the given channels into the
   * order defined by the given sortby key (an index in the SORT_ORDER enum).
   * The re-ordered list will be placed into the collection of OChannel's
   * indicated by the list parameter.
   *
   * @param list            The collection of ArrayList of OChannel's to order
   * @param sortby                The key indicating how the collection is to be arranged (a SORT_ORDER list index)
   * @param keepDerivedNested     Whether derived channel should be kept nested immediately to the right of their target
   * @param moveLoggersBattery    Whether a logger's battery channel should be positioned to the last position
   * @see DisplaySeriesPanel
   */
  public static void orderChannels( ArrayList list, Integer sortby, Integer subsort, Boolean keepDerivedNested, Boolean moveLoggersBattery )
  {
    if( list.isEmpty() )
    {
      logger.debug( "orderChannels has been given an empty list, returning..." );
      return;
    }
    final ArrayList collection = buildChannelViewCollection( list, ((OChannel)list.get(0)).getOLogger() );

    LoggerUtilities.orderChannelViews( collection, sortby, subsort, keepDerivedNested, moveLoggersBattery );

    // finally, replace the previous channel list ordering with the new order
    list.clear();
    final Iterator itx = collection.iterator();
    while( itx.hasNext() )
    {
      final OChannelView local = (OChannelView)itx.next();
      list.add( (OChannel)local.getChanOrSensor() );
    }

  }

  /**
   * An ordering routine charged with assembling the given parameters into the
   * order defined by the given sortby key (an index in the SORT_ORDER enum).
   * The reordered  collection of parameters will be placed into the OParameters
   * object indicated by the Parameters parameter.
   *
   * @param Parameters              The collection of OParameters to order
   * @param sortby                  The key indicating how the list is to be arranged (a PARAM_SORT_ORDER list index)
   * @param subSortBy               The optional key for any subsort which may be called for (a PARAM_SORT_ORDER list index)
   * @param moveBattery             Whether the battery channel is to be moved to the last position
   * @see DisplaySeriesPanel
   * @see OParameters
   */
  public static void orderParameters( OParameters Parameters, Integer sortby, Integer subSortBy, Boolean moveBattery )
  {
    // if ordering has been called for, carry out the order by the sortby command
    if( sortby != null )
    {
      logger.debug( "Sorting status parameters : " + sortby );
      Collections.sort( Parameters.getValueCollection(), new ParamsSortComparator( sortby, subSortBy ) );
    }

    // now, should the caller have specified a move for the battery channel (to the end of the list), comply
    if( moveBattery != null && moveBattery.booleanValue() == true )
    {
      logger.debug( "Move OParamValue for logger's battery channel to the last position" );
      // First, try to locate the battery parameter value
      OParameters.OParamValues batteryParam = null;
      final Iterator eachParam = Parameters.getValueCollection().iterator();
      while( eachParam.hasNext() )
      {
        final OParameters.OParamValues ppx = (OParameters.OParamValues)eachParam.next();
        // channel type 5 is the battery level
        if( ppx.getChannelType() == 5 )
        {
          batteryParam = ppx;
          break;
        }
      }
      // Then, move the battery parameter value if found
      if( batteryParam != null )
      {
        logger.debug( "Moved battery from position: " + Parameters.getValueCollection().indexOf( batteryParam ) );
        Parameters.getValueCollection().remove( batteryParam );
        Parameters.getValueCollection().add( batteryParam );
        logger.debug( "New battery position: " + Parameters.getValueCollection().indexOf( batteryParam ) );
      }
    }
  }

  /**
   * Wraps each channel in a view whose position is its index in the list. For every non-real
   * channel, it links a parent view that appears earlier in the list. Parents found later are
   * never linked, because the lookup searches only the collection built so far.
   */
  public static ArrayList buildChannelViewCollection( final ArrayList list, final OLogger theLogger )
  {
    ArrayList<OChannelView> collection = new ArrayList();
    final Iterator itxx = list.iterator();
    while( itxx.hasNext() )
    {
      final OChannel local = (OChannel)itxx.next();
      final OChannelView entry = new OChannelView( local, theLogger );
      entry.setPosition( collection.size() );
      collection.add( entry );

      if( local.isReal() == false )
      {
        // The caller wants the internal derived/averaged series ordered together if relationships can be established
        // Therefore, find and set the channelViewParent property accordingly. Since at this point, parents and children
        // have no designated order, the channelViewParent property has to be set with OChannelView objects, not any
        // ordering index (getPosition). This allows this property to reside with the OChannelView from a different, yet to be built collection
        boolean processSecondaries = false;
        // Secondary handles take priority. Otherwise, secondary indices are used. If neither is
        // present, the code falls back to the ObjectId, then to the serial and physical channel
        // number.
        if( local.getSecondaryChannelHandles() != null && local.getSecondaryChannelHandleCount() > 0 )
          processSecondaries = true;
        else
          if( local.getSecondaryChannelCount() > 0 )
            processSecondaries = false;
          else
          {
            // No logger defined secondary channels - just take the parent by ObjectId
            OChannel searchResult = null;
            if( local.getObjectId() != null && !local.getObjectId().get().isEmpty() )
              searchResult = OnsetSystem.findChannel( list, local.getObjectId() );
            if( searchResult == null )
            {
              // No object id match was found
              logger.debug( "No parent match on ObjectId - look by physical channel number" );
              // Therefore, find by physical Identifier
              final Iterator derivedTestItx = list.iterator();
              while( derivedTestItx.hasNext() )
              {
                final OChannel crtTest = (OChannel)derivedTestItx.next();
                if( crtTest.isReal() && !crtTest.isChannelLoggerFiltered() )
                  if( crtTest.getLoggerParameters().getSerialNumber().equals( local.getLoggerParameters().getSerialNumber() ) )
                  {
                    if( crtTest.getPhysicalChannelNumber() == local.getPhysicalChannelNumber() )
                    {
                      searchResult = crtTest;
                      break;
                    }
                  }
              }
            }
            else
              // Found a parent, but they also need to position a derived channel relative to its parent so
              // include heuristic
              logger.info( "Found parent match based on ObjectId!" );

            if( searchResult != null )
            {
              final OChannelView derivedParentView = getChannelViewFromCollection( searchResult, collection );
              if( derivedParentView != null )
                entry.setParentOChannelView( derivedParentView );
            }
            // The fallback path has already set the parent, so the secondary-based search below is
            // skipped.
            continue;
          }

        try
        {
          if( processSecondaries == false ) //get secondary channel indices
          {
            // Source channels are derived from primary real data source. All of the less informative channels
            // in the collection may have been filtered from the user based on their serial or whatever filters
            // have been defined. As a result, if the logger is being shared then we need to search for the highest
            // source channel that remains. Otherwise, just take the last source which doesn't really matter so default
            // with the same except that we do allow for the possibility that one or more sources has been filtered.
            final int searchForThisChannelNumber = local.getSecondaryChannelIndex( local.getSecondaryChannelCount()-1 );
            for( int i = list.size() - 1; i >= 0; i-- )
            {
              final OChannel crt = (OChannel)list.get( i );
              if( crt.isReal() && !crt.isChannelLoggerFiltered() )
              {
                // consider this channel
                if( crt.getChannelNumber() == searchForThisChannelNumber )
                {
                  // found a parent
                  final OChannelView derivedParentView = getChannelViewFromCollection( crt, collection );
                  if( derivedParentView != null )
                  {
                    entry.setParentOChannelView( derivedParentView );
                    break;
                  }
                }
              }
            }
          }
          else
          {
            if( local.getSecondaryChannelHandles() != null && local.getSecondaryChannelHandleCount() > 0 )
            {
              // The last secondary handle names the parent. A parent that is missing, not real, or
              // filtered leaves the entry without a parent.
              final OChannel parent = OnsetSystem.findChannel( list, local.getSecondaryChannelHandles()[( local.getSecondaryChannelHandleCount() - 1 )] );
              if( ( parent != null ) && ( parent.isReal() ) && ( !parent.isChannelLoggerFiltered() ) )
              {
                final OChannelView derivedParentView = getChannelViewFromCollection( parent, collection );
                if( derivedParentView != null )
                  entry.setParentOChannelView( derivedParentView );
              }
            }
          }
        }
        catch( Exception ex )
        {
          logger.error( "LoggerUtilities.buildChannelViewCollection: Exception caught, ex = " + ex.getLocalizedMessage(), ex );
        }
      }
    }

    return collection;
  }

  /**
   * Matches by equals on the wrapped channel, not by position. Returns the first match, or null.
   */
  public static OChannelView getChannelViewFromCollection( OChannel chan, ArrayList collection )
  {
    final Iterator itxxx = collection.iterator();
    while( itxxx.hasNext() )
    {
      final OChannelView youGuy = (OChannelView)itxxx.next();
      if( youGuy.getChanOrSensor().equals( chan ) )
      {
        return youGuy;
      }
    }
    return null;
  }

  /**
   * A sort is needed when the list lengths differ, or when the lengths are equal but a runtime
   * channel (type 45) is present. Even then, true is returned only when there are no descriptive
   * labels and either the sort is not the default logger order or the last item is to move to the
   * end.
   */
  public static boolean requiresParametersSort( ArrayList collection, Vector OParamList, int currentSort, boolean hasDescriptiveLabels, boolean moveLastToEnd )
  {
    // Next, see if this collection should be sorted
    boolean requiresSort = false;
    // First, if it's simply a difference in the length of the two lists, i.e. the two items
    // are obviously not the same
    if( collection.size() != OParamList.size() )
      requiresSort = true;
    else
      // Second, if they are both equal then it could still be a complex list (like instrument status parameters) and
      // since we need to support sorting by channel number (among other criteria) we had better show both sides
      // with what we know about the (previously ordered) cached params as well as what we know about
      // the (just now) created parameters
      try
      {
        final Iterator itxxxx = collection.iterator();
        while( itxxxx.hasNext() )
        {
          final OChannelView crt = (OChannelView)itxxxx.next();
          // channel type 45 is a RUNTIME channel
          if( crt.getChanOrSensor().getChannelTypeIdentifier() == 45 )
          {
            logger.info( "We have equal collection lengths with a RUNTIME channel, requires a sort" );
            requiresSort = true;
            break;
          }
        }
      }
      catch( Exception ex )
      {
        logger.debug( "Exception looking for RUNTIME channels, continuing...", ex );
      }

    // Now, if it does require a sort, really check to see if it's necessary to re-populate
    if( requiresSort == true )
    {
      // REVIEW: There should be common code which would normally execute as a result of sortStatusDescription to prevent repeated code but for now code it up here
      if( hasDescriptiveLabels == false && ( currentSort != DisplaySeriesPanel.SORT_ORDER.DEFAULT_LOGGER.ordinal() || moveLastToEnd ) )
        return true;
    }
    return false;
  }

  /**
   * When sharing, the match is made by serial number and sub-sensor number. Otherwise, ObjectIds
   * are compared when both sides have one; failing that, the match falls back to serial and
   * physical channel number. A channel with no serial number never matches.
   */
  public static boolean isFilterChannelMatch( OChannel theChannel, OLFilterParamsX filterChannel, boolean isSharing )
  {
    final boolean result = false;

    if( isSharing )
    {
      // For shared logging application, the data assistant params can contain the data for multiple loggers
      // Besides, there is no back link to the channel or other OLogger from the Channel or OLogger
      // instance, respectively. So, the only match criteria available is through the physical and
      // logger serial numbers.

      if( theChannel.getSerialNumber() != null )
        if( Integer.toString( filterChannel.getSerialNumber() ).equals( theChannel.getSerialNumber() ) )
        {
          // We have the same logger to which the channel potentially belongs
          if( filterChannel.getSubSerialNumber() == theChannel.getSubSensorNumber() )
            // ...and they both report the same physical channel number, so return true
            return true;
          else
            // We have the same logger, but they report different channel numbers so return false
            return false;
        }
        else
          // Not even on the same logger so clearly they do not share
          return false;

      // The channel has no serial number, so return false
      return false;
    }
    else
    {
      // The simple case - either they passed objectids so let's match them up, or include them instead based on
      // a match by serial and physical number
      if( theChannel.getObjectId() != null && !theChannel.getObjectId().get().isEmpty() )
        if( filterChannel.getObjectId() != null && !filterChannel.getObjectId().get().isEmpty() )
          // We have an objectid so use that to match
          return OnsetSystem.doObjectIdsMatch( theChannel.getObjectId(), filterChannel.getObjectId() );

      if( theChannel.getSerialNumber() != null )
        if( Integer.toString( filterChannel.getSerialNumber() ).equals( theChannel.getSerialNumber() ) )
          // We have the same logger to which the channel belongs
          if( filterChannel.getSubSerialNumber() == theChannel.getPhysicalChannelNumber() )
            // ...and they reference the same physical channel number, so return true
            return true;
          else
            // We have the same logger, but they report different channel numbers so return false
            return false;
        else
          // Not even on the same logger so clearly they do not share
          return false;

      return result;
    }
  }

  /**
   * Follows the same matching rules as isFilterChannelMatch. The sub-serial number is parsed from
   * a string here, so a value that is not numeric throws NumberFormatException to the caller.
   */
  public static boolean isDataAssistantChannelMatch( OChannel theChannel, OLDataAssistantParamsX dada, boolean isSharing )
  {
    final boolean result = false;
    // REVIEW: Refine into generic criteria match from Criteria.Filter for use in both filter and data assistant
    if( isSharing )
    {
      // For shared logging application, the data assistant params can contain the data for multiple loggers
      // Besides, there is no back link to the channel or other OLogger from the Channel or OLogger
      // instance, respectively. So, the only match criteria available is through the physical and
      // logger serial numbers.

      if( theChannel.getSerialNumber() != null )
        if( dada.getSerialNumber().equals( theChannel.getSerialNumber() ) )
        {
          // We have the same logger to which the channel potentially belongs
          if( Integer.parseInt( dada.getSubSerialNumber() ) == theChannel.getSubSensorNumber() )
            // ...and they both report the same physical channel number, so return true
            return true;
          else
            // We have the same logger, but they report different channel numbers so return false
            return false;
        }
        else
          // Not even on the same logger so clearly they do not share
          return false;

      // The channel has no serial number, so return false
      return false;
    }
    else
    {
      // The simple case - either they passed objectids so let's use match them up, or include them instead based on
      // a match by serial and physical number
      if( theChannel.getObjectId() != null && !theChannel.getObjectId().get().isEmpty() )
        if( dada.getObjectId() != null && !dada.getObjectId().get().isEmpty() )
          // We have an objectid so use that to match
          return OnsetSystem.doObjectIdsMatch( theChannel.getObjectId(), dada.getObjectId() );

      if( theChannel.getSerialNumber() != null )
        if( dada.getSerialNumber().equals( theChannel.getSerialNumber() ) )
          // We have the same logger to which the channel belongs
          if( Integer.parseInt( dada.getSubSerialNumber() ) == theChannel.getPhysicalChannelNumber() )
            // ...and they reference the same physical channel number, so return true
            return true;
          else
            // We have the same logger, but they report different channel numbers so return false
            return false;
        else
          // Not even on the same logger so clearly they do not share
          return false;

      return result;
    }
  }

}

package beltarix.hobonodemanager;
import Milebex.Milebex;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import BrinoRia.OCEException;
import BrinoRia.OnsetCEMBServer;
import com.onset.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.GroupTags;
import com.onset.cosmos.persistence.pojos.Products;
import com.onset.cosmos.persistence.pojos.Taggings;
import com.onset.cosmos.persistence.sql.SqlTaggingsFacade;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.hobonodemanager.renderers.RealTimeChartRenderer;
import beltarix.utilities.BeltarixUtilities;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.prefs.Preferences;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jfree.chart.JFreeChart;
import org.xito.dazzle.widget.progress.ProgressSpinner;

public class BeltarixManagerDialog extends JFrame
{
    protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle( "Milebex/BeltarixManager" );
    protected Preferences prefs = HOBOware.m_UserPrefs.node( PreferencesDialog.GENERAL );

//
// Set up our Logging class
//
static Logger logger = Logger.getLogger( BeltarixManagerDialog.class );

    /** The current deployment. */
    private Deployments currentDep = null;

    private JComboBox configureCombo;
    private JComboBox hiddenSortColumnCombo;

    private JToggleButton analogToggle = new JToggleButton();
    private JToggleButton hiddenSortOrderToggle = new JToggleButton();

    ProgressSpinner progressSpinner;
    private boolean alertControlsVisible = false;
    boolean alertControlPending = false;
    public boolean networkFormInProgress = false;
    public boolean networkCancelInProgress = false;
    public int numDevicesBefore = 0;

    /** Plot Renderers */
    private RealTimeChartRenderer sensorPlotRenderer =
        new RealTimeChartRenderer( RealTimeChartRenderer.PLOT_TYPES.SENSOR );
    private RealTimeChartRenderer measurementPlotRenderer =
        new RealTimeChartRenderer( RealTimeChartRenderer.PLOT_TYPES.MEASUREMENT );
    JFreeChart chart = null;
    public boolean chartsReady = false;

    // The deployment registration facade
    public static RegisterDeploymentFacade deploymentFacade;

    JTabbedPane tabbedPane;
    JXTable sensorPlotTable;
    JXTable measurementTable;
    AlarmsPanel alarmsPanel;
    JXTable deviceTable;
    private JPanel mainPanel;
    JButton applyTagButton;
    JButton deleteButton;
    private JButton configureButton;
    private JButton actionButton;
    private JPanel buttonPanel;
    JTextArea alertLabel;

    /**
     * Retrieves the list of tags from the database.
     *
     * @return
     *            the List contained in the database if any
     */
    final List getTagsFromDatabase()
    {
        logger.debug( "Getting list of tags from database" );
        SqlTaggingsFacade taggingsFacade = new SqlTaggingsFacade();
        try
        {
            List dbTagList = taggingsFacade.getTaggingsOrderName();
            Iterator iter = dbTagList.iterator();
            while ( iter.hasNext() )
            {
                Taggings tagObj = ( Taggings) iter.next();
                logger.debug( "Database tag: " + tagObj.getName() );
            }
            // Returns the list ordered by name; on a database error the user is warned and null is
            // returned, so callers must check for null.
            return (dbTagList);
        }
        catch ( HOBOSQLException se )
        {
            OSwingUtilities.printStackTrace( se, logger );
            JOptionPane.showMessageDialog( this,
                                           hobonodedialogBundle.getString( "error.getting.tags.from.the.database" ),
                                           hobonodedialogBundle.getString( "database.error" ),
                                           JOptionPane.WARNING_MESSAGE );
        }
        return( null );
    }

    /**
     * Applies the <i>newTag</i> to the selected sensors, after checking
     * for duplicate tags on the same sensor.
     *
     * @param newTag
     *            the tag to be applied
     * @param elements
     *            the list of of Elements selected
     */
    private void applyTag( GroupTags newTag, ArrayList elements )
    {
        logger.debug( "Applying tag: " + newTag.getTaggingId().getName() );

        // The tag is marked active before it is added, because doesTagExistOnSensor only counts
        // tags whose active flag is 1.
        newTag.setIsActive( new Integer( 1 ) );
        Iterator element_iterator = elements.iterator();
        while ( element_iterator.hasNext() )
        {
            Element element = ( Element) element_iterator.next();
            // Non-sensor elements are skipped here but still refreshed in the table below.
            if ( element.isSensor() )
            {
                logger.debug( "Tag being applied to sensor: " + element.getFullSensorSerialNumber() );

                DeploymentDeviceSensors ddsObj = element.getSensor();
                // A sensor without a tag list gets an empty one so the add below cannot fail on
                // null.
                if ( ddsObj.getGroupTags() == null )
                    ddsObj.setGroupTags( new ArrayList<GroupTags>() );
                //
                // If the tag does not exist on the sensor then apply
                // the tag
                //
                if ( !hasTagOnSensor( newTag, element ) )
                {
                    logger.debug( "Setting tag \"" + newTag.getTaggingId().getName()
                                  + "\" to sensor "
                                  + BeltarixUtilities.formatSensorSN( element.getSerialNumber(),
                                          element.getSubSerialNumber() ) );
                    ddsObj.getGroupTags().add( newTag );
                }
                else
                    logger.debug( "Not setting tag \""
                                  + newTag.getTaggingId().getName()
                                  + "\" to sensor "
                                  + BeltarixUtilities.formatSensorSN( element.getSerialNumber(),
                                          element.getSubSerialNumber() )
                                  + ", already exists." );
            }
        }
        //
        // Refresh the deviceTable
        //
        element_iterator = elements.iterator();
        while ( element_iterator.hasNext() )
        {
            Element element = ( Element) element_iterator.next();
            // A failed row refresh is only logged, so the other rows are still refreshed.
            try
            {
                updateElementInTable( element );
            }
            catch ( Exception e )
            {
                OSwingUtilities.printStackTrace( e, logger );
            }
        }
    }

    /**
     * Removes the tag from the selected sensors.
     *
     * @param oldTag
     *            the tag to delete
     * @param elements
     *            the list of the currently selected sensors
     */
    private void removeTag( GroupTags oldTag, ArrayList elements )
    {

        // Tags apply only to sensors; any device in the selection stops the whole removal.
        if ( containsNonSensor( elements ) )
        {
            JOptionPane.showMessageDialog( this,
                                           hobonodedialogBundle.getString( "tags.can.only.be.applied.to.sensors.nplease.deselect.any.devices.from.the.list" ),
                                           hobonodedialogBundle.getString( "BeltarixManagerDialog.this.title" ),
                                           JOptionPane.WARNING_MESSAGE );
            return;
        }

        // With several sensors, the tag is removed only if every one of them has it active; if any
        // lacks it, none are changed.
        if ( elements.size() != 1 )
        {
            // Make sure they all have the tag that is being removed
            boolean allHaveTag = true;
            Iterator element_iterator = elements.iterator();
            while ( element_iterator.hasNext() )
            {
                Element element = ( Element) element_iterator.next();
                if ( !hasTagOnSensor( oldTag, element ) )
                {
                    allHaveTag = false;
                    break;
                }
            }
            if ( allHaveTag )
            {
                element_iterator = elements.iterator();
                while ( element_iterator.hasNext() )
                {
                    Element element = ( Element) element_iterator.next();
                    // remove the tag from the sensor
                    BeltarixUtilities.removeTagFromSensor( element, oldTag );
                }
            }
        }
        else
        {
            // remove the tag from the sensor
            BeltarixUtilities.removeTagFromSensor( ( Element) elements.get( 0 ), oldTag );
        }
        //
        // Refresh the deviceTable
        //
        Iterator element_iterator = elements.iterator();
        while ( element_iterator.hasNext() )
        {
            Element element = ( Element) element_iterator.next();
            try
            {
                updateElementInTable( element );
            }
            catch ( Exception e )
            {
                OSwingUtilities.printStackTrace( e, logger );
            }
        }
    }

    /* Return false if sensor does not contain the "ignoreTag". */
    private static boolean hasTagOnSensor( GroupTags ignoreTag, Element sensor )
    {
        return( doesTagExistOnSensor( ignoreTag.getTaggingId(), sensor ) );
    }

    /**
     * Returns true if an active tag with the same name (ignoring case)
     * exists on the sensor.
     */
    public static boolean doesTagExistOnSensor( Taggings checkTag, Element sensor )
    {
        // The sensor's tag list must be non-null here; applyTag makes sure of that before calling
        // this method.
        List tagList = sensor.getSensor().getGroupTags();
        Iterator tag_iterator = tagList.iterator();
        while ( tag_iterator.hasNext() )
        {
            GroupTags currentTag = ( GroupTags) tag_iterator.next();
            if ( currentTag.getTaggingId().getName().equalsIgnoreCase( checkTag.getName() ) )
            {
                // if the tag is active
                if ( currentTag.getIsActive().intValue() == 1 )
                {
                    return (true);
                }
            }
        }
        return (false);
    }

    /**
     * Set the button states [enabled/disabled] depending on what is currently
     * selected or not selected.
     */
    public void setButtonStates()
    {
       ArrayList selectedElements = BeltarixUtilities.getSelectedElements( deviceTable );

       // Configure works on exactly one selected element.
       configureButton.setEnabled( selectedElements.size() == 1 );

       if ( selectedElements.size() == 0 )
       {
            applyTagButton.setEnabled( false );
            deleteButton.setEnabled( false );
            return;
       }

        Iterator element_iterator = selectedElements.iterator();
        while ( element_iterator.hasNext() )
        {
            Element element = ( Element) element_iterator.next();
            // Tag buttons are enabled only when every selected element is a sensor, the same rule
            // removeTag enforces.
            if ( !element.isSensor() )
            {
                applyTagButton.setEnabled( false );
                deleteButton.setEnabled( false );
                return;
            }
        }
        applyTagButton.setEnabled( true );
        deleteButton.setEnabled( true );
    }

    /** Show the alert text, optionally with a spinner, from a separate thread. */
    public void showAlertControls( Color alertColor, boolean useSpinner, String text )
    {
        // While the alert controls are marked as persistent, a new alert is not shown, so the
        // current one stays on screen.
        if ( alertControlsVisible )
            return;
        logger.debug( "Showing alert controls" );
        AlertControlThread ctThread = new AlertControlThread( this, text, alertColor, useSpinner );
        ctThread.start();
    }

    /** Make sure concurrent threads can't set or unset this at the same time. */
    public synchronized void setAlertControlPersitence( boolean bVisible )
    {
      alertControlsVisible = bVisible;
    }

    /** Clear the alert text and stop the spinner. */
    public void hideAllAlertControls()
    {
        // Persistent alert controls are never cleared by this method;
        // setAlertControlPersitence(false) must be called first.
        if ( alertControlsVisible )
            return;
        if ( alertControlPending )
            logger.debug( "alertControlPending flag set, spinning waiting for it to be unset." );
        // Busy-waits in 50 ms steps until any other pending alert update finishes; if the flag is
        // never cleared, this call never returns.
        while ( alertControlPending )
        {
            try{ Thread.sleep( 50 ); } catch( InterruptedException e ){ ; }
        }
        logger.debug( "Hiding alert controls" );
        try
        {
            // Marks an update as pending so other alert updates wait until the text and spinner
            // are changed.
            alertControlPending = true;
            if ( progressSpinner != null && progressSpinner.isVisible() )
            {
                logger.debug( "Stopping progress spinner" );
                progressSpinner.stop();
            }
            logger.debug( "Setting text to empty" );
            alertLabel.setText( "" );
        }
        catch( NullPointerException npe )
        {
            logger.debug( "Exception stopping progress spinner, removing & re-adding." );
            OSwingUtilities.printStackTrace( npe, logger );
            createAndAddProgressSpinner();
        }
        finally
        {
        // Always cleared, even after an exception, so waiting callers are not blocked forever.
        alertControlPending = false;
        }
    }

    protected void createAndAddProgressSpinner()
    {
        try
        {
            // The old spinner is removed first so the panel never holds two spinners at the same
            // grid cell.
            if ( progressSpinner != null )
            {
                logger.debug( "Removing progress spinner" );
                buttonPanel.remove( progressSpinner );
            }
        }
        catch( Exception e )
        {
            logger.debug( "Exception trying to remove progress spinner" );
            OSwingUtilities.printStackTrace( e, logger );
        }
        logger.debug( "Adding progress spinner" );
        // Uses a copy of the default theme so the 25-pixel size does not change the shared
        // default.
        ProgressSpinner.SpinnerTheme theme = ProgressSpinner.defaultTheme.copy().setSize( 25 );
        progressSpinner = new ProgressSpinner( theme );
        buttonPanel.add( progressSpinner,
                       new GridBagConstraints( 0,0, 1,1,
                        0.0,0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        new Insets( 0,3,0,3 ),
                        0,0 ) );

    }

    /**
     * Show the "tutorial" if this is the first time displaying the dialog.
     * Returns true if the dialog was displayed, otherwise false.
     */
    final boolean showBeltarixCheckWarning()
    {
        // The tutorial is shown once; the preference is set afterwards, so every later call
        // returns false.
        if( !prefs.getBoolean( "beltarix_check_warning_shown",
                               PreferencesDialog.bBELTARIX_CHECK_WARNING_SHOWN ) )
        {
            String text1 = hobonodedialogBundle.getString( "button.tutorial1" );
            String text2 = hobonodedialogBundle.getString( "button.tutorial2" );
            // The strings are too wide for a normal pane, so reformat them
            // to a width of about 60 characters.
            String boldText1 = OSwingUtilities.reformatUIString( text1, 60 );
            String boldText2 = OSwingUtilities.reformatUIString( text2, 60 );
            JOptionPane.showMessageDialog( this, boldText1 + "<p><p>" + boldText2,
                                           hobonodedialogBundle.getString( "BeltarixManagerDialog.this.title" ),
                                           JOptionPane.INFORMATION_MESSAGE );
            prefs.putBoolean( "beltarix_check_warning_shown", true );
            return( true );
        }
        return( false );
    }

    /**
     * Sets the product on the element. If a sensor type is selected for the
     * element's current product, a copy of the sensor is made for the new
     * product and returned instead.
     */
    private Element changeElementProduct( Products selectedProduct, Element element )
    {
        // Without a selected sensor type, the element itself is changed in place; otherwise the
        // original is left alone and a copy receives the new product.
        if ( !element.getProductId().isSensorTypeSelected() )
            element.setProductId( selectedProduct );
        else
        {
            logger.debug( "Creating new deployment device sensor and element for product change" );
            Element newXRElement = BeltarixUtilities.copySensorForProductChange( element, getCurrentDep() );
            newXRElement.setProductId( selectedProduct );
            try
            {
                updateElementInTable( newXRElement );
            }
            catch( Exception e )
            {
                OSwingUtilities.printStackTrace( e, logger );
            }
            // Callers must use the returned element, which may be the new copy rather than the one
            // passed in.
            element = newXRElement;
        }
        return( element );
    }

    final void startFormingNetwork()
    {
        // Only one blocking network operation at a time; the blocked flag is cleared in
        // networkFormComplete.
        if ( BeltarixUtilities.isBlocked() )
        {
            logger.debug( "Blocked, returning from startFormingNetwork." );
            return;
        }

        logger.debug( "Form network started, disabling tabbed pane." );
        tabbedPane.setEnabled( false );

        // The device count before forming is recorded so it can be compared with the count after
        // forming.
        numDevicesBefore = getCurrentDep().getDeploymentDevices().size();

        BeltarixManagerDialogClosure38 cancelAction = new BeltarixManagerDialogClosure38( this );

        logger.debug( "Form network progress panel popping up and blocking flag being set true..." );
        ProgressPanel.getInstance().start( this,
                                           hobonodedialogBundle.getString( "forming.network" ),
                                           cancelAction );
        BeltarixUtilities.setBlocked( true );

        try
        {
            networkFormInProgress = true;
            logger.debug( "Calling startAllAvailableNodes on CE..." );
            // The timeout preference is held in milliseconds and is passed in seconds, e.g. 120000
            // becomes 120.
            boolean bResult =
                ( (OnsetCEMBServer)Milebex.getServiceInterface().getManagementObject() ).startAllAvailableNodes(
            prefs.getLong( "beltarix_form_timeout",
                           PreferencesDialog.lngBELTARIX_FORM_TIMEOUT ) / 1000L );
            // On failure the tabbed pane is enabled again, but the blocked flag and the progress
            // panel remain set here.
            if ( !bResult )
            {
                networkFormInProgress = false;
                logger.debug( "Error forming network, enabling tabbed pane." );
                tabbedPane.setEnabled( true );
                JOptionPane.showMessageDialog( this, hobonodedialogBundle.getString( "error.forming.network" ),
                hobonodedialogBundle.getString( "beltarix.error" ), JOptionPane.ERROR_MESSAGE );
            }
        }
        catch( OCEException oce )
        {
            JOptionPane.showMessageDialog( this, oce.getExceptionMessage(),
                                           hobonodedialogBundle.getString( "beltarix.error" ),
                                           JOptionPane.ERROR_MESSAGE );
        }
    }

    final void networkFormComplete()
    {
        // If a cancel is in progress, the cancel path finishes the work, so this call only clears
        // the form flag.
        if ( networkCancelInProgress )
        {
            networkFormInProgress = false;
            logger.debug( "Network cancellation in process, returning from networkFormComplete." );
            return;
        }

        try
        {
            logger.debug( "Network form has been stopped, enabling tabbed pane" );
            new NetworkPathRefreshThread( this ).start();
        }
        finally
        {
            networkFormInProgress = false;
            networkCancelInProgress = false;
            tabbedPane.setEnabled( true );
            BeltarixUtilities.setBlocked( false );
        }
    }

    /** Cancel form network.  Run in non-UI thread so we don't block. */
    protected void cancelNetworkForm_Thread()
    {
        logger.debug( "cancelNetworkForm_Thread called" );
        // Guards against a second cancel after the form has already finished or been cancelled.
        if ( !networkFormInProgress )
        {
            logger.debug( "Already canceled network form, returning." );
            return;
        }
        logger.debug( "Network form in progress, ok to call cancelNetworkForm and change text in spinner..." );
        ProgressPanel.getInstance().setText( hobonodedialogBundle.getString( "stopping.form.network" ) );
        // Turns off the cancel control so the user cannot ask to cancel twice while the stop is
        // running.
        ProgressPanel.getInstance().setCancel( false );

        // The blocking call to the server runs on a separate thread so the UI thread is not held.
        new BeltarixManagerDialogClosure40( this ).start();
    }

    /** Cancel form network, then mark the network form as complete. */
    protected void cancelNetworkForm()
    {
        try
        {
            networkCancelInProgress = true;
            networkFormInProgress = false;
            // The random ID only pairs the matching call and return lines in the log.
            int id = (int)( Math.random() * 10000 );
            logger.debug( "Calling cancelFormNetwork on serviceInterface, ID = " + id );
            ( (OnsetCEMBServer)Milebex.getServiceInterface().getManagementObject() ).cancelFormNetwork();
            logger.debug( "Return from cancelFormNetwork on serviceInterface, ID = " + id );
        }
        finally
        {
            logger.debug( "In cancelNetworkForm, calling networkFormComplete" );
            // Both flags are cleared before networkFormComplete so it takes the normal completion
            // path and unblocks the UI.
            networkFormInProgress = false;
            networkCancelInProgress = false;
            networkFormComplete();
        }
    }

    /** Save column order for one table. */
    private void saveColumnOrder( JXTable table, String tableName )
    {
        String tokens = "";
        // Column order is saved as comma-separated "viewIndex:modelIndex" pairs, one per view
        // column, e.g. three columns with the first two swapped give "0:1,1:0,2:2";
        // restoreColumnOrder reads this exact format.
        int max = table.getColumnCount() - 1;
        for ( int p1 = 0; p1 < max + 1; p1++ )
        {
            int p2 = table.convertColumnIndexToModel( p1 );
            tokens += p1 + ":" + p2;
            // No comma after the last pair, so the string never ends in a separator.
            if ( p1 != max )
                tokens += ",";
        }
        logger.debug( "Tokens: " + tokens );
        prefs.put( tableName , tokens );
    }

    /** Get column order for one table. */
    private static int[] getColumnOrder( JXTable table )
    {
        int[] order = new int[ table.getColumnCount() ];
        String out = "Column Order: ";
        for ( int i = 0; i < table.getColumnCount(); i++ )
        {
            int next = table.convertColumnIndexToModel( i );
            order[ i ] = next;
            out += " " + next;
        }
        logger.debug( out );
        return( order );
    }

    /** Restore column order for one table. */
    private void restoreColumnOrder( JXTable table, String tableName, String defTokens )
    {
        int p1;
        int p2;
        String s = prefs.get( tableName, defTokens );
        // The preference holds "viewIndex:modelIndex" pairs separated by commas;
        // each model column is moved to its saved view position.
        if ( s != null && !s.equals( "" ) )
        {
            StringTokenizer st = new StringTokenizer( s, "," );
            while( st.hasMoreTokens() )
            {
                String token = st.nextToken();
                logger.debug( "currentToken: " + token );
                int idx = token.indexOf( ":" );
                // Each token must hold a ':' with integers on both sides; otherwise indexOf gives
                // -1 or parseInt throws, and the exception leaves this method.
                p1 = Integer.parseInt( token.substring( 0, idx ) );
                p2 = Integer.parseInt( token.substring( idx+1, token.length() ) );
                logger.debug( "p1: " + p1 + ", p2: " + p2 );
                // The view order is re-read for every token because each moveColumn shifts the
                // view positions of the other columns.
                int[] order = getColumnOrder( table );
                int currentPos = -1;
                for ( int i = 0; i < order.length; i++ )
                {
                    if ( order[ i ] == p2 )
                    {
                        currentPos = i;
                        logger.debug( "Found " + p2 + " at position " + i );
                        break;
                    }
                }
                // If a saved model index no longer exists in the table, restoring stops here and
                // the remaining tokens are not applied; columns already moved stay moved.
                if ( currentPos == -1 )
                {
                    logger.debug( "Error, currentPosition = -1" );
                    return;
                }
                logger.debug( "Moving position: " + currentPos + " to " + p1 );
                // Moves the column showing model index p2 into view position p1; applying the
                // pairs in saved order rebuilds the saved layout.
                table.moveColumn( currentPos, p1 );
            }
        }
    }

    /** Save hidden column list, keyed by name. */
    private void saveHiddenColumns( JXTable table, String[] colNames, String prefString )
    {
        String prefsStr = "";
        for ( String name : colNames )
        {
            boolean isVisible = true;
            try
            {
                TableColumnExt columnExt = table.getColumnExt( name );
                isVisible = columnExt.isVisible();
            }
            catch( Exception e )
            {
                // A column that can't be looked up is treated as visible.
                OSwingUtilities.printStackTrace( e, logger );
            }
            // Only hidden columns are recorded, joined by ':', so a column name that contains ':'
            // would split into two names on restore.
            if ( !isVisible )
                prefsStr += name + ":";
        }
        // Cut tail ":"
        if ( prefsStr.length() > 0 )
            prefsStr = prefsStr.substring( 0, prefsStr.length() - 1 );
        logger.debug( "Hidden Columns: " + prefsStr );
        prefs.put( prefString , prefsStr);
    }

    /** Restore hidden columns for one table. */
    private void restoreHiddenColumns( JXTable table, String prefString, String defName )
    {
        String p = prefs.get( prefString, defName );
        // An empty or missing preference leaves every column as it is; nothing is made visible
        // here.
        if ( p != null && p.length() > 0 )
        {
            logger.debug( "Hidden Columns: " + p );
            StringTokenizer st = new StringTokenizer( p, ":" );
            while( st.hasMoreTokens() )
            {
                String name = st.nextToken();
                try
                {
                    TableColumnExt columnExt = table.getColumnExt( name );
                    columnExt.setVisible( false );
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Sensor plot sort selection changed.  Set the sort option on the renderer
        and re-sort the plots if requested. */
    public void sensorPlotSortIndexChanged( boolean doResort )
    {
        // The combo indexes map to sort options in this fixed order; reordering the combo items
        // requires changing these cases too.
        switch ( configureCombo.getSelectedIndex() )
        {
            case 0:
            {
                sensorPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.LABEL );
                break;
            }
            case 1:
            {
                sensorPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.MEAS_TYPE );
                break;
            }
            case 2:
            {
                sensorPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.SN );
                break;
            }
            case 3:
            {
                sensorPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.VALUE );
                break;
            }
            case 4:
            {
                sensorPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.TIME );
                break;
            }
            case 5:
            {
                sensorPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.ALARM );
                break;
            }
            case 6:
            {
                sensorPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.SEN_TYPE );
                break;
            }
            // An index with no matching option, including -1 for no selection, leaves the
            // renderer's sort option unchanged and skips any re-sort.
            default:
            {
                return;
            }
        }
        // If we're here re-sort
        if ( doResort )
            sortPlots( sensorPlotTable, sensorPlotRenderer );
    }

    /* Sort measurement Plots. */
    public void measPlotSortIndexChanged( boolean doResort )
    {
        switch ( hiddenSortColumnCombo.getSelectedIndex() )
        {
            case 0:
            {
                measurementPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.MEAS_TYPE);
                break;
            }
            case 1:
            {
                measurementPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.TIME );
                break;
            }
            // Only indexes 0 and 1 are used; any other index leaves the sort option unchanged and
            // skips the re-sort.
            default:
            {
                return;
            }
        }
        if ( doResort )
            sortPlots( measurementTable, measurementPlotRenderer );
    }

    /** Sensor plot sort order toggle changed.  Set ascending or descending
        on the renderer and re-sort the plots if requested. */
    public void sensorPlotSortOrderChanged( boolean doResort )
    {
        // A selected toggle means descending order; an unselected toggle means ascending.
        sensorPlotRenderer.setAscending( !analogToggle.isSelected() );
        if ( doResort )
            sortPlots( sensorPlotTable, sensorPlotRenderer );
    }

    /* Sort measurement sort column toggle clicked */
    public void measPlotSortOrderChanged( boolean doResort )
    {
        measurementPlotRenderer.setAscending( !hiddenSortOrderToggle.isSelected() );
        if ( doResort )
            sortPlots( measurementTable, measurementPlotRenderer );
    }

    /** Sort the table's rows with the given comparator and repaint. */
    public void sortPlots( JXTable table, Comparator renderer )
    {
        logger.debug( "Sorting plots..." );
        // The table model must be a DefaultTableModel; sorting its data vector in place reorders
        // the rows directly, and only a repaint follows, no model change event.
        DefaultTableModel model = (DefaultTableModel)table.getModel();
        Vector v = model.getDataVector();
        Collections.sort( v, renderer );
        table.repaint();
    }

    public String getHelpWebPage()
    {
        String separator = System.getProperty( "file.separator" );
        return "HOBOware" + separator + "CSH" + separator + "csh-hnm-main.htm";
    }

    public String getHelpCshIdentifier()
    {
        return "HNM_Main";
    }

}

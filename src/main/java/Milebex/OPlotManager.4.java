package Milebex;
import Milebex.Command.PaneFormatCommand;
import Graphing.GraphLinker;
import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGSeries;
import Graphing.ULGHelp;
import Graphing.ULGMarker;
import RalreVan.OChannel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.prefs.Preferences;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Builds the subset statistics pane beside a plot, and reports or removes it.
 */
public class OPlotManager
{

    static ResourceBundle
        oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");

    static public ResourceBundle commandNameBundle =   
        ResourceBundle.getBundle("Milebex/Command/CommandName");
        
    Timer statsTimer;

    private ArrayList entries = new ArrayList<>();

    public MilebexFrame m_Parent;

    private GraphLinker graphLinker;

    /**
     * Opens the format command for the time axis on the topmost plot.
     */
    public void showStatsProperties( LGAxis lgAxis )
    {
      
        String subject = MessageFormat.format( commandNameBundle.getString("edit.0.properties"), 
                commandNameBundle.getString("time.axis") );      
        
        PaneFormatCommand command = new PaneFormatCommand(subject, lgAxis, 
                this.getTopMostPlot().plotViewState.view, this );
        command.setPlotControl(this.getTopMostPlot());
        command.setCommandType(1);
        command.execute();
        
        // The plot is marked dirty and the command recorded only when the executed command reports
        // itself valid.
        if ( command.isValid() )
        {
            this.getTopMostPlot().setDirtyPlot(true);
            this.getTopMostPlot().getCommandManager().add(command);
        }

    }

    /**
     * This method shuts down an already-opened stats pane.
     *
     */
    public void hideStatsPane()
    {
        JSplitPane  plotSplitPane       = getSplitPane(getFocusedIndex());
        // Assumes the bottom component of the plot's split pane is a JSplitPane; any other
        // component throws ClassCastException.
        JSplitPane  splitGLPSplitPane   = (JSplitPane)plotSplitPane.getBottomComponent();
        Component   statsSplitComponent = splitGLPSplitPane.getLeftComponent();
        
        if ( isShowingStatsPane( getFocusedIndex() ) )
        {
       
            // This cast holds only because isShowingStatsPane was true, which means the left
            // component is the stats split pane.
            JSplitPane  statsSplitPane = (JSplitPane)statsSplitComponent;
            Component   statsComponent = statsSplitPane.getTopComponent();
            // The outer divider location and the stats pane height are captured now, before the
            // timer fires and the components are rearranged.
            int         dividerLoc = splitGLPSplitPane.getDividerLocation();
            int         statHeight = statsSplitComponent.getSize().height;
     
            // Collapse the stats pane and put its top component back in place.
            statsTimer = new Timer( 1, new ActionListener()
            {
                // Runs once on a later event-dispatch pass, because the timer stops itself on its
                // first firing. The top component is swapped back into the left side, and the
                // outer divider is then set to its captured value so it ends where it was before
                // the swap.
                public void actionPerformed( ActionEvent event )
                {
                    statsTimer.stop( );
                    statsSplitPane.setDividerLocation( statHeight );
                    splitGLPSplitPane.setLeftComponent( statsComponent );
                    splitGLPSplitPane.setDividerLocation( dividerLoc );
                }
            } );
        
            statsTimer.start( );
        }
        
        
    }
    
    public boolean isShowingStatsPane()   
    {
        return ( isShowingStatsPane( getFocusedIndex() ) );
    }

    public boolean isShowingStatsPane( int plotIndex )
    {
        JSplitPane  plotSplitPane              = getSplitPane( plotIndex );
        JSplitPane  splitGLPSplitPane          = (JSplitPane)plotSplitPane.getBottomComponent();
        Component   splitStatsSplitComponent   = splitGLPSplitPane.getLeftComponent();
        // The stats pane counts as shown exactly when the left side of the plot's lower split pane
        // is itself a split pane. Any other component means it is hidden.
        return ( splitStatsSplitComponent instanceof JSplitPane);
    }
    
    /**
     * Builds the panel holding the statistics tree and its buttons for the
     * given time axis and time range.
     *  
     * @param lgAxis time axis whose series are reported
     * @param lowerbound start of the time range
     * @param upperbound end of the time range
     * @param index index of the plot
     * @return the stats panel
     */
    public JPanel createStatsNodes(LGAbsTimeAxis lgAxis, double lowerbound, double upperbound, int index)
    {
        // The series come from the plot at index. Each is reported as a tree node holding its
        // sample count and the statistics that fit its type.
        ArrayList viewPanes       = getPlotControl( index ).plotViewState.view.getPanes();
        ArrayList theSeries = new ArrayList<>( );
        ArrayList reportSeries = new ArrayList<>();
        LGSeries  theLGSeries;
        DefaultMutableTreeNode statsRootNode = new DefaultMutableTreeNode(oplotBundle.getString("subset.statistics"));
        
        // calculate the formatting for time.        
        SimpleDateFormat dateFormat = OSwingUtilities.getDateFormat(2);
        Preferences prefs = HOBOware.m_UserPrefs.node( PreferencesDialog.GENERAL );
        prefs.getInt( "year_format", 0 );
        prefs.getInt( "time_format", 0 );       
        
        for (int i = 0; i < viewPanes.size(); i++){
            if ( viewPanes.get(i) instanceof LGSeries){
                theLGSeries = (LGSeries)(viewPanes.get(i));
                
                // This is a reference comparison: only series whose axis 0 is this exact axis
                // object are kept.
                if(lgAxis == theLGSeries.GetAxis( 0 ))
                    theSeries.add(theLGSeries);
            }
        }      
        // get the list of series which can have their statistics reported.
        for(int series = 0; series < theSeries.size(); series++){
            LGSeries srsElement = (LGSeries)theSeries.get( series );
            // Series for which special case 2 holds are left out of the report.
            if (! srsElement.GetSpecialCase( 2 ) )
                reportSeries.add( srsElement );
        }
        
        statsRootNode.setAllowsChildren( true );
        
        Calendar calStart;
        Calendar calEnd;
        SimpleDateFormat sf;
        
        //First loop, axis name.
        String axisName = lgAxis.getName();
        // An empty axis name falls back to the bundle's time label.
        if(axisName.equals( "" )) axisName = oplotBundle.getString("time");
        DefaultMutableTreeNode axis = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("axis.0"),
                axisName) );
        axis.setAllowsChildren( true );
        
        //Cal Start time.
        calStart = ULGHelp.DoubleMillisToDateTime( lowerbound, lgAxis.GetTimeZoneID() );
        //Cal End time.
        calEnd = ULGHelp.DoubleMillisToDateTime( upperbound, lgAxis.GetTimeZoneID() );
        //Duration of time.
        Calendar calDuration = Calendar.getInstance( );
        calDuration.setTimeInMillis( calEnd.getTimeInMillis() - calStart.getTimeInMillis() );
           
        sf = new SimpleDateFormat( "HH:mm:ss.SS", Locale.getDefault() );
        sf.setTimeZone( TimeZone.getTimeZone("GMT") );
        // Start and end are formatted in the axis time zone. The per-series loop later resets
        // dateFormat to each series' zone, so these lines must stay ahead of that loop.
        dateFormat.setTimeZone( TimeZone.getTimeZone( lgAxis.GetTimeZoneID() ) );
        
        String timeString = MessageFormat.format( oplotBundle.getString("start.time.0"), 
                ULGHelp.formatSpecial( dateFormat, calStart.getTime() ) );
        axis.add( new DefaultMutableTreeNode( timeString ) );
        
        //End time.
        timeString = MessageFormat.format( oplotBundle.getString("end.time.0"), 
                ULGHelp.formatSpecial( dateFormat, calEnd.getTime() ) );
        axis.add( new DefaultMutableTreeNode( timeString ) );
        
        //Duration of time.
        String durationString = MessageFormat.format( oplotBundle.getString("duration.0"), 
                ULGMarker.getElapsedTimeString( upperbound - lowerbound ) );
        axis.add( new DefaultMutableTreeNode( durationString ) );
        statsRootNode.add( axis );
        
        // for each series, calculate it's statistics, add a tree node, and
        // add the child.
        for(int series = 0; series < reportSeries.size(); series++){
            LGSeries srsElement = (LGSeries)reportSeries.get( series );
            HOBOViewX.HOBOSeriesX serie = srsElement.m_HOBOseries;
            dateFormat.setTimeZone( TimeZone.getTimeZone(serie.getTimeZoneID()) );
            DefaultMutableTreeNode seriesNode;
            boolean getLabel = m_Parent.getPreferences().getBoolean("USE_LABEL_IN_NAME", PreferencesDialog.bUSE_LABEL_IN_NAME);
            // The label is shown only when the preference is on, the label is non-empty and the
            // unit name is non-empty. Without a unit name only the description is shown.
            if( getLabel && ((serie.getLabel() != null) && (serie.getLabel().length() > 0)) && (srsElement.getUnitName().length() > 0))
                seriesNode = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("series.0.1.2"),
                    serie.getSDesc(), srsElement.getUnitName(), serie.getLabel() ) );
           else if ( srsElement.getUnitName().length() > 0)
               seriesNode = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("series.0.1"),
                   serie.getSDesc(), srsElement.getUnitName() ) );
            else
                seriesNode = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("series.0"),
                    serie.getSDesc() ) );
            
            seriesNode.setAllowsChildren( true );
            
            
            // scan data for boundary.
            int startROI = -1;
            int endROI = -1;  
                      
            double theTimes[] = srsElement.GetTimeData();
            // Statistics values are formatted with the series' own value pattern.
            DecimalFormat statisticsDecimalFormat = new DecimalFormat(serie.getValPatt() );
            for(int times = 0; times < theTimes.length; times++){
                
                // Finds the first sample at or after lowerbound and the last sample at or before
                // upperbound. For example, times {0,10,20,30} with lowerbound 5 and upperbound 20
                // give startROI 1 and endROI 2, so two samples.
                if( (lowerbound <= theTimes[times]) && ( startROI == -1 ) )
                    { startROI = times; }
                if( upperbound == theTimes[times] )
                    { endROI = times; break;}
                else if( upperbound < theTimes[times] ){
                    endROI = times - 1;
                    break;
                }
                             
            }
            
            // When no sample lies at or after lowerbound, the range is forced empty: startROI 0
            // with endROI -1 makes the copy below zero-length. When the scan never passed
            // upperbound, the range runs to the last sample.
            if( startROI == -1 ){
                startROI = 0;
                endROI = -1;
            }
            else if (endROI < 0) endROI = theTimes.length - 1;
            
            // add the values to this subset.
            double theValues[] = new double[endROI - startROI + 1];
            System.arraycopy( srsElement.GetValueData(), startROI, theValues, 0, theValues.length );
            
            DefaultMutableTreeNode node = new DefaultMutableTreeNode( MessageFormat.format(
                    oplotBundle.getString("samples.0"), new Integer(theValues.length) ));
            seriesNode.add( node );

            //Now lets find out the proper stats to display.
            //Boolean, Accumulation, or Linear
            if(theValues.length > 0){
                System.out.println("Series: " + serie.getSDesc() + " Type: " + serie.getID() );
                // The first step between samples is taken as the rate. It is multiplied by the
                // sample count, less one for each end of the range that touches the first or last
                // sample of the series. For example, values {2,5,8} covering the whole series give
                // rate 3 and length 3-1-1 = 1, so the total is 3.
                if( srsElement.GetSpecialCase( 1 )) //Accumulation Data
                {
                    int length = theValues.length;                  
                    double rate;
                    if ( length > 1 )
                        rate = theValues[1] - theValues[0];
                    else
                        rate = 0;
                    
                    // The unit shown is the one at the series' current unit index.
                    String unitString = srsElement.GetUnitOptions()[srsElement.getCurrentUnitIndex()];
                                        
                    if( startROI == 0 ) length = length - 1;
                    if( endROI == theTimes.length - 1 ) length = length - 1;
                    
                    node = new DefaultMutableTreeNode( MessageFormat.format( 
                            oplotBundle.getString("accumulation.0.1"), 
                            statisticsDecimalFormat.format( length*rate ), unitString ) );
                    seriesNode.add( node );
                }
                //Single State Data: series types 15 and 17 report the sum of their values
                else if(  (serie.getID() == 15)||(serie.getID() == 17))
                {
                double accumulation = 0;
                String unitString = srsElement.GetUnitOptions()[srsElement.getCurrentUnitIndex()];
                for(int trash = 0; trash < theValues.length; trash++)
                    accumulation += theValues[trash];
                node = new DefaultMutableTreeNode( MessageFormat.format( 
                        oplotBundle.getString("accumulation.0.1"), 
                        statisticsDecimalFormat.format( accumulation ), unitString) );
                seriesNode.add( node );
                }
                
                //Boolean Logic Data, series type 10
                else if( serie.getID() == 10 )
                {
                	//Create a time array;
                	double[] theSelectedTimeData = new double[endROI - startROI +1]; 
                	System.arraycopy( theTimes, startROI, theSelectedTimeData, 0, theSelectedTimeData.length );
                	
                	//Create a range for x.
                	double[] theExtValueData = new double[theValues.length+2];
                	//Create a range for t.
                	double[] theExtTimeData = new double[theSelectedTimeData.length+2];
                	               	
                    //Initialize the values
                	theExtValueData[0]=theValues[0]== 0 ? (double) 1 : (double) 0;//Make sure that the first v1 value cancels the first v2 value
                	// Values and times are padded at both ends so on/off time is measured from
                	// lowerbound to upperbound. The front value is the opposite of the first
                	// sample and the back value repeats the last one. For example, values {1,0} at
                	// t1,t2 become {0,1,0,0} at {lowerbound,t1,t2,upperbound}.
                	theExtValueData[theExtValueData.length-1] = theValues[theValues.length-1]; //Make sure last value is appended to the last value
                	theExtTimeData[0] = lowerbound;
                	theExtTimeData[theExtTimeData.length-1] = upperbound;
                	// theValues and theSelectedTimeData both hold endROI - startROI + 1 entries,
                	// so either length can drive this copy.
                	System.arraycopy( theValues, 0, theExtValueData, 1, theSelectedTimeData.length );
                	System.arraycopy( theSelectedTimeData, 0, theExtTimeData, 1, theSelectedTimeData.length );
                	
                	// Of the result, indices 2 and 3 are shown as the on and off percentages, and
                	// 4 and 5 as the counts of transitions to on and to off.
                	double[] onOffPct = OSwingUtilities.getOnOffStatistics( theExtValueData, theExtTimeData );
                	
                   	Locale loc;
                	loc = Locale.getDefault();
                	String langCode = loc.getLanguage().toUpperCase();
                    String prefixON = "";
                    String prefixOFF = "";

                	// In French the state name gets a trailing space. State name 1 is used as the
                	// on state and 0 as the off state.
                	if (langCode.contains("FR"))
                	{
                		prefixON = serie.getSeries().getStateNames()[1] + " ";
                		prefixOFF = serie.getSeries().getStateNames()[0] + " ";
                	}
                	else
                	{
                		prefixON = serie.getSeries().getStateNames()[1];
                		prefixOFF = serie.getSeries().getStateNames()[0];
                	}
                	
                    // The total on and off times are read from the series with no range bounds
                    // passed. The percentages and transition counts use the selected range.
                    String toAdd = String.format("%s %s: %s", oplotBundle.getString("total.time"), 
                          prefixON, OSwingUtilities.secondsToHMS( serie.getTotalOnTime(), false ));
                    seriesNode.add( new DefaultMutableTreeNode(toAdd ) );
                    
                    toAdd = String.format("%s %s: %s", oplotBundle.getString("total.time"), prefixOFF, 
                        OSwingUtilities.secondsToHMS( serie.getTotalOffTime(), false ));
                    seriesNode.add( new DefaultMutableTreeNode( toAdd ) );
                    
                    //Display percentage
                    toAdd = String.format("%s %s: %.2f", oplotBundle.getString("percent.time"), 
                            prefixON, (double) onOffPct[2] );
                    seriesNode.add( new DefaultMutableTreeNode( toAdd ) );
                    toAdd = String.format("%s %s: %.2f", oplotBundle.getString("percent.time"), 
                      prefixOFF, (double) onOffPct[3] );
                    seriesNode.add( new DefaultMutableTreeNode(toAdd ) );
                    
                    toAdd = String.format("%s %s: %d", oplotBundle.getString("number.of.transitions.to"), prefixON, (long) onOffPct[4]);
                    seriesNode.add( new DefaultMutableTreeNode(toAdd ) );
                    toAdd = String.format("%s %s: %d", oplotBundle.getString("number.of.transitions.to"), prefixOFF, (long) onOffPct[5]);
                    seriesNode.add( new DefaultMutableTreeNode(toAdd ) );
                    
                }
                
                //Also check Voltage Levels and Binary State Data
                else if((serie.getID() != 10)&&(serie.getID() != 9)&&(serie.getID() != 47)&&(serie.getID() != 46 ))
                {
	                // if not boolean, then regular numeric series.
	               	double[] statistics = OSwingUtilities.getStatistics( theValues );
	               	// The statistics indices used are 0 min, 1 max, 2 average and 3 standard
	               	// deviation. Type 45 with time runtime units shows max, min and average as
	               	// hours, minutes and seconds. The standard deviation below always uses the
	               	// decimal pattern.
	               	if ((serie.getID() == 45)&&(serie.getRuntimeUnits() == OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_TIME)){
	               		node = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("max.0"), 
	                            OSwingUtilities.secondsToHMS( statistics[1], false ) ) );
	               		seriesNode.add( node );
	                    node = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("min.0"), 
	                            OSwingUtilities.secondsToHMS( statistics[0], false ) ) );
	                    seriesNode.add( node );
	                    node = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("avg.0"), 
	                            OSwingUtilities.secondsToHMS( statistics[2], true ) ) );
	                    seriesNode.add( node );
	               	}else{
	               		node = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("max.0"), 
		                            statisticsDecimalFormat.format(statistics[1]) ) );
		               		seriesNode.add( node );
		                    node = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("min.0"), 
		                            statisticsDecimalFormat.format(statistics[0]) ) );
		                    seriesNode.add( node );
		                    node = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("avg.0"), 
		                            statisticsDecimalFormat.format(statistics[2]) ) );
		                    seriesNode.add( node );
	               	}
	                   
	                node = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("std.dev.0"), 
	                       statisticsDecimalFormat.format(statistics[3]) ) );
	                seriesNode.add( node );
                }
            }
            //End Stats Display for the Specific element.
            statsRootNode.add( seriesNode );
        }        
        
        // once the nodes have been set up, we need to attach it to a jtree.
        Image seriesImage = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/Schenkons/Series.png") );
        Image eventImage = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/Schenkons/Event.png") );
        Image info1Image = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/details info.png") );
        Image info2Image = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/logger info.png") );
        Image info3Image = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/deploy info.png") );
        Image info4Image = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/stats info.png") );
        Image info5Image = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/details custom info.png") );
        Image channelImage = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/channel.png") );
        Image lockImage = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/lock-small.png") );
        
        OTree statsTree = new OTree(statsRootNode);
        statsTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
        statsTree.setCellRenderer( new DetailsRenderer( this, 
                	new ImageIcon(eventImage), 
        			new ImageIcon(seriesImage), 
        			new ImageIcon(info2Image), 
        			new ImageIcon(info3Image), 
        			new ImageIcon(info4Image), 
        			new ImageIcon(info1Image), 
        			new ImageIcon(info5Image), 
        			new ImageIcon(channelImage), 
        			new ImageIcon(lockImage.getScaledInstance(13,13,Image.SCALE_SMOOTH))) );
		
        statsTree.putClientProperty("JTree.lineStyle", "Angled");
        // A row height of zero or less lets the renderer size each row.
        statsTree.setRowHeight(-1);
        
        // create the buttonBox here.
    	JPanel    buttonBox = new JPanel(new GridBagLayout());
        JButton   showAllButton = new JButton( oplotBundle.getString("show.all") );
        JButton   hideAllButton = new JButton( oplotBundle.getString("hide.all") );
        JButton   statsPropertiesButton = new JButton();
        JButton   closeButton = new JButton();
        
        showAllButton.setVisible( true );
        showAllButton.setBackground( null );
        showAllButton.setMargin( new Insets(2,4,2,4) );
        
        hideAllButton.setVisible( true );
        hideAllButton.setBackground( null );
        hideAllButton.setMargin( new Insets(2,4,2,4) );
        
        //Make em' both the same size.
        if( showAllButton.getPreferredSize().width > hideAllButton.getPreferredSize().width)
           hideAllButton.setPreferredSize( showAllButton.getPreferredSize() );
        else
           showAllButton.setPreferredSize( hideAllButton.getPreferredSize() );
                  
        statsPropertiesButton.setVisible( true );
        statsPropertiesButton.setBackground( null );
        statsPropertiesButton.setMargin( new Insets(2,2,2,2) );
        statsPropertiesButton.setToolTipText( oplotBundle.getString("properties.tt"));
        
        closeButton.setVisible( true );
        closeButton.setBackground( null );
        closeButton.setMargin( new Insets(2,2,2,2) );
        closeButton.setToolTipText( oplotBundle.getString("close.tt"));
        
        // The icons are scaled to the font's line height so they stay in proportion to the button
        // text.
        int iconSizer = statsPropertiesButton.getFontMetrics(statsPropertiesButton.getFont()).getHeight();
        Image statsPropertiesImage = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/format plot mini.png") ).getScaledInstance(iconSizer, iconSizer, Image.SCALE_SMOOTH);
        Image closeImage = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/close.png") ).getScaledInstance(iconSizer, iconSizer, Image.SCALE_SMOOTH);
        statsPropertiesButton.setIcon( new ImageIcon(statsPropertiesImage) );
        closeButton.setIcon( new ImageIcon( closeImage) );
        
        // add listeners
        showAllButton.addActionListener( new ActionListener()
        {
            // Expands every row of the stats tree next to the button box.
            public void actionPerformed( ActionEvent event )
            {
                // The button sits in buttonBox, which sits in statsPane beside the tree, so two
                // getParent calls reach the tree's container.
                Container statsContainer = ((Component) event.getSource()).getParent().getParent();
                for ( Component child : statsContainer.getComponents() )
                {
                    if ( child instanceof JTree )
                    {
                        JTree tree = (JTree) child;
                        // getRowCount grows as rows expand, so this loop also opens nested rows
                        // that appear during it.
                        for ( int row = 0; row < tree.getRowCount(); row++ )
                            tree.expandRow( row );
                    }
                }
            }
        } );
        // Collapsing is handled by CollapseAllDetailsListener, which is handed this manager rather
        // than the tree.
        hideAllButton.addActionListener( new CollapseAllDetailsListener(this) );
        statsPropertiesButton.addActionListener( new StatsPropertiesListener( this, lgAxis ) );
        closeButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                hideStatsPane( );
            }
        } );
        
        // pack buttonBox with some things...
        buttonBox.setBackground( Color.WHITE );
        buttonBox.setVisible( true );
        buttonBox.add( showAllButton, createConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,new Insets(3,3,0,3),0,0) );
        buttonBox.add( hideAllButton, createConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,new Insets(3,0,0,0),0,0) );
        // Only this cell has a nonzero weightx, so it takes the spare width and pushes the
        // properties and close buttons to the east.
        buttonBox.add( statsPropertiesButton, createConstraints(2,0,1,1,1,0,GridBagConstraints.EAST,
                GridBagConstraints.NONE,new Insets(3,3,0,3),0,0) );
        buttonBox.add( closeButton, createConstraints(3,0,1,1,0,0,GridBagConstraints.EAST,
                GridBagConstraints.NONE,new Insets(3,0,0,0),0,0) );
           
        JSplitPane  plotSplitPane       = getSplitPane(getFocusedIndex());
        JSplitPane  splitGLPSplitPane   = (JSplitPane)plotSplitPane.getBottomComponent(); 
        
        // The width follows the focused plot's outer divider, not the plot at index, at 3 pixels
        // less than the divider. The height is 6 pixels more than the show-all button.
        buttonBox.setPreferredSize(new Dimension(splitGLPSplitPane.getDividerLocation()-3, showAllButton.getPreferredSize().height + 6 ) );
        
        // put both of these in a container;
        JPanel statsPane = new JPanel( new GridBagLayout() );
        statsPane.setBackground( Color.WHITE );
        statsPane.setVisible( true );
        statsPane.add( buttonBox, createConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,new Insets(0,0,0,0),0,0) );
        // The tree takes all spare space below the button row.
        statsPane.add( statsTree, createConstraints(0,1,0,0,1,1,GridBagConstraints.WEST,
                GridBagConstraints.BOTH,new Insets(0,3,0,0),0,0) );

        return statsPane;
    }
}

package Milebex.Command;

import Graphing.LGAbsTimeAxis;
import Graphing.LGPane;
import Graphing.LGPixRect;
import Graphing.PlotControl;
import Graphing.PlotViewState;

import java.util.HashMap;
import java.util.ListIterator;

/*
 * Command pattern's implementation for the Stats tool actions.
 * It performs a stats tool action & allows undoing it.
 */
public class StatsToolCommand extends Command {  

    /*
     * Type of stats tool action to be performed.
     */
    public static final int COMMAND_TYPE_START		= 1,
                            COMMAND_TYPE_DRAG		= 2,
                            COMMAND_TYPE_END                = 3,
                            COMMAND_TYPE_REMOVE 		= 4,
                            COMMAND_TYPE_DCLICK		= 5;
    
    private PlotControl     plotControl;
    /**
     * Starts at 0 until setCommandType is called; execute does nothing and leaves the command
     * invalid for any value outside 1 to 5.
     */
    private int             commandType;     //one of the five ints above            
 
   /**
     * Constructor of the instance.
     * Create a new instance of this class to send command to the Plot Control.
     * @param name  This Command's name.
     * @param plotControl   The PlotControl to receive the command.
     */
    public StatsToolCommand(String name, PlotControl plotControl) {
        super(name);  
        
        this.plotControl = plotControl;
    }
    
    /**
    * This method will execute the by putting params in a hashtable of undos, then executing the task.
    */
    @Override
    public void execute() {
        PlotViewState viewState;  
   
        //if we are in a 'start stats' command
        if(commandType == COMMAND_TYPE_START)
        {
            // Snapshots the current stats state into the undo properties before startStats changes
            // it, so restore can put it back.
            properties.putAll(plotControl.plotViewState.getStatsProperties());                          
            plotControl.plotViewState.startStats();
        }
        //else if we are in a stats drag command
        else if(commandType == COMMAND_TYPE_DRAG)
        {
            //cursor 150 draws a new stats marquee, cursors 151 to 153 move the stats rectangle
            if(plotControl.plotViewState.mCursorIDOnDown == 150)
            {
                plotControl.plotViewState.DoMarqueeStatsDrag(plotControl.getGraphics(), plotControl.getBackground());
            }
            else if( (plotControl.plotViewState.mCursorIDOnDown == 151) ||
                     (plotControl.plotViewState.mCursorIDOnDown == 152) ||
                     (plotControl.plotViewState.mCursorIDOnDown == 153) )
            {
                plotControl.plotViewState.DoStatsRectMove(plotControl.getGraphics(), plotControl.getBackground(), plotControl.plotViewState.mCursorIDOnDown);
            }
        }        
        //else if we are in a stats end command        
        else if(commandType == COMMAND_TYPE_END)
        {
            viewState = plotControl.plotViewState;
            
            // An end without a preceding drag returns before setValid, so the command stays
            // invalid.
            if(viewState.mDragOccured == false)
            {
            	return;
            }
            
            if(viewState.mDrawingStats)
            {
                // Both flags are cleared before DoMarqueeStats so a later end event does not
                // redraw the marquee again.
                viewState.mDrawingStats = false;
                viewState.mDragOccured = false;
                
                viewState.mStatsAxis.setStatsFlag(true);          		
                viewState.DoMarqueeStats();
            }
            
            // Refreshes after the marquee result is applied and before the move is finalized; the
            // move branch refreshes a second time once the pane is shown.
            plotControl.REFRESH();

            if(viewState.mMovingStats)
            {
               try
               {  
                    // A move that produced no rectangle clears the move state and returns without
                    // setValid, so nothing is recorded for undo.
                    if(viewState.lastRect == null)
                    {
                         viewState.mMovingStats = false;
                         viewState.mDragOccured = false;
                         return;
                    }

                    ListIterator iterator = viewState.view.getPanes().listIterator();   
                    LGAbsTimeAxis pane;
                    LGPane tempPane;

                    // Every time axis pane has its temporary rectangle and stats flag cleared, so
                    // the stats stay shown only on mStatsAxis below.
                    while(iterator.hasNext())
                    {
                         tempPane = (LGPane) iterator.next();
                         
                         if(tempPane instanceof LGAbsTimeAxis)
                         {
                        	 pane = (LGAbsTimeAxis) tempPane;
                        	 pane.mTempStatsRect = null;
                        	 pane.setStatsFlag(false);
                         }
                    }
                    
                     // The last rectangle, Y pixel and min and max from the move become the
                     // committed stats state.
                     viewState.mStatsRect = viewState.lastRect;
                     viewState.mStatsY = viewState.lastY;
                     double min = viewState.lastMin;
                     double max = viewState.lastMax;

                     viewState.mStatsAxis.setStatsFlag(true);
                     viewState.mStatsAxis.setMinStats(min);
                     viewState.mStatsAxis.setMaxStats(max);
                     viewState.mStatsAxis.setStatsYPix(viewState.lastY);

                     viewState.mMovingStats = false;
                     viewState.mDragOccured = false;
                     
                     plotControl.plotManager.showStatsPane(viewState.mStatsAxis);   
                     plotControl.REFRESH();  
               }
               catch(Exception e)
               {
                    // An exception here is only printed, and setValid below still runs, so a
                    // partly applied move can be recorded.
                    e.printStackTrace();
               }
          }
                    
          setValid(true);
        }
        //else if we are in a stats remove or button press command
        else if( (commandType == COMMAND_TYPE_REMOVE) || (commandType == COMMAND_TYPE_DCLICK) )
        {
        	// Saves the current stats state for both remove and double-click before either changes
        	// it.
        	properties.putAll(plotControl.plotViewState.getStatsProperties()); 
        	
        	LGAbsTimeAxis axis;

			if( (commandType == COMMAND_TYPE_DCLICK) && (plotControl.plotViewState.mClickedPaneP instanceof LGAbsTimeAxis) )
            {
				axis = (LGAbsTimeAxis)plotControl.plotViewState.mClickedPaneP;
				
				// The bars toggle only if stats are showing on the clicked axis and the click lies
				// inside its stats rectangle; any other double click changes nothing but still
				// marks the command valid.
				if((axis.getStatsFlag() == true) && (axis.getStatsRect().R().contains(plotControl.plotViewState.mCurrPixPt.getPoint())))
				{
					boolean statsShowBars = axis.getStatsShowBars();
					
					axis.setStatsShowBars(!statsShowBars);	
					plotControl.REFRESH();
				}
            }
            else if(commandType == COMMAND_TYPE_REMOVE)
            {  
                    plotControl.clearStatsFlags();
            }	        
                 
            setValid(true);
        }
        else
        {
            return;
        }      
    }// execute
    
    /**
    * This method restores the properties when the UNDO functionality is fired.
    */
    @Override
    public void restore() {        
	    // Captures the state being undone before it changes, so a later redo can reapply it
	    // through replaceProperties.
	    HashMap redoProperties = plotControl.plotViewState.getStatsProperties();
	    LGAbsTimeAxis statsAxis;
	    LGPixRect statsRect;     

	    // Decides between rebuilding the saved stats and clearing them; this throws if the key was
	    // never saved, as with a drag command.
	    boolean statsFlag = (Boolean.parseBoolean(properties.get("STATS_TOOL_STATS_SHOWING").toString()))  ;
	        
	    //if the stats are showing in the restore state
	    if(statsFlag == true)
	    {
		    boolean statsShowBars;
		
		    //depending on the type of command being restored
		    switch(commandType)
		    {
		    	case COMMAND_TYPE_DCLICK:
		    		
		    		statsShowBars = (Boolean.parseBoolean(properties.get("STATS_TOOL_STATS_SHOW_BARS").toString()))  ;
				    // A double-click undo only resets the bars setting, so the saved rectangle and
				    // range are not reapplied.
				    plotControl.plotViewState.mStatsAxis.setStatsShowBars(statsShowBars);
		    	    
		    		break;				    
		    
		    	//if we're not in an DClick command
		    	default:
		    					    
				    double min     = Double.parseDouble(properties.get("STATS_TOOL_STATS_MIN").toString())  ;
				    double max     = Double.parseDouble(properties.get("STATS_TOOL_STATS_MAX").toString())  ;         
				    statsAxis      = (LGAbsTimeAxis)properties.get("STATS_TOOL_MSTATS_AXIS");
				    
				    // The saved axis is used only when none is current; an existing mStatsAxis is
				    // kept and the saved range is mapped onto it.
				    if(plotControl.plotViewState.mStatsAxis == null)
				    {
				    	plotControl.plotViewState.mStatsAxis = statsAxis;
				    }
				    
				    // The saved min and max are converted to pixels on the current axis, so a
				    // rescaled axis puts the rectangle at the new positions.
				    int minPix                      = plotControl.plotViewState.mStatsAxis.PixXInt(min);
				    int maxPix                      = plotControl.plotViewState.mStatsAxis.PixXInt(max);
				    plotControl.plotViewState.mPrevPixPt.x   = minPix;
				    plotControl.plotViewState.mCurrPixPt.x   = maxPix;
				                   
				    int statsPix              = Integer.parseInt(properties.get("STATS_TOOL_STATS_Y_PIX").toString())  ;         
				    plotControl.plotViewState.mStatsY       = statsPix;               
				    plotControl.plotViewState.mPrevPixPt.y = statsPix;
				    plotControl.plotViewState.mCurrPixPt.y = statsPix; 
				    
				    statsFlag         = (Boolean.parseBoolean(properties.get("STATS_TOOL_STATS_FLAG").toString()))  ;
				    statsShowBars     = (Boolean.parseBoolean(properties.get("STATS_TOOL_STATS_SHOW_BARS").toString()))  ;
				
				    plotControl.plotViewState.mStatsAxis.setStatsFlag(statsFlag);
				    plotControl.plotViewState.mStatsAxis.setStatsShowBars(statsShowBars);

				    
				    statsRect               = (LGPixRect)properties.get("STATS_TOOL_STATS_RECT");	        
				    plotControl.plotViewState.mStatsRect    =  statsRect;

				    // Replays the drag for the cursor of the last mouse down before redrawing with
				    // the saved bars setting.
				    if(plotControl.plotViewState.mCursorIDOnDown == 150)
				    {
				    	plotControl.plotViewState.DoMarqueeStatsDrag(plotControl.getGraphics(), plotControl.getBackground());
				    }
				    else if(    (plotControl.plotViewState.mCursorIDOnDown == 151)       ||
				    			(plotControl.plotViewState.mCursorIDOnDown == 152)   ||
				    			(plotControl.plotViewState.mCursorIDOnDown == 153) )
				    {
				    	plotControl.plotViewState.DoStatsRectMove(plotControl.getGraphics(), plotControl.getBackground(), plotControl.plotViewState.mCursorIDOnDown);
				    }
				    
				    // The saved range itself is given back and shown, not one read back from the
				    // pixels of the current layout.
				    plotControl.plotViewState.DoMarqueeStats(statsShowBars, new double[] {min, max});		    

				    break;
		    	}
	    }//end if the stats are showing
	    else
	    {
		    plotControl.clearStatsFlags();
	    }
	    // Redraws the plot from the restored state, as the end of a drag does.
	    plotControl.REFRESH();

	    // The state captured at entry replaces the undo properties, so the next call reverses this
	    // restore.
	    replaceProperties(redoProperties);
    }//end restore
    
  /**
   * Get the type of the command
   * @return the command type of the this command
   */    
  public int getCommandType() {
      return commandType;
  }

  /**
   * Set the command type of this user command.
   * Commands contain one of the following values: <BR>
   * [1] COMMAND_TYPE_START                    : Start the stats tool.<BR>
   * [2] COMMAND_TYPE_DRAG                     : Drag the stats marquee or rectangle.<BR>
   * [3] COMMAND_TYPE_END                      : End the stats drag.<BR>
   * [4] COMMAND_TYPE_REMOVE                   : Remove the stats.<BR>
   * [5] COMMAND_TYPE_DCLICK                   : Toggle the stats bars on a double click.<BR>
   * @param commandType        the type of the command
   */    
  public void setCommandType(int commandType) {
      this.commandType = commandType;
  } 
} // StatsToolCommand.java

/*
 * Moves one series forward or back in the plot view's order as an undoable command. execute
 * records where the series sits and stores that in the inherited properties map. It records the
 * series' position among the view's panes, its group index and its column index in the plot
 * control's points table. It then moves the series and reorders the points table the same way.
 * restore reads those saved positions and records the current ones first. It then puts the series
 * back at the saved positions and replaces the properties with what it recorded, so the next
 * restore returns to the arrangement just left.
 */
package Milebex.Command;

import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.PlotViewState;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class SeriesIndexCommand extends Command
{

	private LGPane pane;
	private PlotViewState viewState;
	public static final int COMAND_TYPE_FRONT = 1;//move up
	public static final int COMAND_TYPE_BACK = 2;//move down
	/**
	 * Direction chosen by the constructor's last argument, separate from the command name string
	 * passed to the base class.
	 */
	private int commandType;
	
	
	private static Logger logger = Logger.getLogger(AddRemoveSeriesCommand.class);

	
	public SeriesIndexCommand(String commandType,LGPane pane,PlotViewState viewState,int seriesIndexCommand)
	{
		super(commandType);
		this.pane = pane;	
		this.viewState = viewState;
		this.commandType = seriesIndexCommand;
	}
	
	@Override
	public void execute()
	{
		/*SAVE STATE*/
		int seriesindex = 0;	
		LGSeries series = null;
		
		/*SAVE THE CORRECT GROUP IF THE PANE IS LGSERIES*/		
		if(pane instanceof LGSeries)
		{
			series = ((LGSeries)pane);
			/*actual index in view*/
			seriesindex = indexOfSeries(series);
			// Stored in properties rather than kept locally, because restore later needs the
			// position the series had before the move.
			properties.put(PropertiesKeys.SERIES_INDEX, seriesindex);
			
			properties.put(PropertiesKeys.SERIES_GROUP_INDEX, ((LGSeries)pane).GetGroupIndex());
			int seriesColumIndex = viewState.getPlotControl().getSeriesColumnIndex(((LGSeries)pane).GetGroupIndex());
			properties.put(PropertiesKeys.SERIES_COLUMN_INDEX, seriesColumIndex);
		}
		
		/*DO*/
		int saveIndex = Integer.parseInt(properties.get(PropertiesKeys.SERIES_INDEX).toString());
		int saveGroupIndex = Integer.parseInt(properties.get(PropertiesKeys.SERIES_GROUP_INDEX).toString());
		int saveSeriesColumnIndex = Integer.parseInt(properties.get(PropertiesKeys.SERIES_COLUMN_INDEX).toString());
		
		// Only COMAND_TYPE_FRONT and COMAND_TYPE_BACK do anything; any other value leaves the view
		// untouched.
		switch(commandType)
		{
			case COMAND_TYPE_FRONT:
			moveToFront(series,false,saveIndex,saveGroupIndex,saveSeriesColumnIndex,false);
			break;	
			
			case COMAND_TYPE_BACK:
			moveToBack(series,false,saveIndex,saveGroupIndex,saveSeriesColumnIndex,false);
			break;		
		}
	}
	
	@Override
	public void restore()
	{
		// Holds the positions as they are before undoing, so they can replace the saved properties
		// once the series has been moved back.
		HashMap pathPoint = new HashMap();
		
		int saveIndex = Integer.parseInt(properties.get(PropertiesKeys.SERIES_INDEX).toString());
		int saveGroupIndex = Integer.parseInt(properties.get(PropertiesKeys.SERIES_GROUP_INDEX).toString());
		int saveSeriesColumnIndex = Integer.parseInt(properties.get(PropertiesKeys.SERIES_COLUMN_INDEX).toString());
		
		/*SAVE STATE*/
		
		int seriesindex = indexOfSeries((LGSeries)pane);
		pathPoint.put(PropertiesKeys.SERIES_INDEX, seriesindex);
		pathPoint.put(PropertiesKeys.SERIES_GROUP_INDEX, ((LGSeries)pane).GetGroupIndex());
		int seriesColumIndex = viewState.getPlotControl().getSeriesColumnIndex(((LGSeries)pane).GetGroupIndex());
		pathPoint.put(PropertiesKeys.SERIES_COLUMN_INDEX, seriesColumIndex);
				
		/*RESTORE*/
		switch(commandType)
		{
			// With isRestoring true the series goes to the saved pane index and table column
			// rather than simply one step forward.
			case COMAND_TYPE_FRONT:
			moveToFront((LGSeries)pane,false,saveIndex,saveGroupIndex,saveSeriesColumnIndex,true);
			break;	
			
			case COMAND_TYPE_BACK:
			moveToBack((LGSeries)pane,true,saveIndex,saveGroupIndex,saveSeriesColumnIndex,true);
			break;		
		}
		/*NEW STATE*/
		this.replaceProperties(pathPoint);
	}
	
	private void moveToFront(LGSeries pane,boolean undoRedo,int index,int saveGroupIndex,int saveSeriesColumnIndex,boolean isRestoring)
	{
		try
		{
		// Nothing moves when the group holds one series or none, and the validity flag is then
		// left as it was.
		if(pane instanceof LGSeries && viewState.view.GetSeriesGroup().GetNumSeries()>1)
		{
			//time series
			if(!isRestoring)								
				viewState.view.MoveSeries(pane,false);//last to front				
			else
				viewState.view.MoveSeriesRestore(pane,false,index);
			
			//it should find the selected group first
			if(!isRestoring)	
			{
				viewState.getPlotControl().reorderPointsTable(pane, false);	
			}
			else
			{
				viewState.getPlotControl().reorderPointsTableRestore(pane, false,saveGroupIndex,saveSeriesColumnIndex);
			}
			
			// Details nodes are rebuilt from the group's new series order after both the view and
			// the points table have been reordered.
			viewState.getPlotControl().plotManager.regenerateDetailsNodes(viewState.view.GetSeriesGroup().getAllSeries());
	
					
			viewState.getPlotControl().REFRESH();	
			
			//set true if redo is available
			setValid(true);
		}	
		
		}catch(Exception err)
		{
			// Marks the command invalid when any step throws, even if the view was already partly
			// reordered.
			setValid(false);
			err.printStackTrace();
		    logger.debug("An error occured during sending the series to front");
		}
		
		
	
    }
	
	private void moveToBack(LGSeries pane,boolean undoRedo,int index,int saveGroupIndex,int saveSeriesColumnIndex,boolean isRestoring)
	{
		try
		{
		// Same guard as moveToFront: a single-series group is left alone.
		if(pane instanceof LGSeries && viewState.view.GetSeriesGroup().GetNumSeries()>1)
		{
				//time series
				if(!isRestoring)								
					viewState.view.MoveSeries(pane,true);//first, to back				
				else
					viewState.view.MoveSeriesRestore(pane,undoRedo,index);
				
				//it should find the selected group first
				if(!isRestoring)	
				{
					viewState.getPlotControl().reorderPointsTable(pane, true);	
				}
				else
				{
					viewState.getPlotControl().reorderPointsTableRestore(pane, true,saveGroupIndex,saveSeriesColumnIndex);
				}
				
				viewState.getPlotControl().plotManager.regenerateDetailsNodes(viewState.view.GetSeriesGroup().getAllSeries());
		
						
				viewState.getPlotControl().REFRESH();	
				
				//set true if redo is available
				setValid(true);
		}
		
		}catch(Exception err)
		{
			setValid(false);
		    logger.debug("An error occured during sending the series to back");
		}
		
	
    }
	
	
	public int getCommandType()
	{
		return commandType;
	}
	public void setCommandType(int commandType)
	{
		this.commandType = commandType;
	}
	
	/**
	 * Return index of series among the view's panes, or 0 if not found
	 */
	private int indexOfSeries(LGSeries targetSeries)
	{
		// The index counts every pane, not only series. For example, with panes [axis, s1, s2], s2
		// gives 2.
		ArrayList allSeries = viewState.view.getPanes();
		for(int i =0;i<allSeries.size();i++)
		{
			LGPane pane = (LGPane)allSeries.get(i);
			
			if(pane instanceof LGSeries)
			{
				LGSeries currentSeries  = (LGSeries)pane;
				// Series are matched by UUID, not by reference.
				if(currentSeries.seriesUUID.equals(targetSeries.seriesUUID))
				{
					return i;		
				}
			}
		}
		// A series that isn't found yields 0, the same as one in the first slot.
		return 0;
	}
	
	
}

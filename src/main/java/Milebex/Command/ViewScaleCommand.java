package Milebex.Command;

import Graphing.LGView;
import Graphing.PlotControl;

import java.util.HashMap;

import org.apache.log4j.Logger;

/*
 * Command pattern's implementation for the scaling of the view actions.
 * It performs an action to scale the view and allows undo.
 */
public class ViewScaleCommand extends Command
{
	public static final int COMMAND_TYPE_DRAG=1, COMMAND_TYPE_MARQUEE_ZOOM=2, COMMAND_TYPE_CLICK_ZOOM=3,COMMAND_TYPE_ZOOM_IN=4, 
			COMMAND_TYPE_ZOOM_OUT=5,COMMAND_TYPE_RESTORE=6, COMMAND_TYPE_SAMRT_SCALE=7, COMMAND_TYPE_LONG_ZOOM=8;
		
	private static Logger logger = Logger.getLogger( ViewScaleCommand.class );
	private PlotControl plotControl;
	private int commandType;
	
  /**
		* Constructor of a command to handle scaling the view of a plot.
		* 
		* @param name		This Command's name.
		* @param plotControl	The PlotControl of the plot to be scaled
		* @param commandType	The scale command type.
    */
    public ViewScaleCommand(String name, PlotControl plotControl, int commandType) 
    {
        super(name);
        
        this.plotControl = plotControl;
        this.commandType = commandType;
    }
    
    /**
    * This method will execute the command, whatever it happens to be.
    */
    @Override
    public void execute()
    {    	
    	LGView view = plotControl.plotViewState.view;
    	
        // The scale is saved before every type, including a drag that does not set itself valid.
        properties.putAll(view.getViewScaleProperties());
        
        switch(commandType)
        {
        	case COMMAND_TYPE_RESTORE:	  	        		
        		plotControl.RestorePlot();
	    		setValid(true);    		
	    		
	    		break; 
	    		
        	case COMMAND_TYPE_DRAG:
        		// A drag only starts here and is not marked valid.
        		plotControl.plotViewState.StartHandDrag();

		        break;         
		        
        	case COMMAND_TYPE_ZOOM_OUT:
        		// The same fixed bounds are passed for each type; zoom out uses plus or minus 2.0
        		// and zoom in uses plus or minus 0.5.
        		plotControl.plotViewState.view.SetSeriesBorderRealBounds(-2.0, +2.0, -2.0, +2.0);
        		setValid(true);

		        break;
        		        
        	case COMMAND_TYPE_ZOOM_IN:  		
        		plotControl.plotViewState.view.SetSeriesBorderRealBounds(-.5, +.5, -.5, +.5);
        		setValid(true);
        
		        break;
        		
        	case COMMAND_TYPE_SAMRT_SCALE:        		
        		plotControl.SmartScale();
        		setValid(true);

        		break;
        		
        	case COMMAND_TYPE_LONG_ZOOM:
        		// A long zoom changes nothing here but is still marked valid, so undo restores the
        		// scale saved above.
        		setValid(true);
        		
        		break;
        	
        	case COMMAND_TYPE_MARQUEE_ZOOM:
        		plotControl.plotViewState.DoMarqueeZoom();
        		setValid(true);

		        break;
		        
        	case COMMAND_TYPE_CLICK_ZOOM:
        		plotControl.plotViewState.DoClickZoom();
        		setValid(true);
        		
        		break;

        	default:
				// An unknown type is only logged and the command stays invalid.
				logger.debug("An error in execute of ViewScaleCommand; the command must be associated with a command type before execution.");
        		
        		break;	        	
        }      
    }// execute
    
    /**
    * Restore all of the values before operation. 
    */
    @Override
    void restore()
    {    			
	  	LGView view = plotControl.plotViewState.view;
	  	
	  	//get the redo properties to return to
	  	HashMap redoProperties = view.getViewScaleProperties();
	  	
	  	//restore the scale level
	  	view.restoreScaleLevel(properties);
	  			
		replaceProperties(redoProperties);    	
    }// restore
}// ViewScaleCommand.java

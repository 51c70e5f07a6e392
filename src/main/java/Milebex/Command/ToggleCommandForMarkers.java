package Milebex.Command;

import Milebex.MilebexFrame;

import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

/*
 * Command pattern's implementation for the Toggle actions.
 * It performs a Toggle action & allows undoing it.
 */
public class ToggleCommandForMarkers extends Command {  // Used in undo and redo.

    public static final int COMMAND_TYPE_VERTICAL	= 1;
    public static final int COMMAND_TYPE_HORIZANTAL	= 2;
    public static final int COMMAND_TYPE_POINTS		= 3;
    public static final int COMMAND_TYPE_SHOW_TITLE	= 4;
    public static final int COMMAND_TYPE_SHOW_LEGEND	= 5;
    public static final int COMMAND_TYPE_DETAILS_PANE	= 6;
    public static final int COMMAND_TYPE_POINTS_TABLE	= 7;
    
    private LGView      view;           // & properties required for the undo effect
    private MilebexFrame frame;
    private boolean     flag;           // true toggle on; false toggle off
    private int commandType;
    
   /**
     * Constructor of the instance.
     * @param name     This Command's name.
     * @param view  The associated LGView.
     * @param flag  The toggle flag.
     * @param frame the main frame.
     * @param commandType The type of the Toggle.
     */
    public ToggleCommandForMarkers(String name, LGView view, boolean flag, MilebexFrame frame, int commandType) {

    	super(name);  
    	this.view = view; 
    	this.flag = flag; 
        this.frame = frame;
        this.commandType = commandType;
   }

    @Override
    public void execute() {       
        // Undo records the opposite of flag plus each series' current markers, keyed by order with
        // the count starting at 1.
        properties.put("TOGGLE_FLAG", !flag);
        ArrayList arrayList = view.getPanes();
        int counter=0;
        for(int i=0; i< arrayList.size(); i++) {
            LGPane pane = (LGPane) arrayList.get(i);
            if(pane instanceof LGSeries) {
                LGSeries series = (LGSeries) pane;
                counter++;
                // Example: three series give keys _1, _2 and _3; restore expects the same series
                // in the same order.
                properties.put("TOGGLE_FLAG_SERIES_MARKED_" + counter, series.getShowPoints());
            }
        }
        
        ArrayList arrayList2= view.getPanes();
        ListIterator iterator;
        iterator = arrayList2.listIterator();
        LGPane pane;
        while(iterator.hasNext()) {
            pane = (LGPane) iterator.next();
            // Every series gets the button state, whatever it had before.
            if(pane instanceof LGSeries) {
                ((LGSeries)pane).setShowPoints(frame.markPointsButton.isSelected());
            }
        }
        setValid(true);
    }

    @Override
    void restore() {
        // First saving the current marker state, to be able to undo this undo.
        HashMap redoProperties = new HashMap();
        redoProperties.put("TOGGLE_FLAG", flag);
        ArrayList arrayList = view.getPanes();
        int counter=0;
        for(int i=0; i< arrayList.size(); i++) {
            LGPane pane = (LGPane) arrayList.get(i);
            if(pane instanceof LGSeries) {
                LGSeries series = (LGSeries) pane;
                counter++;
                // Saves the current per-series markers so a redo can bring them back.
                redoProperties.put("TOGGLE_FLAG_SERIES_MARKED_" + counter, series.getShowPoints());
            }
        }
        boolean toggleFlag = Boolean.parseBoolean(properties.get("TOGGLE_FLAG").toString());
        int seriesCount=0;
        ArrayList arrayList2= view.getPanes();
        ListIterator iterator;
        iterator = arrayList2.listIterator();
        LGPane pane;
        while(iterator.hasNext()) {
            pane = (LGPane) iterator.next();
            if(pane instanceof LGSeries) {
                seriesCount++;
                // Throws if the view now holds more series than were saved.
                boolean seriesToggleFlag = Boolean.parseBoolean((properties.get("TOGGLE_FLAG_SERIES_MARKED_" + seriesCount)).toString());
                // Only series whose saved marker state equals the target flag are changed; the
                // others keep their current markers.
                if(seriesToggleFlag == toggleFlag) {
                    ((LGSeries)pane).setShowPoints(toggleFlag);
                }
            }
        }
        switch(commandType) {              
            // Only the points type syncs the frame button.
            case COMMAND_TYPE_POINTS: 
                frame.setJToggleMarkPoints(toggleFlag);
            break;           
            default:
            break;
        }
        flag=toggleFlag;
        replaceProperties(redoProperties);
    }// restore
    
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
   * [1] COMMAND_TYPE_VERTICAL                 : Toggle the vertical view grid.<BR>
   * [2] COMMAND_TYPE_HORIZANTAL               : Toggle the horizantel view grid.<BR>
   * [3] COMMAND_TYPE_POINTS                   : Toggle the view points.<BR>
   * [4] COMMAND_TYPE_SHOW_TITLE               : Toggle the view title.<BR>
   * [5] COMMAND_TYPE_SHOW_LEGEND              : Toggle the view legend.<BR>
   * [6] COMMAND_TYPE_DETAILS_PANE             : Toggle the view details pane.<BR>
   * [7] COMMAND_TYPE_POINTS_TABLE             : Toggle the view points table.<BR>
   * @param commandType        the type of the command
   */    
  public void setCommandType(int commandType) {
      this.commandType = commandType;
  } 
    
} // ToggleCommandForMarkers.java

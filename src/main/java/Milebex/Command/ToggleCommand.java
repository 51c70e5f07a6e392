package Milebex.Command;

import Milebex.MilebexFrame;

import Graphing.LGAbsTimeAxis;
import Graphing.LGLegend;
import Graphing.LGPane;
import Graphing.LGTitle;
import Graphing.LGValueAxis;
import Graphing.LGView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

/*
 * Command pattern's implementation for the Toggle actions.
 * It performs a Toggle action & allows undoing it.
 */
public class ToggleCommand extends Command {  
    /**
     * Toggle the vertical view grid.
     */
    public static final int COMMAND_TYPE_VERTICAL	= 1;
    /**
     * Toggle the horizantel view grid.
     */
    public static final int COMMAND_TYPE_HORIZANTAL	= 2;
    /**
     * Toggle the view title.
     */
    public static final int COMMAND_TYPE_SHOW_TITLE	= 4;
    /**
     * Toggle the view legend.
     */
    public static final int COMMAND_TYPE_SHOW_LEGEND	= 5;
    /**
     * Toggle the view details pane.
     */
    public static final int COMMAND_TYPE_DETAILS_PANE	= 6;
    /**
     * Toggle the view points table.
     */
    public static final int COMMAND_TYPE_POINTS_TABLE	= 7;
    
    private LGView view;            // plot's view for toggling
    private MilebexFrame frame;    // Milebex's main frame class
    private boolean flag;           // true toggle on; false toggle off
    private int commandType;        // one of the COMMAND_TYPE constants
    
    /**
     * Constructor of the instance.
     * @param name  This Command's name.
     * @param view  The associated LGView.
     * @param flag  The toggle flag.
     * @param frame The main frame.
     * @param commandType The type of the Toggle.
     */
    public ToggleCommand(String name, LGView view, boolean flag, MilebexFrame frame, int commandType) {
        super(name);  
        this.view = view; 
        this.flag = flag; 
        this.frame = frame;
        this.commandType = commandType;
    }
    
    /**
    * This method will execute the by putting params in a hashtable of undos, then executing the task.
    */
    @Override
    public void execute() {
        // Stores the opposite of the constructor flag as the undo value; execute itself reads
        // button and menu states, not flag.
        properties.put("TOGGLE_FLAG", !flag);
        ArrayList arrayList = view.getPanes();
        ListIterator iterator;
        iterator = arrayList.listIterator();
        LGPane pane;
        while(iterator.hasNext()) {
            pane = (LGPane) iterator.next();
            // The switch runs once for each pane, so the details and points cases repeat their
            // update once per pane in the view.
            switch(commandType) {              
                case COMMAND_TYPE_VERTICAL: if(pane instanceof LGAbsTimeAxis) {
                    ((LGAbsTimeAxis)pane).setGrid(frame.gridOnButton.isSelected());
                }
                break;
                case COMMAND_TYPE_HORIZANTAL: if(pane instanceof LGValueAxis) {
                    ((LGValueAxis)pane).setGrid(frame.gridHorizButton.isSelected());
                }
                break;
                case COMMAND_TYPE_SHOW_TITLE: if(pane instanceof LGTitle) {
			// Title and legend flip their current visibility once for each matching pane; two
			// title panes would flip it back.
			if(view.isShowTitle()) view.setTitleVisible(false);
			else view.setTitleVisible(true);
                }
                break;
                case COMMAND_TYPE_SHOW_LEGEND:  if(pane instanceof LGLegend) {
			if(view.isShowLegend()) view.setLegendVisible(false);
			else view.setLegendVisible(true);
                }
                break;
                case COMMAND_TYPE_DETAILS_PANE:  
                    frame.m_PlotManager.getTopMostPlot().setShowDetails(frame.getJMenuViewDetails().isSelected());
                    // The last argument selects which info panel is updated: 2 for details and 1
                    // for the points table.
                    frame.m_PlotManager.setPlotInfoState(frame.m_PlotManager.getFocusedIndex(), false, 2);
                break;    
                case COMMAND_TYPE_POINTS_TABLE:
                    frame.m_PlotManager.getTopMostPlot().setShowPoints(frame.getJMenuViewPoints().isSelected());
                    frame.m_PlotManager.setPlotInfoState(frame.m_PlotManager.getFocusedIndex(), false, 1);
                break;           
                default:
                break;
            }
        }
        setValid(true);
    }
    
    /**
     * This method restores the properties when the UNDO functionality is fired.
     */
    @Override
    void restore() {
        // First saving the current toggle flag, to be able to undo this undo.
        HashMap redoProperties = new HashMap();
        redoProperties.put("TOGGLE_FLAG", flag);
        boolean toggleFlag = Boolean.parseBoolean(properties.get("TOGGLE_FLAG").toString());
        
        ArrayList arrayList = view.getPanes();
        ListIterator iterator;
        iterator = arrayList.listIterator();
        LGPane pane;
        while(iterator.hasNext()) {
            pane = (LGPane) iterator.next();
            switch(commandType) {              
                case COMMAND_TYPE_VERTICAL: if(pane instanceof LGAbsTimeAxis) {
                    ((LGAbsTimeAxis)pane).setGrid(toggleFlag);
                }
                break;
                case COMMAND_TYPE_HORIZANTAL: if(pane instanceof LGValueAxis) {
                    ((LGValueAxis)pane).setGrid(toggleFlag);
                }
                break;
                // Unlike execute, the title and legend are set directly from the saved flag and
                // not flipped.
                case COMMAND_TYPE_SHOW_TITLE: 
			view.setTitleVisible(toggleFlag);
                break;
                case COMMAND_TYPE_SHOW_LEGEND:  
			view.setLegendVisible(toggleFlag);
                break;
                case COMMAND_TYPE_DETAILS_PANE:  
                    frame.m_PlotManager.getTopMostPlot().setShowDetails(toggleFlag);
                    frame.m_PlotManager.setPlotInfoState(frame.m_PlotManager.getFocusedIndex(), false, 2);
                break;    
                case COMMAND_TYPE_POINTS_TABLE:
                    frame.m_PlotManager.getTopMostPlot().setShowPoints(toggleFlag);
                    frame.m_PlotManager.setPlotInfoState(frame.m_PlotManager.getFocusedIndex(), false, 1);
                break;           
                default:
                break;
            }
        }
        // Only the grid toggles sync their frame buttons; the other types leave the UI controls as
        // they are.
        switch(commandType) {              
            case COMMAND_TYPE_VERTICAL: 
                frame.setJToggleGridVert(toggleFlag);
            break;
            case COMMAND_TYPE_HORIZANTAL: 
                frame.setJToggleGridHoriz(toggleFlag);
            break;
        }
        // Updating flag lets the next restore store the value this one set.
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
<b>[1] COMMAND_TYPE_VERTICAL     </b>  : Toggle the vertical view grid.<BR>
<b>[2] COMMAND_TYPE_HORIZANTAL       </b>  : Toggle the horizantel view grid.<BR>
<b>[4] COMMAND_TYPE_SHOW_TITLE       </b>  : Toggle the view title.<BR>
<b>[5] COMMAND_TYPE_SHOW_LEGEND      </b>  : Toggle the view legend.<BR>
<b>[6] COMMAND_TYPE_DETAILS_PANE </b> : Toggle the view details pane.<BR>
<b>[7] COMMAND_TYPE_POINTS_TABLE     </b>  : Toggle the view points table.<BR>
     * @param commandType the type of the command
     */
    public void setCommandType(int commandType) {
        this.commandType = commandType;
    } 
} // ToggleCommand.java

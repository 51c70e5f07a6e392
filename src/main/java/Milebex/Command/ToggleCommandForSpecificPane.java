package Milebex.Command;

import Graphing.LGPane;
import Graphing.LGSeries;

import java.util.HashMap;

/*
 * Command pattern's implementation for the Toggle actions.
 * It performs a Toggle action & allows undoing it.
 */
public class ToggleCommandForSpecificPane extends Command {  // Used in undo and redo.
    private LGPane pane;
    private boolean flag;
    
    /**
     * Constructor of the instance.
     * @param name     This Command's name.
     * @param pane  The pane to toggle.
     * @param flag  The toggle flag.
     */
    public ToggleCommandForSpecificPane(String name, LGPane pane, boolean flag) {
    	super(name);  
    	this.pane = pane; 
    	this.flag = flag; 
    }    

    @Override
    public void execute() {  
        // Stores the opposite of flag as the undo value, assuming the pane currently shows the
        // opposite of what is set here.
        properties.put("TOGGLE_SELECTED", !flag);
        // A pane that is not a series is left unchanged, but the command still becomes valid.
        if(pane instanceof LGSeries) ((LGSeries) pane).setShowPoints(flag);
        setValid(true);
    }    

    @Override
    public void restore() {
        // First saving the current toggle flag, to be able to undo this undo.
        HashMap redoProperties = new HashMap();
        redoProperties.put("TOGGLE_SELECTED", flag);       
        // The swap is symmetric: the saved value is applied and the current flag becomes the redo
        // value.
        boolean toggleFlag = Boolean.parseBoolean(properties.get("TOGGLE_SELECTED").toString());
        if(pane instanceof LGSeries) {
            ((LGSeries)pane).setShowPoints(toggleFlag);
        }
        flag=toggleFlag;
        replaceProperties(redoProperties);
    }// restore 
} // ToggleCommandForSpecificPane.java

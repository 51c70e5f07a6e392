package Milebex.Command;

import Graphing.LGLabel;
import Graphing.PlotControl;

import java.util.HashMap;

/**
 * This class extends Command for the drag
 * actions performed on a graph label.
 */
public class LabelDragCommand extends Command {
	
	/** The plot control. */
	private PlotControl plotControl;
	
	/** The label. */
	private LGLabel label;
	
	/** The Constant COMMAND_START. */
	public static final int COMMAND_START = 1;
	
	/** The Constant COMMAND_DRAG. */
	public static final int COMMAND_DRAG = 2;
	
	/** The Constant COMMAND_UP. */
	public static final int COMMAND_UP = 3;
	
	/** The command type. */
	private int commandType;
	
	/**
	 * Instantiates a new label drag command.
	 * 
	 * @param name the name
	 * @param plotControl the plot control
	 * @param label the label
	 * @param commandType the command type
	 */
	public LabelDragCommand(String name, PlotControl plotControl, LGLabel label, int commandType){
		super(name);
		this.plotControl = plotControl;
		this.label = label;
		this.commandType = commandType;
	}

	/* (non-Javadoc)
	 * @see Command#execute()
	 */
	public void execute(){
		// Only the mouse-up step makes the command valid; start and drag steps are not kept as
		// undoable entries.
		boolean isValid = false;
		switch(commandType){
			case COMMAND_START:
				// The label state at drag start is the memento that restore returns to.
				properties.putAll(label.getCurrentProperties());
				break;
			case COMMAND_UP:
				isValid = true;
				break;
		}
		setValid(isValid);
	}
	
	/* (non-Javadoc)
	 * @see Command#restore()
	 */
	public void restore(){
		// Current properties are saved before restoring so the swap allows redo.
		HashMap oldProperties = new HashMap();
		oldProperties.putAll(label.getCurrentProperties());
		//Restore the label to its saved state
		label.restore(properties);
		replaceProperties(oldProperties);
		// The label is reselected after undo so it stays highlighted at its old position.
		label.SetSelectedFlag(true);
		plotControl.REFRESH();
	}
	
	/**
	 * Gets the command type.
	 * 
	 * @return the command type
	 */
	public int getCommandType() {
		return commandType;
	}
	
	/**
	 * Sets the command type.
	 * 
	 * @param commandType the new command type
	 */
	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}	
}

package Milebex.Command;

import Milebex.LabelFormatDialog;
import Milebex.OPlotManager;

import Graphing.LGLabel;
import Graphing.LGPane;
import Graphing.LGView;
import Graphing.PlotControl;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * This class extends Command for the Add/Edit/Remove
 * Label commands.
 */
public class LabelCommand extends Command {
	
	/** The label command objects. */
	public static final int COMMAND_ADD = 1;
	
	public static final int COMMAND_EDIT = 2;
	
	public static final int COMMAND_REMOVE = 3;
	
	/** The command type. */
	private int commandType;
	
	/** The pane. */
	private LGPane pane;
	
	/** The plot control. */
	private PlotControl plotControl;
	
	/**
	 * Instantiates a new label command.
	 * 
	 * @param name the name
	 * @param pane the pane
	 * @param plotControl the plot control
	 */
	public LabelCommand(String name, LGPane pane, PlotControl plotControl){
		super(name);
		this.plotControl = plotControl;
		this.pane = pane;
	}

	/* (non-Javadoc)
	 * @see Command#execute()
	 */
	public void execute(){
		// The pane is cast to LGLabel without a check, so this command only works when constructed
		// with a label pane.
		LGLabel label = (LGLabel)pane;
		OPlotManager plotManager = plotControl.plotManager;
		LGView view = plotControl.plotViewState.view;
		
		// Scale and crosshair state are captured before the switch so they can be put back after
		// the dialog or removal changes the view.
		properties.putAll(view.getViewScaleProperties());
		properties.putAll(view.getCrosshairProperties());
		
		// commandType starts at zero and is not set by the constructor; with no matching case
		// nothing changes the label and validity is left as is.
		switch(commandType){
			case COMMAND_ADD:
				label.setCommandType(COMMAND_ADD);
				properties.putAll(label.getCurrentProperties());
				LabelFormatDialog addLabelDlg = plotManager.createLabelDialog(true, plotControl, label, this);
				addLabelDlg.showWindow(false);
				// The bAdded check keeps the label from being added twice when the dialog has
				// already added it.
				if(addLabelDlg.m_bAddLabel && !label.bAdded){
					 addLabel(label);
					 setValid(true);
				 }
				break;
			case COMMAND_EDIT:
				label.setCommandType(COMMAND_EDIT);
				properties.putAll(label.getCurrentProperties());
				// Edit never calls setValid here; validity is left to the properties dialog, which
				// receives this command.
				plotManager.PlotPropertiesDialog(label, plotControl.plotViewState.view, this);
				break;
			case COMMAND_REMOVE:
				label.setCommandType(COMMAND_REMOVE);
				properties.putAll(label.getCurrentProperties());
				removeLabel(label);
				setValid(true);
				break;
		}

		view.restoreScaleLevel(properties);
		view.restoreCrosshair(properties, plotControl.plotViewState);
	}
	
	/* (non-Javadoc)
	 * @see Command#restore()
	 */
	public void restore(){
		LGLabel label = (LGLabel) pane;
		LGView view = plotControl.plotViewState.view;
		
		// Properties read before undoing become the redo memento through replaceProperties, so
		// undo and redo alternate.
		HashMap oldProperties = label.getCurrentProperties();
		oldProperties.putAll(view.getViewScaleProperties());
		oldProperties.putAll(view.getCrosshairProperties()); 
		
		switch(commandType){
			case COMMAND_ADD:
				removeLabel(label);
				// The type flips to its opposite so the next restore call redoes what this one
				// undid.
				setCommandType(COMMAND_REMOVE);
				break;
			case COMMAND_EDIT:
				// Edit restores from the memento taken in execute; the type stays EDIT so redo
				// uses the swapped properties.
				label.restore(properties);
				break;
			case COMMAND_REMOVE:
				addLabel(label);
				setCommandType(COMMAND_ADD);
				break;
		}

		view.restoreScaleLevel(oldProperties);
		view.restoreCrosshair(oldProperties, plotControl.plotViewState);
		
		replaceProperties(oldProperties);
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
	
	/**
	 * Removes the label.
	 * 
	 * @param label the label
	 */
	private void removeLabel(LGLabel label) {
		OPlotManager plotManager =  plotControl.plotManager;
		plotControl.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// A false return leaves the label in place; the cursor is still reset and the plot
		// refreshed below.
		if (!plotControl.plotViewState.RemoveItem(label)) {
			// remove failed, but no error was returned
			JOptionPane.showMessageDialog(
					plotControl, 
					PlotControl.graphingBundle.getString("last.series.in.view.cannot.removed"),
					PlotControl.graphingBundle.getString("unable.to.remove.series"),
					JOptionPane.ERROR_MESSAGE
				);
		} else {
			// The selected item was removed, now update the model:
			// Clear the point indicators
			plotControl.plotViewState.view.ClearPointIndicators();
			
			// Points table, detail nodes and stats are rebuilt from the remaining series so they
			// match the view.
			ArrayList panes = plotControl.plotViewState.view.GetSeriesGroup().getAllSeries();
			
			// regenerate the pointsTable and nodes
			plotManager.regeneratePointsTable(panes, plotControl);
			plotManager.regenerateDetailsNodes(panes);
			// Update the axis scaling levels
			plotControl.rescaleAllStateSeries();
			// update the statisticspane
			plotManager.regenerateStatsPane(plotControl);
		}
		plotControl.REFRESH();
		plotControl.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Adds a label to the view.
	 * 
	 * @param label the label
	 */
	private void addLabel(LGLabel label){
		plotControl.plotViewState.view.AddPane(label);
		// Marks the label as added so a later add in execute does not insert it again.
		label.bAdded = true;
		plotControl.REFRESH();
	}
}

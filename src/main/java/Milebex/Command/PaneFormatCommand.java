package Milebex.Command;

import Milebex.AxisFormatDialog;
import Milebex.OPlotManager;

import Graphing.LGAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGTimeAxis;
import Graphing.LGView;
import Graphing.PlotControl;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * This class extends Command for the Edit
 * Properties functionality for series, axis, & plot panes.
 */
public class PaneFormatCommand extends Command {

	/** The logger. */
	private static Logger logger = Logger.getLogger(PaneFormatCommand.class);
	
	/** The pane format types. */
	public static final int PANE_FORMAT_COMMAND_PROPERTIES_PANE = 1;
	
	/** The pane. */
	private LGPane pane;
	
	/** The view. */
	private LGView view;
	
	/** The plot manager. */
	private OPlotManager plotManager;
	
	/** The plot control. */
	private PlotControl plotControl;
	
	/** The command type. */
	private int commandType;
	
	/** 
	 * Instantiates a new pane format command.
	 * 
	 * @param name the name
	 * @param pane the pane
	 * @param view the view
	 * @param plotManager the plot manager
	 */
	public PaneFormatCommand(String name, LGPane pane, LGView view, OPlotManager plotManager) {
		super(name);
		this.pane = pane;
		this.view = view;
		this.plotManager = plotManager;
	}
	
	public void execute() {
		logger.debug("Saving the current properties of the pane in the command properties (mementos)");
		// commandType defaults to zero, so unless set to the properties-pane type the default
		// branch is taken.
		switch(commandType) {
			case PANE_FORMAT_COMMAND_PROPERTIES_PANE: {
				// This branch casts the pane to LGAxis without a check; plotControl must be set by
				// setPlotControl first, or null is passed.
				properties.putAll(((LGAxis) pane).getCurrentProperties(plotControl));
				AxisFormatDialog dlg = 
					new AxisFormatDialog((LGAxis) pane, view, plotManager.getParent(),
						true, plotManager.getTopMostPlot(), true);
				dlg.setTabIndex(1);
				dlg.showWindow(false);
				// Valid is set before knowing whether the user changed anything; the command
				// always enters undo history.
				setValid(true);
				return;
			}
			default: {
				if (pane instanceof LGSeries) {
					LGSeries ps = (LGSeries) pane;
					properties.putAll(ps.getCurrentProperties(false));				
				} else if (pane instanceof LGTimeAxis) {
					LGTimeAxis pa = (LGTimeAxis) pane;
					properties.putAll(pa.getCurrentProperties(plotControl));
				} else {
					properties.putAll(pane.getCurrentProperties());
				}
				logger.debug("Executing the user interface dialog");
				// Validity in the default branch is left to the properties dialog, which receives
				// this command.
				plotManager.PlotPropertiesDialog(pane, view, this);
				break;				
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see Command#restore()
	 */
	void restore() {
		logger.debug("Reading the current properties of the model (before restoring)");
		HashMap oldProperties;
		if (pane instanceof LGSeries) {
			// the pane's reference may change
			LGSeries paneToUpdate = (LGSeries) pane;
			// The series object in the view may have been replaced, so the live one is found by
			// UUID; without a match the old reference is used.
			for (int i = 0; i < view.getPanes().size(); i++) {
				if (view.getPanes().get(i) instanceof LGSeries) {
					LGSeries refSeries = (LGSeries) view.getPanes().get(i);
					if (refSeries.seriesUUID.equals(paneToUpdate.seriesUUID)) {
						//Get the new pane refrence
						pane = (LGPane) view.getPanes().get(i);
					}				
				}
			}			
			// The redo memento is read from the live pane, which the restore also goes to.
			oldProperties = ((LGSeries) pane).getCurrentProperties(true);
			logger.debug("Restoring the memento values into the pane model");
			pane.restore(properties, plotManager);
		}
		else if (pane instanceof LGTimeAxis) {
			oldProperties = pane.getCurrentProperties(plotControl);
			logger.debug("Restoring the memento values into the pane model");
			pane.restore(properties, plotControl);
		}
		else {
			oldProperties = pane.getCurrentProperties();
			logger.debug("Restoring the memento values into the pane model");
			pane.restore(properties);
		}
		logger.debug("Swapping the current properties with old properties");
		// Swapping in the pre-restore state lets the next restore call redo the edit.
		replaceProperties(oldProperties);
	}

	/**
	 * Gets the plot control.
	 * 
	 * @return the plot control
	 */
	public PlotControl getPlotControl() {
		return plotControl;
	}

	/**
	 * Sets the plot control.
	 * 
	 * @param plotControl the new plot control
	 */
	public void setPlotControl(PlotControl plotControl) {
		this.plotControl = plotControl;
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

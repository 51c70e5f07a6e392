/*
 * Undoable command that converts the plot's units through a conversion dialog. execute saves the
 * unit properties, shows the dialog, applies the selected units only if the command is valid
 * afterwards, and then puts the scale and crosshair back. restore reapplies the saved units and
 * swaps in a snapshot of the current ones.
 */
package Milebex.Command;

import Milebex.MilebexFrame;
import Milebex.OConversionDialog;

import Graphing.LGView;
import Graphing.PlotControl;

import java.util.HashMap;

public class ChangeUnitsCommand extends Command {

  private PlotControl plotControl;
  private MilebexFrame milebexFrame;
  private String units;

  public ChangeUnitsCommand(String commandName, PlotControl plotControl, MilebexFrame milebexFrame, String units) {
    super(commandName);

    this.plotControl = plotControl;
    this.milebexFrame = milebexFrame;
    this.units = units;
  }

  public void execute() {
    LGView view = plotControl.plotViewState.view;
    properties.putAll(view.getChangeUnitsProperties());

    OConversionDialog convertDialog = null;

    try {
      // The dialog receives this command; since valid starts false, units change only if something
      // has set it true by the time showWindow returns.
      convertDialog = new OConversionDialog(milebexFrame, plotControl, units, true, this);
      convertDialog.initComponents();
      convertDialog.showWindow(false);
    } catch (Exception e) {
      // If the dialog cannot be built, nothing is changed or refreshed and the command stays
      // invalid.
      e.printStackTrace();
      return;
    }

    if (isValid()) {
      int[] outputUnits = convertDialog.getSelectedUnits();
      milebexFrame.changeUnits(plotControl, outputUnits);
    }

    view.restoreScaleLevel(properties, milebexFrame.m_OSystem);
    view.restoreCrosshair(properties, plotControl.plotViewState);

    plotControl.REFRESH();
  }

  void restore() {
    LGView view = plotControl.plotViewState.view;

    HashMap property = view.getChangeUnitsProperties();
    // Units come from the stored snapshot, while scale and crosshair come from the one just taken,
    // so the zoom stays as it is now.
    int[] undoRedoUnits = view.retrieveUnits(properties);

    milebexFrame.changeUnits(plotControl, undoRedoUnits);
    view.restoreScaleLevel(property, milebexFrame.m_OSystem);
    view.restoreCrosshair(property, plotControl.plotViewState);
    view.restoreAxisUUIDs(properties);
    replaceProperties(property);
  }
}

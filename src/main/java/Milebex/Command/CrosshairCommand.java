/*
 * Undoable command for crosshair moves, starts and removals on a PlotViewState. The caller sets
 * commandType, and for table moves also seriesIndex and markedTime, before execute. Click, table
 * and remove save the crosshair first; drag and start do not. restore reapplies the saved
 * crosshair and keeps the one it replaced for the next undo or redo.
 */
package Milebex.Command;

import Graphing.PlotViewState;

import java.util.HashMap;

public class CrosshairCommand extends Command {

  /**
   * Values for commandType, which is 0 until set; any other value makes execute do nothing while
   * still marking the command valid.
   */
  public static final int
      COMMAND_TYPE_DRAG = 1,
      COMMAND_TYPE_CLICK = 2,
      COMMAND_TYPE_TABLE = 3,
      COMMAND_TYPE_START = 4,
      COMMAND_TYPE_REMOVE = 5;

  private PlotViewState plotViewState;
  private int commandType;
  private int seriesIndex;
  private double markedTime;

  public CrosshairCommand(String commandName, PlotViewState plotViewState) {
    super(commandName);

    this.plotViewState = plotViewState;
  }

  public void execute() {
    switch (commandType) {
      case COMMAND_TYPE_DRAG:
        plotViewState.DoCrosshair(true);
        break;
      case COMMAND_TYPE_CLICK:
        properties.putAll(plotViewState.view.getCrosshairProperties());
        plotViewState.DoCrosshair(false);
        break;
      case COMMAND_TYPE_TABLE:
        properties.putAll(plotViewState.view.getCrosshairProperties());
        plotViewState.doCrosshairFromTable(seriesIndex, markedTime);
        break;
      case COMMAND_TYPE_START:
        plotViewState.StartCrosshair();
        break;
      case COMMAND_TYPE_REMOVE:
        properties.putAll(plotViewState.view.getCrosshairProperties());
        // Zeroing the marked time and clearing the point indicators takes the crosshair off the
        // view.
        plotViewState.mMARKED_TIME = 0;
        plotViewState.view.ClearPointIndicators();
        break;
      default:
    }

    setValid(true);
  }

  void restore() {
    // Taken before restoring so the next undo or redo can return to the current crosshair.
    HashMap property = plotViewState.view.getCrosshairProperties();

    plotViewState.view.restoreCrosshair(properties, plotViewState);

    replaceProperties(property);
  }

  public int getCommandType() {
    return commandType;
  }

  public void setCommandType(int commandType) {
    this.commandType = commandType;
  }

  public int getSeriesIndex() {
    return seriesIndex;
  }

  public void setSeriesIndex(int seriesIndex) {
    this.seriesIndex = seriesIndex;
  }

  public double getMarkedTime() {
    return markedTime;
  }

  public void setMarkedTime(double markedTime) {
    this.markedTime = markedTime;
  }
}

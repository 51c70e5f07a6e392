/*
 * Undoable command that deletes a series from the plot view, or adds a pasted or filtered one, and
 * reverses itself on each undo or redo. execute saves the view's scale, crosshair and
 * series-placement properties into the inherited properties map, then calls removeSeries or
 * addSeries. restore reads that saved state, flips the stored series' removeFlag and does the
 * opposite action, adding axis panes that are not already in the view and reapplying saved axis
 * bounds. It then replaces the map with a snapshot taken at its own start, so successive undo and
 * redo calls alternate between the two states.
 */
package Milebex.Command;

import Milebex.OPlotManager;

import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGTimeAxis;
import Graphing.LGValueAxis;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.PlotViewState;
import Graphing.SeriesGroup;
import Graphing.ULGGraphMaker;

import java.awt.Color;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class AddRemoveSeriesCommand extends Command {

  /**
   * Values for commandType; execute and restore switch on them, and any other value makes execute
   * mark the command invalid.
   */
  public static final int
      COMMAND_TYPE_DELETE = 1,
      COMMAND_TYPE_PASTE = 2,
      COMMAND_TYPE_ADD_FILTERED = 3;

  private static Logger logger = Logger.getLogger(AddRemoveSeriesCommand.class);

  private PlotControl plotControl;
  private LGSeries series;
  /**
   * Set at construction or through setCommandType; it selects both the action in execute and which
   * scale snapshot restore reapplies.
   */
  private int commandType;

  public AddRemoveSeriesCommand(String commandName, LGSeries series, PlotControl plotControl, int commandType) {
    super(commandName);

    this.series = series;
    this.plotControl = plotControl;
    this.commandType = commandType;
  }

  public void execute() {
    boolean valid = false;

    // Scale and crosshair are saved first so the delete branch, and later restore, can put them
    // back after the series list changes.
    LGView view = plotControl.plotViewState.view;
    properties.putAll(view.getViewScaleProperties());
    properties.putAll(view.getCrosshairProperties());

    switch (commandType) {
      case COMMAND_TYPE_DELETE:
        // restore chooses between re-adding and removing from the removeFlag of the series stored
        // under ADD_REMOVE_SERIES_COPY, so the flag is set before the snapshot is taken; true here
        // means undo will re-add the series.
        series.removeFlag = true;
        properties.putAll(view.getAddRemoveSeriesProperties(series));

        //remove the series from the view  
        valid = removeSeries(series);

        // Removal rescales the state series, so the zoom and crosshair saved above are put back.
        view.restoreScaleLevel(properties);
        view.restoreCrosshair(properties, plotControl.plotViewState);
        break;

      // Passing the current pane count as the index appends the series after every existing pane,
      // and null axes make addSeries let the graph maker choose the axes.
      case COMMAND_TYPE_PASTE:
        // False here means undo will remove this series; the pasted mark is set before the
        // snapshot so it is recorded too.
        series.removeFlag = false;
        series.m_HOBOseries.setPasted(true);
        properties.putAll(view.getAddRemoveSeriesProperties(series));

        //add the series to the view
        valid = addSeries(view.getPanes().size(), series, null, null);

        break;

      case COMMAND_TYPE_ADD_FILTERED:
        series.removeFlag = false;
        properties.putAll(view.getAddRemoveSeriesProperties(series));

        //add the series to the view
        valid = addSeries(view.getPanes().size(), series, null, null);

        // Unlike paste, a filtered add puts back the zoom saved before the add.
        view.restoreScaleLevel(properties);
        break;

      default:
        valid = false;
        logger.debug("An error in execute of AddRemoveSeriesCommand; the command must be associated with a command type before execution.");
    }

    // The inherited valid flag reports whether the add or remove succeeded; it stays false for an
    // unknown type.
    setValid(valid);
  }

  /**
   * Performs the inverse of the last action and leaves a snapshot that lets the next call invert
   * it again; it needs the ADD_REMOVE_SERIES_* entries written by execute or a previous restore.
   */
  void restore() {
    LGSeries copy;
    int paneIndex;
    double[] valueAxisBounds, timeAxisBounds;
    UUID valueAxisUUID, timeAxisUUID;
    Color valueAxisColor, timeAxisColor;

    LGView view = plotControl.plotViewState.view;

    // Snapshot of the current scale and crosshair; it becomes the properties map at the end, so
    // the following undo or redo returns to this state.
    HashMap tempPropertyHash = new HashMap();
    tempPropertyHash.putAll(view.getViewScaleProperties());
    tempPropertyHash.putAll(view.getCrosshairProperties());

    copy = (LGSeries) properties.get("ADD_REMOVE_SERIES_COPY");
    // The index is parsed from the stored object's text, so any value whose toString is an integer
    // works.
    paneIndex = Integer.parseInt(properties.get("ADD_REMOVE_SERIES_INDEX").toString());

    valueAxisBounds = (double[]) properties.get("ADD_REMOVE_SERIES_VALUE_AXIS_BOUNDS");
    valueAxisUUID = (UUID) properties.get("ADD_REMOVE_SERIES_VALUE_AXIS_UUID");
    valueAxisColor = (Color) properties.get("ADD_REMOVE_SERIES_VALUE_AXIS_COLOR");
    timeAxisBounds = (double[]) properties.get("ADD_REMOVE_SERIES_TIME_AXIS_BOUNDS");
    timeAxisUUID = (UUID) properties.get("ADD_REMOVE_SERIES_TIME_AXIS_UUID");
    timeAxisColor = (Color) properties.get("ADD_REMOVE_SERIES_TIME_AXIS_COLOR");

    // Placement and axis entries carry over unchanged, since each call puts the series back in the
    // same pane with the same axes.
    tempPropertyHash.put("ADD_REMOVE_SERIES_INDEX", paneIndex);
    tempPropertyHash.put("ADD_REMOVE_SERIES_VALUE_AXIS_BOUNDS", valueAxisBounds);
    tempPropertyHash.put("ADD_REMOVE_SERIES_VALUE_AXIS_UUID", valueAxisUUID);
    tempPropertyHash.put("ADD_REMOVE_SERIES_VALUE_AXIS_COLOR", valueAxisColor);
    tempPropertyHash.put("ADD_REMOVE_SERIES_TIME_AXIS_BOUNDS", timeAxisBounds);
    tempPropertyHash.put("ADD_REMOVE_SERIES_TIME_AXIS_UUID", timeAxisUUID);
    tempPropertyHash.put("ADD_REMOVE_SERIES_TIME_AXIS_COLOR", timeAxisColor);

    // True means the last action removed the series, so this call re-adds it; false means it was
    // added, so this call removes it.
    if (copy.removeFlag) {
      //here we are restoring a removed series...
      copy.removeFlag = false;
      tempPropertyHash.put("ADD_REMOVE_SERIES_COPY", copy);

      tempPropertyHash.put("ADD_REMOVE_SERIES_COPY_COLOR", copy.getPaneColor());
      // Axis 0 is the time axis and axis 1 the value axis, as the casts and the later SetAxis
      // calls assume.
      LGAbsTimeAxis timeAxis = (LGAbsTimeAxis) copy.GetAxis(0);
      LGValueAxis va = (LGValueAxis) copy.GetAxis(1);
      copy.getPaneColor();

      // Passing both axes makes addSeries use the explicit-axes form of AppendSeriesToView at the
      // saved pane index.
      addSeries(paneIndex, copy, va, timeAxis);

      ArrayList allPanes = view.getPanes();
      // When the copy's time axis was not built, its pane is added only if no time axis pane with
      // the same UUID is already in the view, which keeps the axis from appearing twice.
      if (!copy.timeAxisbuilt) {
        boolean timeAxisValid = true;
        for (int i = 0; i < allPanes.size(); i++) {
          LGPane pane = (LGPane) allPanes.get(i);
          if (pane instanceof LGTimeAxis) {
            LGTimeAxis lgTimeAxis = (LGTimeAxis) pane;

            if (lgTimeAxis.axisUUID.equals(timeAxis.axisUUID)) {
              timeAxisValid = false;
              break;
            }
          }
        }

        if (timeAxisValid) {
          view.AddPane(timeAxis);
          copy.SetAxis(0, timeAxis);
          view.UpdateSeriesToAxisBounds(copy.GetAxis(0));
        }
      }

      // Same UUID check for the value axis pane.
      if (!copy.valueAxisbuilt) {
        boolean valueAxisValid = true;
        for (int i = 0; i < allPanes.size(); i++) {
          LGPane pane = (LGPane) allPanes.get(i);
          if (pane instanceof LGValueAxis) {
            LGValueAxis lgPane = (LGValueAxis) pane;

            if (lgPane.axisUUID.equals(va.axisUUID)) {
              valueAxisValid = false;
              break;
            }
          }
        }

        if (valueAxisValid) {
          view.AddPane(va);
          copy.SetAxis(1, va);
          view.UpdateSeriesToAxisBounds(copy.GetAxis(1));
        }
      }
      // The saved UUIDs are written back only when both are present, so the restored axes carry
      // the identities they had when the snapshot was taken.
      if (valueAxisUUID != null && timeAxisUUID != null) {
        copy.GetAxis(1).axisUUID = valueAxisUUID;
        copy.GetAxis(0).axisUUID = timeAxisUUID;
      }
    } else {
      //here we are removing a series.
      copy.removeFlag = true;
      tempPropertyHash.put("ADD_REMOVE_SERIES_COPY", copy);

      tempPropertyHash.put("ADD_REMOVE_SERIES_COPY_COLOR", copy.getPaneColor());

      removeSeries(copy);
    }

    // Both bound arrays must be present; the first two entries of each are applied with the saved
    // colours, and the series are refit to each axis.
    if (valueAxisBounds != null && timeAxisBounds != null) {
      LGAxis va = copy.GetAxis(1);
      va.SetRealBounds(valueAxisBounds[0], valueAxisBounds[1]);
      va.setPaneColor(valueAxisColor);
      view.UpdateSeriesToAxisBounds(va);

      LGAxis ta = copy.GetAxis(0);
      ta.SetRealBounds(timeAxisBounds[0], timeAxisBounds[1]);
      ta.setPaneColor(timeAxisColor);
      view.UpdateSeriesToAxisBounds(ta);
    }

    // For a delete, the scale captured at the start of this call is reapplied, undoing any rescale
    // caused by the add or remove; for paste and filtered add, the scale from the previous
    // snapshot is used.
    switch (commandType) {
      case COMMAND_TYPE_DELETE:
        //reset the scale level from the memento object.
        view.restoreScaleLevel(tempPropertyHash);
        break;
      case COMMAND_TYPE_PASTE:
      case COMMAND_TYPE_ADD_FILTERED:
        view.restoreScaleLevel(properties);
        break;
      default:
        logger.debug("An error in restore of AddRemoveSeriesCommand; the command must be associated with a command type.");
    }

    // The crosshair returns to where it was when this call began, and the new snapshot replaces
    // the old one for the next call.
    view.restoreCrosshair(tempPropertyHash, plotControl.plotViewState);
    replaceProperties(tempPropertyHash);
  }

  /**
   * Removes the series through PlotViewState, then rebuilds the points table, details nodes,
   * state-series scaling and stats pane from the remaining series. Returns false when RemoveItem
   * refuses, after showing an error dialog, or when any step throws.
   */
  private boolean removeSeries(LGSeries instance2remove) {
    boolean valid = true;

    try {
      OPlotManager plotManager = plotControl.plotManager;
      PlotViewState plotViewState = plotControl.plotViewState;

      //first set the cursor to wait
      plotControl.setCursor(new Cursor(Cursor.WAIT_CURSOR));

      // A false result is reported to the user as the last series in the view, and none of the
      // panes are rebuilt.
      if (!plotViewState.RemoveItem(instance2remove)) {
        JOptionPane.showMessageDialog(plotControl, PlotControl.graphingBundle.getString("last.series.in.view.cannot.removed"), PlotControl.graphingBundle.getString("unable.to.remove.series"), JOptionPane.ERROR_MESSAGE);
        valid = false;
        logger.debug("Series has not been removed (last series in view); command is not valid.");
      } else {
        plotViewState.view.freeLabels(instance2remove);
        plotViewState.view.ClearPointIndicators();

        //update the view...
        SeriesGroup sg = plotViewState.view.GetSeriesGroup();
        ArrayList allSeries = sg.getAllSeries();
        plotManager.regeneratePointsTable(allSeries, plotControl);
        plotManager.regenerateDetailsNodes(allSeries);
        plotControl.rescaleAllStateSeries();
        plotManager.regenerateStatsPane(plotControl);
        valid = true;
      }

      //set the cursor back to default
      plotControl.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      // Runs whether or not the series was removed.
      plotManager.setupPieChartData();
      logger.debug("Series has been removed successfully; command is valid.");
    } catch (Exception e) {
      logger.fatal("Error in removeSeries method: " + e.getMessage());

      valid = false;
      logger.debug("Set removeFlag to false; command is not valid.");
    }

    return valid;
  }

  /**
   * Appends the series at the given pane index and refreshes the derived panes; va and ta must
   * both be non-null to place it on those axes, otherwise the graph maker's default axes are used.
   * Returns false if any step throws.
   */
  private boolean addSeries(int index, LGSeries instance2add, LGValueAxis va, LGTimeAxis ta) {
    boolean valid = true;

    try {
      OPlotManager plotManager = plotControl.plotManager;
      PlotViewState plotViewState = plotControl.plotViewState;

      // If the series belongs to a different data set from the focused plot's selected one, it is
      // wrapped in a new LGSeries tied to that id before appending.
      int activeIndex = plotManager.getFocusedIndex();
      String selectedId = (String) OPlotManager.selectedIndexMap.get(activeIndex);
      //wrap this pastedSeries with current plot
      if (!instance2add.dataSetId.equals(selectedId)) {
        instance2add = new LGSeries(instance2add, selectedId);
      }

      //rebuild the series for the view's time zone if they differ
      String timeZoneID = instance2add.getTimeZoneID();
      // The view's first time zone is the target; a differing series is rebuilt using
      // getGMTMinsUser of the view's first series, so with an empty series group get(0) throws and
      // the method returns false.
      String neededTimeZoneID = plotViewState.view.getTimeZoneID(0);
      if (!timeZoneID.equals(neededTimeZoneID)) {
        SeriesGroup sg = plotViewState.view.GetSeriesGroup();
        ArrayList allSeries = sg.getAllSeries();
        LGSeries series0 = (LGSeries) allSeries.get(0);
        plotManager.reBuildSeriesForTZ(instance2add, neededTimeZoneID, series0.m_HOBOseries.getGMTMinsUser());
      }

      // When GetSpecialCase(0) is true, the view counts the series in mNumStateSeries before
      // rescaleAllStateSeries runs.
      if (instance2add.GetSpecialCase(0)) {
        plotViewState.view.mNumStateSeries++;
      }
      logger.debug("Restoring series: " + instance2add.getName());

      if (ta != null && va != null) {
        ULGGraphMaker.AppendSeriesToView(instance2add, plotViewState.view, index, false, ta, va);
      } else {
        ULGGraphMaker.AppendSeriesToView(instance2add, plotViewState.view, index, false);
      }

      plotControl.rescaleAllStateSeries();

      // The group is fetched again because appending changed it.
      SeriesGroup updatedSeriesGroup = plotViewState.view.GetSeriesGroup();
      ArrayList allNewSeries = updatedSeriesGroup.getAllSeries();

      plotManager.regeneratePointsTable(allNewSeries, plotControl);
      plotManager.regenerateDetailsNodes(allNewSeries);
      plotManager.regenerateStatsPane(plotControl);
      plotControl.RestorePlot();

      valid = true;
      logger.debug("Series has been added successfully; command is valid.");

      plotManager.setupPieChartData();
    } catch (Exception e) {
      logger.fatal("Error in addSeries method: " + e.getMessage());

      valid = false;
      logger.debug("Set addFlag to false; command is not valid.");
    }

    return valid;
  }

  public int getCommandType() {
    return commandType;
  }

  public void setCommandType(int commandType) {
    this.commandType = commandType;
  }
}

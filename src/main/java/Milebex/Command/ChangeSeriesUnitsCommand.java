/*
 * Undoable command that switches one series to a different unit and refreshes the plot's derived
 * panes. execute saves the series' unit properties and resolves the unit name to an index; restore
 * applies the unit index held in the saved ChangeUnitMemento and swaps in a fresh snapshot, so
 * undo and redo alternate.
 */
package Milebex.Command;

import Milebex.OPlotManager;

import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.SeriesGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangeSeriesUnitsCommand extends Command {

  private OPlotManager plotManager;
  private PlotControl plotControl;
  private LGSeries series;
  private String unit;
  private LGView view;

  public ChangeSeriesUnitsCommand(String commandName, OPlotManager plotManager, LGView view, LGSeries series, String unit) {
    super(commandName);

    this.plotManager = plotManager;
    this.series = series;
    this.unit = unit;
    this.view = view;
    // The plot to refresh is fixed at construction as the top-most plot at that moment.
    plotControl = plotManager.getTopMostPlot();
  }

  public void execute() {
    int unitIndex = 0;

    properties.putAll(view.getChangeSeriesUnitsProperties(series));

    // Exact string match against the series' unit options; for example, options [a, b, c] with
    // unit b give index 1, and a unit not in the list leaves index 0.
    for (int i = 0; i < series.GetUnitOptions().length; ++i) {
      if (series.GetUnitOptions()[i].equals(unit)) {
        unitIndex = i;
        break;
      }
    }

    applyUnitIndex(unitIndex);
  }

  void restore() {
    // Taken before the change so the next undo or redo can return to the current unit.
    HashMap property = view.getChangeSeriesUnitsProperties(series);

    ChangeUnitMemento changeUnitMemento = (ChangeUnitMemento) properties.get("CHANGE_SERIES_UNITS_MEMENTO");

    applyUnitIndex(changeUnitMemento.getUnitIndex());

    replaceProperties(property);
  }

  private void applyUnitIndex(int unitIndex) {
    // A clone of the series list, minus the target series removed by identity, is passed as the
    // other series, leaving the view's own list untouched.
    ArrayList allSeries = (ArrayList) view.GetSeriesGroup().getAllSeries().clone();

    for (int i = 0; i < allSeries.size(); ++i) {
      LGSeries tempSeries = (LGSeries) allSeries.get(i);

      if (tempSeries == series) {
        allSeries.remove(i);
        break;
      }
    }

    plotManager.changeUnitsInSeries(series, unitIndex, view, allSeries);

    setValid(true);

    SeriesGroup sg = view.GetSeriesGroup();
    allSeries = sg.getAllSeries();

    plotManager.regeneratePointsTable(allSeries, plotControl);
    plotManager.regenerateDetailsNodes(allSeries);
    plotManager.regenerateStatsPane(plotControl);
    plotControl.REFRESH();
  }
}

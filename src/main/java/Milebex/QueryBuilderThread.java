/*
 * Sets up the query builder on its own thread and shows it, then plots or exports the sensors the
 * user selected. Setup failures clear the builder's running flag, stop the progress panel and
 * return the frame to ready.
 */
package Milebex;

import java.util.List;

final class QueryBuilderThread extends Thread
{
  private MilebexFrame frame;
  private QueryBuilder builder;

  QueryBuilderThread(MilebexFrame frame, QueryBuilder builder)
  {
    this.frame = frame;
    this.builder = builder;
  }

  public final void run()
  {
    try
    {
      this.builder.setupQueryBuilderComponents();

      // On an initialization or database failure the running flag is cleared, the progress panel
      // stopped and the frame made ready before returning, so the builder can be asked for again.
      if (!this.builder.isInitialized())
      {
        QueryBuilder.clearRunning();
        ProgressPanel.getInstance().stop();
        MilebexFrame.logger.error("Query Builder was not initialized correctly");
        this.frame.setReady();
        return;
      }

      if (!this.builder.isDatabaseAccessOK())
      {
        QueryBuilder.clearRunning();
        ProgressPanel.getInstance().stop();
        MilebexFrame.logger.error("Query Builder has no access to database");
        this.frame.setReady();
        return;
      }
    }
    catch (Exception e) {
      QueryBuilder.clearRunning();
      ProgressPanel.getInstance().stop();
      MilebexFrame.logger.error("Exception in QueryBuilder setupQueryBuilderComponents(): " + e.getMessage());
      e.printStackTrace();
      this.frame.setReady();
      return;
    }

    // The plot and export flags are read only after setVisible returns.
    ProgressPanel.getInstance().stop();
    this.builder.setVisible(true);
    QueryBuilder.clearRunning();
    List selectedDeployDevSensors;
    // Plotting takes priority: when the plot flag is set the export flag is not checked.
    if (this.builder.getPlotClicked()) {
      selectedDeployDevSensors = this.builder.getSelectedDeploymentDeviceSensors();

      // An empty selection leads to neither a plot nor an export.
      if (!selectedDeployDevSensors.isEmpty()) {
        this.frame.plotQuerySensors(selectedDeployDevSensors, this.builder.getTemporalFilter());
      }
    } else {
      if (this.builder.getExportClicked()) {
        selectedDeployDevSensors = this.builder.getSelectedDeploymentDeviceSensors();

        if (!selectedDeployDevSensors.isEmpty()) {
          // A new ExportHelper is created for each export.
          ExportHelper helper = new ExportHelper();
          helper.exportQuerySensors(selectedDeployDevSensors, this.builder.getTemporalFilter(), this.frame, this.frame.getPreferences(), null);
        }
      }
    }
  }
}

/*
 * Restores a saved query on its own thread after a one-second pause, then updates the builder to
 * show it.
 */
package Milebex;

final class QueryBuilderRestoreThread extends Thread
{
  private QueryBuilder builder;
  private String queryName;

  QueryBuilderRestoreThread(QueryBuilder builder, String queryName)
  {
    this.builder = builder;
    this.queryName = queryName;
  }

  public final void run()
  {
    try
    {
      Thread.sleep(1000L);
    }
    catch (Exception e) {
    }
    // On failure the error is logged and the progress panel stopped, and the thread returns before
    // the title, name or modified flag change.
    try {
      QueryBuilder.restoreQuery(this.builder, this.queryName);
    }
    catch (Exception exx)
    {
      QueryBuilder.log4.error("In popupRestore_actionPerformed, error in call to " + "restoreStateOfDialog - " + exx.getMessage());

      exx.printStackTrace();

      ProgressPanel.getInstance().stop();
      return;
    }

    this.builder.setTitle(QueryBuilder.qbDialogBundle.getString("query.builder") + " - " + this.queryName);

    // The builder now reports the restored query by name as unmodified; the devices, sensors and
    // series tables are rebuilt from it.
    this.builder.queryName = this.queryName;
    this.builder.queryModified = false;

    this.builder.rebuildDevicesTable();

    QueryBuilder.refreshSensorsTable(this.builder, null);
    QueryBuilder.refreshSeriesTable(this.builder, null);

    ProgressPanel.getInstance().stop();
  }
}

package Milebex;

final class QueryBuilderDelayedThread extends Thread
{
  private QueryBuilder builder;
  private String queryName;

  QueryBuilderDelayedThread(QueryBuilder builder, String queryName)
  {
    this.builder = builder;
    this.queryName = queryName;
  }

  /**
   * Waits one second, then saves the query under the name and stops the
   * progress panel.
   */
  public final void run()
  {
    try
    {
      Thread.sleep(1000L);
    }
    catch (Exception e)
    {
    }

    QueryBuilder.saveQuery(this.builder, this.queryName);

    ProgressPanel.getInstance().stop();
  }
}

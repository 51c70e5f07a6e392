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
   * Waits one second, then runs QueryBuilder's access$1500 with the query name and stops the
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

    QueryBuilder.access$1500(this.builder, this.queryName);

    ProgressPanel.getInstance().stop();
  }
}

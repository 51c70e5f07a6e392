/*
 * Plots the data set returned by an ONetworkLogQuery, with the query acting as the data set
 * source. The title comes from a fixed entry in the UIMessage bundle. Each series is formatted as
 * query data using the user's chosen GMT shift. isQueryData returns true, which the plot dialog
 * receives.
 */
package Milebex;

import RalreVan.OChannel;
import RalreVan.ODataSet;
import RalreVan.ODataSetSource;
import RalreVan.ONetworkLogQuery;

import java.util.ResourceBundle;

final class NetworkLogPlotter extends AbstractDataSetPlotter
{
   private ONetworkLogQuery query;

   /**
    * Only the query, data set and name are kept; the superclass gets no file name, file type 0 and
    * checkOnly false.
    */
   NetworkLogPlotter(ONetworkLogQuery query, ODataSet dataSet, String name, String fileName, int fileType, boolean checkOnly)
   {
      super(dataSet, name, (String)null, 0, false);
      this.query = query;
   }

   final String getLaunchDescription2()
   {
      ResourceBundle bundle;
      return (bundle = ResourceBundle.getBundle("Milebex/UIMessage")).getString("beltarix.dataset.title");
   }

   final ODataSetSource getDataSetSource()
   {
      return this.query;
   }

   final void formatSeries(HOBOViewX.HOBOSeriesX hoboSeries, OChannel channel)
   {
      HoboSeriesFormatter formatter;
      (formatter = new HoboSeriesFormatter(hoboSeries, this.plotParameters.getUserSelectedGMTShift())).formatForQueryData(channel, this.query);
   }

   final boolean isQueryData()
   {
      return true;
   }
}

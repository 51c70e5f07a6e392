package Milebex;

import Graphing.LGSeries;

/**
 * Pairs a graph series with its integer position; the dialog passed to the constructor is not
 * kept.
 */
public class SeriesCropDialog$CropSeries
{

   private int index;

   private LGSeries series;

   public SeriesCropDialog$CropSeries(SeriesCropDialog dialog, int i, LGSeries s)
   {
      index = i;
      series = s;
   }

   public int getIndex()
   {
      return index;
   }

   public void setIndex(int index)
   {
      this.index = index;
   }

   public LGSeries getSeries()
   {
      return series;
   }

   public void setSeries(LGSeries series)
   {
      this.series = series;
   }

}

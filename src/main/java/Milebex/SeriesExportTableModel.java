/*
 * Presents a TimeUnionSeriesGroup as a table with one row per time point in the group and one
 * column per TableModelColumnDefinition. Each cell is computed when asked for, according to its
 * column's data type. ROW_NUMBER, TIME, DATE and DATETIME columns use only the row's time. EVENT
 * and NUMERIC columns read the series at the column's index. A stored value of Double.MIN_VALUE is
 * treated as "no value" and shown as OPlotManager.NULL_STR. Time formatting also reads the user's
 * millisecond preference on every call.
 */
package Milebex;

import Graphing.TimeUnionSeriesGroup;
import Graphing.ULGHelp;

import RalreVan.IChannelColumnView;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class SeriesExportTableModel extends AbstractTableModel
{
   
   /**
    * Supplies the row count and each row's time and values.
    */
   private TimeUnionSeriesGroup timeGroup;
   
   /**
    * Fixed at construction; column indexes in the table map directly onto this array.
    */
   private TableModelColumnDefinition[] columns;
   
   public SeriesExportTableModel(TimeUnionSeriesGroup g, List columnList)
   {
      timeGroup = g;
      columns = new TableModelColumnDefinition[columnList.size()];
      // toArray fills the presized array; every list item must be a TableModelColumnDefinition, or
      // the copy throws ArrayStoreException.
      columns = (TableModelColumnDefinition[]) columnList.toArray(columns);
   }
   
   private static Logger logger = Logger.getLogger(SeriesExportModelBuilder.class);

   @Override
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      // The type chooses the branch; the column's index field selects which series of the group
      // the value comes from.
      TableModelColumn.DataTypes type = columns[columnIndex].getType();
      
      if(type == TableModelColumn.DataTypes.ROW_NUMBER)
      {
         // Row numbers are one-based text, so row index 0 shows "1".
         return Integer.toString(rowIndex+1);
      }
      else if (type == TableModelColumn.DataTypes.TIME)
      {
         // TIME and DATE columns require a SimpleDateFormat, since the value is cast before
         // formatting.
         return formatDateTime((SimpleDateFormat) columns[columnIndex].getFormat(),
               timeGroup.GetTimeAtIndex(rowIndex));
      }
      else if (type == TableModelColumn.DataTypes.DATE)
      {
         return formatDate((SimpleDateFormat) columns[columnIndex].getFormat(),
               timeGroup.GetTimeAtIndex(rowIndex));
      }
      else if (type == TableModelColumn.DataTypes.DATETIME)
      {
         // DATETIME uses two formats, date first and time second, joined by one space.
         return formatDate((SimpleDateFormat) columns[columnIndex].getFormats().get(0),
               timeGroup.GetTimeAtIndex(rowIndex)) + " "
               + formatDateTime((SimpleDateFormat) columns[columnIndex].getFormats().get(1),
               timeGroup.GetTimeAtIndex(rowIndex));
      }
      else if (type == TableModelColumn.DataTypes.EVENT)
      {
         double value = timeGroup.GetValueAtIndex(rowIndex, 
               (short) columns[columnIndex].getIndex());
         
         // Double.MIN_VALUE marks a row with no reading for this series.
         if (value == Double.MIN_VALUE)
            return OPlotManager.NULL_STR;
         
         int group_index = columns[columnIndex].getIndex();
         IChannelColumnView seriesView =
               (IChannelColumnView) timeGroup.getSeriesList().get(group_index);
         
         // Only data-event series have per-point extra text; other event series show the bundle's
         // "logged" label.
         if(seriesView.isDataEvent())
         {
            IChannelColumnView giveview =
               (IChannelColumnView) timeGroup.getSeriesList().get(group_index);
            double[] secondarytime = giveview.getTimeArray();
            double orig_time = timeGroup.GetTimeAtIndex(rowIndex);
   
            // Finds the first point in the series' own time array that exactly equals the row time
            // and returns its extra data; with no exact match, the "logged" label is returned.
            for(int i = 0; i < secondarytime.length; i++)
            {
               if(secondarytime[i] == orig_time)
               {
                  return giveview.getExtraDataAtIndex(i);
               }
            }
            return OPlotManager.oplotBundle.getString("logged");
         }
         else
            return OPlotManager.oplotBundle.getString("logged");
         
      }
      else if (type == TableModelColumn.DataTypes.NUMERIC)
      {
         double value = timeGroup.GetValueAtIndex(rowIndex, 
               (short) columns[columnIndex].getIndex());
         
         if (value == Double.MIN_VALUE)
            return OPlotManager.NULL_STR;
         
         // Numeric values are formatted with the column's own format.
         return columns[columnIndex].getFormat().format(value);
      }
      else
      {
         // Unknown types give a null cell and a debug log line instead of an exception.
         logger.debug("Unknown data type: " + type);
         return null;
      }
   }
   
   @Override
   public int getRowCount()
   {
      // Row count is the group's total point count across its merged time axis.
      return timeGroup.GetTotalPoints();
   }
   
   @Override
   public int getColumnCount()
   {
      // Array.getLength here is the same as columns.length.
      return Array.getLength(columns);
   }
   
   @Override
   public String getColumnName(int columnIndex)
   {
      return columns[columnIndex].getName();
   }
   
   private static String formatDate(SimpleDateFormat format, double pointInTime)
   {
      // The double millisecond time is converted in the format's own time zone before formatting.
      Date tmpTime = ULGHelp.DoubleMillisToDateTime(pointInTime,
         format.getTimeZone().getID()).getTime();
      return format.format(tmpTime);
   }
   
   private static String formatDateTime(SimpleDateFormat format, double pointInTime)
   {
      // The preference is read on every call, so a change takes effect at the next cell render;
      // the default is whole seconds.
      Preferences include_millsecPrefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
      boolean frac = include_millsecPrefs.getBoolean("include_millsec", false);
      Date tmpTime = ULGHelp.DoubleMillisToDateTime(pointInTime,
            format.getTimeZone().getID()).getTime();
      
      // When the preference is set, the fractional formatter adds the sub-second part.
      if (frac)
      {
         return(ULGHelp.formatSpecialShowFractional(format, tmpTime));
      }
      else
      {
         return(ULGHelp.formatSpecial(format, tmpTime));
      }
   }
   
}

/*
 * Shows a TimeUnionSeriesGroup as a table. Column 0 is a 1-based row number, column 1 is the
 * formatted time of that row, and each later column holds one series' value. Column names, the
 * time format and the value formats are set through setters after construction. setTimeFormat must
 * run before time cells are read, and setValueFormats before value cells are read.
 */
package Milebex;

import Graphing.TimeUnionSeriesGroup;
import Graphing.ULGHelp;

import RalreVan.IChannelColumnView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class SeriesGroupTableModel extends AbstractTableModel
{
    private TimeUnionSeriesGroup seriesGroup;
    private String[] columnNames;
    private SimpleDateFormat timeFormat;
    private NumberFormat[] valueFormats;
    private String timeZoneId;

    public SeriesGroupTableModel( TimeUnionSeriesGroup seriesGroup )
    {
        this.seriesGroup = seriesGroup;
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        if ( col == 0 )
        {
            // Displayed row numbers start at 1, so row 0 shows "1".
            return Integer.toString(row+1);
        }
        else if ( col == 1 )
        {
            double t = seriesGroup.GetTimeAtIndex(row);
            Date tDate = ULGHelp.DoubleMillisToDateTime(t, timeZoneId).getTime();
            return ULGHelp.formatSpecial(timeFormat, tDate);
        }
        else
        {
            // Data columns are offset by two, so column 2 reads series 0 and column 5 reads series
            // 3.
            double v = seriesGroup.GetValueAtIndex(row,(short)(col-2));
            // Double.MIN_VALUE marks a row where this series has no sample, and it is shown as the
            // plot manager's null string.
            if ( v == Double.MIN_VALUE ) // No value
            {
                return OPlotManager.NULL_STR;
            }
        
            // In a series the group reports as time-only, a value of 1.0 is shown as text rather
            // than as a number.
            if (v == 1.0 && seriesGroup.isTimeOnly(col-2))
            {
                //
                // If it's a data event channel,
                // see if there's a match in the time array
                //
                if (((IChannelColumnView) seriesGroup.getSeriesList().get(col-2)).isDataEvent())
                {
                    double[] times = ((IChannelColumnView) seriesGroup.getSeriesList().get(col-2)).getTimeArray();
                    double t = seriesGroup.GetTimeAtIndex(row);
                    
                    // Linear scan for an exact time match, where the first matching index supplies
                    // the extra data; with no match the cell falls through to the "logged" label.
                    for (int ii = 0; ii < times.length; ++ii)
                    {
                        if (times[ii] == t)
                            return ((IChannelColumnView) seriesGroup.getSeriesList().get(col-2)).getExtraDataAtIndex(ii);
                    }
                }
                
                return OPlotManager.oplotBundle.getString("logged");
            }
            
            return valueFormats[col-2].format(v);
        }
    }

    @Override
    public int getRowCount()
    {
        return seriesGroup.GetTotalPoints();
    }

    @Override
    public int getColumnCount()
    {
        return seriesGroup.GetNumSeries() + 2;
    }

    public int getDataColumnCount()
    {
        return seriesGroup.GetNumSeries();
    }

    @Override
    public String getColumnName(int col)
    {
        return columnNames[col];
    }

    final void setColumnNames(String names[])
    {
        this.columnNames = names;
    }
    
    final void setTimeFormat( SimpleDateFormat tf ) 
    { 
         timeFormat = tf; 
         // Caches the format's zone ID so each time cell is converted in the same zone the format
         // prints in.
         timeZoneId = timeFormat.getTimeZone().getID();
    }
    
    final void refreshTimeFormat( SimpleDateFormat format ) 
    {
    }
    
    final TimeUnionSeriesGroup getSeriesGroup()
    {
        return seriesGroup;
    }
    
    final void setValueFormats(NumberFormat[] formats)
    {
        this.valueFormats = formats;
    }
}

package Milebex;

import Graphing.TimeUnionSeriesGroup;
import Graphing.ULGMarker;

import RalreVan.IChannelColumnView;
import RalreVan.OChannel;
import RalreVan.OIO;
import RalreVan.OnsetSystem;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Builds the TableModel (a SeriesExportTableModel) used to export a group of series.
 * The date, time and number formats and the column headers are taken from the
 * general user preferences.
 */

class SeriesExportModelBuilder 
{ 
  /**
   * Set in the constructor; the date and time formats are filled in by buildTableModel.
   */
  private TimeUnionSeriesGroup seriesGroup;
  private int[] columnIndices;
  private boolean useDateTimeColumns;
  private SimpleDateFormat dateFormat;
  private SimpleDateFormat timeFormat;
  private List channels;
  
  /**
   * Creates a SeriesExportModelBuilder which can in turn create a table model.
   * 
   * @param group the group of series to export.
   * @param columnIndices maps each logical export column to an index into group.getSeriesList().
   * @param useDateTimeColumns if true, adds separate Date and Time columns; <BR>
   * otherwise, combines the Date and Time into a single column.
   * @param channels the channels used to append channel numbers to the headers; may be null.
   *
   */
  SeriesExportModelBuilder(TimeUnionSeriesGroup group, int[] columnIndices, boolean useDateTimeColumns,
  List channels)
  { 
    seriesGroup = group;
    this.columnIndices = columnIndices;
    this.useDateTimeColumns = useDateTimeColumns;
    this.channels = channels;
  }   // end of SeriesExportModelBuilder constructor
    
  /**
   * Shared logger for model building.
   */
  private static Logger log= Logger.getLogger(SeriesExportModelBuilder.class);  
 
  
  /**
   * Sets up the date and time formats from the preferences and builds the model.
   *
   * @return TableModel the data model for a JTable, in this case a SeriesExportTableModel
   */
  TableModel buildTableModel()
  {   
    List uls= seriesGroup.getSeriesList();
    
    String seriesTimeZoneId = ((IChannelColumnView) uls.get(0)).getSeriesTimeZoneId();
    
    log.debug("Building SeriesExportTableModel.");    
       
    // Build the format for the date data from the export preferences.
    
    Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    int century = prefs.getInt("year_format", 0);
    int style = 1;
    int order = prefs.getInt("export_date_format", 0);
    int type = prefs.getInt("export_date_separator", 0);
    // Starts from the base date format, puts it in the series time zone, then rewrites its pattern
    // for the preferred century, order and separator.
    dateFormat= OSwingUtilities.getDateFormat(100);
    dateFormat.setTimeZone(TimeZone.getTimeZone(seriesTimeZoneId));
    OIO.addLeadingCharsToDateFormat(dateFormat);
    // formatTimeAndYearStrings rewrites the pattern in place, so it is passed as a one-element
    // array.
    String[] f1 = new String[1];
    f1[0] = dateFormat.toLocalizedPattern();        
    ULGMarker.formatTimeAndYearStrings(f1, century, style, order, type);
    dateFormat.applyLocalizedPattern(f1[0]);
    
    // Find the format for the time data, which may be specified.
    prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    type = prefs.getInt("export_time_format", 0);
    timeFormat = OSwingUtilities.getDateFormat(101);
    timeFormat.setTimeZone(TimeZone.getTimeZone(seriesTimeZoneId));
    String s = OSwingUtilities.removeTimeZoneChars(timeFormat.toLocalizedPattern());
    String[] f2 = new String[1];
    f2[0] = s;    
    // Only the time format preference is applied here; the leftover padding is then trimmed.
    ULGMarker.formatTimeAndYearStrings(f2, 0, type, 0, 0);
    f2[0]= f2[0].trim();
    timeFormat.applyLocalizedPattern(f2[0]);    
        
    return new SeriesExportTableModel(seriesGroup,
      buildColumns(uls, seriesTimeZoneId ));
           
  }
  
  /** 
   * Creates the list of column definitions for the model.
   * @param uls the series that comprise the data points to export
   * @param defaultTimeZoneId the time zone shown in the time column header.
   */
  private List buildColumns(List uls, String defaultTimeZoneId)
  {       
    String additionalInfo=null;
    List returnList = new ArrayList();
    
    Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    boolean lineNumbers = 
          prefs.getBoolean( "export_line_numbers",
          true);
          
    boolean withoutQuotes = 
          prefs.getBoolean("export_without_quotes",false);
    
    if(lineNumbers) returnList.add(new TableModelColumnDefinition(
      TableModelColumn.DataTypes.ROW_NUMBER, OPlotManager.NUMBER_COLUMN_NAME,
      null)); 
      
        
    if(useDateTimeColumns) 
    {
      returnList.add(new TableModelColumnDefinition(
        TableModelColumn.DataTypes.DATE,
        OPlotManager.DATE_COLUMN_NAME,dateFormat));  
    
      // The zone goes in the header only when quotes are allowed, because ", " in an unquoted
      // header would split the column.
      StringBuilder timeColHeader = new StringBuilder();
      timeColHeader.append(OPlotManager.TIME_COLUMN_NAME);
      if(!withoutQuotes)
      {
        timeColHeader.append(", ");
        timeColHeader.append(defaultTimeZoneId);
      } 
      returnList.add(new TableModelColumnDefinition(
        TableModelColumn.DataTypes.TIME, timeColHeader.toString(), timeFormat));
    }  
    else
    {
      List formats = new ArrayList();
      formats.add(dateFormat);
      formats.add(timeFormat);
      StringBuilder sb = new StringBuilder();
      sb.append(OPlotManager.DATE_COLUMN_NAME);
      sb.append(' ');
      sb.append(OPlotManager.TIME_COLUMN_NAME);
      if(!withoutQuotes)
      {
        sb.append(", ");
        sb.append(defaultTimeZoneId);
      }    
      // -1 marks a combined column that doesn't come from a series.
      returnList.add(new TableModelColumnDefinition(
        TableModelColumn.DataTypes.DATETIME, 
        sb.toString(), formats, -1));
    } 
 
    IChannelColumnView uls2;
    
    // Keeps track of the channel numbers already added to the headers, so that they're 
    // not doubled up. The column titles get their 'c:' info from the describeColumnName routine.
    Set seriesChanNumbers = new HashSet();
    
    // Each logical column maps to a series index; an index outside the series list throws.
    for(int i=0; i< Array.getLength(columnIndices); i++)
    {   
      uls2 = (IChannelColumnView) uls.get(columnIndices[i]);
      log.info("Mapping logical column "+i+" to series column "+columnIndices[i]+"; named "
        +uls2.getShortDescription());
      
      // Time-only (event) series get no number format.
      if(uls2.isTimeOnly()) 
      {      
        returnList.add(new TableModelColumnDefinition(
          TableModelColumn.DataTypes.EVENT,
          describeColumnName(uls2, seriesChanNumbers),  
          new ArrayList(), columnIndices[i]));      
                  
      }
      else
      {   
        returnList.add(new TableModelColumnDefinition(
          TableModelColumn.DataTypes.NUMERIC,
          describeColumnName(uls2, seriesChanNumbers),          
          
          getNumericFormatObject(uls2.getDisplayFormat()), 
          
          columnIndices[i]));
      }// else
     
    } // for(...)
    
    return returnList;  
    
  } // end of buildColumns
  
  
  /**
   * Builds the column header for a series from the export preferences.
   */
  private String describeColumnName(IChannelColumnView series, Set seriesChanNumbers)
  {
    Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    boolean withoutQuotes = 
          prefs.getBoolean( "export_without_quotes", false);
    boolean exportLoggerSN =
          prefs.getBoolean("export_logger_sn", true);
    boolean exportSensorSN =
          prefs.getBoolean("export_sensor_sn", true);
    boolean exportLabel = prefs.getBoolean(
    		"USE_LABEL_IN_NAME", PreferencesDialog.bUSE_LABEL_IN_NAME);
    
    String denotation = series.getShortDescription();
    
    // Commas would break unquoted columns.
    if (withoutQuotes) // strip out all commas
    {
    	denotation = denotation.replace(',', ' ');
    }
    
    // On the Mac the superscript 2 and 3 are written as ^2 and ^3.
    if (OnsetSystem.isMacintosh())
    {
    	denotation = denotation.replaceAll("\u00B2", "^2"); // replace square symbol
    	denotation = denotation.replaceAll("\u00B3", "^3"); // replace cube symbol
    }
    
    StringBuilder nameSb = new StringBuilder(denotation);
    boolean haveSN = false; // Did we append the sensor or logger serial number?

    if (series.getUnitName().length() > 0) 
    {
      if (withoutQuotes)
      {
        nameSb.append(" (");
      }
      else
      {
        nameSb.append(", "); 
      }
      nameSb.append(series.getUnitName());
      
      // A custom formatter also shows the raw units in parentheses.
      if(series.getCustomFormatter() != null)
      { 
        nameSb.append(" (");
        nameSb.append(series.getNonformattedUnits());
        nameSb.append(")");
      }    
      
      if (withoutQuotes)
      {
        nameSb.append(")");
      }
    }  
    
    boolean haveLabel = false;
    boolean haveSensorSN = false;
    
    if (exportLoggerSN) 
    {
      if (withoutQuotes)
      {
        nameSb.append(" ");
      }
      else if (haveSN)
      {
        nameSb.append(", ");
      }
      else
      {
        nameSb.append(" (");      
      }
      nameSb.append("LGR S/N: ");
      nameSb.append(series.getDeviceSnListText());

      haveSN = true;
    }

    if (exportSensorSN)
    {
    	String sensorSN = series.getSensorSn();
    	
    	if ((sensorSN != null) && (sensorSN.length() > 0))
    	{
    		boolean export = true;
    		
    		// Without quotes a label replaces the sensor serial number.
    		if (withoutQuotes && exportLabel && (series.getUserLabel() != null) && (series.getUserLabel().length() > 0))
    		{
    			export = false; // Don't export SN if export label option selected and there is a label to show
    		}
    		
    		if (export)
    		{
    			if (withoutQuotes)
    			{
    				nameSb.append(" ");
    			}
    			else if (haveSN)
    			{
    				nameSb.append(", ");
    			}
    			else // If no Logger SN chosen, but will have Sensor SN
    			{
    				nameSb.append(" (");
    			}

    			if (withoutQuotes)
    			{
    				nameSb.append(" #");
    			}
    			else
    			{
    				nameSb.append("SEN S/N: ");
    			}

    			nameSb.append(sensorSN);

    			haveSN = true;
    			haveSensorSN = true;
    		}
    	}
    }

    if (exportLabel && (series.getUserLabel() != null) && (series.getUserLabel().length() > 0))
    {
    	// Without quotes the label goes first, and no comma is added.
    	if (withoutQuotes)
    	{
    		StringBuilder nameSb2 = new StringBuilder();
    		nameSb2.append(series.getUserLabel());
    		nameSb2.append(' ');
    		nameSb2.append(nameSb.toString());
    		nameSb = nameSb2;    	
    	}
    	else
    	{
    		if (haveSN) 
    		{
    			nameSb.append(", ");
    		}
    		else
    		{
    			nameSb.append(" (");
    		}
    		nameSb.append("LBL: ");
    		nameSb.append(series.getUserLabel());
    		// Marks the group as opened, so that ")" closes it.
    		haveSN = true; // label
    	}

    	haveLabel = true;
    }

    // If neither a sensor SN nor a label was used, add the channel number
    if (withoutQuotes && (! haveSensorSN) && (! haveLabel) && (channels != null))
    {  	
    	appendChannelNumbers(series.getChannelTypeIdentifier(), seriesChanNumbers, nameSb);
    }
    
    // Closes the "(" that was opened before the first serial number or label.
    if (haveSN && (! withoutQuotes))
    {
      nameSb.append(')');
    }


    return nameSb.toString();
  } // end of describeColumnName method
  
  /**
   * Appends the channel number(s) of the first enabled channel of the given type.
   * @param chanTypeID
   * @param seriesChanNumbers
   * @param sb The StringBuilder to which the "c:" text will be appended
   */
  private void appendChannelNumbers(int chanTypeID, Set seriesChanNumbers, StringBuilder sb)
  {
    // Add the channel number info
    int numberMatches = 0;

    for (Iterator j = channels.iterator(); j.hasNext();)
    {
      OChannel currentChannel = (OChannel) j.next();
      
      if((currentChannel.getChannelTypeIdentifier() == chanTypeID) && (currentChannel.isEnabled()))
      { // the first matching channel ends the search
      	
        Integer chanNumber = currentChannel.getChannelNumber();
        
        log.info("Found matching channel for chanTypeID: "+chanTypeID+". Channel number: "+chanNumber);
        
        // Except for channel type 6, skip channel numbers that were already added.
        if( chanTypeID != 6 && seriesChanNumbers.contains(chanNumber)) continue;
        
        sb.append(" c:");
        numberMatches = currentChannel.getSecondaryChannelCount();

        if (numberMatches > 0) 
        {
          // If secondary channels can't be read, " c:" stays with nothing after it.
          try 
          {
            int[] chans = currentChannel.getSecondaryChannels();

            for (int i = 0; i < numberMatches; i++) 
            {
              if(i > 0) sb.append(' ');
              sb.append(chans[i] + 1);              
            } 
          } 
          catch (Exception ex) 
          {
            log.warn("Can't enumerate secondary channels; moving on.");
          }
          // Secondary channel numbers are not added to the set, so they may be repeated later.
          break;
        } 
        else 
        {
          sb.append(chanNumber.intValue() + 1);
          seriesChanNumbers.add(chanNumber);
          break;
        }
        
      }
    } // end of iteration through channels List
  } // end of appendChannelNumbers method
  
  
  /**
   * Returns the number format that corresponds to a given column for output.
   * The negative pattern and the separators are governed by the general user preferences.
   * 
   * @return DecimalFormat built from the positive part of the display format and a negative pattern
   */
  private DecimalFormat getNumericFormatObject(String displayFormat)
  {
    Preferences prefs =
      HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
    // The defaults 46 and 44 are the characters '.' and ','.
    int digitSymbol = prefs.getInt("decimal_separator",
                                  46);
    dfs.setDecimalSeparator((char) digitSymbol);
    int groupSeparator = prefs.getInt("group_separator",
                                     44);
    dfs.setGroupingSeparator((char)groupSeparator);
    int negativeNumberFormat = prefs.getInt("negative_number_format",
                                            0);

    // Any negative part already in the display format is dropped and rebuilt from the preference.
    int semi = displayFormat.indexOf(';');
    String subWholePattern;

    if (semi >= 0)     
    {
      subWholePattern = displayFormat.substring(0, semi);
    } 
    else 
    {
      subWholePattern = displayFormat;
    }
    StringBuilder explicitDisplayPattern = new StringBuilder(subWholePattern);
    
    explicitDisplayPattern.append(';');

    // 0: leading minus, 1: trailing minus, 2: parentheses
    if (negativeNumberFormat == 0) 
    {
      explicitDisplayPattern.append('-');
    } 
    else if (negativeNumberFormat == 2) 
    {
      explicitDisplayPattern.append('(');      
    }

    explicitDisplayPattern.append(subWholePattern);

    if (negativeNumberFormat == 1) 
    {
      explicitDisplayPattern.append('-');
    } 
    else if (negativeNumberFormat == 2) 
    {
      explicitDisplayPattern.append(')');
    }
    
    log.debug("Numeric format pattern for export: "+explicitDisplayPattern.toString());
    
    return new DecimalFormat(explicitDisplayPattern.toString(), dfs);
  } // end of getNumericFormatObject method

} // end of SeriesExportModelBuilder class

package Milebex;

import Graphing.GraphLinker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Listener class for the date and time widgets
 */
public class  PreferencesDialog$DateTimeActionListener implements ActionListener
{
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;

    private PreferencesDialog preferencesDialog;

    protected PreferencesDialog$DateTimeActionListener(PreferencesDialog preferencesdialog)
    {
        preferencesDialog = preferencesdialog;
    }

    /**
     * Rebuilds both previews from four combos: date order, separator, year width and 12/24-hour
     * time. Each step reads the pattern left by the step before it, so the order of the steps
     * matters.
     */
    public void actionPerformed(ActionEvent actionevent)
    {
        SimpleDateFormat defaultFormat = OSwingUtilities.getDateFormat(100);
        // Pattern letter positions in the DateFormatSymbols order: 1 year, 2 month, 3 day, 5 hour
        // 0-23, 7 second, 8 millisecond, 14 am/pm, 15 hour 1-12.
        String sPatternChars = defaultFormat.getDateFormatSymbols().getLocalPatternChars();
        char cMonth = sPatternChars.charAt(2);
        char cDay = sPatternChars.charAt(3);
        char cYear = sPatternChars.charAt(1);

        String sLoadedMonthCharPerm = new String( new char[] {cMonth, cMonth});

        String sLoadedDayCharPerm = new String( new char[] {cDay, cDay});

        String sLoadedYYYYPermLocal = new String( new char[] {cYear, cYear, cYear, cYear});
        String sLoadedYearCharPerm = new String( new char[] {cYear, cYear});

        // Hour, 12-hour, second, millisecond and am/pm pattern letters.
        char cHour = sPatternChars.charAt(5);
        char cHour12 = sPatternChars.charAt(15);
        char cSecond = sPatternChars.charAt(7);
        char cMilli = sPatternChars.charAt(8);
        char cAmPm = sPatternChars.charAt(14);


        Date time;
        // One Date serves both previews, so the date and the time show the same instant.
        Date date = time = new Date();

        dateFormat = OSwingUtilities.getDateFormat(100);

        // The start is always month first, e.g. "MM/dd/yy", so each order case only moves fields
        // from that order.
        String sDDMMYY_Custom = sLoadedMonthCharPerm.concat("/").concat(sLoadedDayCharPerm).concat("/").concat(sLoadedYearCharPerm);

        int iCom1 = preferencesDialog.dateFormatCombo.getSelectedIndex();
        int iCom2 = preferencesDialog.dateSeparatorCombo.getSelectedIndex();
        int iCom3 = preferencesDialog.yearFormatCombo.getSelectedIndex();
        int iCom4 = preferencesDialog.timeFormatCombo.getSelectedIndex();

        String sDateComboBox = preferencesDialog.dateFormatCombo.getSelectedItem().toString();

        switch(iCom1)
        {
            case 0:
                // Month/Day/Year format.

                if ( sDDMMYY_Custom.charAt(0) == cDay )
                {
                   String sTemp1 = sDDMMYY_Custom.replaceFirst(sLoadedMonthCharPerm, sLoadedDayCharPerm);
                   sDDMMYY_Custom = sTemp1.replaceFirst(sLoadedDayCharPerm, sLoadedMonthCharPerm);

                }


                if ( sDDMMYY_Custom.charAt(0) == cYear )
                {

                   String sTemp2 = sDDMMYY_Custom.replaceFirst(sLoadedDayCharPerm, sLoadedYearCharPerm);
                   String sTemp3 = sTemp2.replaceFirst(sLoadedMonthCharPerm, sLoadedDayCharPerm);
                   sDDMMYY_Custom = sTemp3.replaceFirst(sLoadedYearCharPerm, sLoadedMonthCharPerm);

                }

                dateFormat.applyLocalizedPattern(sDDMMYY_Custom);

                break;

             case 1:
                // Day/Month/Year format.

                 if ( sDDMMYY_Custom.charAt(0) == cMonth )
                 {
                    // Two first-match swaps turn "MM/dd/yy" into "MM/MM/yy" and then into
                    // "dd/MM/yy".
                    sDDMMYY_Custom = sDDMMYY_Custom.replaceFirst(sLoadedDayCharPerm, sLoadedMonthCharPerm);
                    sDDMMYY_Custom = sDDMMYY_Custom.replaceFirst(sLoadedMonthCharPerm, sLoadedDayCharPerm);
                 }
                 else if ( sDDMMYY_Custom.charAt(0) == cYear )
                 {
                    sDDMMYY_Custom = sDDMMYY_Custom.replaceFirst(sLoadedDayCharPerm, sLoadedYearCharPerm);
                    sDDMMYY_Custom = sDDMMYY_Custom.replaceFirst(sLoadedYearCharPerm, sLoadedDayCharPerm);
                 }


                 dateFormat.applyLocalizedPattern(sDDMMYY_Custom);

               break;

             case 2:
                 // Year/Month/Day format.

                  if ( sDDMMYY_Custom.charAt(0) != cYear )
                  {
                    // Worked example: "MM/dd/yy" becomes "MM/dd/dd", then "yy/dd/dd", then
                    // "yy/MM/dd". replaceFirst always picks the leftmost of the duplicated fields.
                    String sTemp1 = sDDMMYY_Custom.replaceFirst(sLoadedYearCharPerm, sLoadedDayCharPerm);
                    if (sTemp1.charAt(0) == cMonth )
                    {
                        String sTemp2 = sTemp1.replaceFirst(sLoadedMonthCharPerm, sLoadedYearCharPerm);
                        sDDMMYY_Custom = sTemp2.replaceFirst(sLoadedDayCharPerm, sLoadedMonthCharPerm );
                    }
                    else
                    {
                        String sTemp2 = sTemp1.replaceFirst(sLoadedDayCharPerm, sLoadedYearCharPerm);
                        sDDMMYY_Custom = sTemp2;
                    }

                    dateFormat.applyLocalizedPattern(sDDMMYY_Custom);
                  }


                  break;
            default:
                break;
        }

        String sDefaultFormatLocal = dateFormat.toLocalizedPattern();

        // Index 0 turns dashes into slashes and index 1 turns slashes into dashes; any other index
        // leaves the separator unchanged.
        switch(iCom2)
        {
            case 0:
                String sTempSaleFormat =  sDefaultFormatLocal.replaceAll("-", "/");
                dateFormat.applyLocalizedPattern(sTempSaleFormat);
                break;
            case 1:
                String sTempSaleFormat2 =  sDefaultFormatLocal.replaceAll("/", "-");
                dateFormat.applyLocalizedPattern(sTempSaleFormat2);
                break;
            default:
                break;
        }

        String sDefaultFormatLocal2 = dateFormat.toLocalizedPattern();

        // Short year: "MM/dd/yyyy" becomes "MM/dd/yy". If the format rejects a pattern, the
        // exception is dropped and the previous pattern stays.
        if ( iCom3 == GraphLinker.iYEAR_FORMAT )
        {
            try
            {
                String sDefFormat = sDefaultFormatLocal2.replaceAll(sLoadedYYYYPermLocal,sLoadedYearCharPerm);
                dateFormat.applyLocalizedPattern(sDefFormat);
            }
            catch( Exception ex){}
        }
        else if ( iCom3 == (GraphLinker.iYEAR_FORMAT + 1) )
        {
            try
            {
                // This check keeps an existing "yyyy" from growing to "yyyyyyyy". Otherwise
                // "MM/dd/yy" becomes "MM/dd/yyyy".
                if (sDefaultFormatLocal2.indexOf( sLoadedYYYYPermLocal) == -1 )
                    sDefaultFormatLocal2 = sDefaultFormatLocal2.replaceAll( sLoadedYearCharPerm, sLoadedYYYYPermLocal);
                dateFormat.applyLocalizedPattern( sDefaultFormatLocal2);
            }
            catch( Exception ex){}
        }

        String sLoadedDefaultHH = new String( new char[] { cHour12, cHour12});
        String sLoadedDefaultSS = new String( new char[] { cSecond, cSecond});
        String sLoadedDefaultSSS = new String( new char[] { cMilli, cMilli, cMilli});

        String sAMPermPatternLocal = new String( new char[] { cAmPm});

        timeFormat = OSwingUtilities.getDateFormat(101);

        String sDefaultFormatLocalTime = timeFormat.toLocalizedPattern();

        // 12-hour time, only when the pattern has no am/pm letter yet. The 0-23 hour letter
        // becomes 1-12, and the marker goes after the milliseconds if present, else after the
        // seconds, e.g. "HH:mm:ss" becomes "hh:mm:ss a".
        if ( iCom4 == GraphLinker.iTIME_FORMAT )
        {
            if ( sDefaultFormatLocalTime.indexOf( cAmPm) == -1)
            {
                String sReplaceHH = sDefaultFormatLocalTime.replace(cHour, cHour12);
                int iMils = sReplaceHH.indexOf(sLoadedDefaultSSS);

                if (  iMils >= 0 )
                {
                    sDefaultFormatLocalTime = sReplaceHH.replaceAll(sLoadedDefaultSSS, sLoadedDefaultSSS + " " + sAMPermPatternLocal);
                }
                else
                {
                    sDefaultFormatLocalTime = sReplaceHH.replaceAll(sLoadedDefaultSS, sLoadedDefaultSS + " " + sAMPermPatternLocal);
                }
            }


            timeFormat.applyLocalizedPattern(sDefaultFormatLocalTime);
        }
        else if ( iCom4 == (GraphLinker.iTIME_FORMAT + 1))
        {
           // 24-hour time: the 1-12 hour letter becomes 0-23 and every am/pm letter is removed.
           String sReplaceHH12 = sDefaultFormatLocalTime.replace(cHour12, cHour);
           String sReplaceHH12AM = sReplaceHH12.replaceAll( sAMPermPatternLocal, "");

           timeFormat.applyLocalizedPattern(sReplaceHH12AM);
        }


        preferencesDialog.dateSampleField.setText(dateFormat.format(date));
        preferencesDialog.rangeMaxTextField.setText(timeFormat.format(time));
    }
}

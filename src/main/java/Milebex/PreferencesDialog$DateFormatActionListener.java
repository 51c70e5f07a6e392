package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PreferencesDialog$DateFormatActionListener
    implements ActionListener
{
    private SimpleDateFormat dateFormat;

    private PreferencesDialog preferencesDialog;

    protected PreferencesDialog$DateFormatActionListener(PreferencesDialog preferencesdialog)
    {
        preferencesDialog = preferencesdialog;
    }

    /**
     * Builds the second date preview. Field order comes from dateFormatCombo2 (0 month first, 1
     * day first, 2 year first) and the separator from baudRateComboBox (0 slash, 1 dash).
     */
    public void actionPerformed(ActionEvent actionevent)
    {
        SimpleDateFormat defaultFormat = OSwingUtilities.getDateFormat(100);
        // These indices follow the DateFormatSymbols pattern-letter order: 1 year, 2 month, 3 day.
        // Using the localized letters keeps the pattern valid in any locale.
        String sPatternChars = defaultFormat.getDateFormatSymbols().getLocalPatternChars();
        char cMonth = sPatternChars.charAt(2);
        char cDay = sPatternChars.charAt(3);
        char cYear = sPatternChars.charAt(1);

        String sLoadedMonthCharPerm = new String( new char[] {cMonth, cMonth});

        String sLoadedDayCharPerm = new String( new char[] {cDay, cDay});

        String sLoadedYYYYPermLocal = new String( new char[] {cYear, cYear, cYear, cYear});
        String sLoadedYearCharPerm = new String( new char[] {cYear, cYear});

        // Hour, 12-hour, second, millisecond and am/pm pattern letters; not used for the date.
        char cHour = sPatternChars.charAt(5);
        char cHour12 = sPatternChars.charAt(15);
        char cSecond = sPatternChars.charAt(7);
        char cMilli = sPatternChars.charAt(8);
        char cAmPm = sPatternChars.charAt(14);


        Date date = new Date();

        dateFormat = OSwingUtilities.getDateFormat(100);

        // The start is always month first, e.g. "MM/dd/yy" with the standard letters, so each case
        // only has to move fields from that order.
        String sDDMMYY_Custom = sLoadedMonthCharPerm.concat("/").concat(sLoadedDayCharPerm).concat("/").concat(sLoadedYearCharPerm);

        int iCom2 = preferencesDialog.dateFormatCombo2.getSelectedIndex();
        int iCom4 = preferencesDialog.baudRateComboBox.getSelectedIndex();

        switch(iCom2)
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
                    // "yy/MM/dd". The duplicate field is only temporary, because replaceFirst
                    // picks the leftmost match.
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

        // The separator is applied to the pattern left by the order step, so it must come after
        // that step. Any other index keeps the separator as it is.
        String sDefaultFormatLocal = dateFormat.toLocalizedPattern();

        switch(iCom4)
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

        preferencesDialog.dateSampleField2.setText(dateFormat.format(date));

    }
}

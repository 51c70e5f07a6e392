/*
 * Holds preference key names and their defaults: US units on, "/" as the date separator and ":" as
 * the time separator.
 */
package Milebex;

public class OPreferences
{
    public static final String US_UNITS = "us_units";
    public static final String DATE_SEPARATOR = "date_separator";
    public static final String TIME_SEPARTOR = "time_separator";

    public static final boolean bUS_UNITS = true;
    public static final String strDATE_SEPARATOR = "/";
    public static final String strTIME_SEPARATOR = ":";

}

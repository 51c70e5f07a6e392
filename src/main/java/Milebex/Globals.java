package Milebex;

/**
 * Column layout of the points table: column 0 holds the row number, column 1 the date and time,
 * and the data columns follow from LISTDATACOLOFFS on, one for each series.
 */
public class Globals
{
	public static final int LISTDATECOL = 0;
	public static final int LISTTIMECOL = 1;
	/**
	 * Series n sits in column LISTDATACOLOFFS + n, so series 0 is column 2.
	 */
	public static final int LISTDATACOLOFFS = 2;
}

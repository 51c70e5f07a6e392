/*
 * Names the kinds of data a table column can hold.
 */
package Milebex;

final class TableModelColumn
{

	public enum DataTypes			{ ROW_NUMBER, DATE, TIME, DATETIME, NUMERIC, EVENT }
}

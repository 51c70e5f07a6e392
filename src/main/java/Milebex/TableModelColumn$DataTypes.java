package Milebex;

/**
 * Kinds of data a table column can hold, from row numbers to events.
 */
public enum TableModelColumn$DataTypes			{ ROW_NUMBER, DATE, TIME, DATETIME, NUMERIC, EVENT }

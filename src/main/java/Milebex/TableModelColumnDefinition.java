/*
 * Describes one table column by data type, name, index and one or more formats, and getFormat
 * returns the first format.
 */
package Milebex;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;

final class TableModelColumnDefinition
{

    private TableModelColumn.DataTypes type;
    private String name;
    private List formats;
    private int index;

    /**
     * A column built without an index gets -1.
     */
    TableModelColumnDefinition(TableModelColumn.DataTypes type, String s, Format format)
    {
        this(type, s, format, -1);
    }

    TableModelColumnDefinition(TableModelColumn.DataTypes type, String name, Format format, int index)
    {
        this.type = type;
        this.name = name;
        // The single format is wrapped in a new list, so getFormat finds it at position 0.
        formats = new ArrayList();
        formats.add(format);
        this.index = index;
    }

    TableModelColumnDefinition(TableModelColumn.DataTypes type, String name, List formats, int index)
    {
        this.type = type;
        this.name = name;
        // The list is kept as passed, not copied, and an empty list makes getFormat throw
        // IndexOutOfBoundsException.
        this.formats = formats;
        this.index = index;
    }

    final TableModelColumn.DataTypes getType()
    {
        return type;
    }

    final String getName()
    {
        return name;
    }

    final Format getFormat()
    {
        return (Format)formats.get(0);
    }

    final List getFormats()
    {
        return formats;
    }

    final int getIndex()
    {
        return index;
    }
}

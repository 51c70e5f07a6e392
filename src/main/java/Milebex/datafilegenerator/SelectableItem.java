/*
 * Wraps a value with a selectable flag for SelectionGuard. It shows the value's text, and the
 * two-argument constructor makes the item selectable.
 */
package Milebex.datafilegenerator;

final class SelectableItem implements Selectable {

    Object value;
    private boolean selectable;

    SelectableItem( LargeDatafileGenerator parent, Object value, boolean selectable )
    {
        this.value = value;
        this.selectable = selectable;
    }

    SelectableItem( LargeDatafileGenerator parent, Object value )
    {
        this( parent, value, true );
    }

    @Override
    public final boolean isSelectable()
    {
        return selectable;
    }

    @Override
    public final String toString()
    {
        // A null value makes this throw NullPointerException.
        return value.toString();
    }
}

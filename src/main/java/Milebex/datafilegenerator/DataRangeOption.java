package Milebex.datafilegenerator;

/**
 * Combo box entry for a data range with a minimum, a maximum and a width. The list shows the
 * label.
 */
final class DataRangeOption {

    String label;
    int minimum;
    int maximum;
    int width;
    String familyName;

    DataRangeOption( LargeDatafileGenerator parent, String label, int minimum, int maximum, int width )
    {
        this.label = label;
        this.minimum = minimum;
        this.maximum = maximum;
        this.width = width;
        // familyName is always set to this literal, whatever arguments are passed.
        familyName = "Phoenix";
    }

    @Override
    public final String toString()
    {
        return label;
    }

}

package Milebex.datafilegenerator;

/**
 * Combo box entry for a pulse sensor that holds a label and a selector byte. The list shows the
 * label.
 */
final class SensorChoice {

    String label;
    byte selector;
    int rate;
    int bitWidth;

    SensorChoice( LDGPulseSensorDialog dialog, String label, byte selector, int rate, int bitWidth )
    {
        this.label = label;
        this.selector = selector;
        this.rate = 120;  // fixed value; the rate argument is not used
        this.bitWidth = 8; // fixed value; the bitWidth argument is not used
    }

    @Override
    public final String toString()
    {
        return label;
    }

}

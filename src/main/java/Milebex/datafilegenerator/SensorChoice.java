package Milebex.datafilegenerator;

/**
 * Combo box entry for a pulse sensor that holds a label and a selector byte. The list shows the
 * label.
 */
final class SensorChoice {

    String label;
    byte selector;
    int maxFrequency;
    int debounce;

    SensorChoice( LDGPulseSensorDialog dialog, String label, byte selector, int rate, int bitWidth )
    {
        this.label = label;
        this.selector = selector;
        this.maxFrequency = 120;  // fixed value; the rate argument is not used
        this.debounce = 8; // fixed value; the bitWidth argument is not used
    }

    @Override
    public final String toString()
    {
        return label;
    }

}

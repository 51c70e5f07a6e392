/*
 * Stores paired x and y samples in two parallel arrays of fixed capacity. It hands them back
 * trimmed to the number actually added.
 */
package RalreVan;

/**
 * A class used for holding recorded data points.
 */
final class DataPointBuffer {
    /**
     * Counts the stored samples and doubles as the index of the next free slot in both arrays.
     */
    private int count = 0;
    private double[] yValues;
    private double[] xValues;
    
    DataPointBuffer(OIO oio, int size) {
        yValues = new double[size];
        xValues = new double[size];
    }
    
    /**
     * Both arrays have the capacity given at construction, so an add beyond it throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void add(double x, double y) {
        xValues[count] = x;
        yValues[count] = y;
        ++count;
    }
    
    public final int size() {
        return count;
    }
    
    public final double[] getXValues() {
        return trim(xValues);
    }
    
    public final double[] getYValues() {
        return trim(yValues);
    }
    
    /**
     * Returns the backing array itself when it is full and a copy otherwise. Example: capacity 10
     * with 4 adds gives a new 4-element array.
     */
    private double[] trim(double[] values) {
        if (count == values.length) {
            return values;
        }
        
        double[] result = new double[count];
        System.arraycopy(values, 0, result, 0, count);
        return result;
    }
}

package Graphing;

import java.io.Serializable;

/**
 * Holds one column of a series as a plain double array; the no-argument constructor leaves the
 * array null until setDataArray is called.
 */
public class SeriesChannel implements Serializable
{
    private double[] mPtA;

    public SeriesChannel()
    {
    }

    // returns a SeriesChannel with mPtA[] being a double array of size length
    public SeriesChannel(int length)
    {
        // Every slot starts at 0.0, and the length stays fixed; indexes outside 0..length-1 throw
        // ArrayIndexOutOfBoundsException.
        mPtA = new double[length];
    }

    // returns the value stored in mPtA[] at index
    public double GetValueAtIndex(int index)
    {
        return mPtA[index];
    }

    // Assigns a double precision value to the point in mPtA[] at index
    // and returns the stored value
    public double SetValueAtIndex(int index, double value)
    {
        mPtA[index] = value;
        return GetValueAtIndex(index);
    }

    // returns the double array
    public double[] getDataArray() {
        return mPtA;
    }

    // accepts a double array and assigns it to mPtA[]
    public void setDataArray(double[] data) {
        // The given array itself is stored, so later writes through either reference are seen by
        // both.
        mPtA = data;
    }
}

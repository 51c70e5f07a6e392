/*
 * Keeps a series directly in a double array held by reference. The constructors, setDataArray and
 * getDataArray share the array with the caller rather than copying it, and deepClone is the only
 * member that copies. begin, complete and release do nothing.
 */
package Data;

final class InMemoryArrayData implements IData {
    private double[] values;
    private InMemoryDataFactory factory;

    public InMemoryArrayData(InMemoryDataFactory factory) {
        this(factory, new double[0]);
    }

    public InMemoryArrayData(InMemoryDataFactory factory, double[] values) {
        this.factory = factory;
        // The caller's array is stored without copying, so writes from either side are seen by
        // both.
        this.values = values;
    }

    public InMemoryArrayData(InMemoryDataFactory factory, int length) {
        this.factory = factory;
        this.values = new double[length];
    }

    @Override
    public final double get(int index) {
        // Every constructor sets an array, so values is null only after setDataArray(null).
        if (values == null)
            throw new UnsupportedOperationException("Data array is uninitialized from use of default constructor");
        return this.values[index];
    }

    @Override
    public final void set(int index, double value) {
        if (values == null)
            throw new UnsupportedOperationException("Data array is uninitialized from use of default constructor");
        this.values[index] = value;
    }

    @Override
    public final int length() {
        if (this.values == null)
            return 0;
        return this.values.length;
    }

    @Override
    public final void setDataArray(double[] dataArray) {
        values = dataArray;
    }

    @Override
    public final double[] getDataArray() {
        return this.values;
    }

    @Override
    public final void begin() {
    }

    @Override
    public final void complete() {
    }

    @Override
    public final void release() {
    }

    @Override
    public final IData deepClone() {
        // Copying length() values into a fresh array gives the clone storage independent of this
        // one.
        double[] newData = new double[length()];
        System.arraycopy(this.values, 0, newData, 0, newData.length );

        InMemoryArrayData ds = new InMemoryArrayData(this.factory);
        ds.setDataArray(newData);

        return ds;
    }

}

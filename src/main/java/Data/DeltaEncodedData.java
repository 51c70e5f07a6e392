/*
 * Holds a series as a double first value plus one float per later element, each storing the first
 * value minus that element. Every value is rebuilt by subtracting its delta from the first.
 * Storing the differences as float halves their size but rounds each one to float precision.
 */
package Data;

final class DeltaEncodedData implements IData {

    private double firstValue;
    /**
     * deltas[i-1] belongs to element i; e.g. a first value of 10 and an element of 7 store 3.
     */
    private float[] deltas;
    private ImpInMemoryDataFactory factory;

    public DeltaEncodedData(ImpInMemoryDataFactory factory) {
        this.factory = factory;
    }

    public DeltaEncodedData(ImpInMemoryDataFactory factory, int length) {
        this.factory = factory;
        // After this constructor, firstValue and every delta are 0, so all elements read as 0.
        this.deltas = new float[length];
    }

    public DeltaEncodedData(ImpInMemoryDataFactory factory, double[] values) {
        this.factory = factory;
        setDataArray(values);
    }

    @Override
    public final double get(int index) {
        if (index > 0) {
            double base = this.firstValue;
            double f1 = deltas[index-1];
            base = base - f1;
            return base;
        } else {
            return this.firstValue;
        }
    }

    @Override
    public final void set(int index, double value) {
        if (index == 0) {
            // re-encode every delta against the new first value
            for (int i=1; i<=this.deltas.length; i++) {
                double base = get(i);
                this.deltas[i-1] = (float)(value - base);
            }
            this.firstValue = value;
        } else {
            double x0 = this.firstValue;
            double x = value;
            this.deltas[index-1] = (float)(x0 - x);
        }
    }

    @Override
    public final int length() {
        // An instance built with only a factory has no deltas and reports length 0.
        if (this.deltas == null)
            return 0;
        return 1 + this.deltas.length;
    }

    @Override
    public final void setDataArray(double[] dataArray) {
        // An empty array throws ArrayIndexOutOfBoundsException here, because element 0 is read
        // first.
        this.firstValue = dataArray[0];
        this.deltas = new float[dataArray.length-1];
        for (int i = 1; i<dataArray.length; i++) {
            double x0 = this.firstValue;
            double x = dataArray[i];
            this.deltas[i-1] = (float)(x0 - x);
        }
    }

    @Override
    public final double[] getDataArray() {
        double[] rVal = new double[length()];
        if (rVal.length > 0)
            rVal[0] = this.firstValue;
        for (int i=1; i<rVal.length; i++) {
            double n = this.firstValue;
            double d = this.deltas[i-1];
            rVal[i] = n - d;
        }
        return rVal;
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
        // An instance without deltas clones to another empty instance; otherwise the decoded
        // values are encoded again.
        IData clone = this.deltas == null ? new DeltaEncodedData(factory) : new DeltaEncodedData(factory, getDataArray());

        return clone;
    }
}

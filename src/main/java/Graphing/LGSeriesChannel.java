/*
 * Adapts an IData source to SeriesChannel, passing each single-value read, write and whole-array
 * access straight to it. The constructor's series argument is not kept.
 */
package Graphing;

import Data.IData;

/**
 * Series channel that reads and writes its values through an IData source.
 */
class LGSeriesChannel extends SeriesChannel {
    private IData data;
    
    LGSeriesChannel(LGSeries series, IData data) {
        super();
        this.data = data;
    }
    
    @Override
    public double GetValueAtIndex(int i) {
        return data.get(i);
    }
    
    /**
     * Returns the value read back from the source after the write, not the value passed in.
     */
    @Override
    public double SetValueAtIndex(int i, double value) {
        data.set(i, value);
        return data.get(i);
    }
    
    @Override
    public double[] getDataArray() {
        return data.getDataArray();
    }
    
    @Override
    public void setDataArray(double[] array) {
        data.setDataArray(array);
    }
}

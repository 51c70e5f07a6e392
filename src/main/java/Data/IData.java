/*
 * Indexed double series with bulk access, lifecycle hooks and deep copy.
 */
package Data;

public interface IData
{
	public double get(int iIndex);
	
	public void set(int iIndex, double dValue);
	
	public int length();
	
	public void setDataArray(double[] dDataArray);
	
	public double[] getDataArray();
	
	public void begin();

	public void complete();

	public IData deepClone();

	public void release();

}

/*
 * Creates IData instances and carries an id string.
 */
package Data;

public interface IDataFactory
{
	public IData getInstance(int length);
	
	public IData getInstance(double[] dData);
	
	public IData getInstance();
	
	public void setId(String id);
	
	public String getId();

}

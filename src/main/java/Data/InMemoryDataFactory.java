/*
 * Creates InMemoryArrayData series, handing each one this factory. The id is only stored and
 * returned.
 */
package Data;

public class InMemoryDataFactory implements IDataFactory
{
	private String id;
	
	public IData getInstance(final int length)
	{
		IData instance = new InMemoryArrayData(this, length);
		return instance;
	}

	public IData getInstance(final double[] dataArray)
	{
		IData instance = new InMemoryArrayData(this, dataArray);
		return instance;
	}

	public IData getInstance()
	{
		IData instance = new InMemoryArrayData(this);
		return instance;
	}

	/**
	 * @return Returns the id.
	 */
	public String getId()
	{
		return this.id;
	}

	/**
	 * @param id The id to set.
	 */
	public void setId(final String id)
	{
		this.id = id;
	}
}

/*
 * Creates DeltaEncodedData series, each given this factory. The main method is a small set/get
 * demonstration.
 */
package Data;

public class ImpInMemoryDataFactory implements IDataFactory
{
	private String id;
	
	public IData getInstance(final int length)
	{
		IData instance = new DeltaEncodedData(this, length);
		return instance;
	}

	public IData getInstance(final double[] dataArray)
	{
		IData instance = new DeltaEncodedData(this, dataArray);
		return instance;
	}

	public IData getInstance()
	{
		IData instance = new DeltaEncodedData(this);
		return instance;
	}
	
	/**
	 * Always returns null; neither argument is read.
	 */
	public IData getInstance(String strChannelId, Object objChannelHeader)
	{
		IData channelData = null;
		
		return channelData;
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

	/**
	 * Loads four values, reads two, overwrites indices 0 and 2 and reads them back, printing each
	 * result.
	 */
	public static void main(final String[] args)
	{
		ImpInMemoryDataFactory dataFactory = new ImpInMemoryDataFactory();
		IData data = dataFactory.getInstance();
		data.setDataArray(new double[] {0d, 1.5d, 10.789d, -150.34d});
		System.out.println(data.get(0));
		System.out.println(data.get(3));
		data.set(0, 9.666d);
		data.set(2, 123.123d);
		System.out.println(data.get(0));
		System.out.println(data.get(2));
	}

}

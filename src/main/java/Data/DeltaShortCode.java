/*
 * Stores doubles as one short code per index plus a map from each code to its distinct value.
 * Repeated values then share a code.
 */
package Data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class DeltaShortCode implements IData
{
	private Map codeToValue;
	private int length;
	private short[] encoded;
	/**
	 * Codes run upward from Short.MIN_VALUE, one per new distinct value, so 65536 distinct values
	 * fit before the increment wraps.
	 */
	private short nextCode = Short.MIN_VALUE;
	private int uniqueValueCount = 0;
	
	public DeltaShortCode(double[] dataArray)
	{
		codeToValue = new HashMap();
		setDataArray(dataArray);
	}	
						
	/**
	 * The short index is autoboxed to Short to match the keys stored by set.
	 */
	public double get(int iIndex)
	{
		short code = encoded[iIndex];
		Double dValue = (Double) codeToValue.get(code);
		return dValue.doubleValue();
	}

	/**
	 * Scans every map entry for a value equal to dValue, so each call is linear in the number of
	 * distinct values. Double.equals treats NaN as equal to NaN and 0.0 as different from -0.0.
	 */
	public void set(int iIndex, double dValue)
	{
		Set codeToValueEntrySet = codeToValue.entrySet();
		Iterator codeToValueIterator = codeToValueEntrySet.iterator();
		
		boolean notFound = true;
		
		short oldCode = 0;

		while(codeToValueIterator.hasNext())
		{
			Map.Entry mapEntry = (Map.Entry) codeToValueIterator.next();
			if (mapEntry.getValue().equals(dValue))
			{
				oldCode = ((Short) mapEntry.getKey()).shortValue();
				notFound = false;
				break;
			}
		}

		// For example, {5.0, 7.0, 5.0} encodes as MIN, MIN+1, MIN, with uniqueValueCount 2. Codes
		// are never removed when an index is overwritten.
		if (notFound)
		{
			codeToValue.put(nextCode, dValue);
			encoded[iIndex] = nextCode;
			nextCode++;
			uniqueValueCount++;
		}
		else
		{
			encoded[iIndex] = oldCode;		
		}		
	}

	public int length()
	{
		return length;
	}

	/**
	 * Replaces the code array but keeps the map, so values from earlier arrays stay mapped.
	 */
	public void setDataArray(double[] dData)
	{
		length = dData.length;
		encoded = new short[length];
		
		for (int i=0; i<length; i++)
		{
			set(i, dData[i]);
		}		
	}
	
	public double[] getDataArray()
	{
		double[] dValues = new double[length];
		for (int i=0; i<length; i++)
		{
			dValues[i] = ((Double) codeToValue.get(encoded[i])).doubleValue();
		}
		
		return dValues;
	}

	public void begin()
	{
		
	}
	
	public void complete()
	{
		
	}
	
	public IData deepClone()
	{
		return null;
	}
	
	public void release()
	{
		
	}
	
	/**
	 * Encodes 500000 values that cycle through 0 to 1999, which gives 2000 codes, then decodes
	 * them.
	 */
	public static void main(final String[] args)
	{
		double[] data = new double[500000];
		Random random = new Random();
		for (int i=0; i< data.length; i++)
		{
			data[i] = i % 2000;
		}
		
		DeltaShortCode dataStorage = new DeltaShortCode(data);
		double[] retrievedDataArray = dataStorage.getDataArray();
		
	}

}

package RalreVan;

/**
 * A growable array of doubles. Items are appended at the tail; getArray hands out the backing
 * array itself, so a caller may change the items in place (the first getTail() are in use).
 */
public class OArray implements Cloneable
{
	private double[] m_dblItems;
	private int m_iTail;
	private int m_iGrowBy;

	/**
	 * @param iInitialSize the number of items room is made for at first
	 * @param iGrowBy the number of items the array grows by when full
	 */
	public OArray(int iInitialSize, int iGrowBy)
	{
		// At least one slot, so a zero or negative size still gives a usable array.
		m_dblItems = new double[Math.max(iInitialSize, 1)];
		// At least one, so a full array always grows and addItem never writes past the end.
		m_iGrowBy = Math.max(iGrowBy, 1);
		m_iTail = 0;
	}

	public void addItem(double dblItem)
	{
		if (m_iTail == m_dblItems.length)
		{
			// Grows linearly: with size 10 and grow-by 5, the 11th item makes room for 15.
			double[] dblGrown = new double[m_dblItems.length + m_iGrowBy];
			System.arraycopy(m_dblItems, 0, dblGrown, 0, m_iTail);
			m_dblItems = dblGrown;
		}
		m_dblItems[m_iTail++] = dblItem;
	}

	/** @return the last item added, or 0 when the array is empty */
	public double getTopItem()
	{
		return m_iTail > 0 ? m_dblItems[m_iTail - 1] : 0;
	}

	/** @return the index after the last item, that is the number of items */
	public int getTail()
	{
		return m_iTail;
	}

	/** @return the number of items */
	public int getLength()
	{
		return m_iTail;
	}

	/** @return the backing array; its first getLength() items are in use */
	public double[] getArray()
	{
		return m_dblItems;
	}

	/** @return a copy with its own backing array */
	@Override
	public Object clone()
	{
		try
		{
			OArray copy = (OArray) super.clone();
			// super.clone shares the backing array; copying it keeps the two objects' items apart.
			copy.m_dblItems = m_dblItems.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e);
		}
	}

	/** Removes all items. */
	public void emptyCollection()
	{
		// Old values stay in the backing array; only the tail is reset.
		m_iTail = 0;
	}
}

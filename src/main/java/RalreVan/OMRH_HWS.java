/*
 * Returns the base-class humidity limited to 1..100 percent; in raw mode, channel 0 is returned
 * unconverted.
 */
package RalreVan;

public class OMRH_HWS extends OMeasurementH21
{
	public OMRH_HWS()
	{
		super();
	}

	public OMRH_HWS(String strName)
	{
		super(strName);
	}

	public double Xfer(int[] rawUNI)
	{
		if (m_bDisplayRaw)
		{
			return rawUNI[0];
		}
		else
		{
			double DBL;
			DBL = super.Xfer(rawUNI);
			if (DBL < 1.0)
			{
				DBL = 1.0;
			}
			else if (DBL > 100.0)
			{
				DBL = 100.0;
			}
			return DBL;
		}
	}
}

package RalreVan;

/**
 * Wraps one block of packed 4-byte float coefficients.
 */
public class OEEPROM_U24$OCoefficient
{
		byte[] data;
		private int channel;
		
		OEEPROM_U24$OCoefficient(OEEPROM_U24 owner,int channel,byte[] data)
		{
			// The channel argument is ignored; the channel is always stored as 0.
			this.storeChannelNumber(0);
			// The array is kept by reference, not copied.
			this.data = data;
		}
		
	    protected void storeChannelNumber(int data)
	    {
	    	this.channel = data;
	    }
	    
	    protected int getChannelNumber()
	    {
	    	return(this.channel);
	    }
	    
		protected int getCount()
		{
			return(this.data.length/4);
		}
}

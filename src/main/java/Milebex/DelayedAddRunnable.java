/*
 * Runnable that sleeps five seconds, then adds its item to the frame's delayed item list if it is
 * not already there.
 */
package Milebex;

final class DelayedAddRunnable implements Runnable
{
	private MilebexFrame frame;
	private String item;
	
	DelayedAddRunnable( MilebexFrame frame, String item )
	{
		this.frame = frame;
		this.item  = item;
	}
	
	@Override
	public final void run()
	{
		/* wait five seconds before adding the item */
		try
		{
			Thread.sleep( 5000 );
		}
		catch ( InterruptedException l_IE )
		{
		}
		// An interrupted sleep is swallowed, so the item is still added, only earlier.
		if ( frame.delayedItems.contains( this.item ) == false )
        {
          frame.delayedItems.add( this.item );  
        }
	}
}

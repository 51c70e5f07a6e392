/*
 * Background thread that first closes the lock, then deletes the lock file.
 */
package Milebex;

final class HoboWareThread extends Thread
{
	private HOBOware hoboware;
	
	HoboWareThread( HOBOware hoboware )
	{
		this.hoboware = hoboware;
	}
	
	@Override
	public final void run()
	{
		hoboware.closeLock();
		
		HOBOware.deleteLockFile(hoboware);
	}
}

/*
 * Background print task: it shows a printing progress message, prints the points, and then
 * unblocks the frame and marks it ready, in that order.
 */
package Milebex;

final class PrintPointsRunnable implements Runnable
{
	private MilebexFrame owner;
	PrintPointsRunnable( MilebexFrame owner )
		{ this.owner = owner; }

	public final void run()
	{
		owner.showProgress( MilebexFrame.uimessageBundle.getString( "printing.points" ), false );

		owner.printPoints();

		owner.setAllBlocked( false );
		owner.setReady();
	}
}

/*
 * Event object holding only its source, passed to OVerifyListener.verified.
 */
package Milebex;

import java.util.EventObject;

public class OVerifyEvent extends EventObject
{
	public OVerifyEvent(Object source)
	{
		super(source);
	}
	
}

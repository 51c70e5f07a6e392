/*
 * Listener interface with one callback that receives an OVerifyEvent.
 */
package Milebex;

import java.util.EventListener;

public interface OVerifyListener extends java.util.EventListener 
{
	void verified(OVerifyEvent evt);
}

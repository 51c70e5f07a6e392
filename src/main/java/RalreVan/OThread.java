package RalreVan;

/** * 
 * Extended Thread class that allows a thread to be queued to die by calling queueItToDie() 
 * and to check if the thread has been queued with isKilled()
 */

public class OThread extends Thread
{
   /**
    * Volatile, so other threads see the change promptly.
    */
   private volatile boolean killed;


    /** * 
     * Constructor, simply calls super(ThreadGroup,Runnable);
     *  
     * @param group
     * @param target
     */
    public OThread(ThreadGroup group, Runnable target)
    {
        super(group, target);
		killed = false;		
    }
   
    
    /** * 
     * return TRUE if the thread as asked to die
     */
    public boolean isKilled()
    {
		return killed;
    }
    
    /** * 
     * Queues a thread so it knows it is to die
     */
    public void queueItToDie()
    {
		killed = true;		
    }
   

}

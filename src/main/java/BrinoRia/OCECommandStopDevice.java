package BrinoRia;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/** 
 * Sends StopDevice and waits for the async replies of the nodes in the node map,
 * until all of them have answered, the command times out or it is killed.
 */
public class OCECommandStopDevice extends OCECommandBase {

	
	public static final String COMMAND_NAME = "StopDevice";
	public static final byte COMMAND_BYTE = 37;
	public final int WAIT_FOR_ASYNC_RESPONSE = 120000; //# of milliseconds to wait for the async responses

	
	// member vars
	private Map nodeMap = new HashMap(); //map from ShortID to OCENodeMapEntry
	private boolean timedOut = false;  //set to true if the async response times out
	private Timer timer; //This is the timer object that runs the stop device timeout task
	private TimerTask timerTask; //the timeout task run by the Timer object
	private boolean finished = false;

	
		// METHODS
	
	public OCECommandStopDevice(OCEReceiver rec){
		super(rec, COMMAND_NAME, COMMAND_BYTE);
	}

	


	/**
	 *  transmits the command, then keeps handling responses until every node has answered,
	 *  the timeout task fires or the command is killed
	 */
	@Override
	public synchronized boolean executeCommand(){
		(this.m_logger).info("OCECommandStopDevice:executeCommand Starting"); 
		// Marks the command as started before any check, so every exit path below must call
		// setCommandFinished to balance it.
		setCommandStarting(getCommandByte(), getNodeShortID());
		
		//first check for open connection status
		if(!isConnectionOpen()){
			( this.m_logger).error("OCECommandStopDevice.executeCommand : No connection to Receiver, cannot continue with this command");
			setCommandFinished(getCommandByte(), getNodeShortID());
			//remove this command entry from the list, whatever the entry is now, this command is entirely finished!
			OCECommandListEntry ocecle = null;
			// The list entry may already be gone, so the error status is only set when
			// checkForExistingCommand returns an entry.
			if((ocecle = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID())) != null){
				ocecle.setErrorStatus(1002);
			}else{
				(this.m_logger).debug("OCECommandStopDevice.executeCommand : Didn't find existing command");
			}
			
        	// The entry is removed on every exit path; leaving it would keep the receiver
        	// monitoring a command that no longer runs.
        	getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
        	setCommandStatus(1002);
			return false;
		}
				
		if(setUpCommand() == false){
			setCommandFinished(getCommandByte(), getNodeShortID());
        	//tell the receiver we're done with this command, whatever the command entry is now, we no longer need to monitor that command entry
        	getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			setCommandStatus(1003);
			return false;
		}
		
		//print commandBuffer
		(this.m_logger).info("OCECommandStopDevice.executeCommand - command bytes = " + OCEUtilities.formatHexBytes(this.getCommandBuffer(), 5));
		
		//print nodeMap
		Iterator mapIter = this.getNodeMap().values().iterator();
		OCENodeMapEntry mapEntry = null;
		while(mapIter.hasNext()){
			mapEntry = (OCENodeMapEntry)mapIter.next();
			(this.m_logger).info("OCECommandStopDevice.executeCommand - Node Map Entry contains " + OCEUtilities.shortToHexString(mapEntry.getShortID()) + ", responded state = " + mapEntry.getResponded());
		}
		//transmit our command
	 	boolean processedSuccessfully = getOCEReceiver().transmitCommand(this.getCommandBuffer());
	 	(this.m_logger).info("OCECommandStopDevice:executeCommand - sending StopDevice" + (processedSuccessfully ? " succeeded" : " failed"));
	 	
        //finally let's handle our last cases (failed transmission or launch async wait message)
        if (processedSuccessfully){

        	//initialize this stop device timeout Timer object
        	TimerTask stopDeviceTimeoutTimerTask = new StopDeviceTimeoutTask(this);
        	// The task is stored before scheduling so that getTimerTask returns this task in the
        	// schedule call below.
        	this.timerTask = stopDeviceTimeoutTimerTask;
        	// A new Timer is made for each run; once a Timer has been cancelled it cannot schedule
        	// again.
        	this.setTimer(new Timer("OCECommandStopDevice"));
        	(this.getTimer()).schedule(this.getTimerTask(), WAIT_FOR_ASYNC_RESPONSE); //fire up this timer to time out after WAIT_FOR_ASYNC_RESPONSE milliseconds            

        	//keep handling responses until every node has replied or the timer has fired
        	while(!(this.isFinished())){
        		(this.m_logger).debug("OCECommandStopDevice.executeCommand : Invoking handleCommandResponse");
            	// Returns on each reply or wait, so the loop re-checks the finished and timed-out
            	// flags after every message.
            	boolean publicreturn = handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
            	// Both flags must stay false to keep looping; either one ends the command and
            	// cancels the timer.
            	if( !isFinished() && !(this.isTimedOut()) ){
            		//not done yet, keep waiting
            	}else{
            		//cancel and purge the timer so it does not fire after this command is over
            		try{
	            		(this.getTimer()).cancel();
	            		(this.getTimer()).purge();
            		}catch(Exception cTimer){
            			(this.m_logger).error("OCECommandStopDevice.executeCommand : (1) Exception caught from Timer cancel or purge");
            		}
            		// Timed out is logged as an error but still returns whatever
            		// handleCommandResponse last gave.
            		if(this.isTimedOut()){
            			(this.m_logger).error("OCECommandStopDevice.executeCommand : Command timed out without finishing");
            		}
        			setCommandFinished(getCommandByte(), getNodeShortID());
        			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
            		return publicreturn;
            	}
        		// A kill only counts when the response wait itself returned false, so a late reply
        		// after the kill still runs one more loop check.
        		if(publicreturn == false && this.getInterruptReason() == OCECommandBase.INTERRUPT_REASON.INTERRUPT_KILLED){
        			(this.m_logger).info("OCECommandStopDevice.executeCommand : command was killed off early");
        			//finish up now, cause there is nothing left to do
            		setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
            		// Status 1011 marks a killed command, as distinct from 1006 for a loop that
            		// ends without the normal return.
            		setCommandStatus(getCommandByte(), getNodeShortID(), 1011);
            		getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
        			//cancel the timeout timer
            		try{
	            		(this.getTimer()).cancel();
	            		(this.getTimer()).purge();
            		}catch(Exception cTimer){
            			(this.m_logger).error("OCECommandStopDevice.executeCommand : (2) Exception caught from Timer cancel or purge");
            		}
        				
        			//but wake up the running thread and tell it what happened
            		if ( getThreadToBeSignaled() != null ){
            			(this.m_logger).error("OCECommandStopDevice.executeCommand: signaling parent thread");
            			// Interrupting wakes a parent thread that waits for this command to end.
            			getThreadToBeSignaled().interrupt();
            		}else{
            			(this.m_logger).error("OCECommandStopDevice.executeCommand: No parent thread signaling");
            		}
            		return false; //finish now
        		}

            }//end while

            // Reached only if the loop condition turns false without the inner branch returning.
            setCommandStatus(1006);
            setCommandFinished(getCommandByte(), getNodeShortID());
           	getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			return false;
        }else{
       		setCommandFinished(getCommandByte(), getNodeShortID());
       		//tell the receiver we are done with this command
       		getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
       		
       		// Status 1010 marks a failed transmission; no timer was started, so there is nothing
       		// to cancel.
       		setCommandStatus(1010);        
            return false;
        }
        
	}
	
	/**
	 * process an asyncronous message for this command
	 */
	@Override
	protected boolean processAsyncResponse(){
		(this.m_logger).info("OCECommandStopDevice.processAsyncResponse - async message received!");
		//TODO:  implement this  -  add code to make sure that the async message arrived only from a node that is in the map
		//       if a reply was received for a node that did not have its shortID listed, ignore it
		OCEMessageListEntry mListemp = null;
		// A value of 1 means a unicast reply; one matching message completes the command and the
		// node map is not touched.
		if(getUniOrMulti() == 1){
			mListemp = (OCEMessageListEntry)getMsgList().getMessageListEntries().firstElement();
			byte commandByte = mListemp.getCommandByteFromResponse();
   			// A reply for another command sets error 1001 and leaves the message in the list.
   			if ( commandByte != getCommandByte() ){ (this.m_logger).error("OCECommandStopDevice.processAsyncResponse - async message not for this command"); getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID()).setErrorStatus(1001); return false; }
			getMsgList().lockMessageList();
			getMsgList().getMessageListEntries().remove(mListemp);
			getMsgList().unlockMessageList();
			this.setFinished(true);
			//signal this thread
			if ( getThreadToBeSignaled() != null ){
				(this.m_logger).info("OCECommandStopDevice.processAsyncResponse: signaling parent thread");
				getThreadToBeSignaled().interrupt();
			}else{
				(this.m_logger).info("OCECommandStopDevice.processAsyncResponse: No parent thread signaling");
			}

			return true;
		}else{
			try{
				getMsgList().lockMessageList();
				if(!(getMsgList().getMessageListEntries().isEmpty())){
					mListemp = (OCEMessageListEntry)getMsgList().getMessageListEntries().firstElement();
					// The lock is released before the map and signal work, and taken again only to
					// remove the message.
					getMsgList().unlockMessageList();
					//the message should be for this command, let's confirm this with a quick check though
   					if ( mListemp.getMessage()[4] != getCommandByte() ){ (this.m_logger).error("OCECommandStopDevice.processAsyncResponse: response message not for this command"); getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1001); return false; }
   					//if we reach here, we know this is the correct message...use the shortID for this message to set the flag in the
   					//node map
   					Short shortShortID = new Short(OCEUtilities.convertToShort(mListemp.getMessage(), 13, 2));                                                   
   					if(this.getNodeMap().containsKey(shortShortID)){
   						//replace the entry with one that has responded = true
   						getNodeMap().remove(shortShortID);
   						// Replacing the entry makes a repeated reply for the same node harmless:
   						// it stays marked responded.
   						getNodeMap().put(shortShortID, new OCENodeMapEntry(shortShortID, true));
   						//now even if this particular message arrives more than 1x, it's ok	
   					}else{
   						// A node that was not in the map is added as responded, so an unknown node
   						// never holds up completion.
   						getNodeMap().put(shortShortID, new OCENodeMapEntry(shortShortID, true));
   					}
   						
   					// Checks the responded state of every node map entry.
   					if(hasNodeYetToRespond()){
   						//at least one has yet to respond, so we're not finished
   						(this.m_logger).info("OCECommandStopDevice.processAsyncResponse - Not finished yet");
   					}else{
   						// Set before the interrupt so the woken loop sees finished and stops.
   						this.setFinished(true);
   						(this.m_logger).info("OCECommandStopDevice.processAsyncResponse - Not finished yet"); //we are done
   						//signal this thread cause we're done waiting
   						if ( getThreadToBeSignaled() != null ){
   							(this.m_logger).info("OCECommandStopDevice.processAsyncResponse: finished - Signaling parent thread");
   							getThreadToBeSignaled().interrupt();
   						}else{
   							(this.m_logger).info("OCECommandStopDevice.processAsyncResponse: finished - No parent thread signaling");
   						}
   					}
   					getMsgList().lockMessageList();
   					// The message is removed only after it has been handled, so a failure above
   					// leaves it in the list.
   					getMsgList().getMessageListEntries().remove(mListemp);
   					getMsgList().unlockMessageList();

   				}else{
   					getMsgList().unlockMessageList();
   					(this.m_logger).error("OCECommandStopDevice.processAsyncResponse: the message list is empty!");
   					getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1006);
   					return false;
   				}
   			}catch(Exception ex){
   				// Unlocks on any exception, which can also happen after the lock was already
   				// released above.
   				getMsgList().unlockMessageList();
   				(this.m_logger).error("OCECommandStopDevice.processAsyncResponse: Caught exception, ex = " + ex.getMessage());
   				ex.printStackTrace();
   				getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1020);
				return false;
   			}
			
		}
		return true;
	}

	
		
		/**
		 * sets up the command buffer for this command
		 */
		@Override
		public boolean setUpCommand(){
			// Clearing first keeps stale bytes from a previous setup out of this buffer.
			clearCommandBuffer();
			//set command byte
			setOnsetCommand(COMMAND_BYTE);
			//set other bytes (we have none for this) - need to set the data length to 0!!!
			setOnsetMulticast(getUniOrMulti());
			// A zero length tells the receiver no data follows the header; only the ShortID is
			// sent.
			setOnsetLength((byte)0); //no data
			//convert the Node ShortID to bytes at offset 3
			setOnsetData(OCEUtilities.convertShortToBytes(getNodeShortID()), 3);
			
			return true;
		}

		public Map getNodeMap() {
			return nodeMap;
		}
		public void setNodeMap(Map nodeMap) {
			this.nodeMap = nodeMap;
		}
		
		public Timer getTimer() {
			return timer;
		}
		
		public void setTimer(Timer t){
			this.timer = t;
		}
		

		public boolean isTimedOut() {
			return timedOut;
		}
		public void setTimedOut(boolean timedOut) {
			this.timedOut = timedOut;
		}
		
		public TimerTask getTimerTask() {
			return timerTask;
		}

		public void setTimerTask(TimerTask timerTask) {
			this.timerTask = timerTask;
		}
		
		//set once every node in the node map has replied
		public boolean isFinished(){
			return this.finished;
		}

		public void setFinished(boolean b) {
			this.finished  = b;
		}

		private boolean hasNodeYetToRespond(){
			Iterator it = this.getNodeMap().values().iterator();
			while(it.hasNext()){
				if(!((OCENodeMapEntry)it.next()).getResponded()){
					return true;
				}
			}
			return false;
		}

}

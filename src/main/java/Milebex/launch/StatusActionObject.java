/*
 * Holds one status event kind (opening, closing or other), which
 * StatusActionObservable.statusAction passes to its observers as the notification argument.
 */
package Milebex.launch;

public class StatusActionObject
{
  // our enumerated type
  public enum STATUS_ACTION_EVENTS 
  {
    OPENING, CLOSING, OTHER
  }
  
  private STATUS_ACTION_EVENTS eventType;
  
  public StatusActionObject(STATUS_ACTION_EVENTS state)
  {
    eventType=state;
  }
  
  public STATUS_ACTION_EVENTS getEventType()
  {
    return eventType;
  }
  
  /**
   * Any value, including null, is stored as given, as in the constructor.
   */
  public void setEventType(STATUS_ACTION_EVENTS typeIn)
  {
    eventType=typeIn;
  }

}

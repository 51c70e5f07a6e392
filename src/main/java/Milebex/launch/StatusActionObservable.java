package Milebex.launch;

import java.util.Observable;

/*
 * This is the observable class. Status actions such as opening / closing are passed to 
 * statusAction(), which notifies the observers. 
 */
public class StatusActionObservable extends Observable
{
  private static StatusActionObservable instance=null;
  
  protected StatusActionObservable() {
  }

  public static StatusActionObservable getInstance()
  {
    // Lazy creation is not synchronized, so two threads calling this at the same time could each
    // create an instance.
    if(instance==null)
    {
      System.out.println("Making new instance of StatusActionObservable");
      instance = new StatusActionObservable();
    }
    return instance;
  }

  public void statusAction(StatusActionObject obj){
    // Mark the state as changed
    setChanged();
    notifyObservers(obj); 
  }   
}

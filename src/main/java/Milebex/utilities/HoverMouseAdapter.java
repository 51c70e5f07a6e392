/*
 * Gives buttons a roll-over look. On mouse entry the border and content area are painted, and on
 * exit they are hidden again. An optional list of linked buttons makes hovering over one component
 * change every listed button too, by briefly pointing the event's source at each of them.
 */
package Milebex.utilities;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JToggleButton;

/**
 * Provides roll-over effects for buttons.
 *
 */
public class HoverMouseAdapter
  extends MouseAdapter
{
	/**
	 * Linked buttons whose look follows the hovered component; null when none were given, which
	 * both mouse handlers check for.
	 */
	private ArrayList				buttons							= new ArrayList();
  
  public HoverMouseAdapter()
  {
    buttons = null;
  }
  
  public HoverMouseAdapter(ArrayList buttonList) 
  {
	  if(buttonList != null)
	  {
		  for(JButton button: (ArrayList<JButton>)buttonList)
		  {
			  buttons.add(button);
		  }
	  }
	  else buttons = null;
  }

  @Override
	public void mouseEntered(MouseEvent e) {
      setButtonState(e, true);
      if(buttons != null && buttons.size() > 0)
      {
    	  Object source = e.getSource();
    	  for(JButton button : (ArrayList<JButton>)buttons)
    	  {
    		  // getComponent returns the event source when it is a Component, so retargeting the
    		  // source lets setButtonState style this button; the original source is put back
    		  // after the loop.
    		  e.setSource(button);
    	      setButtonState(e, true);
    	  }
    	  e.setSource(source);
      }
    }

	@Override
	public void mouseExited(MouseEvent e) {
        setButtonState(e, false);
        if(buttons != null && buttons.size() > 0)
        {
        	Object source = e.getSource();
        	for(JButton button : (ArrayList<JButton>)buttons)
      	  	{
      		  e.setSource(button);
      	      setButtonState(e, false);
      	  	}
        	e.setSource(source);
        }
    }
    
    protected void setButtonState(MouseEvent		e, 
    							  boolean			state)
    {

      try
      {
        // Tries JButton first and falls back to JToggleButton on a ClassCastException; any other
        // component ends in a printed stack trace. Disabled buttons keep their current look.
        JButton	btn	= (JButton) e.getComponent();

        if (btn.isEnabled()) 
        {
          btn.setBorderPainted(state);
          btn.setFocusPainted(false);
          btn.setContentAreaFilled(state);
          btn.setOpaque(false);
        }
        return;
      }
      catch (ClassCastException f)
      {
        try
        {
          JToggleButton	tbtn	= (JToggleButton) e.getComponent();

          if (tbtn.isEnabled()) 
          {
            tbtn.setBorderPainted(state);
            tbtn.setFocusPainted(false);
            tbtn.setContentAreaFilled(state);
            tbtn.setOpaque(false);
          }
        }
        catch (Exception g)
        {
        	g.printStackTrace();
        }
      }
    }
    
}

package Milebex.Command;

import java.util.UUID;

/*
 * State of a particular view's (specified by axisUUID) view for the scaling of the view actions.
 */
public class ViewScaleMemento
{
   private UUID axisUUID;
   private double[] axisBounds;

   public ViewScaleMemento(UUID axisUUID, double[] axisBounds)
   {
      this.axisUUID = axisUUID;
      // Copied so that later changes to the caller's array do not alter the saved state; a null
      // array throws here.
      this.axisBounds = copyBounds(axisBounds);
   }
   
   private static double[] copyBounds(double[] originalBounds)
   {
	   double[] copy = new double[originalBounds.length];
 
      //copy the bounds of the whole graph
      for(int x = 0; x < originalBounds.length; x++) 
      {
    	  copy[x] = originalBounds[x];
      }
      
      return copy;
   }
   
   public UUID getAxisUUID() 
   {
       return axisUUID;
   }

   public void setAxisUUID(UUID axisUUID) 
   {
       this.axisUUID = axisUUID;
   }

   public double[] getAxisBounds() 
   {
       return axisBounds;
   }

   public void setAxisBounds(double[] axisBounds) 
   {
       // Unlike the constructor, this setter keeps the caller's array and does not copy it.
       this.axisBounds = axisBounds;
   }
} // ViewScaleMemento.java

package Graphing;

/**
 * LGRealPoint holds two values specifying a location in coordinate space.
 */
public class LGRealPoint implements java.io.Serializable 
{
   /**
    * Coordinates are doubles in data space, not pixels.
    */
   public double x;
   public double y;
   
   public LGRealPoint()
   {
      x = 0;
      y = 0;
   }
   
   public LGRealPoint(double inX, double inY)
   {
      x = inX;
      y = inY;
   }

   /**
    * Copies both coordinates into a new point, so changing one does not change the other.
    */
   public LGRealPoint(LGRealPoint other)
   {
      x = other.x;
      y = other.y;
   }}

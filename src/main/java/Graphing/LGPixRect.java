package Graphing;

/**
 * Implement a Rectangle structure similar to the native Apple Mac rectangle structure. 
 * The coordinates of the left and top sides of rectangle are inclusive while the right
 * and bottom sides are exclusive
 */
public class LGPixRect implements java.io.Serializable , Cloneable {
	
	
	/* top edge of rectangle */
	public int top;
	/* left edge of rectangle */
	public int left;
	/* bottom edge of rectangle (exclusive)*/
	public int bottom;
	/* right edge of rectangle (exclusive)*/
	public int right;
	

	/**
	 * Constructor
	 */
	public LGPixRect()
	{
		top = 0;
		left = 0;
		bottom = 0;
		right = 0;
	}
	
	/**
	 * Constructor
	 */
	public LGPixRect(int inTop, int inLeft, int inBottom, int inRight)
	{
		top = inTop;
		left = inLeft;
		bottom = inBottom;
		right = inRight;
	}
	
	/**
	 * Builds the rectangle from an AWT rectangle.
	 */
	public LGPixRect(java.awt.Rectangle srcRect)
	{
		// Right and bottom are left plus width and top plus height, which makes them exclusive
		// edges.
		left = srcRect.x;
		top = srcRect.y;
		right = srcRect.x + srcRect.width;
		bottom = srcRect.y + srcRect.height;
	}
	
	/**
	* clonePixRec()
	* clone this LGPixRec object
	*/
	public LGPixRect
	clonePixRec()
	{
	    // Makes a shallow copy, which is enough because all the fields are ints; returns null if
	    // cloning fails.
	    LGPixRect clonedPixRec = null;
	    try
	    {
		clonedPixRec = ( LGPixRect ) super.clone();
	    }
	    catch( Exception cloneError )
	    {
		System.out.println( "Error in Clone PixRec" );
	        return( null );
	    }	  
	    return( clonedPixRec );
	}

	/* Convert rectangle to java.awt.Rectangle */
	public java.awt.Rectangle R() {
		// Width and height come out negative when right is left of left or bottom is above top.
		return new java.awt.Rectangle(left, top, right-left, bottom-top);
	}

        public int width() {
            return( right-left );
        }
        
        public int height() {
            return( bottom-top );
        }
        
        /**
         * set the class's values within the class to the values in the original
         * this method is used to eliminate the use of the equals method, which would 
         * declare two identical rectangles different since they have two different space
         * in memory
         */
         public void setDereferencedValues( LGPixRect originalRect ) {
        
            // Copies the four edges so the two rectangles stay separate objects that can each be
            // changed on their own.
            left = originalRect.left;
            right = originalRect.right;
            top = originalRect.top;
            bottom = originalRect.bottom;
        
        } 
}

/*
 * Draws a text label on a graph, either free-floating at a pixel position or attached to one data
 * point of a series by a short leader line. On each call, Draw rebuilds the display text. For an
 * attached label it can append the point's formatted value and unit. It then converts the point to
 * pixels and sizes a box from the text metrics, the padding and the leader length.
 * setPreferredQuadrant then picks which corner of the point the box sits in, and the corner
 * methods fill borderRect and the leader end that Draw paints. getCurrentProperties and restore
 * copy the label's settings out to and back from a string-keyed HashMap.
 */
package Graphing;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.ListIterator;

/**
 * A label drawn on a pane; it refers to its series by object and by group index and to its point
 * by index, so placement is recomputed from data on every Draw.
 */
public class LGLabel extends LGPane implements Serializable {

	   /**
	    * Data coordinates of the attached point, reread from the series lists at ptInd on every
	    * Draw of a non-free-floating label.
	    */
	   private double dataX,dataY;
	   /**
	    * Index into the series x and y lists; the constructor sets it to the point nearest mLoc.
	    */
	   public   int  ptInd;
	   
	   // Label location in pixel coords. Can be linked to
	   // data coordinate (dataX,dataY) or completely
	   // free floating
	   int pixX,pixY;
	   
	   // dimensions of displayed text box
	   private int textHeight;
	   /**
	    * Measured from mDisplayText in Draw, so it follows the current text and font.
	    */
	   private int textWidth;
	   
	   // dimensions of border rectangle. This is bigger than
	   // text rectangle because it incorporates pads and
	   // calloutline
	   private int boxWidth;
	   /**
	    * Text height plus a pad on each side plus the leader offset; the corner methods compare it
	    * with the plot border to decide fit.
	    */
	   private int boxHeight;
	   
	   // where the leader touches the border. This along
	   // with (pixX,pixY) determines the coordinates of the
	   // leader line.
	   private int leaderX;
	   /**
	    * Together with leaderX, the box corner nearest the point; Draw draws the leader from
	    * (pixX,pixY) to here.
	    */
	   private int leaderY;
	   
	   // length of leader
	   private int offset;

	   /**
	    * Inner text area, inset from borderRect by iPad on every side.
	    */
	   private LGPixRect textRect = new LGPixRect();
	   LGPixRect borderRect = new LGPixRect();
	   /**
	    * Plot area edges taken from the first LGSeries found in the view's pane list during Draw;
	    * the corner methods read it, so they need Draw to have set it first.
	    */
	   private LGPixRect seriesBorder = null;

	   private PlotControl  plotControl;
	   
	   /**
	    * Pixel position: used directly as the label position when free-floating, and otherwise
	    * only by the constructor to choose the nearest point; it is also saved as the drag
	    * position.
	    */
	   public LGPixPoint mLoc;
	   public boolean bFreeFloat;
	   public boolean bHidden;
	   public boolean bBorderShown;
	   public boolean bShowValue;
	   public Color mBackgroundColor;
	   public String mFontName;
	   public int 	 mFontSize;
	   public int    mFontStyle    = DEF_FONT_STYLE ;
	   public int    iPad;
	   /**
	    * One of the NE, NW, SW, SE constants below; it is a preference, and Draw may place the box
	    * elsewhere if it doesn't fit.
	    */
	   public int    iQuadrant;
	   /**
	    * Rebuilt from mName on each Draw, so a value suffix never accumulates.
	    */
	   public String mDisplayText;
	   /**
	    * -1 means no series; otherwise the series' group index.
	    */
	   public int			mSeriesIndex = -1;
	   /**
	    * Transient fields are skipped by Java serialization, so after deserialization mSeries is
	    * null until SetSeries is called again.
	    */
	   public transient boolean bAdded = false;
	   public transient LGSeries mSeries = null;
	   private int commandType;

/*  ------------------------------------------------------------------------------------------*/	   
	   public LGLabel ()
	   {

	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public LGLabel (
	    PlotControl plotControl,
        String name,
        LGPixPoint loc,
        LGSeries series)
	   {
	      this.mName = name;
	      this.mLoc =  loc;
	      this.mSeries = series;
		  if (this.mSeries != null){
				mSeriesIndex =  series.GetGroupIndex();
		  }
	      this.plotControl = plotControl;
		  // Starting false lets the first SetNewName or SetGraphics call outside printing install
		  // the custom font once.
		  mCustomFont = false;
	      try
	      {
	         bFreeFloat = false;
	         // Any NullPointerException here, for example when no series is given, leaves the
	         // label free-floating instead of attached.
	         ptInd = mSeries.FindNearestPoint (mLoc.x,mLoc.y);
	      }
	      catch (NullPointerException npe)
	      {
	         bFreeFloat = true;
	      }
	      
	      mBackgroundColor = Color.LIGHT_GRAY;
	      iPad = 2;
	      
	      bShowValue = true;
	      bBorderShown = true;
	      // New labels prefer the upper-right corner of their point, with value and border shown
	      // on a light gray box.
	      iQuadrant = NE;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public void setName (String name)
	   {
	        this.mName =name;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public String getName ()
	   {
	        return mName;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public void setLocation (LGPixPoint loc)
	   {
	        this.mLoc = loc;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public LGPixPoint getLocation ()
	   {
	        return mLoc;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public void setFreeFloat (boolean yesno)
	   {
	      bFreeFloat = yesno;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public boolean getFreeFloat ()
	   {
	      return bFreeFloat;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public void setHidden (boolean yesno)
	   {
	      bHidden = yesno;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public boolean getHidden ()
	   {
	      return bHidden;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public void setBorderShown (boolean yesno)
	   {
	      bBorderShown = yesno;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public boolean getBorderShown ()
	   {
	      return bBorderShown;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public void setShowValue (boolean yesno)
	   {
	      bShowValue = yesno;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public boolean getShowValue ()
	   {
	      return bShowValue;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public void setBkgdColor (Color col)
	   {
	      mBackgroundColor = col;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public Color getBkgdColor ()
	   {
	      return mBackgroundColor;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public void setFontName (String fontName)
	   {
	      mFontName = fontName;
	   }
/*  ------------------------------------------------------------------------------------------*/
	   public String getFontName ()
	   {
	      return mFontName;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public void setFontSize (int fontSize)
	   {
	      mFontSize = fontSize;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public int getFontSize ()
	   {
	      return mFontSize;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public void setFontStyle (int iStyle)
	   {
		   mFontStyle = iStyle;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public int getFontStyle ()
	   {
		   return mFontStyle;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public void setQuadrant (int quad)
	   {
	      iQuadrant = quad;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public int getQuadrant ()
	   {
	      return iQuadrant;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public void setSeriesIndex (int i)
	   {
		  mSeriesIndex =  i;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public int getSeriesIndex ()
	   {
		  return mSeriesIndex;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public void setPointIndex (int i)
	   {
	      ptInd = i;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public int getPointIndex ()
	   {
	      return ptInd;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public void setPad (int pad)
	   {
	      iPad = pad;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public int getPad ()
	   {
	      return iPad;
	   }
/*  ------------------------------------------------------------------------------------------*/
       public void setCustomFontFlag ( boolean flag )
       {
          mCustomFont = flag;
       }
/*  ------------------------------------------------------------------------------------------*/
       public boolean getCustomFontFlag ()
       {
          return mCustomFont;
       }
/*  ------------------------------------------------------------------------------------------*/ 
       public void SetFont (Font font)
       {
    	   // Copies name, size and style into the label's own fields so they match the font the
    	   // pane now uses.
    	   super.setFont (font);
    	   mFontName  = font.getName();
    	   mFontSize  = font.getSize();
    	   mFontStyle = font.getStyle();
    	   
       }	   
/*  ------------------------------------------------------------------------------------------*/
       public void SetSeries ( LGSeries series)
       {
    	   mSeries = series;
    	   if (mSeries == null){
    		   // A null series clears the index to -1 and returns before GetGroupIndex would be
    		   // called on null.
    		   mSeriesIndex = -1;
    		   return;
    	   }
    	   mSeriesIndex =  series.GetGroupIndex();
       }
/*  ------------------------------------------------------------------------------------------*/
       protected LGSeries GetSeries ( )
       {
    	   return mSeries;	   
       }
/*  ------------------------------------------------------------------------------------------*/
       public void SetPlotControl(PlotControl plotControl)
       {   
    	   this.plotControl = plotControl;	   
       }
/*  ------------------------------------------------------------------------------------------*/       
	   public void Draw ()
	   {	
		  // Hidden labels return before any drawing, so the pen and color restores at the end are
		  // skipped too.
		  if ( bHidden) return;
		  
	      boolean bInPlotRect;
	      
	      super.Draw();
	      
	      // A fresh copy of the name each time keeps the value suffix from piling up over repeated
	      // draws.
	      mDisplayText = new String (mName);

	      if (bFreeFloat)
	      {
	         // Label is not tied to anything on the graph---it is just
	         // out there somewhere. Its location is given by (pixX,pixY)
	         // which is taken directly from mLoc without any scaling.
	         pixX = mLoc.x;
	         pixY = mLoc.y;
	         // No leader, so the box corner sits exactly at the pixel position.
	         offset = 0;
	         bInPlotRect = true; // forces the label to get drawn
	      }
	      else
	      {
	         // label is tied to a point, (dataX,dataY) from which (pixX,pixY)
	         // is calculated which changes depending on scale and location
	         // of plot.

	    	  dataX = mSeries.x.get(ptInd);
			  dataY = mSeries.y.get(ptInd);
			 
	    	  // The label is drawn only when ClipPoint returns true for this data point; otherwise
	    	  // only the pen and color restores run.
	    	  bInPlotRect = mSeries.ClipPoint (dataX,dataY);
			  
	
	           if (bShowValue)
	           {
	               try{
	            DecimalFormat nf;
	            // The series' value pattern sets the number format; with pattern "0.00" and dataY
	            // 3.14159 the text becomes "name (3.14 unit)".
	            nf = new DecimalFormat (this.mSeries.m_HOBOseries.getValPatt());
			  	mDisplayText = mName+" ("+nf.format(dataY)+" "+mSeries.getUnitName()+")";
	               }
	               //Catch for Event Labels
	               catch(NullPointerException e)
	               {
	            	// The NullPointerException is logged and the display text stays as the plain
	            	// name.
	            	plotControl.m_Linker.writeLoggingMessage("Exception thrown from" +
	            			"LGLabel.Draw likely due to adding value to internal event label.");            
	               }
	           }
	         pixX = mSeries.PixX(dataX);
	         pixY = mSeries.PixY(dataY);
	         // Leader length in pixels along each axis; the box is pushed 8 px diagonally away
	         // from the point.
	         offset = 8;
	        
	      }

	      if (bInPlotRect)
	      {
	        
	         textHeight = LGStringHeight (mDisplayText);
	         textWidth  = LGStringWidth  (mDisplayText);
	         

	         // Example: text 50 wide and 12 high with pad 2 and offset 8 gives a box 62 wide and
	         // 24 high.
	         boxWidth  = textWidth +2*iPad + offset;
	         boxHeight = textHeight+2*iPad + offset;

	         // Only the first series pane is used, so every label's placement is checked against
	         // that one series' border.
	         ListIterator li = plotControl.plotViewState.view.paneList.listIterator();
	         
	         while (li.hasNext())
	         {
	            LGPane pane = (LGPane) li.next();
	            
	            if (pane instanceof LGSeries)
	            {
	               LGSeries series = (LGSeries) pane;
	               seriesBorder = series.mBorder;
	               break;
	            }
	         }

	         // Must run after the box size and seriesBorder are known, since the corner tests use
	         // both, and before textRect is derived from borderRect.
	         setPreferredQuadrant (iQuadrant);
	        
	         // textRect is derived from whichever borderRect the chosen corner method just wrote.
	         textRect.top    = borderRect.top    + iPad;
	         textRect.bottom = borderRect.bottom - iPad;
	         textRect.left   = borderRect.left   + iPad;
	         textRect.right  = borderRect.right  - iPad;
	        
	         if (bBorderShown)
	         {
	            LGApplyPenWidth (1);
	            LGApplyColor (mBackgroundColor);
	            LGSolidRect (borderRect);

	            // Hollow border uses a darker color
	            // but retains the transparency value
	            int alpha = mBackgroundColor.getAlpha();
	            // darker() gives the outline shade; rebuilding the color with the background's
	            // alpha keeps the outline as transparent as the fill.
	            Color hollowRect = mBackgroundColor.darker();
	            LGApplyColor (new Color(hollowRect.getRed(),hollowRect.getGreen(),hollowRect.getBlue(),alpha));
	            LGHollowRect (borderRect);
	         }

	         if ( ! bFreeFloat)
	         {
	            // Leader runs from the data point to the box corner set by the chosen quadrant
	            // method; free-floating labels have none.
	            LGMoveTo (pixX,pixY);
	            LGLineTo (leaderX,leaderY);
	           }

	         LGApplyColor (getLabelTextColor ());

	         LGHorizString (mDisplayText,textRect);
	      }
	      // These restores run whether or not the label was drawn, as long as it is not hidden.
	      LGRestorePenWidth();
	      LGRestoreColor  ();
	   }
/*  ------------------------------------------------------------------------------------------*/	   
       public void SetNewName(String s) 
       {
    	  
    	   super.setName(s);
    	  
    	   // The flag makes the custom font load only once, and never while printing.
    	   if (!mCustomFont && !IsPrinting()) {
    		   mCustomFont = true;
    		   SetCustomFont( );
    	   }
       }
/*  ------------------------------------------------------------------------------------------*/	 
       public void SetGraphics( Graphics2D g2){
  		  // Stores the graphics context used for drawing and, like SetNewName, switches to the
  		  // custom font on first use outside printing.
  		  this.g2 = g2;
  		  if (!mCustomFont && ! IsPrinting()) {
  			  mCustomFont = true;
  			  SetCustomFont( );
  		  }
  	   }		   
/*  ------------------------------------------------------------------------------------------*/	   
	   public static final int NE      =   0;
	   public static final int NW      =   1;
	   public static final int SW      =   2;
	   public static final int SE      =   3;

	   /**
	    * Tries the preferred corner, then NE, NW, SW, SE in that order, and if none fits forces NE
	    * without bounds checks, which may extend past the plot. An unknown code leaves yn false,
	    * so the fallback order runs. Example: preferred SW fails at the bottom edge, NE fits, so
	    * the box goes upper-right.
	    */
	   protected void setPreferredQuadrant (int quad)
	   {
	        boolean yn = false;

	        switch (quad)
	        {
	           case  NE:
	              yn = northEast(false);
	              break;
	           case  NW:
	              yn = northWest();
	              break;
	           case SW:
	              yn = southWest();
	              break;
	           case SE:
	              yn = southEast();
	              break;
	        }

	        if (yn) return;


	        if (northEast(false)) return;
	        if (northWest()     ) return;
	        if (southWest()     ) return;
	        if (southEast()     ) return;

	        yn = northEast(true);
	   }
/*  ------------------------------------------------------------------------------------------*/
	   protected void noCorner ()
	   {
	      int t = seriesBorder.top;
	      int y = pixY;
	      int h = boxHeight;

	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   protected boolean northEast (boolean bFinal)
	   {
	      // With bFinal true the fit test is skipped and NE is always used. Example: point
	      // (100,200), text 50x12, pad 2, offset 8 gives box left 108, right 162, top 176, bottom
	      // 192 and leader end (108,192).
	      if ( ! bFinal)
	      {
	         // Screen y grows downward, so north means above; this rejects NE when the box would
	         // reach or pass the right or top border.
	         if (seriesBorder.right <= pixX + boxWidth || seriesBorder.top >= pixY - boxHeight)
	         {
	            return false;
	         }
	      }
	      borderRect.top    = pixY - (textHeight +2*iPad + offset);
	      borderRect.bottom = pixY - offset;
	      borderRect.left   = pixX + offset;
	      borderRect.right = pixX + textWidth + 2*iPad + offset;

	      leaderX = pixX + offset;
	      leaderY = pixY - offset;

	      return true;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   protected boolean northWest ()
	   {
	      // Fits only if the box stays strictly inside the left and top borders; the box is
	      // mirrored to the left of the point.
	      if (seriesBorder.left < pixX - boxWidth && seriesBorder.top < pixY - boxHeight)
	      {
	         borderRect.top    = pixY - (textHeight +2*iPad + offset);
	         borderRect.bottom = pixY - offset;
	         borderRect.left   = pixX - (textWidth + 2*iPad + offset);
	         borderRect.right  = pixX - offset;
	         
	         leaderX  = pixX - offset;
	         leaderY  = pixY - offset;
	         
	         return true;
	      }
	      return false;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   protected boolean southWest ()
	   {
	      // Fits only if the box stays strictly inside the left and bottom borders; the box sits
	      // below and left of the point.
	      if (seriesBorder.left < pixX - boxWidth && seriesBorder.bottom > pixY + boxHeight)
	      {
	         borderRect.top    = pixY + offset;
	         borderRect.bottom = pixY + (textHeight + 2*iPad + offset);
	         borderRect.left   = pixX - (textWidth + 2*iPad + offset);
	         borderRect.right  = pixX - offset;

	         leaderX  = pixX - offset;
	         leaderY  = pixY + offset;

	         return true;
	      }
	      return false;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   protected boolean southEast ()
	   {
	      // Fits only if the box stays strictly inside the right and bottom borders; the box sits
	      // below and right of the point.
	      if (seriesBorder.right > pixX + boxWidth && seriesBorder.bottom > pixY + boxHeight)
	      {
	         borderRect.top    = pixY + offset;
	         borderRect.bottom = pixY + (textHeight + 2*iPad + offset);
	         borderRect.left   = pixX + offset;
	         borderRect.right  = pixX + (textWidth + 2*iPad + offset);

	         leaderX  = pixX + offset;
	         leaderY  = pixY + offset;
	         
	         return true;
	      }
	      return false;
	   }
/*  ------------------------------------------------------------------------------------------*/	   
	   public void     setFreeFloatLocationInPix (int pixX,int pixY)
	   {
	      // Changes mLoc in place, so any other holder of the same LGPixPoint sees the new
	      // position; it only affects drawing while the label is free-floating.
	      mLoc.x = pixX;
	      mLoc.y = pixY;
	   }
/*  ------------------------------------------------------------------------------------------*/
       public HashMap getCurrentProperties (){
    	   
    	   // Primitives go in as boxed values and the series and colors by reference; restore
    	   // reads numbers and flags through toString, so string values also work.
    	   HashMap properties = new HashMap();
    	   
    	   properties.put("LGLABEL_MNAME", getName());
    	   properties.put("LGLABEL_ATTSER", getFreeFloat());
    	   properties.put("LGLABEL_SERIES_INDEX", getSeriesIndex());
    	   properties.put("LGLABEL_SERIES", GetSeries());
    	   properties.put("LGLABEL_POINT_INDEX", getPointIndex());
    	   properties.put("LGLABEL_SHOW_VALUE", getShowValue());   
    	   properties.put("LGLABEL_QUADRANT", getQuadrant());   
    	   properties.put("LGLABEL_TEXT_COLOR", getLabelTextColor());
    	   properties.put("LGLABEL_BORDER_SHOWN", getBorderShown());
    	   properties.put("LGLABEL_BKGCOLOR", getBkgdColor());
    	   properties.put("LGLABEL_FONT", getFont());
    	   properties.put("LABEL_DRAG_X", mLoc.x);
    	   properties.put("LABEL_DRAG_Y", mLoc.y);
    	   
    	   return properties;
       }
/*  ------------------------------------------------------------------------------------------*/
       public void restore (HashMap properties)
       {
	  		// Every key must be present: a missing key makes toString or the parse throw before
	  		// any field is changed.
	  		String homeName = properties.get("LGLABEL_MNAME").toString();
	  		boolean attser =  Boolean.parseBoolean(properties.get("LGLABEL_ATTSER").toString());
	  		int seriesIndex = Integer.parseInt(properties.get("LGLABEL_SERIES_INDEX").toString());
	  		LGSeries currSeries = (LGSeries)properties.get("LGLABEL_SERIES");
	  		int ptIndex = Integer.parseInt(properties.get("LGLABEL_POINT_INDEX").toString());
	  		boolean showValue = Boolean.parseBoolean(properties.get("LGLABEL_SHOW_VALUE").toString());
	  		int quad = Integer.parseInt(properties.get("LGLABEL_QUADRANT").toString());
			Color textColor = (Color)properties.get("LGLABEL_TEXT_COLOR");
	  		boolean borderShown =  Boolean.parseBoolean(properties.get("LGLABEL_BORDER_SHOWN").toString());	
	  		Color bkgColor = (Color)properties.get("LGLABEL_BKGCOLOR");    
			Font homeFont = (Font)properties.get("LGLABEL_FONT");
			int locx =  Integer.parseInt(properties.get("LABEL_DRAG_X").toString());
	  		int locy =  Integer.parseInt(properties.get("LABEL_DRAG_Y").toString());
			
	  		setName(homeName);
	  		setFreeFloat(attser);
	  		setSeriesIndex(seriesIndex);
	  		// SetSeries sets the index again from the series' group index, or to -1 for a null
	  		// series.
	  		SetSeries(currSeries);
	  		setShowValue(showValue);
	  		setQuadrant(quad);
	  		setLabelTextColor(textColor);
	  		setBorderShown(borderShown);
	  		setBkgdColor(bkgColor);
	  		// This is the inherited setFont, not SetFont, so mFontName, mFontSize and mFontStyle
	  		// keep their earlier values.
	  		setFont(homeFont);
	  		// The drag position is written into the existing mLoc, which must already be non-null.
	  		mLoc.x = locx;
	  		mLoc.y = locy;
	  		
	  		// The point index is set last, after the series it indexes has been attached.
	  		setPointIndex(ptIndex);
       }
	   /**
	    * Only stored and returned by this class; Draw and placement never read it.
	    */
	   public int getCommandType() {
		return commandType;
		}
	
	
	   public void setCommandType(int commandType) {
		this.commandType = commandType;
		}
}

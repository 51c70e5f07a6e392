/*
 * Abstract base for a rectangular region of a plot that draws itself through a Graphics2D held in
 * g2, with pixel bounds in mBorder and a current pen stroke, pen colour, brush and font. The
 * shape, line and text primitives paint with that shared state, and the shape primitives save the
 * context's paint and stroke first and put them back afterwards. Apply and Restore pairs change
 * the pen, brush, line style or width for a stretch of drawing. SetGraphics or InitNonSerialized
 * must supply g2 before any instance primitive runs, and LGMoveTo must precede LGLineTo. Static
 * helpers (drawStatsBars, drawDuration, drawHorizArrow, LGRoundedRect's style) draw time-span
 * annotations on any Graphics2D they are given, reading display settings from GraphLinker
 * preferences.
 */
package Graphing;

import Milebex.OPlotManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Subclasses must supply getCurrentProperties() and restore(HashMap); InitNonSerialized rebuilds
 * the graphics context, pen, brush and font on an existing instance.
 */
public abstract class LGPane  implements Serializable
{
      public String mName;
      public float mLineWidth = 1.0f;
      /**
       * Starts at 1, which LGApplyLineStyle treats as solid.
       */
      public int mLineStyle = 1;
      public short mPtRadius;
      public boolean mCustomFont;
      /**
       * Pixel rectangle of the pane; when right is less than left or bottom less than top,
       * WidthSign or HeightSign turns negative and mirrors every glyph and text offset.
       */
      protected LGPixRect mBorder = new LGPixRect();
      protected boolean mSelected = false;
      protected boolean mPrinting = false;
      protected boolean mColorPrint = true;
      protected boolean mOpaquePrint = false;
      /**
       * When true, DebugDraw traces the bounds passed to it.
       */
      protected boolean DEBUG_DRAWING_ON = false;

      protected Color mPaneColor;
      protected Color mAxisColor;
      protected Color mLabelColor;
      /**
       * Current pen position, set only by LGMoveTo and read by LGLineTo as the start of each
       * segment; it is null until the first LGMoveTo.
       */
      protected Point mOrigin;
      /**
       * The drawing target for every instance primitive; set by SetGraphics or InitNonSerialized.
       */
      protected Graphics2D g2;
      protected BasicStroke mPen;
      /**
       * mStrokeSave and mPaintSave form a single save slot filled by saveGraphicsState, so a
       * second save before a restore overwrites the first.
       */
      protected BasicStroke mStrokeSave;
      protected Color mPenColor;
      protected Paint mPaintSave;
      /**
       * Fill colour for solid shapes and the paint for LGHorizString and the vertical string
       * methods.
       */
      protected Paint mBrush;
      protected Font mFont;
      /**
       * The DEF_* statics are shared by every pane; updateFontSize and updateFont overwrite them,
       * which changes what later SetCustomFont and InitNonSerialized calls build on any pane.
       */
      public static int DEF_FONT_SIZE = 9;
      public static short DEF_POINT_SIZE = 3;
      public static int DEF_FONT_STYLE = Font.PLAIN;
      public static Color DEF_FONT_COLOR = Color.black;
      /**
       * Font name comes from the default font of a new Swing JLabel, read once when the class
       * loads.
       */
      public static String DEF_FONT_TYPE = new JLabel().getFont().getName();
      public static Color DEF_AXIS_COLOR = Color.black;
      public static Color DEF_LABEL_COLOR = Color.black;
      /**
       * Synchronized wrappers serialize single add and remove calls from several threads;
       * iterating over them still needs a lock on the list itself.
       */
      public static List LINE_RULES = Collections.synchronizedList(new ArrayList());
      public static boolean USE_LINE_RULES = false;
      public static boolean USE_SAME_SERIES_COLOR = true;
      public static List AXIS_RULES = Collections.synchronizedList(new ArrayList());
      public static boolean USE_AXIS_RULES = false;
      /**
       * Scratch vertices reused by DrawSinglePoint, which writes only the first four; because they
       * are per-instance fields, a nested DrawSinglePoint on the same pane would overwrite the
       * ones in use.
       */
      LGPixPoint[] polyPoints = new LGPixPoint[8];
      /**
       * Matches the 20 entries of sColorArray, the valid index range of ColorTableToRGB being 0 to
       * 19.
       */
      public int TOTAL_COLORS = 20;

      public static Color sColorArray[] = {
			new Color(0xFF,0xFF,0xFF), //xl_white
			new Color(0xEE,0xEE,0xEE), //xl_grey10
			new Color(0xDD,0xDD,0xDD), //xl_grey20
			new Color(0xCC,0xCC,0xCC), //xl_grey30
			new Color(0xBB,0xBB,0xBB), //xl_grey40
			new Color(0xAA,0xAA,0xAA), //xl_grey50
			new Color(0x99,0x99,0x99), //xl_grey60
			new Color(0x88,0x88,0x88), //xl_grey70
			new Color(0x77,0x77,0x77), //xl_grey80
			new Color(0x66,0x66,0x66), //xl_grey90
			new Color(0x55,0x55,0x55), //xl_grey100
			new Color(0x44,0x44,0x44), //xl_grey110
			new Color(0x33,0x33,0x33), //xl_grey120
			new Color(0x22,0x22,0x22), //xl_grey130
			new Color(0x11,0x11,0x11), //xl_grey140
			new Color(0x00,0x00,0x00), //xl_black
			new Color(0xFF,0xFF,0x00), //xl_yellow
			new Color(0xFF,0x00,0x00), //xl_red
			new Color(0x00,0xFF,0x00), //xl_green
			new Color(0x00,0x00,0xFF)  //xl_blue
		  };
      /**
       * Seventeen colours, some derived with darker() or brighter() when the class loads.
       */
      public static Color sSmartColorArray[] = {
        Color.black,
        Color.blue,
    	Color.green.darker(),
        Color.blue.brighter(),
        Color.red.darker(),
        Color.magenta.darker(),
		Color.green.brighter(),
        Color.blue.darker(),
        Color.red,
        Color.yellow.darker(),
        Color.gray,
        Color.orange,
        Color.darkGray,
        Color.cyan.darker(),
        Color.green,
        Color.pink,
        Color.orange.darker()
      };

/**
 * The pen and brush start as copies of the pane colour, which starts as DEF_FONT_COLOR; the border
 * is zeroed and every polyPoints slot gets a point so DrawSinglePoint can write x and y without
 * null checks.
 */
protected LGPane() {
synchronized (this){
      mPaneColor = DEF_FONT_COLOR;
      // Round caps and bevel joins at mLineWidth, which is 1.0 at this point.
      mPen = new BasicStroke(mLineWidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_BEVEL);
      // Color(int) ignores the alpha byte of getRGB(), so the pen and brush copies are fully
      // opaque whatever the pane colour.
      mPenColor = new Color(mPaneColor.getRGB());
      mAxisColor = DEF_AXIS_COLOR;
      mLabelColor = DEF_LABEL_COLOR;
      mBrush = new Color(mPaneColor.getRGB());
      mFont = new Font(DEF_FONT_TYPE, DEF_FONT_STYLE, DEF_FONT_SIZE);
      mName = "";
      mBorder.top = 0;
      mBorder.bottom = 0;
      mBorder.left = 0;
      mBorder.right = 0;
      mPrinting = false;
      mSelected = false;
      mCustomFont = false;
      mPtRadius = DEF_POINT_SIZE;
      for (int i = 0; i < polyPoints.length; i++){
         polyPoints[i]= new LGPixPoint(new Point(0,0));
     }
}
   }

/**
 * The base version paints nothing unless DEBUG_DRAWING_ON is set, in which case it traces mBorder.
 */
public void Draw() {
DebugDraw(mBorder);
}

/**
 * The stroke is cast to BasicStroke, so a context holding any other Stroke type throws
 * ClassCastException here.
 */
public void saveGraphicsState(Graphics2D g)
   {
   mPaintSave = g.getPaint();
   mStrokeSave = (BasicStroke)g.getStroke();
   }

/**
 * A NullPointerException, such as from a null g, is printed and swallowed so the caller's drawing
 * continues.
 */
public void restoreGraphicsState(Graphics2D g)
   {
   try{
   g.setPaint(mPaintSave);
   g.setStroke(mStrokeSave);
   }  catch (NullPointerException e){e.printStackTrace();}
   }


/**
 * Draws a marker centred on (x, y) with half-size size: 0 filled oval, 1 filled square, 2 filled
 * diamond, 9 outlined diamond, 3 filled triangle, 10 outlined triangle, 4 filled down-triangle, 11
 * outlined down-triangle, 5 X, 6 plus, 7 outlined oval, 8 outlined square, 12 to 15 arrowheads
 * pointing right, up, down and left, 16 corner brackets, 17 and 18 fixed-size boxes; any other
 * style draws nothing.
 */
public void DrawSinglePoint (
    int x, int y, int style, int size) {
    // Each offset is multiplied by these ±1 factors, so an inverted border flips the marker
    // instead of drawing it outside its box.
    short yFactor = HeightSign();
    short xFactor = WidthSign();

    // LGPixRect takes top, left, bottom, right; for x 10, y 20, size 3 this gives top 17, left 7,
    // bottom 23, right 13, a 6-pixel box used by the oval and square styles.
    LGPixRect ovalRect = new LGPixRect(
        (y - (size * yFactor)), (x - (size * xFactor)),
		(y + (size * yFactor)), (x + (size * xFactor)));
    switch (style) {
        case 0:
                LGSolidOval(ovalRect);
            break; // oval
        case 1:
                LGSolidRect(ovalRect);
            break;  // square
        case 2:

            // Diamond vertices in order top, right, bottom, left of the centre.
            polyPoints[0].x = x;
    		polyPoints[0].y = y - (size * yFactor);
			polyPoints[1].x = x + (size * xFactor);
			polyPoints[1].y = y;
			polyPoints[2].x = x;
    		polyPoints[2].y = y + (size * yFactor);
			polyPoints[3].x = x - (size * xFactor);
			polyPoints[3].y = y;
			// No break: control falls into case 9, whose style check skips the outline, and leaves
			// at the break below.
			LGSolidPoly(polyPoints, (short) 4);
		case 9:
			if (style == 9){

		    polyPoints[0].x = x;
			polyPoints[0].y = y - (size * yFactor);
			polyPoints[1].x = x + (size * xFactor);
			polyPoints[1].y = y;
			polyPoints[2].x = x;
	    	polyPoints[2].y = y + (size * yFactor);
			polyPoints[3].x = x - (size * xFactor);
			polyPoints[3].y = y;
		    LGFramePoly(polyPoints, (short) 4);
			}
            break; // diamond
        // Apex points up (smaller y) when yFactor is 1.
        case 3:
			polyPoints[0].x = x - (size * xFactor);
			polyPoints[0].y = y + (size * yFactor);
			polyPoints[1].x = x + (size * xFactor);
    		polyPoints[1].y = y + (size * yFactor);
			polyPoints[2].x = x;
    		polyPoints[2].y = y - (size * yFactor);
			// Falls into case 10, whose style check stops the outline from being drawn over the
			// filled triangle.
			LGSolidPoly (polyPoints, (short) 3);
		case 10:
			if (style == 10){
						polyPoints[0].x = x - (size * xFactor);
						polyPoints[0].y = y + (size * yFactor);
						polyPoints[1].x = x + (size * xFactor);
						polyPoints[1].y = y + (size * yFactor);
						polyPoints[2].x = x;
						polyPoints[2].y = y - (size * yFactor);
						LGFramePoly (polyPoints, (short) 3);
			}
            break;  // triangle
        // Same triangle mirrored so the apex points down.
        case 4:
            polyPoints[0].x = x;
            polyPoints[0].y = y + (size * yFactor);
            polyPoints[1].x = x + (size * xFactor);
            polyPoints[1].y = y - (size * yFactor);
            polyPoints[2].x = x - (size * xFactor);
            polyPoints[2].y = y - (size * yFactor);
            // Falls into case 11, where the style check again limits the outline to style 11.
            LGSolidPoly(polyPoints, (short) 3);
		case 11:
			if (style == 11) {			
                        polyPoints[0].x = x;
			            polyPoints[0].y = y + (size * yFactor);
						polyPoints[1].x = x + (size * xFactor);
						polyPoints[1].y = y - (size * yFactor);
						polyPoints[2].x = x - (size * xFactor);
						polyPoints[2].y = y - (size * yFactor);
                        LGFramePoly (polyPoints, (short) 3);
			}
            break;  // downtriangle
        case 5:
            // LGLineTo does not move the pen, so each arm restarts from the centre with LGMoveTo.
            LGMoveTo(x, y);
            LGLineTo((x + (size *  xFactor)),(y + (size *  yFactor)));
			LGMoveTo(x, y);
			LGLineTo((x + (size *  xFactor)),(y - (size *  yFactor)));
			LGMoveTo(x, y);
			LGLineTo((x - (size *  xFactor)),(y + (size *  yFactor)));
			LGMoveTo(x, y);
			LGLineTo((x - (size *  xFactor)),(y - (size *  yFactor)));
            break;  // X
        case 6:
            LGMoveTo(x, y);
            LGLineTo(x,(y - (size *  yFactor)));
			LGMoveTo(x, y);
			LGLineTo(x,(y + (size *  yFactor)));
			LGMoveTo(x, y);
			LGLineTo((x - (size *  xFactor)),y);
			LGMoveTo(x, y);
			LGLineTo((x + (size *  xFactor)),y);


            break;  // plus sign
      // LGFrameOval fills with white before outlining, so the marker hides what lies beneath it.
      case 7:
			  LGFrameOval(ovalRect);
			  break;
	   case 8:
			  LGFrameRect(ovalRect);
			  break;
	   case 12:
               // size << 1 doubles the size, so the tip sits twice as far from the centre as the
               // base ends; size 3 puts the tip at x + 6 and the base at x with y ± 3.
               polyPoints[0].x = x + ((size << 1) * xFactor);
			   polyPoints[0].y = y;
               polyPoints[1].x = x - (0 * xFactor);
			   polyPoints[1].y = y - (size * yFactor);
			   polyPoints[2].x = x - (0 * xFactor);
               polyPoints[2].y = y + (size * yFactor);
			   LGSolidPoly(polyPoints, (short) 3);
			  break;
			case 13:
               // Base runs through the centre and the apex is 2 × size above it.
               polyPoints[0].x = x - (size * xFactor);
			   polyPoints[0].y = y + (0 * yFactor);
               polyPoints[1].x = x + (size * xFactor);
			   polyPoints[1].y = y + (0 * yFactor);
			   polyPoints[2].x = x;
               polyPoints[2].y = y - ((size << 1) * yFactor);
			   LGSolidPoly(polyPoints, (short) 3);
			  break;
			case 14:
               // Apex 2 × size below the centre with the base through it.
               polyPoints[0].x = x;
			   polyPoints[0].y = y + ((size << 1) * yFactor);
               polyPoints[1].x = x + (size * xFactor);
			   polyPoints[1].y = y - (0 * yFactor);
			   polyPoints[2].x = x - (size * xFactor);
               polyPoints[2].y = y - (0 * yFactor);
			   LGSolidPoly(polyPoints, (short) 3);
			  break;
			case 15:
               // Mirror of case 12, tip 2 × size to the left.
               polyPoints[0].x = x - ((size << 1) * xFactor);
			   polyPoints[0].y = y;
               polyPoints[1].x = x + (0 * xFactor);
			   polyPoints[1].y = y - (size * yFactor);
			   polyPoints[2].x = x + (0 * xFactor);
               polyPoints[2].y = y + (size * yFactor);
			   LGSolidPoly(polyPoints, (short) 3);
			  break;
	
			case 16:
              // Four L-shaped corner marks on the 2 × size box, each leg half the size long; size
              // 4 gives legs from each corner 2 pixels along each edge.
              LGMoveTo((x-size * xFactor),(y-size * yFactor));
              LGLineTo((x-size * xFactor),(y-(size/2) * yFactor ));
				  
              LGMoveTo((x-size * xFactor),(y-size * yFactor));
			  LGLineTo(x-(size/2) * xFactor,(y-size * yFactor));

			  LGMoveTo((x+size * xFactor),(y+size * yFactor));
              LGLineTo((x+size * xFactor),(y+(size * yFactor)/2 ));
				  
              LGMoveTo((x+size * xFactor),(y+size * yFactor));
			  LGLineTo(x+((size * xFactor)/2),(y+size * yFactor));

			  LGMoveTo((x+size * xFactor),(y-size * yFactor));
              LGLineTo((x+size * xFactor),(y-(size/2) * yFactor ));
				  
              LGMoveTo((x+size * xFactor),(y-size * yFactor));
			  LGLineTo(x+(size/2) * xFactor,(y-size * yFactor));

			  LGMoveTo((x-size * xFactor),(y+size * yFactor));
              LGLineTo((x-size * xFactor),(y+(size * yFactor)/2 ));
				  
              LGMoveTo((x-size * xFactor),(y+size * yFactor));
			  LGLineTo(x-((size * xFactor)/2),(y+size * yFactor));


			break;
	  // Size is ignored: for x 10, y 20 the outline spans left 9 to right 12 and top 16 to bottom
	  // 25.
	  case 17:
		          LGFrameRect(new LGPixRect(y - (4 * yFactor), x - (1 * xFactor),
					                        y + (5 * yFactor), x + (2 * xFactor)));




        break;
	  // A fixed 3-pixel filled square starting one pixel up and left of the point, again ignoring
	  // size.
	  case 18:
		          LGSolidRect(new LGPixRect((y - (1 * yFactor)), (x - (1 * xFactor)),
					                        (y + (2 * yFactor)), (x + (2 * xFactor))));




        break;
	  default:
            return;
    }
}
	/**
	 * Draws straight onto the component's own Graphics in the pane colour, bypassing g2, mPen and
	 * the save slot; the component must be displayable, since getGraphics returns null otherwise.
	 */
	public void ReversableLine(int p1, int p2, int p3, int p4, JComponent sp){
	Graphics2D g = (Graphics2D)sp.getGraphics();
	Paint oldPaint = g.getPaint();
	g.setPaint(mPaneColor);
	g.drawLine(p1, p2, p3, p4);
	// Only the paint is put back; the stroke is whatever the component's graphics held.
	g.setPaint(oldPaint);

	}
/**
 * Marks the pane as selected with eight small outlined circles at the corners and edge midpoints
 * of mBorder; for left 0, right 100, top 0, bottom 50 the midpoints are (50,0), (0,25), (100,25)
 * and (50,50).
 */
public void DrawSelected() {
	if  (IsOpaquePrint()) return;
	// Opaque printing returns above, so LGApplyColor never strips the alpha of this zero-alpha
	// colour used as pen and brush for the fill.
	LGApplyColor(new Color(0x10,0x00,0x00,0x00));

	LGSolidRect(mBorder);
	// Resets brush to the pane colour and pen to the time-axis colour, not to what they were
	// before.
	LGRestoreColor();
    DrawSinglePoint(mBorder.left, mBorder.top, 7, 2);
    DrawSinglePoint(mBorder.left, mBorder.bottom, 7, 2);
    DrawSinglePoint(mBorder.right, mBorder.top, 7, 2);
    DrawSinglePoint(mBorder.right, mBorder.bottom, 7, 2);
    DrawSinglePoint(mBorder.left  + ((mBorder.right - mBorder.left) / 2), mBorder.top, 7, 2);
    DrawSinglePoint(mBorder.left, mBorder.top + ((mBorder.bottom - mBorder.top) / 2), 7, 2);
    DrawSinglePoint(mBorder.right, mBorder.top + ((mBorder.bottom - mBorder.top) / 2), 7, 2);
    DrawSinglePoint(mBorder.left  + ((mBorder.right - mBorder.left) / 2), mBorder.bottom, 7, 2);
}
/**
 * The first block draws three lines that all start at the top-left corner, because LGLineTo does
 * not advance the pen: to bottom-right, to bottom-left, and down the left edge to 5 pixels below
 * the top.
 */
public void DebugDraw(LGPixRect bounds) {
    if (DEBUG_DRAWING_ON) {
        LGApplyColor(getPaneColor());
        // The short casts wrap coordinates beyond ±32767.
        LGMoveTo((short)(bounds.left), (short)bounds.top);
        LGLineTo((short)bounds.right, (short)bounds.bottom);
	    LGLineTo((short)bounds.left, (short)bounds.bottom);
        LGLineTo((short)bounds.left, ((short)bounds.top + (5 * HeightSign())));
        
        LGRestoreColor();
    }

    // Second pass draws an X across the bounds, pulled in by one pixel at the right and bottom
    // edges.
    if (DEBUG_DRAWING_ON){
    	
    	LGApplyColor(getPaneColor());
    	LGPixRect r = bounds;
    	  LGMoveTo(r.left, r.top);
          LGLineTo((r.right - 1), (r.bottom - 1));
          LGMoveTo(r.left, (r.bottom - 1));
          LGLineTo((r.right - 1), r.top);
          LGRestoreColor();
    }
}

/**
 * Uses the first totalPoints entries of polyArr; totalPoints must be at least 1 and no more than
 * the array length, as xPoints[0] and polyArr[i] are read unchecked.
 */
public void LGFramePoly(LGPixPoint[] polyArr, short totalPoints){
int[] xPoints = new int [totalPoints];
int[] yPoints = new int [totalPoints];
for (short i = 0; i< totalPoints; i++){
	xPoints[i] = polyArr[i].x;
	yPoints[i] = polyArr[i].y;
	}
// Even-odd winding only matters for self-crossing outlines; totalPoints is just the initial
// capacity.
GeneralPath polygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD, totalPoints);
polygon.moveTo(xPoints[0], yPoints[0]);
for (int index = 1; index < xPoints.length; index++) {
polygon.lineTo(xPoints[index], yPoints[index]);
};

saveGraphicsState(g2);
g2.setPaint(Color.white);
// closePath joins the last vertex to the first, so callers list each vertex once.
polygon.closePath();
// White fill first, then the outline in pen colour on top, matching LGFrameOval and LGFrameRect.
g2.fill(polygon);
g2.setPaint(mPenColor);
g2.setStroke(mPen);
g2.draw(polygon);
restoreGraphicsState(g2);
}
/**
 * Same path building as LGFramePoly, but the outline is drawn first and the brush fill afterwards,
 * so the fill covers the inner half of the stroke.
 */
public void LGSolidPoly(LGPixPoint[] polyArr, short totalPoints){
int[] xPoints = new int [totalPoints];
int[] yPoints = new int [totalPoints];
for (short i = 0; i< totalPoints; i++){
	xPoints[i] = polyArr[i].x;
	yPoints[i] = polyArr[i].y;
	}
GeneralPath polygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD, totalPoints);
polygon.moveTo(xPoints[0], yPoints[0]);
for (int index = 1; index < xPoints.length; index++) {
polygon.lineTo(xPoints[index], yPoints[index]);
};

saveGraphicsState(g2);
g2.setStroke(mPen);
g2.setPaint(mPenColor);
polygon.closePath();
g2.draw(polygon);
g2.setPaint(mBrush);
g2.fill(polygon);
restoreGraphicsState(g2);

}

/**
 * Works on the Graphics2D passed in, not g2, and leaves its stroke and paint changed; only the
 * clip is restored. The outline uses colr at alpha 150 and the optional body at alpha 50.
 */
public void LGRoundedRect(Graphics2D g2, Color colr, LGPixRect border,
		boolean showBody, boolean tabOnLeft, boolean tabOnRight, boolean clear) {

	Color xorColr = new Color(colr.getRed(), colr.getGreen(), colr.getBlue(),
			150);
	g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND));
	g2.setPaint(xorColr);
	Rectangle rect = border.R();

	// Corner arc of half the height plus 2; a height of 20 gives 12.
	int curve = rect.height / 2 + 2;
	RoundRectangle2D.Double rRect = new RoundRectangle2D.Double(rect.x, rect.y,
			rect.width, rect.height, curve, curve);

	Polygon tabPoly = new Polygon();
	// The loops add zigZags - 1 = 8 jagged points with a vertical step of height / 8 in integer
	// maths; the eighth is forced to the bottom. For height 40 the points sit at offsets 0, 5,
	// ..., 30 and then 40.
	int zigZags = 9;
	int point = 0;
	if (tabOnRight) {
		// The tab runs from 20 to 10 pixels inside the right edge, and its jagged side sticks out
		// 0 to 9 pixels past the edge.
		point = rect.x + rect.width - 20;
		int point2 = rect.x + rect.width - 10;
		tabPoly.addPoint(point, rect.y);
		tabPoly.addPoint(point2, rect.y); // unrandomized side
		for (int i = 0; i < zigZags - 1; i++) {

			// A new random offset each call, so the jagged edge changes on every repaint.
			double rand = Math.random();
			int incr = (int) (rand * 10.0); // tabs will be within 10 pix of the
											// border
			int pointX = rect.x + rect.width + incr;
			int pointY = rect.y + ((rect.height / (zigZags - 1)) * i);
			if (pointY > rect.y + rect.height || i == zigZags - 2) { // last
																		// point
																		// must
																		// go
																		// to
																		// bottom
				pointY = rect.y + rect.height;
			}
			tabPoly.addPoint(pointX, pointY); // randomized sides
		}
		tabPoly.addPoint(point2, rect.y + rect.height); // unrandomized side
		tabPoly.addPoint(point, rect.y + rect.height);
		tabPoly.addPoint(point, rect.y);
	}

	Polygon tabPoly2 = new Polygon();
	if (tabOnLeft) {
		// Mirror of the right tab: 10 to 20 pixels inside the left edge, jagged side 0 to 9 pixels
		// to the left.
		point = rect.x + 20;
		int point2 = rect.x + 10;
		tabPoly2.addPoint(point, rect.y);
		tabPoly2.addPoint(point2, rect.y); // unrandomized side
		for (int i = 0; i < zigZags - 1; i++) {

			double rand = Math.random();
			int incr = (int) (rand * 10.0); // tabs will be within 10 pix of the
											// border
			int pointX = rect.x - incr;
			int pointY = rect.y + ((rect.height / (zigZags - 1)) * i);
			if (pointY > rect.y + rect.height || i == zigZags - 2) { // last
																		// point
																		// must
																		// go
																		// to
																		// bottom
				pointY = rect.y + rect.height;
			}
			tabPoly2.addPoint(pointX, pointY); // randomized sides
		}
		tabPoly2.addPoint(point2, rect.y + rect.height); // unrandomized side
		tabPoly2.addPoint(point, rect.y + rect.height);
		tabPoly2.addPoint(point, rect.y);
	}
	// With no tab requested the clip stays all zero, but it is only applied when a tab is asked
	// for.
	int clipX = 0;
	int clipY = 0;
	int clipW = 0;
	int clipH = 0;

	// Trims 5 pixels off each tabbed end so the rounded cap is cut where a tab is drawn, and
	// extends the clip 10 pixels above and 5 below so the outline is not cut there.
	if (tabOnLeft && tabOnRight) {
		clipX = rect.x + 5;
		clipY = rect.y - 10;
		clipW = rect.width - 10;
		clipH = rect.height + 15;
	} else if (tabOnLeft) {
		clipX = rect.x + 5;
		clipY = rect.y - 10;
		clipW = rect.width;
		clipH = rect.height + 15;
	} else if (tabOnRight) {
		clipX = rect.x - 5;
		clipY = rect.y - 10;
		clipW = rect.width;
		clipH = rect.height + 15;
	}

	Shape oldClip = g2.getClip();
	Rectangle clip = new Rectangle(clipX, clipY, clipW, clipH);
	// clear suppresses both the clip and the tabs, giving a plain rounded rectangle.
	if ((tabOnRight || tabOnLeft) && !clear) {

		g2.setClip(clip);
	}
	g2.draw(rRect);
	if (showBody) {

		g2.setPaint(new Color(colr.getRed(), colr.getGreen(), colr.getBlue(),
				50));
		g2.fill(rRect);
	}
	if (tabOnRight && !clear) { // right tab goes outside clip area

		// The right tab is drawn in a 50-pixel strip just right of the body clip, so the body does
		// not overdraw it.
		g2.setClip(new Rectangle(clip.x + clip.width, clip.y, 50, clip.height));
		g2.setPaint(xorColr);
		g2.draw(tabPoly);
		if (showBody) {

			g2.setPaint(new Color(colr.getRed(), colr.getGreen(),
					colr.getBlue(), 50));
			g2.fill(tabPoly);
		}
	}
	if (tabOnLeft && !clear) { // left tab goes outside clip area

		// The left tab gets the matching 50-pixel strip left of the clip.
		g2.setClip(new Rectangle(clip.x - 50, clip.y, 50, clip.height));
		g2.setPaint(xorColr);
		g2.draw(tabPoly2);
		if (showBody) {

			g2.setPaint(new Color(colr.getRed(), colr.getGreen(),
					colr.getBlue(), 50));
			g2.fill(tabPoly2);
		}
	}
	// Restores the clip the caller had before.
	g2.setClip(oldClip);

}

/**
 * Draws vertical bars at the pixel positions of statMin and statMax across box, a duration arrow
 * between them and the start and end timestamps. xAxis is cast to LGAbsTimeAxis, so another axis
 * type throws ClassCastException.
 */
public static void drawStatsBars(Graphics2D g2, double statMin, double statMax, LGPixRect box, LGAxis xAxis, int strY, boolean offSet)
{
	Preferences prefs=GraphLinker.getPreferences();														  
	int pix1 = xAxis.PixXInt(statMin);
	int pix2 = xAxis.PixXInt(statMax);
	// Tested with the values passed in, before any clipping below; a span wholly left or right of
	// the box draws nothing.
	if (pix1 > box.right || pix2 < box.left  ) {
		System.out.println("stats rect outside of plot border... returning from drawStatsBars");
		return;
		};
	LGAbsTimeAxis timeAx = (LGAbsTimeAxis) xAxis;

	boolean clippedMin = false;
	boolean clippedMax=false;
	// Clipping tests the axis's own stats; an end beyond the axis pixel bounds is moved to the
	// axis bound, its bar is skipped, and its arrow end is drawn as break marks.
	if (xAxis.PixXInt(xAxis.getMinStats())< xAxis.getPixelBounds().left){
		clippedMin = true;
		statMin = timeAx.getBoundsMin();
	}
	if (xAxis.PixXInt(xAxis.getMaxStats())> xAxis.getPixelBounds().right){
		clippedMax = true;
		statMax = timeAx.getBoundsMax();
	}
	pix1 = xAxis.PixXInt(statMin);
	pix2 = xAxis.PixXInt(statMax);
	// Bold font from the default JLabel font, at the shared default size.
	Font boldUnderlineFont = (new JLabel()).getFont().deriveFont(Font.BOLD, DEF_FONT_SIZE);
	g2.setFont(boldUnderlineFont);
	g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND));
	FontMetrics met = g2.getFontMetrics();

	// Starts from the locale's short date and medium time pattern, pads it with leading zeros, and
	// falls back to applying it as a localized pattern if applyPattern rejects it.
	SimpleDateFormat pickListFormatter = (SimpleDateFormat) SimpleDateFormat.
			getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM);
	String javaDateMask = pickListFormatter.toPattern();
	String stringFormat = ULGMarker.addLeadingZeroes(javaDateMask);
	try{
		pickListFormatter.applyPattern(stringFormat);
	}catch(Exception ex){
		pickListFormatter.applyLocalizedPattern(stringFormat);
	}
	// Display choices come from the GENERAL preferences node, with GraphLinker defaults when
	// unset.
	Preferences pCurNode = prefs.node(GraphLinker.GENERAL);

	int yearFormat = pCurNode.getInt(GraphLinker.YEAR_FORMAT,
			GraphLinker.iYEAR_FORMAT);
	int timeFormat = pCurNode.getInt(GraphLinker.TIME_FORMAT,
			GraphLinker.iTIME_FORMAT);

	int dateFormat = pCurNode.getInt("date_format",
			0);

	// The separator is stored as a character code with '/' as default; '/' maps to 0, '-' to 1,
	// and any other code leaves 0.
	int dateSeparator = pCurNode.getInt("date_separator",
			'/');
	int fSeperatorType = 0;
	switch (dateSeparator)
	{
	case '/':
		fSeperatorType = 0;
		break;
	case '-':
		fSeperatorType = 1;
		break;
	}
	// A one-element array lets formatTimeAndYearStrings hand back the rewritten pattern.
	String[] formatByRef = new String[1];
	formatByRef[0] = pickListFormatter.toLocalizedPattern();
	ULGMarker.formatTimeAndYearStrings(formatByRef, yearFormat,
			timeFormat, dateFormat, fSeperatorType);
	pickListFormatter.applyLocalizedPattern(formatByRef[0]);
	int pointSize = 1;
	// pointSize only acts as a switch here: zero suppresses the duration and timestamp text, while
	// the bars are still drawn.
	if (GraphLinker.isOSXAnd142()&&offSet) pointSize =0; // zero = texts are not drawn
	if (!clippedMin) g2.drawLine(pix1, box.top,pix1,box.bottom);
	if (!clippedMax) g2.drawLine(pix2, box.top,pix2,box.bottom);
	// AnchorY2 is the duration baseline and anchor_Y the timestamp baseline, kept inside the box.
	// With box 0 to 200 and ascent 10: strY 195 gives 190 and 170; strY 15 gives 20 and 40; strY
	// 30 gives 30 and 50; strY 100 gives 100 and 80.
	int anchor_Y = strY;
	int AnchorY2 = strY;
	int anchor_H = met.getAscent();
	if (AnchorY2 > (box.bottom-anchor_H)){
		AnchorY2 = (box.bottom-anchor_H);
		anchor_Y = AnchorY2 - anchor_H*2 ;
	} else if (AnchorY2 < (box.top+anchor_H*2)){  // too close to top?
		AnchorY2 = (box.top+anchor_H*2);
		anchor_Y = AnchorY2 + anchor_H*2;
	} else if (AnchorY2 < (box.top+anchor_H*4)){
		anchor_Y = AnchorY2 + anchor_H*2;
	}
	else {
		anchor_Y = AnchorY2 - anchor_H*2 ;
	} 
	
	// Build the middle duration string.
	double timeDur = timeAx.getMaxStats() - timeAx.getMinStats(); // as displayed

	String durationString = ULGMarker.getElapsedTimeString(timeDur);
    
	if (pointSize!=0){
	drawDuration(g2, durationString, pix1, pix2, AnchorY2,clippedMin,clippedMax);
	}
	// Timestamps come from the axis stats, shown in the axis time zone.
	Calendar cal1 = ULGHelp.DoubleMillisToDateTime(
			timeAx.getMinStats(), timeAx.GetTimeZoneID());
	Calendar cal2 = ULGHelp.DoubleMillisToDateTime(
			timeAx.getMaxStats(), timeAx.GetTimeZoneID());
	pickListFormatter.setTimeZone(TimeZone.getTimeZone(timeAx.GetTimeZoneID()));
	
	String text1 = ULGHelp.formatSpecial( pickListFormatter,
            cal1.getTime());
	String text2 = ULGHelp.formatSpecial( pickListFormatter,
            cal2.getTime());
	
	int durY = anchor_Y;
	int textX1, textX2;
	// When the gap exceeds both texts plus 8 pixels they sit inside the bars; pix1 100, pix2 300
	// and widths 80 and 90 give 178 < 200, so textX1 = 104 and textX2 = 206.
	if (pix2-pix1>(met.stringWidth(text1+text2)+8)){ 
		// (at least 4 pixels margins)
		// draw single line of text 'text1'        'text2' if possible
		textX1 = pix1+4;
		textX2 = pix2-(met.stringWidth(text2))-4;
	} else { // place the texts outside the bars
		// Otherwise each text goes outside its bar, is pulled back inside the box, and if the
		// start text would then reach the end text it is raised by one ascent.
		textX1 = pix1-4-met.stringWidth(text1);
		textX2 = pix2+4;
		if (textX1 < box.left)  textX1= box.left + 4;
		if (textX2 + met.stringWidth(text2) > box.right) textX2 = box.right - met.stringWidth(text2)-4;
		int durYNextLind = durY;
		if (textX1 + met.stringWidth(text1) > textX2) durYNextLind -= met.getAscent();
		durY = durYNextLind;
	}
	if (pointSize!=0){
		g2.drawString(text1,textX1, durY);
		// The end text keeps anchor_Y while the start text may have been raised to durY.
		g2.drawString(text2,textX2, anchor_Y);
	}
} // end drawStatsBars
  /**
   * Draws a horizontal arrow line between pix1 and pix2.
   * @param g2 Graphics2D
   * @param pix1 int start of arrow
   * @param y1 int y position
   * @param pix2 int horizontal end of arrow
   * @param y2 int y position of the connecting line, normally the same as y1
   * @param symmetricalOrientation int 0=arrow head at pix1, 1=arrow head at pix2, 2=arrow heads at both ends
   * @param sizeOfArrowPixels int the size in pixels of each arrow head
   * @param hollowSymbol if true the head at pix1 is drawn as break marks instead of a filled arrow
   * @param hollowSymbol2 if true the head at pix2 is drawn as break marks instead of a filled arrow
   */
 public static void drawHorizArrow(Graphics2D g2, int pix1, int y1,
                                  int pix2, int y2,
                                  int symmetricalOrientation,
                                  int sizeOfArrowPixels, boolean hollowSymbol,boolean hollowSymbol2
		                          ) {
	// Two thirds of the head size, truncated: 12 gives 8. Filled heads span yOffset / 2 either
	// side of y1, 8 pixels tall in all, while break marks span the full ±yOffset.
	int yOffset=(int)(0.6666666666666666*(sizeOfArrowPixels));

	Polygon poly;
	switch (symmetricalOrientation){
	case 0: // arrow head at pix1
		if (hollowSymbol){
			// Break marks near pix1: for pix1 0 and size 12, diagstart is 9, the strokes run
			// (5,y+8)-(9,y-8) and (9,y+8)-(13,y-8), and a stub runs from 7 back to 0.
			int diagstart = pix1+sizeOfArrowPixels-2;
			diagstart -= 1;
			g2.drawLine(diagstart, y1+yOffset, diagstart+4, y1-yOffset);
			g2.drawLine(diagstart-4, y1+yOffset, diagstart, y1-yOffset);
			g2.drawLine(diagstart-2, y1, pix1, y1);
		} else {
			poly = new Polygon();
			poly.addPoint(pix1, y1);
			poly.addPoint(pix1+sizeOfArrowPixels, y1-yOffset/2);
			poly.addPoint(pix1+sizeOfArrowPixels, y1+yOffset/2);
			poly.addPoint(pix1, y1);
			g2.fillPolygon(poly);
		}
		// The shaft starts where the head ends and is drawn at y2 while the heads use y1.
		g2.drawLine(pix1+sizeOfArrowPixels, y2, pix2, y2);
		break;
	case 1: // arrow head at pix2
		if (hollowSymbol2){
			// For size 12 the break marks start 14 pixels before pix2, and the stub runs from
			// diagstart + 6 to pix2.
			int diagstart = pix2-sizeOfArrowPixels-2;
			g2.drawLine(diagstart, y1+yOffset, diagstart+4, y1-yOffset);
			g2.drawLine(diagstart+4, y1+yOffset, diagstart+8, y1-yOffset);
			g2.drawLine(diagstart+6, y1, pix2, y1);

		} else{
		poly = new Polygon();
		poly.addPoint(pix2, y2);
		poly.addPoint(pix2-sizeOfArrowPixels, y1-yOffset/2);
		poly.addPoint(pix2-sizeOfArrowPixels, y1+yOffset/2);
		poly.addPoint(pix2, y2);
		g2.fillPolygon(poly);
		}
		// Stops one pixel before the head's base; any orientation other than 0, 1 or 2 draws
		// nothing.
		g2.drawLine(pix1, y2, pix2-sizeOfArrowPixels-1, y2);

		break;
	case 2: // arrow heads at both ends

		if (hollowSymbol){
			int diagstart = pix1+sizeOfArrowPixels-2;
			diagstart -= 1;
			g2.drawLine(diagstart, y1+yOffset, diagstart+4, y1-yOffset);
			g2.drawLine(diagstart-4, y1+yOffset, diagstart, y1-yOffset);
			g2.drawLine(diagstart-2, y1, pix1, y1);
		} else {
			poly = new Polygon();
			poly.addPoint(pix1, y1);
			poly.addPoint(pix1+sizeOfArrowPixels, y1-yOffset/2);
			poly.addPoint(pix1+sizeOfArrowPixels, y1+yOffset/2);
			poly.addPoint(pix1, y1);
			g2.fillPolygon(poly);
		}
		if (hollowSymbol2){
			int diagstart = pix2-sizeOfArrowPixels-2;
			g2.drawLine(diagstart, y1+yOffset, diagstart+4, y1-yOffset);
			g2.drawLine(diagstart+4, y1+yOffset, diagstart+8, y1-yOffset);
			g2.drawLine(diagstart+6, y1, pix2, y1);

		} else {
		poly = new Polygon();
		poly.addPoint(pix2, y2);
		poly.addPoint(pix2-sizeOfArrowPixels, y1-yOffset/2);
		poly.addPoint(pix2-sizeOfArrowPixels, y1+yOffset/2);
		poly.addPoint(pix2, y2);
		g2.fillPolygon(poly);

}
		g2.drawLine(pix1+sizeOfArrowPixels, y2, pix2-sizeOfArrowPixels-1, y2);

		break;

	}
} // end drawHorizArrow

/**
 * Picks one of three layouts from the gap between the bars: the arrow heads are 12 pixels, so 28
 * leaves room for two heads plus 4, and 28 + 8 adds 4 pixels of padding on each side of the text.
 */
public static void drawDuration( Graphics2D g2, String durationString,
		int pix1, int pix2, int anchor_Y, boolean offScreenMin,boolean offScreenMax){
	FontMetrics met = g2.getFontMetrics();
	int anchor_H = met.getAscent();
	
	int centerDur_Y, largerLines_Y;
	// The arrows run half an ascent above the text baseline so they line up with the text's
	// middle.
	largerLines_Y = centerDur_Y = anchor_Y - anchor_H/2;
	int durationWidth = met.stringWidth(durationString);
	// Left x of the centred text: pix1 100, pix2 200 and width 50 give 125.
	int centerDur_X = pix1 + (pix2 - pix1)/2 - durationWidth/2;
	// Width 50 needs a gap over 86: text centred, one arrow from pix1 to 4 pixels before the text
	// and one from 4 pixels after it to pix2.
	if ((pix2 - pix1) > (met.stringWidth(durationString) + 28+8)){ // large enough for entire line
		g2.drawString(durationString,centerDur_X, anchor_Y);
		drawHorizArrow(g2, pix1, largerLines_Y, centerDur_X -4, largerLines_Y, 0,12, offScreenMin,offScreenMax);
		drawHorizArrow(g2, centerDur_X+met.stringWidth(durationString)+4, largerLines_Y, pix2, largerLines_Y, 1,12,offScreenMin,offScreenMax);
	} else if ((pix2 - pix1) > 28){
		g2.drawString(durationString, pix2+4, anchor_Y);
		drawHorizArrow(g2, pix1, largerLines_Y, pix2, largerLines_Y, 2,12,offScreenMin,offScreenMax); 
	} else { // not big enough use large shift
		g2.drawString(durationString, pix2+18+4, anchor_Y);
		if (offScreenMax){
		drawHorizArrow(g2, pix1-6-12, largerLines_Y, pix1, largerLines_Y, 1,12,false, false);		
		}else if (offScreenMin){
			drawHorizArrow(g2, pix2, largerLines_Y, pix2 + 18, largerLines_Y, 0,12,false,false);
		}else{
		drawHorizArrow(g2, pix1-6-12, largerLines_Y, pix1, largerLines_Y, 1,12,false, false);
		drawHorizArrow(g2, pix2, largerLines_Y, pix2 + 18, largerLines_Y, 0,12,false,false);
		}
	}
	
}
/**
 * Rotating by 270 degrees makes the text read bottom to top with glyphs reaching toward smaller x,
 * so the origin sits one line height right of left; for top 0, bottom 100 and text width 40 the
 * baseline starts at y 70 and ends at 30.
 */
public void LGVertString(String str, LGPixRect loc) {
	LGPixRect bounds = new LGPixRect();
	bounds.setDereferencedValues(loc);
	int width = Math.abs(bounds.right - bounds.left);
	int height = Math.abs(bounds.bottom - bounds.top) ;
	int strongmidPt = bounds.top + (int)(Math.abs(bounds.bottom - bounds.top)/2.0);
	int textY = strongmidPt + (LGStringWidth(str)/2) ;
	int textX = bounds.left + LGStringHeight(str) + 0; // 0 buffer
	Font oldFont = g2.getFont();
	Paint oldPaint = g2.getPaint();
	g2.setFont(mFont);
	g2.setPaint(mBrush);
	// Font, paint and the full transform are put back by hand afterwards instead of through the
	// save slot.
	AffineTransform xform = g2.getTransform();
	g2.translate(textX, textY);
	g2.rotate(Math.toRadians(270));
	if (str.length() > 0) {
		g2.drawString(str, 0, 0);
	};
	DebugDraw(bounds);
	g2.setTransform(xform);
	g2.setFont(oldFont);
	g2.setPaint(oldPaint);
}
/**
 * At 90 degrees the text reads top to bottom with glyphs reaching toward larger x, so the origin
 * is the left edge itself; the same 0 to 100 box and width 40 run the text from y 30 to 70.
 */
public void LGVertStringBackwards(String str, LGPixRect loc) {
	LGPixRect bounds = new LGPixRect();
	bounds.setDereferencedValues(loc);
	int width = Math.abs(bounds.right - bounds.left);
	int height = Math.abs(bounds.bottom - bounds.top) ;
	int strongmidPt = bounds.top + (int)(Math.abs(bounds.bottom - bounds.top)/2.0);
	int textX = bounds.left + 0; // 0 buffer
	int textY = strongmidPt - (LGStringWidth(str)/2) ;
	Font oldFont = g2.getFont();
	Paint oldPaint = g2.getPaint();
	g2.setFont(mFont);
	g2.setPaint(mBrush);
	AffineTransform xform = g2.getTransform();
	g2.translate(textX, textY);
	g2.rotate(Math.toRadians(90));
	if (str.length() > 0) {
		g2.drawString(str, 0, 0);
	};
	DebugDraw(bounds);
	g2.setTransform(xform);
	g2.setFont(oldFont);
	g2.setPaint(oldPaint);
}

/**
 * Centres the text in loc: left 0, right 100 and width 40 give x 30; top 0, bottom 20 and height
 * 12 give baseline 10 + 6 - 2 = 14. Null returns at once; an empty string draws nothing but still
 * reaches DebugDraw.
 */
public void LGHorizString(String str, LGPixRect loc) {
	if (str == null) {
		return;
	};
	LGPixRect bounds = new LGPixRect();
	bounds.setDereferencedValues(loc);
	Font oldFont = g2.getFont();
	Paint oldPaint = g2.getPaint();
	g2.setFont(mFont);
	g2.setPaint(mBrush);
	FontMetrics fm = g2.getFontMetrics();
	int textX = bounds.left
			+ (((bounds.right - bounds.left) / 2) - LGStringWidth(str) / 2 * WidthSign());
	int textY = bounds.top
			+ (((bounds.bottom - bounds.top) / 2) + ((LGStringHeight(str) / 2) * HeightSign()) - 2);

	if (str.length() > 0)
		g2.drawString(str, textX, textY);
	g2.setFont(oldFont);
	g2.setPaint(oldPaint);
	DebugDraw(loc);
}
/**
 * Measured with mFont, whatever font g2 currently holds; null prints a message and returns 0.
 */
public int LGStringWidth(String inStr) {
	FontMetrics fm = g2.getFontMetrics(mFont);
	int width = 0;
	if (inStr == null) {
		System.out.println("inStr is null, returning 0");
		return 0;
	};
	width = fm.stringWidth(inStr);
	return width;
}
/**
 * The string is not used: the result is the full line height of mFont, the same for any input
 * including null.
 */
public int LGStringHeight(String inStr) {
	FontMetrics fm = g2.getFontMetrics(mFont);
	int height = fm.getHeight();
	return height;
}


/**
 * Copies the four edges, so later changes to r do not move the pane.
 */
public void SetPixelBounds(LGPixRect r)
{
   mBorder.left = r.left;
   mBorder.right = r.right;
   mBorder.top = r.top;
   mBorder.bottom = r.bottom;
}
/**
 * Fills a rectangle the caller owns; getPixelBounds below returns a new copy instead.
 */
public void GetPixelBounds(LGPixRect r)
{
   r.left = mBorder.left;
   r.right = mBorder.right;
   r.top = mBorder.top;
   r.bottom = mBorder.bottom;
}
public LGPixRect getPixelBounds()
{
LGPixRect r;
r=new LGPixRect();

   r.left = mBorder.left;
   r.right = mBorder.right;
   r.top = mBorder.top;
   r.bottom = mBorder.bottom;
   return r;
}

/**
 * Inclusive on all four edges; the first argument is tested against left and right, the second
 * against top and bottom. With an inverted border no point passes.
 */
public boolean PixelInPane(int lineBuffer, int textBuffer)
{
   if (lineBuffer >= mBorder.left && lineBuffer <= mBorder.right
         && textBuffer >= mBorder.top && textBuffer <= mBorder.bottom) {
         return true;
   } else {
         return false;
   }
}
/**
 * +1 for right >= left, including zero width, otherwise -1.
 */
public short WidthSign()
{
   if (LGPixWidth() >= 0) {
      return 1;
   } else {
      return -1;
   }
}
public short HeightSign()
{
   if (LGPixHeight() >= 0) {
      return 1;
   } else {
      return -1;
   }
}

  /**
   * No bounds check: an index outside 0 to 19 throws ArrayIndexOutOfBoundsException.
   */
  public static Color ColorTableToRGB(short i)
   {
      return sColorArray[i];
   }

/**
 * Copies all four channels, so a translucent colour stays translucent, unlike the opaque copies
 * the constructor makes.
 */
public void setPaneColor(Color colorButtonBackground) {

mPaneColor=new Color(colorButtonBackground.getRed(),colorButtonBackground.getGreen(),
		colorButtonBackground.getBlue(),colorButtonBackground.getAlpha());

}
/**
 * Also the colour LGRestorePenColor returns the pen to.
 */
public void setTimeAxisColor(Color colorButtonBackground) {

	this.mAxisColor=colorButtonBackground;

}

public void setPenColor(Color colorButtonBackground) {

	this.mPenColor=new Color(colorButtonBackground.getRed(),colorButtonBackground.getGreen(),
			colorButtonBackground.getBlue(),colorButtonBackground.getAlpha());

	}
public void setLabelTextColor(Color colorButtonBackground) {

	this.mLabelColor=colorButtonBackground;

	}
public Color getLabelTextColor() {

	return this.mLabelColor;

	}
public Color getPaneColor() {

	return this.mPaneColor;

	}
public Color getTimeAxisColor() {

	return this.mAxisColor;

	}
public Color GetPenColor() {

	return this.mPenColor;

	}
/**
 * Writes a fixed unit square in the order left, right, bottom, top; r needs at least four slots.
 */
public void CommonRealBounds(double[] r)
   {
   r[0] = -1.0 ;  // left
   r[1] = 1.0;    // right
   r[2] = -1.0;   // bottom
   r[3] = 1.0;    // top
   }
public double CommonRealX(int pixY)
   {
   return 0.0;
   }
public double CommonRealY(int pixX)
   {
   return 0.0;
   }
/**
 *	@return								Distance between two points, in any coordinate system
 */
public static double Distance(double startx, double starty, double endx, double endy)
{
   // (0,0) to (3,4) gives 5.
   return Math.sqrt((startx-endx)*(startx-endx)+(starty-endy)*(starty-endy));
}

public void SetPrintingFlag(boolean f)
{
   mPrinting = f;
}
public boolean IsPrinting()
{
   return mPrinting;
}
public void SetColorPrintFlag(boolean f)
{
   mColorPrint = f;
}
public boolean IsColorPrint()
{
   return mColorPrint;
}
public void SetOpaquePrintFlag(boolean f)
{
   mOpaquePrint = f;
}
public boolean IsOpaquePrint()
{
   return mOpaquePrint;
}
public void SetSelectedFlag(boolean f)
{
   mSelected = f;
}
public boolean IsSelected()
{
   return mSelected;
}
public String getName() {
    return mName;
}
/**
 * Prints the new name when the pane is an LGValueAxis.
 */
public void setName(String inName) {
	if (this instanceof LGValueAxis) System.out.println(
    "inName: " + inName);
          mName = inName;
}
public int getLineStyle() {
    return mLineStyle;
}
public void setLineStyle(int inLineStyle) { 	
        mLineStyle = inLineStyle;
}
public float getLineWidth() {
    return mLineWidth;
}
public void setLineWidth(float inLineWidth) {
    mLineWidth = inLineWidth;
}
public short getPointSize() {
    return mPtRadius;
}
public void setPointSize(short inPointSize) {
    mPtRadius = inPointSize;
}
												 
/**
 * The legend dash patterns are fixed and do not scale with line width.
 */
public float lsSelDot[] = { 1.0f, 2.0f };

public float lsSelDashed[] = { 2.0f, 2.0f }; // dashlength, nondash length

public float lsSelLongDashed[] = { 3.0f, 3.0f };

public float lsSeldDashDot[] = { 2.0f, 2.0f, 1.0f, 2.0f};


/**
 * Rebuilds mPen with the same width, cap and join, miter limit 10 and phase 0; an unknown ls
 * leaves the pen unchanged. Outside a legend the patterns scale with mLineWidth: width 2 gives dot
 * {2,5}, dashed {10,7}, long dashed {30,7} and dot-dash {12,5,2,5}.
 */
public void LGApplyLineStyle(int ls)
{
	if (this instanceof LGLegend) {
	
		switch (ls){
			case 0: // dot
				mPen= new BasicStroke(mPen.getLineWidth(),mPen.getEndCap(),mPen.getLineJoin(),
				                      10.0f, lsSelDot, 0.0f);
				break;
			case 1: // solid
				mPen= new BasicStroke(mPen.getLineWidth(),mPen.getEndCap(),mPen.getLineJoin() );
				break;
			case 2: // dashed
				mPen= new BasicStroke(mPen.getLineWidth(),mPen.getEndCap(),mPen.getLineJoin(),
				                      10.0f, lsSelDashed, 0.0f);
				break;
			case 3: // long dashed
				mPen= new BasicStroke(mPen.getLineWidth(),mPen.getEndCap(),mPen.getLineJoin(),
				                      10.0f, lsSelLongDashed, 0.0f);
				break;
			case 4: // dot dash
				mPen= new BasicStroke(mPen.getLineWidth(),mPen.getEndCap(),mPen.getLineJoin(),
				                      10.0f, lsSeldDashDot, 0.0f);
				break;
		} // switch ls
	} // if legend
	else
		{
		switch (ls)
				{
				case 0: // dot
					// The pattern follows mLineWidth while the stroke keeps mPen's width, which
					// LGApplyPenWidth may have set differently.
					float lsDot[] = { mLineWidth, 3.0f+mLineWidth };
						mPen= new BasicStroke(mPen.getLineWidth(),mPen.getEndCap(),mPen.getLineJoin(),
						                      10.0f, lsDot, 0.0f);
						break;
				case 1: // solid
						mPen= new BasicStroke(mPen.getLineWidth(),mPen.getEndCap(),mPen.getLineJoin() );
						break;
				case 2: // dashed
					float lsDashed[] = { 5.0f * mLineWidth, 5.0f+mLineWidth };
						mPen= new BasicStroke(mPen.getLineWidth(),mPen.getEndCap(),mPen.getLineJoin(),
						                      10.0f, lsDashed, 0.0f);
						break;
				case 3: // long dashed
					float lsLongDashed[] = { 15.0f * mLineWidth, 5.0f+mLineWidth };
						mPen= new BasicStroke(mPen.getLineWidth(),mPen.getEndCap(),mPen.getLineJoin(),
						                      10.0f, lsLongDashed, 0.0f);
						break;
				case 4: // dot dash
					float lsDotDash[] = { 6.0f*mLineWidth, 3.0f+mLineWidth,
							                    1.0f*mLineWidth, 3.0f+mLineWidth};
						mPen= new BasicStroke(mPen.getLineWidth(),mPen.getEndCap(),mPen.getLineJoin(),
						                      10.0f, lsDotDash, 0.0f);
						break;
				} // switch ls
		}
	 
}

/**
 * Drops any dash pattern and resets the miter limit to the BasicStroke default.
 */
public void LGRestoreLineStyle()
{
	mPen= new BasicStroke(mPen.getLineWidth(),mPen.getEndCap(),mPen.getLineJoin() );

}
/**
 * Keeps the current dash pattern, so a style applied earlier survives the width change.
 */
protected void LGApplyPenWidth(float width)
{
mPen= new BasicStroke(width,mPen.getEndCap(),mPen.getLineJoin(),
        mPen.getMiterLimit(),mPen.getDashArray(),mPen.getDashPhase() );

}
/**
 * Resets to 1.0, not to mLineWidth.
 */
protected void LGRestorePenWidth()
{
mPen= new BasicStroke(1.0f,mPen.getEndCap(),mPen.getLineJoin(),
        mPen.getMiterLimit(),mPen.getDashArray(),mPen.getDashPhase() );
}
/**
 * Sets pen and brush together; in opaque printing a translucent colour has its alpha dropped, so
 * (255,0,0,128) becomes opaque red.
 */
public void LGApplyColor(Color color)
{
	if  (IsOpaquePrint() && (color.getAlpha()!=255)) {
		Color newColr = new Color(color.getRed(), color.getGreen(), color.getBlue());

		LGApplyPenColor(newColr);
		LGApplyBrushColor(newColr);
	} else {
	LGApplyPenColor(color);
	LGApplyBrushColor(color);
	}
		
}


/**
 * Brush goes back to the pane colour and pen to the time-axis colour, regardless of what Apply
 * replaced.
 */
public void LGRestoreColor()
{
   LGRestoreBrushColor();
   LGRestorePenColor();
}

protected void LGApplyPenColor(Color color)
{
   mPenColor = new Color(color.getRed(),color.getGreen(),color.getBlue(),
		   color.getAlpha());

}
protected void LGRestorePenColor()
{
   mPenColor = getTimeAxisColor(); 
}
protected void LGApplyBrushColor(Color color)
{
   mBrush = new Color(color.getRed(),color.getGreen(),color.getBlue(),
		   color.getAlpha());

}
public void LGRestoreBrushColor()
{
mBrush =  new Color(mPaneColor.getRed(), mPaneColor.getGreen(), mPaneColor.getBlue(),
		mPaneColor.getAlpha());

}


/**
 * Only records the start point; nothing is drawn.
 */
public void LGMoveTo(int h, int v)
{
   mOrigin = new Point(h,v);
}
/**
 * mOrigin is not advanced, so consecutive LGLineTo calls all start from the last LGMoveTo.
 */
public void LGLineTo(int h, int v)
{
	saveGraphicsState(g2);
	g2.setStroke(mPen);
	g2.setPaint(mPenColor);
	Shape line = new Line2D.Double(mOrigin.x, mOrigin.y, h, v);
	g2.draw(line);
	restoreGraphicsState(g2);
}

public void SetGraphics(Graphics2D inGraphics){  // call this when painting, pass in java graphics object
g2 = inGraphics;

 // The first call outside printing resets the font to the current defaults once; while printing
 // the latch stays false, so the reset happens on the next screen call.
 if (mCustomFont == false && !IsPrinting()){
	mCustomFont = true;
	SetCustomFont();
	}
};

public Graphics2D GetGraphics(){
	return g2;
};

/**
 * Built from the shared DEF_* values at call time.
 */
public void SetCustomFont(){

setFont(new Font(DEF_FONT_TYPE, DEF_FONT_STYLE, DEF_FONT_SIZE));
}
/**
 * White fill then outline, so the oval hides content beneath it.
 */
public void LGFrameOval(LGPixRect frame) {
	LGPixRect frame2 = new LGPixRect(frame.top, frame.left, frame.bottom,frame.right);
	Ellipse2D.Double oval = new Ellipse2D.Double();
	oval.x = frame2.R().x;
	oval.y = frame2.R().y;
	oval.width = frame2.R().width;
	oval.height = frame2.R().height;

	saveGraphicsState(g2);
	g2.setPaint(Color.white);
	g2.fill(oval);
	g2.setPaint(mPenColor);
	g2.setStroke(mPen);
	g2.draw(oval);
	restoreGraphicsState(g2);

}
public void LGFrameRect(LGPixRect frame) {

	LGPixRect frame2 = new LGPixRect(frame.top, frame.left, frame.bottom,frame.right);
	Rectangle2D.Double box = new Rectangle2D.Double();
	box.x = frame2.R().x;
	box.y = frame2.R().y;
	box.width = frame2.R().width;
	box.height = frame2.R().height;

	saveGraphicsState(g2);
	g2.setPaint(Color.white);
	g2.fill(box);
	g2.setPaint(mPenColor);
	g2.setStroke(mPen);
	g2.draw(box);
	restoreGraphicsState(g2);
}
/**
 * Brush fill first and outline on top, the reverse of LGSolidPoly.
 */
public void LGSolidOval(LGPixRect frame) {

	LGPixRect frame2 = new LGPixRect(frame.top, frame.left, frame.bottom,frame.right);
	Ellipse2D.Double oval = new Ellipse2D.Double();
	oval.x = frame2.R().x;
	oval.y = frame2.R().y;
	oval.width = frame2.R().width;
	oval.height = frame2.R().height;

	saveGraphicsState(g2);
	g2.setPaint(mBrush);
	g2.fill(oval);
	g2.setPaint(mPenColor);
	g2.setStroke(mPen);
	g2.draw(oval);
	restoreGraphicsState(g2);
}
public void LGSolidRect(LGPixRect frame) {
	LGPixRect frame2 = new LGPixRect(frame.top, frame.left, frame.bottom,frame.right);
	Rectangle.Double box = new Rectangle2D.Double();
	box.x = frame2.R().x;
	box.y = frame2.R().y;
	box.width = frame2.R().width;
	box.height = frame2.R().height;

	saveGraphicsState(g2);
	g2.setPaint(mBrush);
	g2.fill(box);
	g2.setPaint(mPenColor);
	g2.setStroke(mPen);
	g2.draw(box);
	restoreGraphicsState(g2);
}
/**
 * Outline only with no fill, so content beneath shows through.
 */
public void LGHollowRect(LGPixRect frame) {
	LGPixRect frame2 = new LGPixRect(frame.top, frame.left, frame.bottom,frame.right);
	Rectangle2D.Double box = new Rectangle2D.Double();
	box.x = frame2.R().x;
	box.y = frame2.R().y;
	box.width = frame2.R().width;
	box.height = frame2.R().height;

	saveGraphicsState(g2);	g2.setPaint(mPenColor);
	g2.setStroke(mPen);
	g2.draw(box);
	restoreGraphicsState(g2);
}
/**
 * vertical true gives a solid top three quarters in primary and a primary-to-secondary gradient in
 * the bottom quarter; false gives a gradient in the top quarter and secondary below. Height 100
 * splits at y + 75 or y + 25.
 */
public void LGGradientRect(LGPixRect frame, Color primary,
		Color secondary, boolean vertical) {
	saveGraphicsState(g2);
	LGPixRect frame2 = new LGPixRect(frame.top, frame.left, frame.bottom,
			frame.right);
	if (vertical) { // gradient in the bottom quarter
		Rectangle.Double upperBox = new Rectangle2D.Double();
		upperBox.x = frame2.R().x;
		upperBox.y = frame2.R().y;
		upperBox.width = frame2.R().width;
		upperBox.height = (int) (((float)frame2.R().height) * .75f);
		Rectangle.Double lowerBox = new Rectangle2D.Double();
		lowerBox.x = frame2.R().x;
		lowerBox.y = frame2.R().y + (int) (((float)frame2.R().height) * .75f);
		lowerBox.width = frame2.R().width;
		lowerBox.height = (int) (((float)frame2.R().height) * .25f);

		GradientPaint gradient = new GradientPaint(frame2.R().x,
				frame2.R().y
						+ (int) (((float)frame2.R().height) * .75f),
				primary, frame2.R().x,
				frame2.R().y + frame2.R().height, secondary);
		g2.setPaint(gradient);
		g2.fill(lowerBox);

		g2.setPaint(primary);
		g2.fill(upperBox);

	}else { // gradient in the top quarter
		Rectangle.Double leftBox = new Rectangle2D.Double();
		leftBox.x = frame2.R().x;
		leftBox.y = frame2.R().y;
		leftBox.width = frame2.R().width;
		leftBox.height = (int) (((float)frame2.R().height) * .25f);
		Rectangle.Double rightBox = new Rectangle2D.Double();
		rightBox.x = frame2.R().x;
		rightBox.y = frame2.R().y + (int) (((float)frame2.R().height) * .25f);
		rightBox.width = frame2.R().width;
		rightBox.height = (int) (((float)frame2.R().height) * .75f);

		GradientPaint gradient = new GradientPaint(frame2.R().x,
				frame2.R().y,
			    primary	,frame2.R().x,
				frame2.R().y + (int) (((float)frame2.R().height) * .25f),
				secondary);

		g2.setPaint(gradient);
		g2.fill(leftBox);
		g2.setPaint(secondary);
		g2.fill(rightBox);
	}
	restoreGraphicsState(g2);
}
/**
 * Drawn at natural size with no image observer, so an image still loading may draw partly or not
 * at all.
 */
public void LGLockIcon (Image locked, int x, int y) {
	g2.drawImage(locked, x, y, null );

}

/**
 * Also changes the shared default size used by SetCustomFont and InitNonSerialized on every pane.
 */
public void updateFontSize(int inFontSiz) {
DEF_FONT_SIZE=inFontSiz;
Font af = getFont();
setFont(new Font(af.getName(), af.getStyle(), inFontSiz));
}


/**
 * Besides the font defaults, sets the pen, axis and label colours to the given colour.
 */
public void updateFont(String inFont, int style, int inFontSiz, Color color) {
	DEF_FONT_SIZE=inFontSiz;
	DEF_FONT_TYPE=inFont;
	DEF_FONT_STYLE=style;
	DEF_FONT_COLOR=color;
	setFont(new Font(inFont, style, inFontSiz));
	setTimeAxisColor(color);
	setLabelTextColor(color);
	setPenColor(color);
	}
/**
 * Only name, style and size are carried into the new font.
 */
public void setFont(Font r) {
	mFont = new Font(r.getName(), r.getStyle(), r.getSize());
}
public Font getFont() {
return new Font(mFont.getName(), mFont.getStyle(), mFont.getSize());
	}


protected int LGPixTop()
{
return mBorder.top;
}
protected int LGPixLeft()
{
return mBorder.left;
}
protected int LGPixBottom()
{
return mBorder.bottom;
}
protected int LGPixRight()
{
return mBorder.right;
}
/**
 * Negative when right is less than left; WidthSign reads only the sign.
 */
protected int LGPixWidth()
{
return mBorder.right - mBorder.left;
}
protected int LGPixHeight()
{
return mBorder.bottom - mBorder.top;

}
/**
 * Discards any line style, custom pen width or brush set earlier: the pen becomes solid at
 * mLineWidth and the brush an opaque copy of the pane colour. An LGTitle gets the default style at
 * the default size plus 3, other panes plain at the default size.
 */
public void InitNonSerialized(Graphics2D inG2) {
		this.g2 = inG2;
		mPen = new BasicStroke(mLineWidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_BEVEL);
		mBrush = new Color(mPaneColor.getRGB());
		if (this instanceof LGTitle) mFont = new Font(DEF_FONT_TYPE, DEF_FONT_STYLE, DEF_FONT_SIZE+3);
		else mFont = new Font(DEF_FONT_TYPE, Font.PLAIN, DEF_FONT_SIZE);
}
public boolean isDEBUG_DRAWING_ON() {
	return DEBUG_DRAWING_ON;
}
public Point getMOrigin() {
	return mOrigin;
}

public Graphics2D getG2() {
	return g2;
}

public boolean isMCustomFont() {
	return mCustomFont;
}
public BasicStroke getMPen() {
	return mPen;
}
public void setMPen(BasicStroke pen) {
	mPen = pen;
}
public BasicStroke getMStrokeSave() {
	return mStrokeSave;
}
public void setMStrokeSave(BasicStroke strokeSave) {
	mStrokeSave = strokeSave;
}

public Color getMPenColor() {
	return mPenColor;
}

public Paint getMPaintSave() {
	return mPaintSave;
}
public void setMPaintSave(Paint paintSave) {
	mPaintSave = paintSave;
}
public Paint getMBrush() {
	return mBrush;
}



public Font getMFont() {
	return mFont;
}

/**
 * Overloads taking a PlotControl or OPlotManager return null or do nothing unless a subclass
 * overrides them.
 */
public abstract HashMap getCurrentProperties();
public HashMap getCurrentProperties(PlotControl p) {return null;};

public abstract void restore(HashMap props);
public void restore(HashMap props, OPlotManager m) {};
public void restore(HashMap props, PlotControl p) {};


@Override
public boolean equals(Object obj)
{
	super.equals(obj);
	
	// Identity short-circuits before the field checks below.
	if(obj == this)
		return true;
	
	if(obj == null)
		return false;
	
	// Requires the exact same runtime class, so a subclass instance never equals a base-class one.
	if(getClass() != obj.getClass())
		return false;
	
	LGPane p = (LGPane)obj;
		
	if(mCustomFont != p.mCustomFont)
		return false;
		
	if(mPtRadius != p.mPtRadius)
		return false;
		
	if(mLineWidth != p.mLineWidth)
		return false;
		
	if(mLineStyle != p.mLineStyle)
		return false;
		
	if(mName != p.mName)
		return false;
		
	if(mBorder == null || p.mBorder == null || (mBorder.left != p.mBorder.left))
		return false;
		
	if(mBorder == null || p.mBorder == null || (mBorder.right != p.mBorder.right))
		return false;
		
	if(mBorder == null || p.mBorder == null || mBorder.top != p.mBorder.top)
		return false;
		
	if(mBorder == null || p.mBorder == null || (mBorder.bottom != p.mBorder.bottom))
		return false;
		
	if(IsSelected() != p.IsSelected())
		return false;
		
	if(IsPrinting() != p.IsPrinting())
		return false;
		
	if(IsColorPrint() != p.IsColorPrint())
		return false;
		
	if(IsOpaquePrint() != p.IsOpaquePrint())
		return false;
		
	if(isDEBUG_DRAWING_ON() != p.isDEBUG_DRAWING_ON())
		return false;
		
	if(getPaneColor() == null || p.getPaneColor() == null || (getPaneColor().equals(p.getPaneColor()) == false))
		return false;
		
	if(getTimeAxisColor() == null || p.getTimeAxisColor() == null || (getTimeAxisColor().equals(p.getTimeAxisColor()) == false))
		return false;
		
	if(getLabelTextColor() == null || p.getLabelTextColor() == null || (getLabelTextColor().equals(p.getLabelTextColor()) == false))
		return false;
		
	if(getMOrigin() == null || p.getMOrigin() == null || (getMOrigin().equals(p.getMOrigin()) == false))
		return false;
		
	// Graphics context and saved paint and stroke are compared too, so equality depends on the
	// last drawing context as well as on settings.
	if(getG2() == null || p.getG2() == null || (getG2().equals(p.getG2()) == false))
		return false;
		
	if(getMPen() == null || p.getMPen() == null || (getMPen().equals(p.getMPen()) == false))
		return false;
		
	if(getMStrokeSave() == null || p.getMStrokeSave() == null || (getMStrokeSave().equals(p.getMStrokeSave()) == false))
		return false;
		
	if(getMPenColor() == null || p.getMPenColor() == null || (getMPenColor().equals(p.getMPenColor()) == false))
		return false;
		
	if(getMPaintSave() == null || p.getMPaintSave() == null || (getMPaintSave().equals(p.getMPaintSave()) == false))
		return false;
		
	if(getMBrush() == null || p.getMBrush() == null || (getMBrush().equals(p.getMBrush()) == false))
		return false;
		
	if(getMFont() == null || p.getMFont() == null || (getMFont().equals(p.getMFont()) == false))
		return false;
		
	// All eight scratch vertices are compared, holding whatever the last DrawSinglePoint left in
	// them.
	if(polyPoints[0].getPoint() == null || p.polyPoints[0].getPoint() == null || (polyPoints[0].getPoint().equals(p.polyPoints[0].getPoint())) == false)
		return false;
		
	if(polyPoints[1].getPoint() == null || p.polyPoints[1].getPoint() == null || (polyPoints[1].getPoint().equals(p.polyPoints[1].getPoint()) == false))
		return false;
		
	if(polyPoints[2].getPoint() == null || p.polyPoints[2].getPoint() == null || (polyPoints[2].getPoint().equals(p.polyPoints[2].getPoint())) == false)
		return false;
		
	if(polyPoints[3].getPoint() == null || p.polyPoints[3].getPoint() == null || (polyPoints[3].getPoint().equals(p.polyPoints[3].getPoint())) == false)
		return false;
		
	if(polyPoints[4].getPoint() == null || p.polyPoints[4].getPoint() == null || (polyPoints[4].getPoint().equals(p.polyPoints[4].getPoint())) == false)
		return false;
		
	if(polyPoints[5].getPoint() == null || p.polyPoints[5].getPoint() == null || (polyPoints[5].getPoint().equals(p.polyPoints[5].getPoint())) == false)
		return false;
		
	if(polyPoints[6].getPoint() == null || p.polyPoints[6].getPoint() == null || (polyPoints[6].getPoint().equals(p.polyPoints[6].getPoint())) == false)
		return false;
		
	if(polyPoints[7].getPoint() == null || p.polyPoints[7].getPoint() == null || (polyPoints[7].getPoint().equals(p.polyPoints[7].getPoint())) == false)
		return false;
		
	if(TOTAL_COLORS != p.TOTAL_COLORS)
		return false;
		
	return true;
}

	/**
	 * Line style constants of a pane.
	 */
	public class LGLineStyle {

	     /**
	      * These codes match the ls values handled by LGApplyLineStyle.
	      */
	     static public final int DOT = 0;
	     static public final int SOLID = 1;
	     static public final int DASHED = 2;
	     static public final int LONGDASH = 3;
	     static public final int DASHDOT = 4;

	     public LGLineStyle() {}

	 }
}

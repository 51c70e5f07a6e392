/*
 * Holds the interaction state of one plot view and turns pointer and key input into changes of it:
 * click, slow and marquee zoom, hand panning, label dragging, crosshair readouts, the statistics
 * time range, selection and cursors. The Start methods record the clicked pane, the press point
 * and real base values, and the Do methods then read these together with the current point in
 * mCurrPixPt, so a Start call has to come before its Do calls. The LGView in view does the layout,
 * drawing and pixel-to-real conversion. XOR drawing, together with the last*, mMarqueeRect and
 * mStatsRect fields, lets each drag step erase its previous outline before drawing the next one.
 * Statistics live on the LGAbsTimeAxis whose stats flag is set, and selections are mirrored into
 * the points JTable and the details JTree of the surrounding Swing layout.
 */
package Graphing;

import Milebex.Command.AddRemoveSeriesCommand;
import Milebex.Command.Command;
import Milebex.HOBOViewX;
import Milebex.OPlotManager;

import RalreVan.OnsetSystem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/** This class contains the information about the current data view. */
public class PlotViewState  {
	/**
	 * Bundle for the messages, dialog titles and filter and interval labels shown by Draw,
	 * FilterSeries and cropSeries. It is loaded once with the class, so a missing bundle makes
	 * class initialization fail.
	 */
	protected static ResourceBundle graphingBundle = ResourceBundle.getBundle( "Graphing/Graphing" );
	/**
	 * Command names for the undo/redo list; FilterSeries reads its filter entry from here.
	 */
	public static ResourceBundle commandNameBundle = ResourceBundle.getBundle( "Milebex/Command/CommandName" );

	/**
	 * The drawn view. It is null after construction until BuildView or BuildRFView runs, and
	 * nearly every method dereferences it.
	 */
	public LGView view;
	
	/**
	 * Set by the crosshair methods when some series has a sample exactly at the crosshair time;
	 * together with mMARKED_TIME it drives GetSelectedPointIndex.
	 */
	public boolean mTIME_FOUND;
	public boolean mMouseDown;
	/**
	 * While true, the crosshair methods skip the pass at the previous point, because no earlier
	 * crosshair exists. StartCrosshair sets it and the first pass at the current point clears it.
	 */
	public boolean mDrawFirstCrosshair;
	/**
	 * Set by StartMarqueeDrag. While it is set, ValidStartSpot accepts only series panes for the
	 * zoom tool and SetCursorState shows the drag cursor. In this class only Initialize sets it
	 * back to false.
	 */
	public boolean mDraggingMarquee;
	/**
	 * Tells DoMarqueeDrag that there is no earlier XOR outline to erase on its first call.
	 */
	public boolean mFirstDrawing;
	/**
	 * Same role for the statistics drags: while true, DoStatsRectMove and DoMarqueeStatsDrag draw
	 * without first erasing a previous outline. startStats sets it.
	 */
	public boolean mDrawingFirstStats;

	/**
	 * Set by startStats when the press begins a new statistics range (cursor id STATS) rather than
	 * a move or a resize.
	 */
	public boolean mDrawingStats = false;
	public boolean mMovingStats = false;
	public boolean mDragOccured = false;
	/**
	 * Clamped marquee outline from the last DoMarqueeDrag. It is kept so the next call can XOR it
	 * away and so DoMarqueeZoom can convert it to real bounds.
	 */
	public LGPixRect mMarqueeRect = new LGPixRect();
	/**
	 * Pixel span of the statistics range being dragged. DoMarqueeStats converts its left and right
	 * edges to times and looks up the axis at its centre.
	 */
	public LGPixRect mStatsRect = new LGPixRect();
	/**
	 * Vertical pixel of the statistics bars from the last DoMarqueeStatsDrag; DoMarqueeStats
	 * copies it into the axis.
	 */
	public int mStatsY = 0;
	/**
	 * Time axis that holds the statistics range. The statistics drags set it, and so does
	 * restoreStatistics.
	 */
	public LGAbsTimeAxis mStatsAxis = null;
	/**
	 * Tool number as ValidStartSpot and SetCursorState read it: 0 zoom, 1 hand, 2 crosshair, 3
	 * browse, 5 statistics. Initialize starts with 3.
	 */
	public int mCurrTool;
	/**
	 * Last id passed to SetCursorID. startStats copies it to mCursorIDOnDown and chooses between
	 * drawing and moving from it.
	 */
	public int mCursorID;
	public int mCursorIDOnDown;
	/**
	 * Pane under the pointer at the press, set by ValidStartSpot or StartZoom. The drag methods
	 * cast it to series, axis or label to decide what moves.
	 */
	public LGPane mClickedPaneP;
	/**
	 * Current pointer position, the input of almost every method. mPrevPixPt holds the press point
	 * or the previous crosshair point.
	 */
	public LGPixPoint mCurrPixPt = new LGPixPoint();
	public LGPixPoint mPrevPixPt = new LGPixPoint();
	/**
	 * Pixel bounds of the clicked pane, filled by the Start methods; DoHandDrag tests whether the
	 * pointer has left them.
	 */
	public LGPixRect mPixRect = new LGPixRect();
	/**
	 * Real bounds of the clicked pane, or of the whole view for a series. mBaseRealPt is the real
	 * point under the pointer. SetupRealBasePoints fills both.
	 */
	public double mXmin, mXmax, mYmin, mYmax;
	public LGRealPoint mBaseRealPt = new LGRealPoint();
	/**
	 * Time of the exact crosshair sample, or 0 when none was found. SetXHairPending also uses it
	 * to hold the time for a later DrawCrosshair.
	 */
	public double mMARKED_TIME;
	/**
	 * Key and button state, kept by SetModifierFlag and read through Modifier.
	 */
	public boolean mControl;
	public boolean mShift;
	public boolean mSpace;
	public boolean mXKey;
	public boolean mZKey;
	public boolean mYKey;
	public boolean mRMouseDown;
	/**
	 * Graphics used by OffscreenDraw, OverlayDraw and DrawRect; null until SetGraphics runs.
	 */
	public Graphics2D g2;
	/**
	 * Paint and stroke saved by saveGraphicsState, so that an XOR drawing pass can put them back
	 * afterwards.
	 */
	protected BasicStroke mStrokeSave;
	protected Paint mPaintSave;

	/**
	 * Pixel distance from the grab point to the left edge of the statistics range. startStats sets
	 * it so that a whole-range move keeps the range under the same spot of the pointer.
	 */
	private int statsGrabOffset = 0;
	/**
	 * Values from the previous DoStatsRectMove drawing, used to XOR the old rect and bars away
	 * before the new ones are drawn. lastDuration also stands in when the axis range has zero
	 * width.
	 */
	public int lastY = 0;
	public double lastMin = 0;
	public double lastMax = 0;
	public double lastDuration = 0;
	/**
	 * Series time limits in milliseconds that keep the statistics range inside the data.
	 * DoMarqueeStatsDrag treats 0 as unset and reloads them.
	 */
	public double statsLowerLimit = 0;
	public double statsUpperLimit = 0;
	public LGPixRect lastRect = null;
	public LGAbsTimeAxis lastAxis = null;

	/**
	 * Owning component. It supplies the cursor target, the logging linker, the plot manager, the
	 * points table and the command manager.
	 */
	private PlotControl plotControl = null;

	// Application cursors.
	private Cursor crosshairCursor;
	/**
	 * Each cursor field is filled once by SetCursorID and stays null when createCursor returns
	 * null.
	 */
	private Cursor grabCursor;
	private Cursor grabHorizontalCursor;
	private Cursor grabVerticalCursor;
	private Cursor handCursor;
	private Cursor handHorizontalCursor;
	private Cursor handVerticalCursor;
	private Cursor invalidCursor;
	private Cursor arrowCursor;
	private Cursor zoomCursor;
	private Cursor zoomDragCursor;
	private Cursor zoomInCursor;
	private Cursor zoomInHorizontalCursor;
	private Cursor zoomInVerticalCursor;
	private Cursor zoomOutCursor;
	private Cursor zoomOutHorizontalCursor;
	private Cursor zoomOutVerticalCursor;

	// Statistics panel cursors.
	protected Cursor statsCursor;
	protected Cursor statsHandCursor;
	protected Cursor statsArrowsCursor;

	protected Cursor CurStatsClick;

	/**
	 * Guards the one-time loading of all cursor images in SetCursorID.
	 */
	private boolean cursorsLoaded = false;

	/**
	 * Set by SetXHairPending and cleared by DrawCrosshair, so a crosshair at a chosen time can be
	 * drawn later.
	 */
	private boolean xHairPending = false;

	private static Logger logger = Logger.getLogger( PlotViewState.class );

	/**
	 * Pair each call with restoreGraphicsState on the same Graphics2D. The saved values live in
	 * fields, so nested pairs overwrite each other. The cast throws ClassCastException when the
	 * current stroke is not a BasicStroke.
	 */
	public void saveGraphicsState( Graphics2D g2 )	{
		mPaintSave = g2.getPaint();
		mStrokeSave = (BasicStroke)g2.getStroke();
	}

	public void restoreGraphicsState( Graphics2D g2 ) {
		// A NullPointerException from either setter is printed and swallowed, so drawing goes on.
		try {
			g2.setPaint( mPaintSave );
			g2.setStroke( mStrokeSave );
		} catch ( NullPointerException e ) {
			e.printStackTrace();
		}
	}

	public void drawZoomRect( Rectangle rect, Graphics g ) {
	}

	/** Create a view with a legend and a title in it. */
	public void BuildView( String strTitle ) {
		// Replaces any earlier view; the legend and the title are added as panes in that order.
		LGView view = new LGView( plotControl );
		LGLegend legend = new LGLegend();
		LGTitle title = new LGTitle( 0, strTitle );

		legend.setName( "" );
		view.AddPane( legend );
		view.AddPane( title );
		
		this.view = view;
	}

	/** Creates a non-timed series view. */
	public void BuildRFView( String strTitle ) {
		// The view comes from ULGGraphMaker, and no PlotControl is passed, unlike in BuildView.
		this.view = ULGGraphMaker.BuildRFView( strTitle );
	}

	/** Adds a point to the non-timed series view. */
	public void AddRFPointToView( int iSeriesIndex, double fx, double fy, String sText ) {
		// Adds the point to the current view. Any exception is printed and shown in an error
		// dialog with no parent, and the call returns normally.
		try {
			ULGGraphMaker.AddRFPointToView( iSeriesIndex, fx, fy, sText, this.view );
		} catch ( Exception e ) {
			e.printStackTrace();
			JOptionPane.showMessageDialog( null, e.getMessage(), graphingBundle.getString( "addrfpointtoview.exception" ), JOptionPane.ERROR_MESSAGE );
		}
	}

	public void ClearPlotFrame( int left, int top, int right, int bottom ) {
		// The parameters come in left, top, right, bottom order, but LGPixRect takes top, left,
		// bottom, right, hence the reordering.
		this.view.SetPixelBounds( new LGPixRect( top, left, bottom, right ) );
		this.view.LGApplyColor( Color.white );
		this.view.LGSolidRect( new LGPixRect( top, left, bottom, right ) );
		this.view.LGRestoreColor();
	}

	/**
	 * Zooms around a clicked pixel without a prior StartZoom, centred on the click. fSlow halves
	 * the visible range, otherwise the range doubles. Example: x range 0 to 100, click at real x
	 * 40: slow gives 15 to 65, otherwise -60 to 140.
	 */
	public void ClickZoom( int x, int y, boolean fSlow ) {
		LGPixPoint ptPix = new LGPixPoint();
		LGPane paneP;
		LGRealPoint ptReal;

		ptPix.x = x;
		ptPix.y = y;

		// A click outside every pane does nothing.
		paneP = this.view.GetPaneAtPoint( ptPix.x, ptPix.y );
		if ( paneP == null ) {
			return;
		}
		
		paneP.GetPixelBounds( new LGPixRect() );
		mPrevPixPt = new LGPixPoint( new Point( ptPix.x, ptPix.y ) );
		
		ptReal = new LGRealPoint();

		ptReal.x = 0;
		ptReal.y = 0;
		
		// For a series pane, the view's common bounds and conversion are used, so a click on any
		// series zooms all series together.
		LGPane p = paneP;
		if ( paneP instanceof LGSeries ) {
			p = this.view;
		}

		double ds[] = new double[4];
		p.CommonRealBounds( ds );
		double fXMin = ds[0];
		double fXMax = ds[1];
		double fYMin = ds[2];
		double fYMax = ds[3];

		ptReal.x = p.CommonRealX( ptPix.x );
		ptReal.y = p.CommonRealY( ptPix.y );

		LGSeries seriesP;
		// The casts sort the pane: a series zooms the whole series border and an axis zooms only
		// itself. For any other pane the new bounds are computed but applied nowhere.
		try {
			seriesP = (LGSeries) paneP;
		} catch ( ClassCastException e ) {
			seriesP = null;
		}

		LGAxis axisP;
		try {
			axisP = (LGAxis) paneP;
		} catch ( ClassCastException e ) {
			axisP = null;
		}

		double fNewXMin = fXMin;
		double fNewXMax = fXMax;
		double fNewYMin = fYMin;
		double fNewYMax = fYMax;
		if ( fSlow ) {
			fNewXMin = ptReal.x - 1 * ( fXMax - fXMin ) / 4;
			fNewXMax = ptReal.x + 1 * ( fXMax - fXMin ) / 4;
			fNewYMin = ptReal.y - 1 * ( fYMax - fYMin ) / 4;
			fNewYMax = ptReal.y + 1 * ( fYMax - fYMin ) / 4;
		} else {
			fNewXMin = ptReal.x - 1 * ( fXMax - fXMin );
			fNewXMax = ptReal.x + 1 * ( fXMax - fXMin );
			fNewYMin = ptReal.y - 1 * ( fYMax - fYMin );
			fNewYMax = ptReal.y + 1 * ( fYMax - fYMin );
		}

		if ( seriesP != null ) {
			this.view.SetSeriesBorderRealBounds( fNewXMin, fNewXMax, fNewYMin, fNewYMax );
		}

		if ( axisP != null ) {
			// Locations 0 and 2 take the x bounds and 1 and 3 the y bounds. The series are then
			// refitted to the changed axis.
			switch ( axisP.getLocation() ) {
				case 0:
				case 2:
					axisP.SetRealBounds( fNewXMin, fNewXMax );
					break;
				case 1:
				case 3:
					axisP.SetRealBounds( fNewYMin, fNewYMax );
					break;
			}
			
			this.view.UpdateSeriesToAxisBounds( axisP );
		}
	}

	public void RestorePlot() {
		// Same effect as ResetBounds.
		this.view.UnionAll();
	}

	/**
	 * Initialize sets view to null again and selects the browse tool. BuildView or BuildRFView has
	 * to run before any drawing.
	 */
	public PlotViewState( PlotControl plotControl ) {
		this.plotControl = plotControl;
		this.view = null;
		Initialize();
	}

	public void PlotViewStateDestructor() {
		CleanUp();
	}

	/**
	 * Lays out and draws the view in pixrect, which is changed in place because pixRect refers to
	 * the same object. It is inset by 5 pixels. Then its left and right edges move in until the
	 * side borders reach intBorderSize, and its top and bottom until those borders reach 20,
	 * before SetPixelBounds applies it.
	 */
	public void Draw( LGPixRect pixrect ) {
		LGPixRect pixRect;
		LGPixRect rectSeriesBorder;
		LGPixRect rectBorder;
		Rectangle rect0;

		pixRect = pixrect;

		this.view.SetPixelBounds( pixrect );

		// Clear a white background.
		logger.debug( "Clearing background" );
		this.view.LGApplyColor( Color.white );
		this.view.LGFrameRect( pixrect );
		this.view.LGRestoreColor();

		// Inset the area to draw in by 5 on each side.
		pixrect.top += ( 5 * this.view.HeightSign() );
		// Each edge moves 5 pixels times the view's sign for that direction. With signs of 1, a
		// rect from 0 to 400 becomes 5 to 395.
		pixrect.bottom -= ( 5 * this.view.HeightSign() );
		pixrect.left += ( 5 * this.view.WidthSign() );
		pixrect.right -= ( 5 * this.view.WidthSign() );
		logger.debug( "Determine border size" );
		// Default side border. Only the first time axis in the pane list can change it: it is set
		// to half the wider of the axis' start and end date labels when that half would pass the
		// left edge (leftPanelCount under 3) or the view border on the right. Example: labels 120
		// and 100 wide with sign 1 give 60, which is smaller than the default.
		int intBorderSize = 70;
		ArrayList panesList = this.view.getPanes();
		ListIterator it = panesList.listIterator();
		LGPane pane;
		LGAbsTimeAxis axis;
		while ( it.hasNext() ) {
			pane = (LGPane)it.next();
			if ( !( pane instanceof LGAbsTimeAxis ) ) {
				continue;
			}
			axis = (LGAbsTimeAxis)pane;
			rectBorder = axis.mBorder;

			// The edges of the string cannot be further left than the current mBorder of the series.
			// Use the larger start or end date and see if is less than the left of the series border.
			String start = axis.startDate;
			String end = axis.endDate;
			if ( start != null && end != null ) {
				// Which is wider and will cause problems?
				int stringWidth = Math.max( axis.LGStringWidth( axis.startDate ), axis.LGStringWidth( axis.endDate ) );
				// See if 1/2 of the stringLength is beyond the border.
				// Count needed on left start
				int leftPanelCount = rectBorder.left - ( stringWidth / 2 ) * axis.WidthSign();
				if ( leftPanelCount < 3 ) {
					intBorderSize = ( stringWidth / 2 ) * axis.WidthSign();
				}
				
				// Count needed on right side.
				int rightPanelCount = axis.LGPixRight() + ( stringWidth / 2 ) * axis.WidthSign();
				if ( rightPanelCount > this.view.mBorder.right ) {
					intBorderSize = ( stringWidth / 2 ) * axis.WidthSign();
				}
			}
			// Only the first time axis is examined; the break ends the scan whether or not that
			// axis had dates.
			break;
		}

		// Border index 3 is compared with the right edge, 1 with the left, 0 with the top and 2
		// with the bottom. Each edge moves in only by the shortfall. Example: a right border of 50
		// with intBorderSize 70 moves the right edge in by 20.
		if ( this.view.GetBorderSize( 3, this.view.GetNumBorderItems( 3 ) ) < intBorderSize ) {
			pixrect.right -= ( ( intBorderSize - this.view.GetBorderSize( 3, this.view.GetNumBorderItems( 3 ) ) ) * this.view.WidthSign() );
		}
		if ( this.view.GetBorderSize( 1, this.view.GetNumBorderItems( 1 ) ) < intBorderSize ) {
			pixrect.left += ( ( intBorderSize - this.view.GetBorderSize( 1, this.view.GetNumBorderItems( 1 ) ) ) * this.view.WidthSign() );
		}
		if ( this.view.GetBorderSize( 0, this.view.GetNumBorderItems( 0 ) ) < 20 ) {
			pixrect.top += ( ( 20 - this.view.GetBorderSize( 0, this.view.GetNumBorderItems( 0 ) ) ) * this.view.HeightSign() );
		}
		if ( this.view.GetBorderSize( 2, this.view.GetNumBorderItems( 2 ) ) < 20 ) {
			pixrect.bottom -= ( ( 20 - this.view.GetBorderSize( 2, this.view.GetNumBorderItems( 2 ) ) ) * this.view.HeightSign() );
		}
		this.view.SetPixelBounds( pixrect );
		rectSeriesBorder = this.view.GetSeriesBorderPixelBounds();

		// A full draw needs a series border that is not inverted, unless the view is printing.
		// Otherwise only the series are drawn, with the panel-too-small message.
		if (	(
					( rectSeriesBorder.right >= rectSeriesBorder.left )
							&&
					( rectSeriesBorder.bottom >= rectSeriesBorder.top )
				)
					||
				( this.view.IsPrinting() ) )
		{
			logger.debug( "Drawing LGView" );
			this.view.Draw();

			// AnyPoints of 2 means there is data to show. 0 gives the no-series message and any
			// other value the no-samples message, drawn over the series border.
			if ( this.view.AnyPoints() != 2 ) {
				String msg = "";
				if ( this.view.AnyPoints() == 0 ) {
					msg += graphingBundle.getString( "no.series.selected" );
				} else {
					msg += graphingBundle.getString( "selected.series.have.no.samples" );
				}

				LGPixRect pr;
				Rectangle r;
 
				pr = this.view.GetSeriesBorderPixelBounds();
				r = pr.R();
				// A white copy offset by +1,+1 and another at -1,-1 form a halo, then red text is
				// drawn at the -1,-1 offset.
				r.translate( 1, 1 );
				this.view.LGApplyColor( Color.white );
				this.view.LGHorizString( msg, new LGPixRect( r ) );
				this.view.LGRestoreColor();

				r.translate( -2, -2 );
				this.view.LGApplyColor( Color.white );
				this.view.LGHorizString( msg, new LGPixRect( r ) );
				this.view.LGRestoreColor();

				this.view.LGApplyColor( Color.red );
				this.view.LGHorizString( msg, new LGPixRect( r ) );
				this.view.LGRestoreColor();
			}
		} else {
			logger.debug( "Drawing only series" );
			this.view.SetPixelBounds( pixRect );
			this.view.DrawJustSeries();
			
			rect0 = pixRect.R();
			// White copies at +1,+1 and -1,-1, then red text at the unshifted rect.
			rect0.translate( 1, 1 );
			this.view.LGApplyColor( Color.white );
			this.view.LGHorizString( graphingBundle.getString( "plot.panel.too.small" ), new LGPixRect( rect0 ) );
			this.view.LGRestoreColor();

			rect0.translate( -2, -2 );
			this.view.LGApplyColor( Color.white );
			this.view.LGHorizString( graphingBundle.getString( "plot.panel.too.small" ), new LGPixRect( rect0 ) );
			this.view.LGRestoreColor();

			this.view.LGApplyColor( Color.red );
			this.view.LGHorizString( graphingBundle.getString( "plot.panel.too.small" ), pixRect );
			this.view.LGRestoreColor();
		}
	}

	/**
	 * Draws a translucent (alpha 50) bold 30-point message across the control on the view's
	 * Graphics2D, then restores its font and paint. x centres the text: a 600-wide control and
	 * 200-wide text give 300 - 100 = 200 with sign 1. y, half the height, is the baseline.
	 */
	public void drawBetaMessage( PlotControl plotControl ) {
		Font f = this.view.g2.getFont();
		Paint p = this.view.g2.getPaint();

		// Use an application font.
		Font DEFAULT_LABEL_FONT = new Font( "Application", Font.BOLD, 30 );
		this.view.g2.setFont( DEFAULT_LABEL_FONT );
		
		this.view.g2.setPaint( new Color( 0, 100, 150, 50 ) );

		FontMetrics fm = this.view.g2.getFontMetrics();

		Rectangle r = new Rectangle( new Point( 0, 0 ), plotControl.getSize() );
		LGPixRect pr = new LGPixRect( r.x, r.y, r.y + r.height, r.x + r.width );

		String st = graphingBundle.getString( "beta.software.not.for.distribution" );
		
		int x = pr.left + ( ( pr.right - pr.left ) / 2 ) - ( ( fm.stringWidth( st ) / 2 ) * this.view.WidthSign() );
		int y = ( pr.bottom - pr.top ) / 2;
		
		this.view.g2.drawString( st, x, y );
		
		this.view.g2.setFont( f );
		this.view.g2.setPaint( p );
	}
	
	public void OffscreenDraw( LGPixRect pixrect ) {
		// Both drawing entry points hand this.g2 to the view first, so SetGraphics has to have
		// run.
		this.view.SetGraphics( this.g2 );
		Draw( pixrect );
	}

	public void OverlayDraw()
	{
		this.view.SetGraphics( this.g2 );
		this.view.DrawSelected();
	}

	/**
	 * Press step of the zoom tool. It records the pane under the pointer, its pixel bounds, the
	 * press point and the real base values for DoClickZoom, DoSlowZoom or the marquee. It needs a
	 * pane under mCurrPixPt, since GetPixelBounds is called on it without a null check.
	 */
	public void StartZoom()
	{
		this.plotControl.m_Linker.writeLoggingMessage( "Starting zoom" );
		this.mClickedPaneP = this.view.GetPaneAtPoint( this.mCurrPixPt.x, this.mCurrPixPt.y );

		this.mClickedPaneP.GetPixelBounds( this.mPixRect );
		this.mPrevPixPt = new LGPixPoint( new Point( this.mCurrPixPt.x, this.mCurrPixPt.y ) );

		SetupRealBasePoints();
	}

	/**
	 * Zooms the pane stored by StartZoom about the real point under the current pointer, as
	 * SetupRealBasePoints reloads it. Modifier 0 (Z or Y held) keeps x, Modifier 1 (X held) keeps
	 * y, and Modifier 2 zooms out instead of in. Example: x 0 to 100 at point 40 gives 15 to 65
	 * when zooming in and -60 to 140 when zooming out.
	 */
	public void DoClickZoom()
	{
		this.plotControl.m_Linker.writeLoggingMessage( "Doing actual zoom" );

		LGSeries seriesP;
		LGAxis axisP;
		double mNewXMin;
		double mNewXMax;
		double mNewYMin;
		double mNewYMax;

		SetupRealBasePoints();

		try {
			seriesP = (LGSeries)this.mClickedPaneP;
		} catch ( ClassCastException e ) {
			seriesP = null;
		}

		try {
			axisP = (LGAxis)this.mClickedPaneP;
		} catch ( ClassCastException e ) {
			axisP = null;
		}

		double mXMin = this.mXmin;
		double mXMax = this.mXmax;
		double mYMin = this.mYmin;
		double mYMax = this.mYmax;

		if ( !Modifier( 0 ) ) {
			if ( !Modifier( 2 ) ) {
				mNewXMin = this.mBaseRealPt.x - 1 * (
					( this.mXmax - this.mXmin ) / 4
				);
				mNewXMax = this.mBaseRealPt.x + 1 * ( ( this.mXmax - this.mXmin ) / 4 );
			} else {
				mNewXMin = this.mBaseRealPt.x - 1 * ( this.mXmax - this.mXmin );
				mNewXMax = this.mBaseRealPt.x + 1 * ( this.mXmax - this.mXmin );
			}
		} else {
			mNewXMin = this.mXmin;
			mNewXMax = this.mXmax;
		}

		if ( !Modifier( 1 ) ) {
			if ( !Modifier( 2 ) ) {
				mNewYMin = this.mBaseRealPt.y - 1 * ( ( this.mYmax - this.mYmin ) / 4 );
				mNewYMax = this.mBaseRealPt.y + 1 * ( ( this.mYmax - this.mYmin ) / 4 );
			} else {
				mNewYMin = this.mBaseRealPt.y - 1 * ( this.mYmax - this.mYmin );
				mNewYMax = this.mBaseRealPt.y + 1 * ( this.mYmax - this.mYmin );
			}
		} else {
			mNewYMin = this.mYmin;
			mNewYMax = this.mYmax;
		}

		if ( seriesP != null ) {
			this.view.SetSeriesBorderRealBounds( mNewXMin, mNewXMax, mNewYMin, mNewYMax );
		}

		if ( axisP != null ) {
			switch ( axisP.getLocation() ) {
				case 0:
				case 2:
					axisP.SetRealBounds( mNewXMin, mNewXMax );
					break;

				case 1:
				case 3:
					axisP.SetRealBounds( mNewYMin, mNewYMax );
					break;
			}
			
			this.view.UpdateSeriesToAxisBounds( axisP );
		}
	}

	/**
	 * One step of a gradual zoom: each edge moves a twentieth of its distance to the base point,
	 * inward, or outward under Modifier 2. Example: x 0 to 100 around 40 gives 2 to 97 in and -2
	 * to 103 out. Repeated calls compound, because SetupRealBasePoints reloads the current bounds
	 * each time.
	 */
	public void DoSlowZoom()
	{
		LGSeries seriesP;
		LGAxis axisP;
		double mNewXMin;
		double mNewXMax;
		double mNewYMin;
		double mNewYMax;

		SetCursorState();
		SetupRealBasePoints();

		try {
			seriesP = (LGSeries)this.mClickedPaneP;
		} catch ( ClassCastException e ) {
			seriesP = null;
		}

		try {
			axisP = (LGAxis)this.mClickedPaneP;
		} catch ( ClassCastException e ) {
			axisP = null;
		}

		double mXMin = this.mXmin;
		double mXMax = this.mXmax;
		double mYMin = this.mYmin;
		double mYMax = this.mYmax;

		if ( !Modifier( 0 ) ) {
			if ( !Modifier( 2 ) ) {
				mNewXMin = mXMin + ( ( this.mBaseRealPt.x - mXMin ) / 20 );
				mNewXMax = mXMax - ( ( mXMax - this.mBaseRealPt.x ) / 20 );
			} else {
				mNewXMin = mXMin - ( ( this.mBaseRealPt.x - mXMin ) / 20 );
				mNewXMax = mXMax + ( ( mXMax - this.mBaseRealPt.x ) / 20 );
			}
		} else {
			mNewXMin = mXMin;
			mNewXMax = mXMax;
		}

		if ( !Modifier( 1 ) ) {
			if ( !Modifier( 2 ) ) {
				mNewYMin = mYMin + ( ( this.mBaseRealPt.y - mYMin ) / 20 );
				mNewYMax = mYMax - ( ( mYMax - this.mBaseRealPt.y ) / 20 );
			} else {
				mNewYMin = mYMin - ( ( this.mBaseRealPt.y - mYMin ) / 20 );
				mNewYMax = mYMax + ( ( mYMax - this.mBaseRealPt.y ) / 20 );
			}
		} else {
			mNewYMin = mYMin;
			mNewYMax = mYMax;
		}

		if ( seriesP != null ) {
			this.view.SetSeriesBorderRealBounds( mNewXMin, mNewXMax, mNewYMin, mNewYMax );
		}

		if ( axisP != null ) {
			switch ( axisP.getLocation() ) {
				case 0:
				case 2:
					axisP.SetRealBounds( mNewXMin, mNewXMax );
					break;
				
				case 1:
				case 3:
					axisP.SetRealBounds( mNewYMin, mNewYMax );
					break;
			}
			
			this.view.UpdateSeriesToAxisBounds( axisP );
		}
	}

	/**
	 * Starts the zoom marquee; the next DoMarqueeDrag draws without erasing anything.
	 */
	public void StartMarqueeDrag() {
		this.mDraggingMarquee = true;
		this.mFirstDrawing = true;
		SetCursorState();
	}

	/**
	 * Draws the dashed marquee between mPrevPixPt and mCurrPixPt in XOR mode with colour c. It
	 * first redraws the previous outline, which XOR erases. The corners are ordered and clamped
	 * into the series border, so the stored rect always lies inside it.
	 */
	public void DoMarqueeDrag( Graphics g, Color c ) {
		Graphics2D g2 = (Graphics2D)g;

		// Dashes of 3 pixels on and 3 off, with the cap and join of the view's pen.
		float[] fDash = new float[2];
		fDash[0] = 3.0F;
		fDash[1] = 3.0F;
		
		BasicStroke stroke = new BasicStroke(
			1.0F,
			this.view.mPen.getEndCap(),
			this.view.mPen.getLineJoin(),
			10.0F,
			fDash,
			0.0F );

		saveGraphicsState( g2 );
		g2.setPaint( Color.black );		
		g2.setStroke( stroke );
		g2.setXORMode( c );
		
		if ( !this.mFirstDrawing ) {
			Rectangle rect = this.mMarqueeRect.R();
			g2.drawRect( rect.x, rect.y, rect.width, rect.height );
		}

		LGPixRect prMarquee = new LGPixRect();
		LGPixRect pr = this.view.GetSeriesBorderPixelBounds();
		
		// Min and max sort the two points, so the drag can go in either direction.
		prMarquee.top = ( this.mCurrPixPt.y < this.mPrevPixPt.y ) ? this.mCurrPixPt.y : this.mPrevPixPt.y;
		prMarquee.bottom = ( this.mCurrPixPt.y < this.mPrevPixPt.y ) ? this.mPrevPixPt.y : this.mCurrPixPt.y;
		prMarquee.left = ( this.mCurrPixPt.x < this.mPrevPixPt.x ) ? this.mCurrPixPt.x : this.mPrevPixPt.x;
		prMarquee.right = ( this.mCurrPixPt.x < this.mPrevPixPt.x ) ? this.mPrevPixPt.x : this.mCurrPixPt.x;

		// Make sure it does not go beyond our series range.
		if ( prMarquee.top < pr.top ) {
			prMarquee.top = pr.top;
		}
		if ( prMarquee.bottom < pr.top ) {
			prMarquee.bottom = pr.top;
		}
		if ( prMarquee.bottom > pr.bottom ) {
			prMarquee.bottom = pr.bottom;
		}
		if ( prMarquee.top > pr.bottom ) {
			prMarquee.top = pr.bottom;
		}
		
		if ( prMarquee.right < pr.left ) {
			prMarquee.right = pr.left;
		}
		if ( prMarquee.left < pr.left ) {
			prMarquee.left = pr.left;
		}
		if ( prMarquee.right > pr.right ) {
			prMarquee.right = pr.right;
		}
		if ( prMarquee.left > pr.right ) {
			prMarquee.left = pr.right;
		}

		Rectangle tempRect = prMarquee.R();
		Rectangle rect = new Rectangle(
				new Point( tempRect.x, tempRect.y ),
				new Dimension( tempRect.width, tempRect.height ) );

		g2.drawRect( rect.x, rect.y, rect.width, rect.height );
		
		// Stored before the restore so that the next call erases exactly what was drawn here.
		this.mMarqueeRect = prMarquee;
		this.mFirstDrawing = false;
	
		restoreGraphicsState( g2 );
	}

	/**
	 * Applies the marquee only when the release point lies strictly inside it; a release outside
	 * leaves the bounds unchanged. The top and bottom pixels go through RealYSeriesBorder and
	 * become the y bounds, with the bottom as minimum. The left and right pixels go through
	 * RealXSeriesBorder and become the x bounds.
	 */
	public void DoMarqueeZoom()
	{
		if (
				( this.mMarqueeRect.left < this.mCurrPixPt.x )
						&&
				( this.mCurrPixPt.x < this.mMarqueeRect.right )
						&&
				( this.mMarqueeRect.top < this.mCurrPixPt.y )
						&&
				( this.mCurrPixPt.y < this.mMarqueeRect.bottom) )
		{
			double mXA = this.view.RealYSeriesBorder( this.mMarqueeRect.bottom );
			double mXB = this.view.RealYSeriesBorder( this.mMarqueeRect.top );
			
			double mYA = this.view.RealXSeriesBorder( this.mMarqueeRect.left );
			double mYB = this.view.RealXSeriesBorder( this.mMarqueeRect.right );
			
			this.view.SetSeriesBorderRealBounds( mYA, mYB, mXA, mXB );
		}
	}

	/**
	 * Press step of the statistics tool. The cursor id set by SetCursorState picks the mode: STATS
	 * draws a new range, while STATSDRAG, STATSEXPANDLEFT and STATSEXPANDRIGHT move or resize the
	 * existing one. In those three modes the clicked pane is cast to a time axis without a check.
	 */
	public void startStats()
	{
		this.mDrawingFirstStats = true;
		this.plotControl.m_Linker.writeLoggingMessage( "Starting stats" );
		this.mClickedPaneP.GetPixelBounds( this.mPixRect );
		this.mPrevPixPt = new LGPixPoint( new Point( this.mCurrPixPt.x, this.mCurrPixPt.y ) );
		SetupRealBasePoints();

		this.mCursorIDOnDown = this.mCursorID;
		// A drag of any tool before this press sets the flag: the stats release may read only this press's drag.
		this.mDragOccured = false;

		// The limits are reset to 0. The moving modes reload them from mStatsAxis, while a new
		// drawing leaves DoMarqueeStatsDrag to load them.
		this.statsLowerLimit = 0;
		this.statsUpperLimit = 0;
		if ( this.mCursorID == 150 ) {
			this.mDrawingStats = true;
			this.mMovingStats = false;
		} else if ( this.mCursorID == 151  || this.mCursorID == 152 || this.mCursorID == 153 ) {
			this.mMovingStats = true;
			this.mDrawingStats = false;
			// Offset example: a press at x 300 on a range whose left edge maps to pixel 260 stores
			// 40, so later moves keep the left edge 40 pixels left of the pointer.
			LGAbsTimeAxis axis = (LGAbsTimeAxis)this.mClickedPaneP;
 
			if ( this.mStatsAxis != null ) {
				this.statsLowerLimit = this.mStatsAxis.getSeriesMinTimeInMillis();
				this.statsUpperLimit = this.mStatsAxis.getSeriesMaxTimeInMillis();
			}

			// Offset for grabbing the move from.
			this.statsGrabOffset = this.mCurrPixPt.x - axis.PixXInt( axis.getMinStats() );

		}
	}
	
	/**
	 * Drag step for moving or resizing the statistics range. It finds the axis with the stats
	 * flag, then the first eligible time axis whose pixel bounds hold the pointer. It computes the
	 * new min and max in milliseconds, XOR-erases the last rect and bars, and draws the new ones.
	 * cursorID is the id saved at the press: STATSDRAG accepts any time axis, the two edge ids
	 * only the statistics axis, and any other id changes nothing.
	 */
	public void DoStatsRectMove( Graphics g, Color c, int cursorID )
	{
		LGAbsTimeAxis statsAxis = null;
		LGAbsTimeAxis axis = null;

		double newMin = 0;
		double newMax = 0;
		boolean fClippedLeft = false;
		boolean fClippedRight = false;
		ArrayList panes;
		ListIterator paneIt;
		LGSeries s;
		LGPixRect r;

		Graphics2D g2 = (Graphics2D) g;

		this.mMovingStats = true;

		// Do quick scan for a statistics axis.
		boolean fShowBars = false;
		// The show-bars setting is read here because a whole-range move writes it back onto
		// whichever axis the range lands on.
		panes = this.view.getPanes();
		paneIt = panes.listIterator();
		while ( paneIt.hasNext() ) {
			LGPane pane = (LGPane)paneIt.next();
			if ( pane instanceof LGAbsTimeAxis ) {
				LGAbsTimeAxis a = (LGAbsTimeAxis)pane;
				if ( a.getStatsFlag() ) {
					statsAxis = a;
					fShowBars = statsAxis.getStatsShowBars();
					break;
				}
			}
		}
	
		// Nothing to update without a statistics axis.
		if ( statsAxis == null ) {
			return;
		}

		paneIt = panes.listIterator();
		while ( paneIt.hasNext() ) {
			LGPane pane = (LGPane)paneIt.next();

			boolean fProceed = false;
			switch ( cursorID ) {
				// Moving the whole statistics rect, any time axis will do.
				case 151: {
					if ( pane instanceof LGAbsTimeAxis ) {
						fProceed = true;
					}
					break;
				}
				// Horizontal grab of left edge of statistics rect with statistics time axis.
				case 152:
				// Horizontal grab of right edge of statistics rect with statistics time axis.
				case 153:{
					// Grab the statistics axis.
					if ( pane == statsAxis ) {
						fProceed = true;
					}
					break;
				}
				default: {
					break;
				}
			}
			
			if ( !fProceed ) {
				continue;
			}
			
			if ( pane instanceof LGAbsTimeAxis ) {
				axis = (LGAbsTimeAxis)pane;
			} else {
				continue;
			}

			r = axis.getPixelBounds();
			if ( r.R().contains(this.mCurrPixPt.getPoint() ) ) {
				this.mStatsAxis = (LGAbsTimeAxis)pane;

				double oldMinTemp = 0;
				
				// Determine where to set min and max.
				switch ( cursorID ) {
					// Dragging the stats around, not the edges.
					case 151:
						// A whole move keeps the width. Example: width 2000 ms, the pointer less
						// the grab offset maps to -500, lower limit 0: min becomes 0 and max 2000.
						// The right-limit case mirrors this.
						double duration = this.mStatsAxis.getMaxStats() - this.mStatsAxis.getMinStats();

						// Fall back to the last known duration.
						if ( duration == 0 ) {
							duration = this.lastDuration;
						}
						
						newMin = this.mStatsAxis.CommonRealX( this.mCurrPixPt.x - this.statsGrabOffset );
						newMax = newMin + duration;

						this.mStatsAxis.setStatsShowBars( fShowBars );

						// Keep in bounds of actual series.
						// Too far to the left.
						if ( newMin < this.statsLowerLimit ) {
							newMin = this.statsLowerLimit;
							newMax = newMin + duration;
						}
						// Too far to the right.
						else if ( newMax > this.statsUpperLimit ) {
							newMax = this.statsUpperLimit;
							newMin = newMax - duration;
						}
						break;

					// Left edge of stats rect with time axis being dragged.
					case 152:
						// Left-edge drag: the min follows the pointer but stays at or above the
						// lower limit, and the max is kept.
						newMin = this.mStatsAxis.CommonRealX( this.mCurrPixPt.x );
						// Keep from going too far left.
						if ( newMin < this.statsLowerLimit ) {
							newMin = this.statsLowerLimit;
						}

						newMax = this.mStatsAxis.getMaxStats();
						break;

					// Right edge of stats rect with time being dragged.
					case 153:
						oldMinTemp = this.mStatsAxis.getMinStats();

						// Right-edge drag: the max follows the pointer up to the upper limit, and
						// the min is kept.
						newMax = this.mStatsAxis.CommonRealX( this.mCurrPixPt.x );
						// Keep from going too far right.
						if ( newMax > this.statsUpperLimit ) {
							newMax = this.statsUpperLimit;
						}

						newMin = oldMinTemp;
						break;
				}

				// The clip flags are passed to LGRoundedRect when an end maps outside the axis'
				// pixel bounds.
				fClippedLeft = false;
				fClippedRight = false;
				// Clipped to the left.
				if ( this.mStatsAxis.PixXInt( newMin ) < this.mStatsAxis.getPixelBounds().left ) {
					fClippedLeft = true;
				}
				// Clipped to the right.
				if ( this.mStatsAxis.PixXInt( newMax ) > this.mStatsAxis.getPixelBounds().right ) {
					fClippedRight = true;
				}

				// This is the rect we will be drawing.
				int topTemp = this.mStatsAxis.getPixelBounds().top + 5;
				int bottomTemp = this.mStatsAxis.getPixelBounds().bottom - 10;
				LGPixRect rect = new LGPixRect( topTemp, this.mStatsAxis.PixXInt( newMin ), bottomTemp, this.mStatsAxis.PixXInt( newMax ) );

				// Turn on XOR mode.
				saveGraphicsState( g2 );
				g2.setXORMode( c );

				g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF );
			
				// Bars are drawn against the border of series 0 in the group.
				s = this.view.GetSeriesGroup().GetSeriesAtIndex( 0 );
				// Redrawing the previous rect and bars in XOR mode erases them; on the first call
				// there is nothing to erase.
				if ( !this.mDrawingFirstStats ) {
					this.mStatsAxis.LGRoundedRect( g2, Color.black, this.lastRect, false, fClippedLeft, fClippedRight, true );
					LGPane.drawStatsBars( g2, this.lastMin, this.lastMax, s.mBorder, this.lastAxis, this.lastY, true );
				} 
				this.mStatsAxis.setMaxStats( newMax );
				this.mStatsAxis.setMinStats( newMin );
				this.mStatsAxis.LGRoundedRect( g2, Color.black, rect, false, fClippedLeft, fClippedRight, true );
				LGPane.drawStatsBars( g2, newMin, newMax, s.mBorder, this.mStatsAxis, this.mStatsAxis.getStatsYPix(), true );

				this.mStatsAxis.mTempStatsRect = rect;
				this.mDrawingFirstStats = false;

				// Turn off XOR mode.
				restoreGraphicsState( g2 );

				// Saved so that the next call can erase what was just drawn.
				this.lastRect = rect;
				this.lastMin = newMin;
				this.lastMax = newMax;
				this.lastDuration = newMax - newMin; 
				this.lastAxis = this.mStatsAxis;
				this.lastY = this.mStatsAxis.getStatsYPix();
				// Only the first matching axis is updated.
				break;
			}
		}
	}

	/**
	 * Keyboard nudge of the statistics range, applied only while the pointer is inside the border
	 * of series 0. Up and down move the bar height. Left and right move the min, or the max when
	 * exactly the menu shortcut modifier is held; any other modifier leaves the range alone. The
	 * result is clamped to the series time limits and the border, then the control repaints.
	 */
	public void moveStatsUpDown( int key, int modifiers ) {
		LGAbsTimeAxis axis = null;
		ArrayList panes = this.view.getPanes();
		ListIterator paneIt = panes.listIterator();
		while ( paneIt.hasNext() ) {
			LGPane pane = (LGPane)paneIt.next();
			if ( pane instanceof LGAbsTimeAxis ) {
				LGAbsTimeAxis a = (LGAbsTimeAxis)pane;
				if ( a.getStatsFlag() ) {
					axis = a;
					break;
				}
			}
		}

		// Nothing to update without a statistics axis.
		if ( axis == null ) {
			return;
		}
		
		// Check the mouse position after the key press.
		LGSeries s = this.view.GetSeriesGroup().GetSeriesAtIndex( 0 );
		LGPixRect r = s.mBorder;
		if ( r.R().contains( this.mCurrPixPt.getPoint() ) ) {
			// The vertical step is 1/200 of the border height, at least 2: a 300-pixel border
			// gives 2 and a 1000-pixel border gives 5.
			int incrementY = ( r.bottom - r.top ) / 200 < 2 ? 2 : ( r.bottom - r.top ) / 200;
			int incrementX;
			// dx is the time in ms covered by 1/200 of the border width. The step is the largest
			// of a day, an hour, a minute, a second, 100, 10 or 1 ms that dx exceeds. Example: one
			// day across the border gives dx 432000, so the step is one minute.
			double dx = ( axis.CommonRealX( r.right ) - axis.CommonRealX( r.left ) ) / 200;

			// Use a variety of time settings based on the number of seconds within number of pixels.
			if ( dx > 24 * 60 * 60 * 1000 ) {
				incrementX = 24 * 60 * 60 * 1000;
			} else if ( dx > 60 * 60 * 1000 ) {
				incrementX = 60 * 60 * 1000;
			} else if ( dx > 60 * 1000 ) {
				incrementX = 60 * 1000;
			} else if ( dx > 1000 ) {
				incrementX = 1000;
			} else if ( dx > 100 ) {
				incrementX = 100;
			} else if ( dx > 10 ) {
				incrementX = 10;
			} else {
				incrementX = 1;
			}

			if ( key == KeyEvent.VK_UP ) {
				axis.mStatsYPix -= incrementY;
			} else if ( key == KeyEvent.VK_DOWN ) {
				axis.mStatsYPix += incrementY;
			} else if ( modifiers == 0 ) {
				double minStats = axis.getMinStats();
				if ( key == KeyEvent.VK_LEFT ) {
					axis.setMinStats( minStats - incrementX );
				} else if ( key == KeyEvent.VK_RIGHT ) {
					axis.setMinStats( minStats + incrementX );
				}
			} else if ( modifiers == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) {
				double maxStats = axis.getMaxStats();
				if ( key == KeyEvent.VK_LEFT ) {
					axis.setMaxStats( maxStats - incrementX );
				} else if ( key == KeyEvent.VK_RIGHT ) {
					axis.setMaxStats( maxStats + incrementX );
				}
			}
		
			// Determine the bounds of the actual series.
			this.statsLowerLimit = this.mStatsAxis.getSeriesMinTimeInMillis();
			this.statsUpperLimit = this.mStatsAxis.getSeriesMaxTimeInMillis();

			// Too far on the left.
			if ( axis.getMinStats() < this.statsLowerLimit ) {
				axis.setMinStats( this.statsLowerLimit );
			}
			// 	Too far on the right.
			if ( axis.getMaxStats() > this.statsUpperLimit ) {
				axis.setMaxStats( this.statsUpperLimit );
			}

			// Prevent it from going above series area.
			if ( axis.mStatsYPix < r.top ) {
				axis.mStatsYPix = r.top;
			}
			
			// Prevent it from going below series area.
			if ( axis.mStatsYPix > r.bottom ) {
				axis.mStatsYPix = r.bottom;
			}

			// Update the details panel.
			if ( key == KeyEvent.VK_LEFT || key == KeyEvent.VK_RIGHT ) {
				this.plotControl.plotManager.showStatsPane( axis );
			}
			
			this.plotControl.REFRESH();
		}
	}

	/** Get the first time axis. */
	public LGAbsTimeAxis getFirstTimeAxis() {
		// Returns null when the view holds no time axis.
		LGAbsTimeAxis axis = null;
		
		ArrayList panes = this.view.getPanes();
		ListIterator it = panes.listIterator();
		while ( it.hasNext() ) {
			LGPane pane = (LGPane)it.next();
			if ( pane instanceof LGAbsTimeAxis ) {
				axis = (LGAbsTimeAxis)pane;
				break;
			}
		}

		return axis;
	}
	
	/** Return a reference to the statistics time axis. */
	public LGAbsTimeAxis getStatsAxis() {
		// Returns null when no time axis carries the stats flag.
		LGAbsTimeAxis axis = null;
		
		// Do quick scan for a statistics axis.
		ArrayList panes = this.view.getPanes();
		ListIterator it = panes.listIterator();
		while ( it.hasNext() ) {
			LGPane pane = (LGPane)it.next();
			if ( pane instanceof LGAbsTimeAxis ) {
				LGAbsTimeAxis a = (LGAbsTimeAxis)pane;
				if ( a.getStatsFlag() ) {
					axis = a;
					break;
				}
			}
		}
	
		return axis;	
	}

	/**
	 * Drag step for drawing a new statistics range. The axis is mStatsAxis, or else the first time
	 * axis, which then becomes mStatsAxis. The span runs between the press x and the current x,
	 * clamped first to the series border and then to the pixels of the series time limits. Its
	 * bars are XOR-drawn at the pointer's height after the previous bars are erased.
	 */
	public void DoMarqueeStatsDrag( Graphics g, Color c ) {
		LGPixRect pr;
		LGPixRect prMarquee;
		LGAbsTimeAxis axis = null;
		LGSeries s;
	
		Graphics2D g2 = (Graphics2D) g;

		s = this.view.GetSeriesGroup().GetSeriesAtIndex( 0 );
		ArrayList panes = this.view.getPanes();
		ListIterator it;
		if ( this.mStatsAxis == null ) {
			it = panes.listIterator();
			while ( it.hasNext() ) {
				LGPane pane = (LGPane)it.next();
				if ( pane instanceof LGAbsTimeAxis ) {
					LGAbsTimeAxis a = (LGAbsTimeAxis)pane;
					axis = a;
					this.mStatsAxis = axis;
					break;
				}
			}
		} else {
			axis = this.mStatsAxis;
		}
		
		pr = axis.getPixelBounds();
		prMarquee = new LGPixRect();
		LGPixRect prSeriesBorder = this.view.GetSeriesBorderPixelBounds();

		// Only the x span follows the pointer; the axis bounds fix the vertical band.
		prMarquee.top = pr.top + 5;
		prMarquee.bottom = pr.bottom - 10;
		prMarquee.left = ( this.mCurrPixPt.x < this.mPrevPixPt.x ) ? this.mCurrPixPt.x : this.mPrevPixPt.x;
		prMarquee.right = ( this.mCurrPixPt.x < this.mPrevPixPt.x ) ? this.mPrevPixPt.x : this.mCurrPixPt.x;

		// Make sure it does not go beyond our series range.		
		if ( prMarquee.right < prSeriesBorder.left ) {
			prMarquee.right = prSeriesBorder.left;
		}
		if ( prMarquee.left < prSeriesBorder.left ) {
			prMarquee.left = prSeriesBorder.left;
		}
		if ( prMarquee.right > prSeriesBorder.right ) {
			prMarquee.right = prSeriesBorder.right;
		}
		if ( prMarquee.left > prSeriesBorder.right ) {
			prMarquee.left = prSeriesBorder.right;
		}

		// 0 counts as unset, so the limits are loaded on the first drag after startStats zeroed
		// them. Example: data spanning pixels 80 to 500 and a drag from 40 to 600 give a span of
		// 80 to 500.
		if ( this.statsLowerLimit == 0 || this.statsUpperLimit == 0 ) {
			this.statsLowerLimit = axis.getSeriesMinTimeInMillis();
			this.statsUpperLimit = axis.getSeriesMaxTimeInMillis();
		} 
		int minPix = axis.PixXInt( this.statsLowerLimit );
		int maxPix = axis.PixXInt( this.statsUpperLimit );
		if ( prMarquee.left < minPix ) {
			prMarquee.left = minPix;
		}
		if ( prMarquee.right > maxPix ) {
			prMarquee.right = maxPix;
		}

		// Take over an existing statistics rect and clear the flag while dragging.
		if ( axis.getStatsFlag() ) {
			this.mStatsRect = prMarquee;
			axis.setStatsFlag( false );
		}

		saveGraphicsState( g2 );
		g2.setPaint( axis.GetPenColor() );
		g2.setXORMode( c );

		g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF );
	
		// The previous bars are redrawn from mStatsRect and mStatsY to XOR them away.
		if ( !this.mDrawingFirstStats ) {
			LGPane.drawStatsBars( g2, axis.CommonRealX( this.mStatsRect.left ), axis.CommonRealX( this.mStatsRect.right ), s.mBorder, axis, this.mStatsY, true );
		}
	
		axis.setMinStats( axis.CommonRealX( prMarquee.left ) );
		axis.setMaxStats( axis.CommonRealX( prMarquee.right ) );

		LGPane.drawStatsBars( g2, axis.CommonRealX( prMarquee.left ), axis.CommonRealX( prMarquee.right ), s.mBorder, axis, this.mCurrPixPt.y, true );

		// Kept both for the next erase and for DoMarqueeStats at release.
		this.mStatsRect = prMarquee;
		this.mStatsY = this.mCurrPixPt.y;
		this.mDrawingFirstStats = false;

		restoreGraphicsState( g2 );
	}

	public void DoMarqueeStats() {
		// Release step with bars shown and the range taken from the rect's pixels.
		DoMarqueeStats( true );
	}

	public void DoMarqueeStats( boolean fShowBars ) {
		DoMarqueeStats( fShowBars, null );
	}

	/**
	 * Stores the statistics range in the time axis under the stats rect and shows it: the range given
	 * (from and to, in milliseconds), or, when none is given, the one the rect's pixels give.
	 */
	public void DoMarqueeStats( boolean fShowBars, double[] range ) {
		// Nothing is stored until a drag has set both the rect and the axis.
		if ( this.mStatsRect == null || this.mStatsAxis == null ) {
			return;
		}

		// A given range goes to the statistics axis, as the stats rect may hold the pixels of an
		// earlier layout.
		LGAbsTimeAxis axis = this.mStatsAxis;
		
		try {
			// Otherwise the axis is looked up at the centre of the stats rect. If a pane other than a
			// time axis is there, the stats are not stored.
			if ( range == null ) {
				axis = (LGAbsTimeAxis)this.view.GetPaneAtPoint( ( this.mStatsRect.left + (( this.mStatsRect.right - this.mStatsRect.left) / 2 ) ), ( this.mStatsRect.top + (( this.mStatsRect.bottom - this.mStatsRect.top) / 2 ) ) );
			}
		}
		catch ( ClassCastException e ) {
			return;
		}

		// Convert back to millisecond time.
		double minTimeInMilliSeconds = ( range != null ) ? range[0] : axis.CommonRealX( this.mStatsRect.left );
		double maxTimeInMilliSeconds = ( range != null ) ? range[1] : axis.CommonRealX( this.mStatsRect.right );

		// Store the statistics range in the axis so the statistics display after the regen.
		axis.setStatsFlag( true );
		axis.setStatsShowBars( fShowBars );
		axis.setMinStats( minTimeInMilliSeconds );
		axis.setMaxStats( maxTimeInMilliSeconds );
		// Again, as the first call is held to the old maximum when the range lies beyond it.
		axis.setMinStats( minTimeInMilliSeconds );

		// Copy the vertical position again in the axis for the statistics drawing in the paint().
		axis.setStatsYPix( this.mStatsY );
	
		// Make the details panel appear.
		this.plotControl.plotManager.showStatsPane( axis );
	}

	public HashMap getStatsProperties() {
		// Snapshot of the statistics settings under fixed keys, with booleans, doubles and ints
		// autoboxed. When the stats are not showing, only the showing flag is stored. When they
		// are, a flagged time axis has to exist, because its getters are called without a null
		// check.
		HashMap props = new HashMap();
		props.put( "STATS_TOOL_STATS_SHOWING", this.plotControl.isStatsShowing() );

		LGAbsTimeAxis axis = null;
		if ( this.plotControl.isStatsShowing() ) {
			ArrayList panes = this.view.getPanes();
			ListIterator paneIt = panes.listIterator();
			while ( paneIt.hasNext() ) {
				// The first time axis that carries the stats flag is taken.
				LGPane pane = (LGPane)paneIt.next();
				if ( pane instanceof LGAbsTimeAxis ) {
					LGAbsTimeAxis a = (LGAbsTimeAxis)pane;
					if ( a.getStatsFlag() ) {
						axis = a;
						break;
					}
				}
			}

			props.put( "STATS_TOOL_STATS_MIN", axis.getMinStats() );
			props.put( "STATS_TOOL_STATS_MAX", axis.getMaxStats() );
			props.put( "STATS_TOOL_STATS_Y_PIX", axis.getStatsYPix() );
			props.put( "STATS_TOOL_STATS_RECT", axis.getStatsRect() );
			props.put( "STATS_TOOL_STATS_FLAG", axis.getStatsFlag() );
			props.put( "STATS_TOOL_STATS_SHOW_BARS", axis.getStatsShowBars() );
			props.put( "STATS_TOOL_MSTATS_AXIS", axis );
		}

		return props;		
	}
	
	public void StartCrosshair() {
		// Starts a crosshair at the current point; the next crosshair call handles only that
		// point.
		this.mDrawFirstCrosshair = true;
		this.mPrevPixPt = new LGPixPoint( new Point( this.mCurrPixPt.x, this.mCurrPixPt.y ) );
	}

	/**
	 * Crosshair at the pointer. On each pass, the nearest series and its nearest point fix a base
	 * time, rounded to a whole number. Every tagged series with a sample at exactly that time gets
	 * a point indicator and marks the table; the others get an intersect marker where
	 * NearestIntersect finds one. A pass at the previous point runs before the current one, except
	 * for a first crosshair, and fSmall skips the vertical line.
	 */
	public void DoCrosshair( boolean fSmall ) {
		// Cleared first, so a call that finds no exact sample leaves mTIME_FOUND false.
		mMARKED_TIME = 0;
		mTIME_FOUND = false;

		int nSel = 0;
		LGRealPoint ptReal = new LGRealPoint();
		LGPixPoint ptPix = new LGPixPoint();
		LGSeries seriesBase = null;
		double mBaseTime;
		LGSeries seriesP;
		int nIndex;
		LGPixPoint ptToUse = new LGPixPoint();
		int[] pnPtInd = new int[1];

		SeriesGroup sg = view.GetSeriesGroup();

		view.ClearPointIndicators();

		int iOffset;
		if ( mDrawFirstCrosshair ) {
			iOffset = 1;
		} else {
			iOffset = 0;
		}

		// 0 previous point, 1 current one.
		for ( int j = iOffset; j < 2; j++ ) {
			if ( j == 0 ) {
				ptToUse = new LGPixPoint( new Point( mPrevPixPt.x, mPrevPixPt.y ) );
			} else {
				ptToUse = new LGPixPoint( new Point( mCurrPixPt.x, mCurrPixPt.y ) );
			}

			seriesBase = view.FindNearestSeries( ptToUse.x, ptToUse.y, nSel );
			if ( seriesBase == null ) {
				return;
			}
			
			// Flag the crosshair search while finding the nearest point.
			seriesBase.mbXHair = true;
			pnPtInd[0] = seriesBase.FindNearestPoint( ptToUse.x, ptToUse.y );
			seriesBase.mbXHair = false;

			nIndex = pnPtInd[0];

			// Returning here leaves mDrawFirstCrosshair and mPrevPixPt unchanged.
			if ( nIndex == -1 ) {
				return;
			}

			if ( ( seriesBase == null ) || ( seriesBase.GetNumPoints() == 0 ) ) {
				return;
			}

			mBaseTime = Math.round( seriesBase.GetValueAtIndex( pnPtInd[0], 0 ) );
			// Only series carrying tag 0 get indicators or markers; the base series always gets
			// the tag here.
			seriesBase.AddCrosshairTag( 0 );

			// Draw the line between the first two.
			if ( !fSmall ) {
				view.DrawReversableIntersectLine( ptToUse.x, plotControl );
			}

			for ( short i = 0; i < sg.GetNumSeries(); i++ )	{
				seriesP = sg.GetSeriesAtIndex( i );

				if ( seriesP.GetNumPoints() == 0 ) {
					continue;
				}

				// Function here for base series.
				nIndex = seriesP.GetIndexAtTime( mBaseTime );
				if (
						( nIndex == -1 )
								||
						!seriesP.HasCrosshairTag( 0 ) )
				{
					seriesP.mPointIndicator = false;

					if (
						(
							seriesP.NearestIntersect(
								ptReal,
								seriesBase.PixX( mBaseTime ),
								seriesBase.PixY( seriesBase.GetValueAtIndex( pnPtInd[0], 1 ) ),
								mBaseTime )
						) && ( seriesP.HasCrosshairTag( 0 ) ) )
					{
						seriesP.mIntersectPt = new LGRealPoint( ptReal );
						seriesP.DrawIntersectMarker();
						seriesP.mIntersect = true;
					} else {
						seriesP.mIntersect = false;
					}
				} else {
						seriesP.mPointIndicator = true;
						seriesP.SetSelectedPointIndex( nIndex );
						seriesP.DrawPointLocationIndicators();
						
						mMARKED_TIME = mBaseTime;
						mTIME_FOUND = true;
						seriesP.mPointIndicator = true;
						seriesP.mIntersect = false;
						plotControl.markPointInTable( mBaseTime );
				}
			}

			// After the current point's pass, that point becomes the previous point for the next
			// call.
			if ( j == 1 ) {
				mDrawFirstCrosshair = false;
				mPrevPixPt = new LGPixPoint( new Point( mCurrPixPt.x, mCurrPixPt.y ) );
			}
		}
	}

	/**
	 * Crosshair at a time chosen in the table, with keysPressed used as the base series index. If
	 * GetSeriesAtIndex throws IndexOutOfBoundsException, the call ends before the indicators are
	 * cleared. No line is drawn and the table is not marked. Both passes use the same time, so
	 * after an earlier crosshair each series is processed twice.
	 */
	public void doCrosshairFromTable( int keysPressed, double mBaseTime ) {
		int[] pnPtInd = new int[1];
		LGRealPoint ptReal = new LGRealPoint();
		SeriesGroup sg = this.view.GetSeriesGroup();

		LGSeries seriesBase;
		try {
			seriesBase = sg.GetSeriesAtIndex( keysPressed );
		} catch ( IndexOutOfBoundsException e ) {
			return;
		}
		this.view.ClearPointIndicators();

		seriesBase.AddCrosshairTag( 0 );

		int iOffset;		
		if ( this.mDrawFirstCrosshair ) {
			iOffset = 1;
		} else {
			iOffset = 0;
		}
		
		// j 0 = previous point, j 1 is current one.
		for ( int j = iOffset; j < 2; j++ ) {
			for ( short i = 0; i < sg.GetNumSeries(); i++ ) {
				LGSeries seriesP = sg.GetSeriesAtIndex( i );
				if ( seriesP.GetNumPoints() == 0 ) {
					continue;
				}

				// Function here for base series.
				int nIndex = seriesP.GetIndexAtTime( mBaseTime );
				if (
						(
							( nIndex == -1 )
									||
								!seriesP.HasCrosshairTag( 0 ) )
							)
				{
					seriesP.mPointIndicator = false;

					// Only interested in intersect lines when between data points.
					pnPtInd[0] = seriesBase.GetIndexAtTime( mBaseTime );
					if ( ( pnPtInd[0] != -1 )
							&&
						( seriesP.NearestIntersect(
							ptReal,
							seriesBase.PixX( mBaseTime ),
							seriesBase.PixY( seriesBase.GetValueAtIndex( pnPtInd[0], 1 ) ),
							mBaseTime ) ) && ( seriesP.HasCrosshairTag( 0 ) ) )
					{
						seriesP.mIntersectPt = new LGRealPoint( ptReal );
						seriesP.DrawIntersectMarker();
						seriesP.mIntersect = true;
					} else {
						seriesP.mIntersect = false;
					}
				} else {
					// The point falls directly on a series sample line.
					seriesP.mPointIndicator = true;
					seriesP.SetSelectedPointIndex( nIndex );
					seriesP.DrawPointLocationIndicators();

					this.mMARKED_TIME = mBaseTime;
					this.mTIME_FOUND = true;
					seriesP.mPointIndicator = true;
					seriesP.mIntersect = false;
				}
			}
			
			if ( j == 1 ) {
				this.mDrawFirstCrosshair = false;
				this.mPrevPixPt = new LGPixPoint( new Point( this.mCurrPixPt.x, this.mCurrPixPt.y ) );
			}
		}
	}

	/**
	 * Crosshair at the series group's time for nIndex. Lines are drawn at the previous and current
	 * pointer x. Indicators and intersects are tested separately for each series, so one series
	 * can show both.
	 */
	public void DoCrosshair( int nIndex ) {
		mMARKED_TIME = 0;
		mTIME_FOUND = false;
		LGRealPoint ptReal = new LGRealPoint();
		LGPixPoint ptPix = new LGPixPoint();
		LGSeries seriesP = null;
		LGPixPoint ptToUse;
		SeriesGroup sg = view.GetSeriesGroup();

		int iOffset;
		if ( mDrawFirstCrosshair ) {
			iOffset = 1;
		} else {
			iOffset = 0;
		}

		for ( int j = iOffset; j < 2; j++ ) {
			// 0 is previous point, 1 is current point.
			if ( j == 0 ) {
				ptToUse = new LGPixPoint( new Point( mPrevPixPt.x, mPrevPixPt.y ) );
			} else {
				ptToUse = new LGPixPoint( new Point( mCurrPixPt.x, mCurrPixPt.y ) );
			}
			double mBaseTime = sg.GetTimeAtIndex( nIndex );
			view.DrawIntersectLine( ptToUse.x );

			for ( short i = 0; i < sg.GetNumSeries(); i++ )	{
			    seriesP = sg.GetSeriesAtIndex( i );
				if ( seriesP.GetNumPoints() == 0 ) {
					continue;
				}

				// Function here for base series.
				int nPointIndex = seriesP.GetIndexAtTime( mBaseTime );
				if ( nPointIndex == -1 || !seriesP.HasCrosshairTag( 0 ) )
				{
					seriesP.mPointIndicator = false;
				}
				else
				{
					seriesP.mPointIndicator = true;
					seriesP.SetSelectedPointIndex( nPointIndex );
					seriesP.DrawPointLocationIndicators();

					mMARKED_TIME = mBaseTime;
					mTIME_FOUND = true;
				}

				if ( seriesP.NearestIntersect( ptReal, ptToUse.x, ptToUse.y, mBaseTime ) && seriesP.HasCrosshairTag( 0 ) )
				{
					seriesP.mIntersectPt = new LGRealPoint( ptReal );
					seriesP.DrawIntersectMarker();
					seriesP.mIntersect = true;
				}
				else
				{
					seriesP.mIntersect = false;
				}
			}

			if ( j == 1 ) {
				mDrawFirstCrosshair = false;
				mPrevPixPt = new LGPixPoint( new Point( mCurrPixPt.x, mCurrPixPt.y ) );
			}
		}
	}

	public void SetXHairPending( double mBaseTime ) {
		// Stores a time for a later DrawCrosshair; mMARKED_TIME doubles as the holder.
		this.mMARKED_TIME = mBaseTime;
		xHairPending = true;
	}

	public boolean isXHairPending() {
		return xHairPending;
	}

	public void DrawCrosshair() {
		// StartCrosshair makes the call below handle only the current point. The field's value is
		// passed as an argument before DoCrosshair zeroes the field, so the stored time is what
		// gets drawn.
		this.xHairPending = false;

		StartCrosshair();
		DoCrosshair( this.mMARKED_TIME );
	}
	
	/**
	 * Crosshair at a given time. Lines are drawn at the pointer x. Tagged series with a sample at
	 * that time get indicators; intersect markers are drawn wherever one is found. The table is
	 * marked at most once per call, on the first series found.
	 */
	public void DoCrosshair( double mBaseTime ) {
		LGRealPoint ptReal = new LGRealPoint();
		LGPixPoint ptPix = new LGPixPoint();
		LGSeries seriesP = null;
		LGPixPoint ptToUse;
		int pnPtInd = 0;
		SeriesGroup sg = null;

		mMARKED_TIME = 0;
		mTIME_FOUND = false;

		sg = view.GetSeriesGroup();

		int tablePaneID = -1;
		
		for ( int j = mDrawFirstCrosshair ? 1 : 0; j < 2; j++ ){
			// Used as our reference point.
			if ( j == 0 ) {
				ptToUse = new LGPixPoint( new Point( mPrevPixPt.x, mPrevPixPt.y ) );
			} else {
				ptToUse = new LGPixPoint( new Point( mCurrPixPt.x, mCurrPixPt.y ) );
			}
			
			view.DrawIntersectLine( ptToUse.x );

			for ( short i = 0; i < sg.GetNumSeries(); i++ )	{
			    seriesP = sg.GetSeriesAtIndex( i );
				if ( seriesP.GetNumPoints() == 0 ) {
					continue;
				}

				// Function here for base series.
				pnPtInd = seriesP.GetIndexAtTime( mBaseTime );
				if (
						( pnPtInd == -1 )
								||
						!seriesP.HasCrosshairTag( 0 ) )
				{
					seriesP.mPointIndicator = false;
				} else {
					seriesP.mPointIndicator = true;
					seriesP.SetSelectedPointIndex( pnPtInd );
					seriesP.DrawPointLocationIndicators();

					mMARKED_TIME = mBaseTime;
					mTIME_FOUND = true;
					
					// Mark the point in the table only once.
					if ( tablePaneID == -1 ) {
						plotControl.markPointInTable( mBaseTime );
						tablePaneID = 1;
					}
				}

				if (
					seriesP.NearestIntersect(
						ptReal,
						ptToUse.x,
						ptToUse.y,
						mBaseTime )
					&&
					( seriesP.HasCrosshairTag( 0 ) ) )
				{
					seriesP.mIntersectPt = new LGRealPoint( ptReal );
					seriesP.DrawIntersectMarker();
					seriesP.mIntersect = true;
				} else {
					seriesP.mIntersect = false;
				}
			}
			
			if ( j == 1 ) {
				mDrawFirstCrosshair = false;
				mPrevPixPt = new LGPixPoint( new Point( mCurrPixPt.x, mCurrPixPt.y ) );
			}
		}
	}

	/**
	 * Return the index of the selected point in the Data Points Table based
	 * on the TIME of the selected series point.
	 */
	public int GetSelectedPointIndex( ) {
		// Maps the crosshair time back to a row index through the series group; returns -1 when no
		// exact sample was found.
		if ( this.mTIME_FOUND ) {
			return this.view.GetSeriesGroup().GetIndexAtTime( this.mMARKED_TIME );
		}
		
		return -1;
	}

	/** Make a selection on the LGView. After figuring out the selection, make the selection in the details and points views. */
	public void DoSelectionInGraph() {

		// Can't select in the graph view if you have it in applet window.
		if ( this.plotControl.plotManager.isApplet() ) {
			return;
		}

		// Save off the current selection to know what to deselect, if you do add to the selection group.
		LGPane paneInitialSelection = this.view.GetSelectedPaneAtIndex( 0 );
		
		LGPane paneP;
		// A series only counts as hit when FindNearestSeries, with 20 as its limit, finds one.
		// Otherwise the whole view is selected.
		paneP = this.view.GetPaneAtPoint( this.mCurrPixPt.x, this.mCurrPixPt.y );

		// Assume that you're not trying to select the series points unless you're pretty close to them.
		if ( paneP instanceof LGSeries ) {
			paneP = this.view.FindNearestSeries( this.mCurrPixPt.x, this.mCurrPixPt.y, 20 );
			if ( paneP != null ) {
				doSelectionInDetails( paneP );
			} else {
				paneP = this.view; // Select whole graph.
			}
		}

		if ( paneP == null ) {
			return;
		}

		// De select the old one in details pane, before selecting: clearing its column in the points table clears the view's selection.
		if ( paneInitialSelection instanceof LGSeries && !( paneP instanceof LGSeries ) ) {
			deSelectInDetails( paneInitialSelection );
			deSelectInPoints( paneInitialSelection );
		}

		// Determine whether to keep selection or not.
		if ( Modifier( 4 ) ) {
			this.view.GlobalSelect( paneP, false );
		} else {
			this.view.GlobalSelect( null, false );
		}
		paneP.SetSelectedFlag( true );
	}

	/**
	 * Selects the whole table column of a series and scrolls it to the middle of the viewport. The
	 * column is the series' position in getColumnIds plus 2 for the date and elapsed columns.
	 */
	public void doSelectionInPoints( LGPane pane ) {
		//Be sure the pane is a series before continuing.
		if ( pane instanceof LGSeries ) {
			JTable pointsTable = this.plotControl.getTable();
			
			// Could be that no data yet in the tables.
			if ( pointsTable == null ) {
				return;
			}
			int[] columnIDs = this.plotControl.getColumnIds();
			int index = ( (LGSeries)pane ).GetGroupIndex();
			// Search for the index corresponding to the table's series index.
			int i = 0;
			for ( ; i < columnIDs.length; i++) {
				if (columnIDs[i] == index) {
					break;
				}
			}
			// Because date and elapsed time are the first 2, we shift i by 2 to get desired selection column.
			i += 2;

			// Now select the column and all the rows in it.
			pointsTable.setColumnSelectionInterval( i,i );
			int emax = pointsTable.getRowCount();
			// All rows are selected, so the column is chosen as a whole; deSelectInPoints checks
			// for exactly this shape.
			pointsTable.setRowSelectionInterval( 0, emax - 1);
			
			// Because the table is in a viewport, we must manually set the position after turning viewport invisible, so it does not auto-position the table.
			int col = pointsTable.getSelectedColumn();
			JViewport vport = (JViewport)pointsTable.getParent();
			vport.setVisible(false);
			Rectangle r = pointsTable.getCellRect( 0, col, true );
			Rectangle vrect = vport.getViewRect();

			// Set the rect to origin in viewport.
			r.setLocation( r.x - vrect.x, r.y - vrect.y );

			// Translate the cell to center of viewport.
			int x = ( vrect.width - r.width ) / 2;
			// Example: view 400 by 300 and a cell 80 by 20 at view-relative x 40. x is 160, and
			// since 40 < 160 the shift is -160, so the rect asked for starts at -120.
			int y = ( vrect.height - r.height ) / 2;
			if ( r.x < x )
			x = -x;
			if ( r.y < y )
			y = -y;
			
			r.translate( x, y );

			vport.scrollRectToVisible( r );
			vport.setVisible( true );
		}
	}

	/** Select the series in the details view parallel to its selection in the graph view. */
	public void doSelectionInDetails( LGPane pane ) {

		//Be sure the pane is a series before continuing.
		if ( pane instanceof LGSeries ) {
			// Selects the tree row for the series, which is child i of the details tree root,
			// where i is the series' position in getColumnIds. The details panel is reached
			// through the split panes: the left component, or its top when the left component is
			// itself a split pane.
			int[] columnIDs = this.plotControl.getColumnIds();
			int index = ( (LGSeries)pane ).GetGroupIndex();

			// Search for the index corresponding to the index.getGroupIndex().
			int i = 0;
			for ( ; i < columnIDs.length; i++ ) {
				if (columnIDs[i] == index) {
					break;
				}
			}

			// Get to the JTree of the details panel.
			JSplitPane parent = (JSplitPane)this.plotControl.getParent();
			JScrollPane scrollPaneLeft;
			if ( parent.getLeftComponent() instanceof JSplitPane ) {
				JSplitPane pane1 = (JSplitPane)parent.getLeftComponent();
				scrollPaneLeft = (JScrollPane)pane1.getTopComponent();
			} else {
				scrollPaneLeft = (JScrollPane)parent.getLeftComponent();
			}

			JViewport vport = scrollPaneLeft.getViewport();
			JPanel detailsPane = (JPanel)vport.getView();
			JTree tree = (JTree)detailsPane.getComponent( OPlotManager.TREE_INDEX );
			TreeModel treeModel = tree.getModel();

			DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode)treeModel.getRoot();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeRoot.getChildAt(i);
			TreePath treePath = new TreePath(node.getPath());

			// Set the tree path at the index corresponding to the newly-selected series in the graph view.
			tree.setSelectionPath( treePath );
		}
	}

	/** Deselect the series in the details view when it is no longer selected in the graph view. */
	public void deSelectInDetails( LGPane pane ) {

		//Be sure the pane is a series before continuing.
		if ( pane instanceof LGSeries ) {
			// Same lookup as doSelectionInDetails, but the layout is chosen by whether the stats
			// pane is showing. The selection is cleared only when this series' node is the single
			// selected node.
			int[] columnIDs = this.plotControl.getColumnIds();
			int index = ( (LGSeries)pane ).GetGroupIndex();

			// Search for the index corresponding to the index.getGroupIndex().
			int i = 0;
			for ( ; i < columnIDs.length; i++ ) {
				if (columnIDs[i] == index) {
					break;
				}
			}

			// Get to the JTree of the details panel.
			JSplitPane parent = (JSplitPane)this.plotControl.getParent();
			JScrollPane scrollPaneLeft;
			if ( this.plotControl.plotManager.isShowingStatsPane() ) {
				JSplitPane pane1 = (JSplitPane)parent.getLeftComponent();
				scrollPaneLeft = (JScrollPane)pane1.getTopComponent();
			} else {
				scrollPaneLeft = (JScrollPane)parent.getLeftComponent();
			}

			JViewport vport = scrollPaneLeft.getViewport();
			JPanel detailsPane = (JPanel)vport.getView();
			JTree tree = (JTree)detailsPane.getComponent( OPlotManager.TREE_INDEX );
			TreeModel treeModel = tree.getModel();

			DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode)treeModel.getRoot();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeRoot.getChildAt(i);
			TreePath selectionPath = tree.getSelectionPath();

			// Clear only when this series is the one selected node.
			if ( tree.getSelectionCount() == 1 && selectionPath.equals( new TreePath( node.getPath() ) ) ) {
				tree.clearSelection();
			}
		}
	}

	/**
	 * Manually de select the table points corresponding to the series just
	 * unselected in the LGView.
	*/
	public void deSelectInPoints( LGPane pane ) {
		//Be sure the pane is a series before continuing.
		if ( pane instanceof LGSeries ) {
			// Clears the table selection only when it is exactly one column with every row
			// selected and that column, less 2 for the date and elapsed columns, is this series'
			// position.
			JTable pointsTable = this.plotControl.getTable();
			int[] columnIDs = this.plotControl.getColumnIds();
			int index = ( (LGSeries)pane ).GetGroupIndex();

			// Search for the index corresponding to the input index.
			int i = 0;
			for ( ; i < columnIDs.length; i++ ) {
				if (columnIDs[i] == index) {
					break;
				}
			}

			int col = pointsTable.getSelectedColumn();
			int ncols = pointsTable.getSelectedColumnCount();
			int nrows = pointsTable.getSelectedRowCount();
			col -= 2; //Adjust for Date and Elapsed columns in table view.

			// Unselect only a whole-column selection of this series.
			if ( ( ncols == 1 ) && ( col == i ) ) {
				if ( nrows == pointsTable.getRowCount() ) {
					pointsTable.clearSelection();
				}
			} 
		}
	}

	public void StartHandDrag() {
		// Press step of the hand tool. It uses the pane ValidStartSpot stored and records its
		// pixel bounds and real base values for DoHandDrag.
		this.plotControl.m_Linker.writeLoggingMessage( "Starting Hand Drag" );
		this.mClickedPaneP.GetPixelBounds( this.mPixRect );
		mPrevPixPt = new LGPixPoint( new Point( this.mCurrPixPt.x, this.mCurrPixPt.y ) );

		SetupRealBasePoints();
	}	

	public void DoLabelDrag() {
		LGRealPoint ptReal;
		LGSeries s;
		LGLabel l = null;

		// A free-floating label follows the pointer. Any other label is reattached to the nearest
		// point of the nearest series found with limit 20. Failures only print to standard output.
		SetCursorState();
		
		ptReal = new LGRealPoint();
		
		ptReal.x = 0;
		ptReal.y = 0;

		if ( this.mClickedPaneP instanceof LGLabel ) {
			l = (LGLabel)this.mClickedPaneP;

			if ( l.getFreeFloat() ) {
				l.mLoc.x = this.mCurrPixPt.x;
				l.mLoc.y = this.mCurrPixPt.y;
				return;
			}

			// Find the nearest series with respect to where this mouse is currently.
			s = this.view.FindNearestSeries( this.mCurrPixPt.x, this.mCurrPixPt.y, 20 );
			if ( s == null ) {
				System.out.println( "Nearest Series is NULL" );
				return;
			}

			int nIndex = s.FindNearestPoint( this.mCurrPixPt.x, this.mCurrPixPt.y );
			if ( nIndex != -1 ) {
				l.SetSeries( s );
				l.ptInd = nIndex;
			} else {
				System.out.println( "Nearest point index = -1" );
			}

		} else {
			System.out.println( "Clicked Pane NOT an LGLabel" );
		}
	}	

	/**
	 * Pans by the pointer's movement in real units. Inside the clicked pane's pixel bounds, the
	 * bounds shift by base minus current, so the grabbed value stays under the pointer. Outside
	 * them, each call shifts by the real distance from the pointer to the crossed edge. Because
	 * SetupRealBasePoints reloads the bounds at the end, holding the pointer outside keeps
	 * panning.
	 */
	public void DoHandDrag() {
		LGPane p;
		LGRealPoint ptReal = new LGRealPoint();
		double dx = 0;
		double dy = 0;

		SetCursorState();
		
		ptReal.x = 0;
		ptReal.y = 0;
		p = this.mClickedPaneP;

		if ( this.mClickedPaneP instanceof LGSeries ) {
			p = this.view;
		}

		double mXMin = this.mXmin;
		double mXMax = this.mXmax;
		double mYMin = this.mYmin;
		double mYMax = this.mYmax;

		if ( !Modifier( 0 ) ) {
			if ( ( this.mCurrPixPt.x >= this.mPixRect.left ) && ( this.mPixRect.right >= this.mCurrPixPt.x ) ) {
				ptReal.x = p.CommonRealX( this.mCurrPixPt.x );
				// Example: bounds 0 to 100, base 50, pointer now at real 45: the bounds become 5
				// to 105.
				mXMin = this.mXmin + this.mBaseRealPt.x - ptReal.x;
				mXMax = this.mXmax + this.mBaseRealPt.x - ptReal.x;
			}
		}
		
		if ( !Modifier( 1 ) ) {
			if ( ( this.mCurrPixPt.y >= this.mPixRect.top ) && ( this.mPixRect.bottom >= this.mCurrPixPt.y ) ) {
				ptReal.y = p.CommonRealY( this.mCurrPixPt.y );
				mYMin = this.mYmin + this.mBaseRealPt.y - ptReal.y;
				mYMax = this.mYmax + this.mBaseRealPt.y - ptReal.y;
			}
		}
		
		if ( this.mCurrPixPt.x < this.mPixRect.left ) {
			dx = p.CommonRealX( this.mCurrPixPt.x ) - p.CommonRealX( this.mPixRect.left );
		}
		
		if ( this.mPixRect.right < this.mCurrPixPt.x ) {
			dx = p.CommonRealX( this.mCurrPixPt.x ) - p.CommonRealX( this.mPixRect.right );
		}
		
		if ( this.mCurrPixPt.y < this.mPixRect.top ) {
			dy = p.CommonRealY( this.mCurrPixPt.y ) - p.CommonRealY( this.mPixRect.top );
		}
		
		if ( this.mPixRect.bottom < this.mCurrPixPt.y) {
			dy = p.CommonRealY( this.mCurrPixPt.y ) - p.CommonRealY( this.mPixRect.bottom );
		}
		
		// As in zooming, Modifier 0 locks x and Modifier 1 locks y.
		if ( !Modifier( 0 ) && ( this.mCurrPixPt.x < this.mPixRect.left || this.mPixRect.right < this.mCurrPixPt.x ) ) {
			mXMin = this.mXmin - dx;
			mXMax = this.mXmax - dx;
			ptReal.x = this.mBaseRealPt.x - dx;
		}

		if ( !Modifier( 1 ) && ( this.mCurrPixPt.y < this.mPixRect.top || this.mPixRect.bottom < this.mCurrPixPt.y) ) {
			mYMin = this.mYmin - dy;
			mYMax = this.mYmax - dy;
			ptReal.y = this.mBaseRealPt.y - dy;
		}

		// Assemble some information about items that might move.
		LGSeries seriesP;
		LGAxis axisP;

		try {
			seriesP = (LGSeries)this.mClickedPaneP;
		} catch ( ClassCastException e ) {
			seriesP = null;
		}

		try {
			axisP = (LGAxis)this.mClickedPaneP;
		} catch ( ClassCastException e ) {
			axisP = null;
		}

		// They all move if it's a series that moves.
		if ( seriesP != null ) {
			this.view.SetSeriesBorderRealBounds( mXMin, mXMax, mYMin, mYMax );
			this.mBaseRealPt = new LGRealPoint( ptReal.x, ptReal.y );
		}

		// A dragged axis moves on its own.
		if ( axisP != null ) {
			switch ( axisP.getLocation() ) {
				case 0:
				case 2:
					axisP.SetRealBounds( mXMin, mXMax );
					break;
				
				case 1:
				case 3:
					axisP.SetRealBounds( mYMin, mYMax );
					break;
			}
			
			this.view.UpdateSeriesToAxisBounds( axisP );
		}

		// Reloads the bounds and the base from the pointer, so the next call measures only new
		// movement.
		SetupRealBasePoints();
	}
		
	public void ResetBounds() {
		this.view.UnionAll();
	}

	public void SmartScale() {
		this.view.SmartScaleAll();
	}

	/**
	 * Removes the selected pane when it is a series or a label and TryRemovePane allows it, and
	 * returns false otherwise. Removing a series with special case 0 also lowers the view's
	 * mNumStateSeries.
	 */
	public boolean RemoveItem() {
		LGPane p = this.view.GetSelectedPaneAtIndex( 0 );
		if ( !( ( p instanceof LGSeries ) || ( p instanceof LGLabel ) ) ) {
			return false;
		}

		boolean b = this.view.TryRemovePane( p );
		if ( b && ( p instanceof LGSeries ) ) {
			if ( ( ( LGSeries)p ).GetSpecialCase( 0 ) ) {
				this.view.mNumStateSeries--;
			}
		}		
	
		return b;
	}

	/**
	 * Same rules, for a given pane.
	 */
	public boolean RemoveItem( LGPane paneP ) {
		if ( !( ( paneP instanceof LGSeries) || ( paneP instanceof LGLabel ) ) ) {
			return false;
		}
		
		boolean b = this.view.TryRemovePane( paneP );
		if ( b && ( paneP instanceof LGSeries ) ) {
			if ( ( (LGSeries)paneP ).GetSpecialCase( 0 ) ) {
				this.view.mNumStateSeries--;
			}
		}		

		return b;
	}

	/** Filter the given series with the details given in the parameters. */
	public boolean FilterSeries( 
								LGSeries initialSeries,
								int intervalType,
								int filterType,
								short nNum,
								String seriesName ) {
		// The filtered series is built by this LGSeries constructor. A source with special case 2
		// passes on special case 1 instead.
		LGSeries series = new LGSeries( initialSeries, intervalType, filterType, nNum, seriesName );
		
		if ( initialSeries.GetSpecialCase( 2 ) ) {
			series.SetSpecialCase( 1, true );
			series.SetSpecialCase( 2, false );
		} 

		// dt and dy are the time and value channels of the filtered series; dy's length becomes
		// the sample count.
		double dt[] = series.GetChannel( (short)0 ).getDataArray();
		double dy[] = series.GetChannel( (short)1 ).getDataArray();

		// Create new temporary HOBO series description for the filtered series, not the one shown in the details view.
		HOBOViewX.HOBOSeriesX t = new HOBOViewX.HOBOSeriesX( initialSeries.m_HOBOseries );
		t.setSeries( series );

		// Assume no missing samples.
	    t.setMultiIntvl( false );

	    int nLen[] = new int[1];
	    nLen[0] = dy.length;
	    t.setSamplesN( nLen );
	    // getStatistics returns min, max, average and standard deviation at indexes 0 to 3, used
	    // in that order.
	    double[] fStats = plotControl.m_Linker.getStatistics( dy, t.getTotalSamples() );
   		t.setMin( fStats[0] );
	    t.setMax( fStats[1] );
	    t.setAvg( fStats[2] );
	    t.setStdDev(  fStats[3] );
		t.setEvent( false );
	    t.setSDesc( series.getName() );

	    // For ON_OFF filters, force id to digital.
	    int fid = initialSeries.getChannelTypeIdentifier();

		if ( fid == 10 ) {
	    	t.setID( 46 );
	    }

		// Event-count filters (type 11) and series without a value pattern are given the ####
		// pattern.
		if (
			( filterType == 11 ) ||
			( t.getValPatt() == null ) )
		{
	    	t.setValPatt( "####" );
	    }

	    // Set the HOBOSeriesX in the LGSeries.
		series.m_HOBOseries = t;

		String sTimeUnit = "";
		int nSeconds = 0;
		// Interval in seconds and its label. Example: type 2 with nNum 15 gives 900 seconds. An
		// unknown type leaves 0 seconds and an empty label.
		switch ( intervalType ) {
		    case 0:
		        nSeconds = 86400 * nNum;
		        sTimeUnit = MessageFormat.format( this.graphingBundle.getString( "0.days" ), new Short( nNum ) );
		        break;

		    case 1:
		        nSeconds = nNum * 3600;
		        sTimeUnit = MessageFormat.format( this.graphingBundle.getString( "0.hours" ), new Short( nNum ) );
		        break;

		    case 2:
		        nSeconds = nNum * 60;
		        sTimeUnit = MessageFormat.format( this.graphingBundle.getString( "0.minutes" ), new Short( nNum ) );
		        break;

		    case 3:
		        nSeconds = nNum;
		        sTimeUnit = MessageFormat.format( this.graphingBundle.getString( "0.seconds" ), new Short( nNum ) );
		        break;

		    default:
		        break;
		}

		double nIntervals[] = new double[1];
		nIntervals[0] = nSeconds;
		t.setInterval( nIntervals );

		// First sample time of the filtered series.
		t.setFstSampleTime( dt[0] );

		// Label of the filter type; unknown types get the generic filters label.
		String sFilterType = "";
		switch ( filterType ) {
			case 0:
				sFilterType = this.graphingBundle.getString( "maximum" );
				break;
			case 1:
				sFilterType = this.graphingBundle.getString( "minimum" );
				break;
			case 2:
				sFilterType = this.graphingBundle.getString( "average" );
				break;
			case 3:
				sFilterType = this.graphingBundle.getString( "percentage.high" );
				break;
			case 4:
				sFilterType = this.graphingBundle.getString( "percentage.low" );
				break;
			case 5:
				sFilterType = this.graphingBundle.getString( "seconds.high" );
				break;
			case 6:
				sFilterType = this.graphingBundle.getString( "seconds.low" );
				break;
			case 7:
				sFilterType = this.graphingBundle.getString( "state.changes" );
				break;
			case 8:
				sFilterType = this.graphingBundle.getString( "high.to.low.changes" );
				break;
		    case 9:
		    	sFilterType = this.graphingBundle.getString( "low.to.high.changes" );
				break;
			case 10:
				sFilterType = this.graphingBundle.getString( "cumulative.sum" );
			    break;
			case 11:
				sFilterType = this.graphingBundle.getString( "event.count" );
				break;

			default:
				sFilterType = this.graphingBundle.getString( "filters" );
				break;
		}

		t.setFilterType( sFilterType );
		t.setFilterInterval( sTimeUnit );
		t.setFilterOriginalSeries( initialSeries.m_HOBOseries.getLDesc() );
		
		// Make a command to place this on the UNDO/REDO list.
		String commandName = PlotViewState.commandNameBundle.getString( "filter.series" );
		// The command both adds the series and goes on the undo list. Only a valid result marks
		// the plot dirty and is recorded, and the return value reports validity.
		AddRemoveSeriesCommand addRemoveSeriesCommand = new AddRemoveSeriesCommand( commandName, series, this.plotControl, 3 );
		addRemoveSeriesCommand.execute();
		
		if ( addRemoveSeriesCommand.isValid() ) {
			this.plotControl.setDirtyPlot( true );
			this.plotControl.getCommandManager().add( addRemoveSeriesCommand );
			return true;
		} else {
			return false;			
		}
	}

	/** Restrict the given series to the times correlating with the index given. */
	public boolean cropSeries( LGSeries series, int index, double timeStart, double timeEnd ) {

		// If the series has no data within the crop range, remove it entirely.
		if ( series.GetChannel( (short)0).getDataArray()[0] > timeEnd ||
			 series.GetChannel( (short)0).getDataArray()[series.GetChannel( (short)0).getDataArray().length-1] < timeStart) {			 	
			 	
			// A series entirely outside the range is removed outright, for example samples from
			// 100 to 500 with a crop from 600 to 900. When RemoveItem refuses, an error dialog
			// shows and the pie chart data is set up again. Element 0 of the time array is read,
			// so the series needs at least one sample.
			if ( !this.RemoveItem( series ) ) {
				// Show the user an error message.
				JOptionPane.showMessageDialog( this.plotControl, graphingBundle.getString( "last.series.in.view.cannot.removed" ), graphingBundle.getString( "unable.to.remove.series" ), JOptionPane.ERROR_MESSAGE);
				this.plotControl.plotManager.setupPieChartData();
				return false;
			} else {
				// Remove any orphaned labels from the series
				view.freeLabels(series);
				return true;
			}			
		}

		// Otherwise a new series is built from the old one and the range.
		LGSeries newSeries = new LGSeries( series, timeStart, timeEnd );

		// If there are no samples, remove the series and get out.
		if ( newSeries.mNumPoints <= 0 ) {
			// An empty crop removes the old series and reports false.
			this.view.TryRemovePane( series );
			return false;
		} else {
			// Update on and off statistics.
			boolean calculateStates = false;
			newSeries.m_HOBOseries.setMultiIntvl( newSeries.m_HOBOseries.getMultiIntvl() );
	
			// Channel type 10 gets on/off statistics: total on and off time, the two percentages,
			// and transition counts at indexes 0 to 5. Other types get min, max, average and
			// deviation.
			if ( newSeries.getChannelTypeIdentifier() == 10 ) {
				SeriesChannel c = newSeries.GetChannel( (short)1 );
				double stats[] = this.plotControl.m_Linker.getOnOffStatistics( c.getDataArray(), newSeries.GetTimeData(), newSeries.m_HOBOseries.getTotalSamples(), calculateStates );
				newSeries.m_HOBOseries.setTotalOnTime( stats[0] );
				newSeries.m_HOBOseries.setTotalOffTime( stats[1] );
				newSeries.m_HOBOseries.setPercentTimeOn( stats[2] );
				newSeries.m_HOBOseries.setPercentTimeOff( stats[3] );
				newSeries.m_HOBOseries.setNumberTransitionsToOn( (long)stats[4] );
				newSeries.m_HOBOseries.setNumberTransitionsToOff( (long)stats[5] );
			} else {
				double stats[] = this.plotControl.m_Linker.getStatistics( newSeries.GetChannel( (short)1 ).getDataArray(), newSeries.m_HOBOseries.getTotalSamples() );
				newSeries.m_HOBOseries.setMin( stats[0] );
				newSeries.m_HOBOseries.setMax( stats[1] );
				newSeries.m_HOBOseries.setAvg( stats[2] );
				newSeries.m_HOBOseries.setStdDev( stats[3] );
			}
			
		    // The new series goes in at index before the old one is removed; attributes are copied
		    // after the append.
		    ULGGraphMaker.AppendSeriesToView( newSeries, this.view, index, false );
	
			// Inherit attributes of the series it replaces.
			newSeries.setLineStyle( series.getLineStyle() );
			newSeries.GetAxis( 0 ).setStatsFlag( series.GetAxis( 0 ).getStatsFlag() );
			newSeries.setPointType( series.getPointType() );
			newSeries.mPointsFlag = series.mPointsFlag;
			newSeries.mStepFlag = series.mStepFlag;
	
			// Remove the old series.
			this.view.TryRemovePane( series );
		}
		
		return true;
	}

	public void MoveToFront() {
		LGSeries s;

		// A selected pane that is not a series fails the cast, and nothing moves.
		try {
			s = (LGSeries)this.view.GetSelectedPaneAtIndex( 0 );
		} catch ( ClassCastException e ) {
			s = null;
		}
		
		if ( s != null ) {
			this.view.MoveSeries( s, false );
		}
	}
	
	public void MoveToBack() {
		LGSeries s;

		// Same as MoveToFront, with true as MoveSeries' flag.
		try {
			s = (LGSeries)this.view.GetSelectedPaneAtIndex( 0 );
		} catch ( ClassCastException e ) {
			s = null;
		}
		
		if ( s != null ) {
			this.view.MoveSeries( s, true );
		}
	}
	
	public boolean CanRemoveSeries() {
		// True only when more than one series is present.
		if ( this.view.GetSeriesGroup().GetNumSeries() > 1 ) {
			return true;
		} else {
			return false;
		}
	}
	
	public void SetCurrentTool( int currentTool ) {
		this.mCurrTool = currentTool;

		// Tools 1, 2, 3 and 5 (hand, crosshair, browse, statistics) enable the popup menu; zoom
		// and tool 4 do not.
		if ( ( currentTool == 3 )  ||
 			 ( currentTool == 1 ) ||
			 ( currentTool == 2 ) ||
			 ( currentTool == 5 ) ) {
			this.plotControl.setPopupMenu( true );
		} else {
			this.plotControl.setPopupMenu( false );
		}
	}

	public int getCurrentTool() {
		return mCurrTool;
	}

	public PlotControl getPlotControl() {
		return this.plotControl;
	}
	
	/** Determine if the desired keys or mouse buttons are pressed. */
	public boolean Modifier( int flags ) {

		// Flag 0 is Z or Y held, 1 is X held, and 3 is space. Flag 2 is the right button or
		// control but not both: the right button alone gives true, with control false, and control
		// alone true. Any other flag gives false.
		switch (flags)
		{
			case 0: //Z | Y
				if ( !this.mZKey && !this.mYKey ) {
					return false;
				} else {
					return  true;
				}

			case 1: //X
				return this.mXKey;

			case 2:
				if ( this.mRMouseDown ) {
					if ( !this.mControl ) {
						return  true;
					} else {
						return false;
					}
				} else {
					return this.mControl;
				}

			case 3:
				return this.mSpace;

			default:
				break;
		}
	
		return false;
	}

	/** Determine if the given keys are pressed. */
	public void SetModifierFlag( int keyCode, boolean fPress ) {

		// Takes true on a press and false on a release; keys other than the six listed are
		// ignored.
		switch ( keyCode ) {
			case KeyEvent.VK_SHIFT:
				mShift = fPress;
				break;

			case KeyEvent.VK_CONTROL:
				mControl = fPress;
				break;

			case KeyEvent.VK_SPACE:
				mSpace = fPress;
				break;

			case KeyEvent.VK_Y:
				mYKey = fPress;
				break;

			case KeyEvent.VK_X:
				mXKey = fPress;
				break;

			case KeyEvent.VK_Z:
				mZKey = fPress;
				break;

			default:	
				break;
		}
	}

	public void SetupRealBasePoints() {
		// Loads mXmin through mYmax from CommonRealBounds in the order x min, x max, y min, y max,
		// plus the real point under mCurrPixPt. A series pane is replaced by the view, so all
		// series share one set of bounds.
		mBaseRealPt.x = 0;
		mBaseRealPt.y = 0;

		mXmin = -1;
		mXmax = 1;
		mYmin = -1;
		mYmax = 1;

		LGPane p = mClickedPaneP;
		if ( mClickedPaneP instanceof LGSeries ) {
			p = view;
		}


		double ds[] = new double[4];
		p.CommonRealBounds( ds );

		mXmin = ds[0];
		mXmax = ds[1];
		mYmin = ds[2];
		mYmax = ds[3];

		mBaseRealPt.x = p.CommonRealX( mCurrPixPt.x );
		mBaseRealPt.y = p.CommonRealY( mCurrPixPt.y );
	}
	
	public boolean ValidStartSpot() {
		// Stores the pane under the pointer in mClickedPaneP as a side effect, then tells whether
		// the current tool may start there. No pane, or tool 4, gives false.
		mClickedPaneP = this.view.GetPaneAtPoint( mCurrPixPt.x, mCurrPixPt.y );

		if ( this.mClickedPaneP == null ) {
			return false;
		}

		switch ( this.mCurrTool )	{
			
			case 0: { // Zoom
					if ( this.mDraggingMarquee ) {
						if ( this.mClickedPaneP instanceof LGSeries ) {
							return true;
						}
					} else {
						if ( ( this.mClickedPaneP instanceof LGAxis ) || ( this.mClickedPaneP instanceof LGSeries ) ) {
							return true;
						}
					}
				break;
			}
				
			case 1: { // Hand tool
					if ( ( this.mClickedPaneP instanceof LGAxis ) || ( this.mClickedPaneP instanceof LGSeries ) || ( this.mClickedPaneP instanceof LGLabel ) ) {
						return true;
					}
				break;
			}

			case 2: // Crosshair
				{
					if ( this.mClickedPaneP instanceof LGSeries )
					return true;
				break;
			}

			case 3:	{ // Browse
					return true;
			}

			case 5:	{ // Statistics tool
					if ( this.mClickedPaneP instanceof LGAbsTimeAxis ) {
						return true;
					} else {
						// A series only counts when the pointer's x lies between the pixels of the
						// series' first and last times on the flagged axis, or on the first time
						// axis when none is flagged. Example: times mapping to pixels 80 and 500
						// refuse a press at 60.
						LGAbsTimeAxis axis = getStatsAxis();
						// No statistics axis present, so just find the first time axis.
						if ( axis == null ) {
							axis = getFirstTimeAxis();
						}

						// Verify that you are within the series TIME range, without this, graph big, drag rect, shrink graph, and it is out of place.
						boolean withinRange = true;
						if (
								( this.mCurrPixPt.x < axis.PixXInt( axis.getSeriesMinTimeInMillis() ) )
										||
								( this.mCurrPixPt.x > axis.PixXInt( axis.getSeriesMaxTimeInMillis() ) ) )
						{
							withinRange = false;
						}
						
						if ( this.mClickedPaneP instanceof LGSeries && withinRange ) {
							return true;
						}
					}
				break;
			}
		}

		return false;
	}

	public void Initialize() {
		// Default state: browse tool, no view, no graphics, and every key and button flag off.
		mDraggingMarquee = false;
		this.mCurrTool = 3;
		this.view = null;
		this.mControl = false;
		this.mShift = false;
		this.mSpace = false;
		this.mXKey = false;
		this.mZKey = false;
		this.mYKey = false;
		this.mMouseDown = false;
		this.mRMouseDown = false;
		this.g2 = null;
	}
	
	public void CleanUp() {
	}

	/** Set the state of the mouse cursor depending on the current tool and the location of the mouse cursor. */
	public void SetCursorState() {
		LGPane p = null;

		// Without a view, the INVALID cursor is shown.
		if ( this.view == null ) {
			SetCursorID( 147 );
			return;
		}
		
		// During a press, the pane from the press is used even after the pointer has left it; with
		// no pane the cursor is INVALID.
		if ( this.mMouseDown ) {
			p = this.mClickedPaneP;
		} else {
			p = this.view.GetPaneAtPoint( this.mCurrPixPt.x, this.mCurrPixPt.y );
		}
		
		if ( p == null ) {
			SetCursorID( 147 );
			return;
		}

		LGSeries seriesP;
		LGLabel labelP;
		LGAxis axisP;
		
		try {
			seriesP = (LGSeries)p;
		} catch ( ClassCastException e ) {
			seriesP = null;
		}

		try {
			labelP = (LGLabel)p;
		} catch ( ClassCastException e ) {
			labelP = null;
		}

		try {
			axisP = (LGAxis)p;
		} catch ( ClassCastException e ) {
			axisP = null;
		}

		switch ( this.mCurrTool ) {

			default:
				break;

			// Zoom.
			case 0: {
					// While the marquee redraw timer runs, the zoom-in cursor shows inside the
					// marquee and the plain zoom cursor outside it.
					if ( this.plotControl.MarqueeRedrawTimer.isRunning() )	{
						if (
								(
									( this.mMarqueeRect.left < this.mCurrPixPt.x )
											&&
									( this.mCurrPixPt.x < this.mMarqueeRect.right )
											&&
									( this.mMarqueeRect.top < this.mCurrPixPt.y )
											&&
									( this.mCurrPixPt.y < this.mMarqueeRect.bottom ) ) )
						{
							SetCursorID( 135 );
						} else {
							SetCursorID( 132 );
						}
						
						return;
					}

					if ( this.mDraggingMarquee ) {
						SetCursorID( 148 );
					} else {
						// Over a series the cursor matches DoClickZoom. Modifier 2 picks the
						// zoom-out family, Modifier 0 alone the vertical cursor, Modifier 1 alone
						// the horizontal one, and both together the plain zoom cursor.
						if ( seriesP != null ) {
							if ( Modifier( 2 ) ) {
								if ( Modifier( 0 ) && Modifier( 1 ) ) {
									SetCursorID( 132 );
								} else if ( Modifier( 0 ) ) {
									SetCursorID( 143 );
								} else if ( Modifier( 1 ) ) {
									SetCursorID( 138 );
								} else {
									SetCursorID( 136 );
								}
							} else {
								if ( Modifier( 0 ) && Modifier( 1 ) ) {
									SetCursorID( 132 );
								} else if ( Modifier( 0 ) ) {
									SetCursorID( 144 );
								} else if ( Modifier( 1 ) ) {
									SetCursorID( 137 );
								} else {
									SetCursorID( 135 );
								}
							}
						} else if ( axisP != null ) {
								// Axes at locations 0 and 2 show horizontal zoom cursors and those
								// at 1 and 3 vertical ones, matching the bounds each location
								// takes.
								switch ( axisP.getLocation() ) {
									case 0:
									case 2:
										if ( Modifier( 2 ) )
										{
											SetCursorID( 138 );
										} else {
											SetCursorID( 137 );
										}
										break;

									case 1:
									case 3:
										if ( Modifier( 2 ) ) {
											SetCursorID( 143 );
										} else {
											SetCursorID( 144 );
										}
										break;
								}
						} else {
								SetCursorID( 147 );
						}
					}
					break;
				}
				
			// Hand.
			case 1: {
					// Hand tool: hand cursors before the press and grab cursors during it,
					// narrowed to one direction by Modifier 0 or 1 or by the axis location.
					if ( !this.mMouseDown ) {
						if (
								( seriesP != null )
										||
								( labelP != null ) ) {
							if ( Modifier( 0 ) && Modifier( 1 ) ) {
								SetCursorID( 130 );
							} else if ( Modifier( 0 ) ) {
								SetCursorID( 142 );
							} else if ( Modifier( 1 ) ) {
								SetCursorID( 141 );
							} else {
								SetCursorID( 130 );
							} 
						} else if ( axisP != null ) {
								switch ( axisP.getLocation() ) {
									case 0:
									case 2:
										SetCursorID( 141 );
										break;

									case 1:
									case 3:
										SetCursorID( 142 );
										break;
								}
						} else {
							SetCursorID( 147 );
						} 
					} else {
						if ( ( seriesP != null ) || ( labelP != null ) ) {
							if ( Modifier( 0 ) && Modifier( 1 ) ) {
								 SetCursorID( 134 );
							} else if ( Modifier( 0 ) ) {
								SetCursorID( 140 );
							} else if ( Modifier( 1 ) ) {
								SetCursorID( 139 );
							} else {
								 SetCursorID( 134 );
							} 
						} else if ( axisP != null ) {
							switch ( axisP.getLocation() ) {
								case 0:
								case 2:
									SetCursorID( 139 );
									break;

								case 1:
								case 3:
									SetCursorID( 140 );
									break;
							}
						} else {
							SetCursorID( 147 );
						} 
					}
					break;
				}
				
			// Crosshair.
			case 2:{
		
					if ( seriesP != null )	{
						SetCursorID( 145 );
					} else {
						SetCursorID( 147 );
					} 
					break;
				}
				
			// Browse.
			case 3: {
					SetCursorID( 146 );
					break;
				}

			case 4:
				SetCursorID( 149 );
				break;

			// Statistics.
			case 5: {

					// Statistics tool: over a series or a label, STATS to draw a range. Over an
					// axis, 10-pixel zones centred on the stored rect's edges give the edge ids,
					// checked before the body gives STATSDRAG. Example: a rect left edge at 100
					// gives a left zone of x 95 to 104.
					if ( seriesP != null || labelP != null) {
						SetCursorID( 150 );
					} else if ( axisP!= null && this.mStatsRect != null ) {
					
						Point ptCurr = this.mCurrPixPt.getPoint();
						
						LGPixRect r = axisP.getStatsRect();				

						// Use 5 pixels on each side of the left and right edges to detect resizing the rect.
						Rectangle leftEdge = new Rectangle( r.left - 5, r.top, 10, r.bottom - r.top );
						Rectangle rightEdge = new Rectangle( r.right - 5, r.top, 10, r.bottom - r.top );

						if ( leftEdge.contains( ptCurr ) ) {
							SetCursorID( 152 );
						} else if ( rightEdge.contains( ptCurr ) ) {
							SetCursorID( 153 );
						} else if ( r.R().contains( ptCurr ) ) {
							SetCursorID( 151 );
						} else {
							SetCursorID( 147 );
						}
					} else {
						SetCursorID( 147 );
					} 
					break;
				}
		}
	}

	/** Create a new mouse cursor based on the given icon file name and cursor name metaphor string. */
	public Cursor createCursor( String fileName, String name ) {
		int x;
		int y;
		Image image;
		Cursor cursor;

		// The hotspot sits at a quarter of the best cursor size, less 2: a 32 by 32 size gives (6,
		// 6).
		Dimension d = Toolkit.getDefaultToolkit().getBestCursorSize( 32, 32 );
		
		try {
			y = (int) ( d.height *  0.25 ) - 2;
			x = (int) ( d.width * 0.25 ) - 2;
			
			URL url;
			// In an applet the name is a full URL string; otherwise it is looked up with the
			// system class loader. A malformed URL prints a trace and yields null, which
			// SetCursorID then stores.
			if ( plotControl.plotManager.isApplet() ) {
				url = new URL( fileName );
			} else {
				url = ClassLoader.getSystemResource( fileName );
			}
			// Toolkit.getImage can load the image lazily, so a missing image is not reported here.
			image = Toolkit.getDefaultToolkit().getImage( url );
			cursor = Toolkit.getDefaultToolkit().createCustomCursor( image, new Point( x, y ), name );
			return cursor;
		} catch ( MalformedURLException e ) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Loads every cursor once, then records cursorID in mCursorID and applies the matching cursor
	 * to the control. An unknown id sets a null cursor, so in AWT the control shows its parent's
	 * cursor. A NullPointerException is printed and swallowed; if it happens during loading,
	 * mCursorID is not updated.
	 */
	public void SetCursorID( int cursorID ) {
		// Load cursors the first time through.
		try {
			if ( !this.cursorsLoaded ) {
				// In an applet on a Macintosh, the images are read from inside the jar at its
				// location, joined to the path with !. Elsewhere they are resources on the class
				// path.
				if ( this.plotControl.plotManager.isApplet() && OnsetSystem.isMacintosh() ) {
					// Jar location is searchable URL.

					String jarFileLocation = this.plotControl.plotManager.getJarFileLocation();
					String path = "/HOBOApplet/Images/Tool_Icons/";

					this.crosshairCursor = createCursor( jarFileLocation + "!" + path + "HAcroshair.gif", "croshair" );
					this.grabCursor = createCursor( jarFileLocation + "!" + path + "HAgrab.gif", "grab" );
					this.grabHorizontalCursor = createCursor( jarFileLocation + "!" + path + "HAgrabh.gif", "grabh" );
					this.grabVerticalCursor = createCursor( jarFileLocation + "!" + path + "HAgrabv.gif", "grabv" );
					this.handCursor = createCursor( jarFileLocation + "!" + path + "HAhand.gif", "hand" );
					this.handVerticalCursor = createCursor( jarFileLocation + "!" + path + "HAhandv.gif", "handv" );
					this.handHorizontalCursor = createCursor( jarFileLocation + "!" + path + "HAhandh.gif", "handh" );
					this.invalidCursor = createCursor( jarFileLocation + "!" + path + "HAinvalid.gif", "invalid" );
					this.arrowCursor = createCursor( jarFileLocation + "!" + path + "HAarrow.gif", "arrow" );
					this.zoomCursor = createCursor( jarFileLocation + "!" + path + "HAzoom.gif", "zoom" );
					this.zoomDragCursor = createCursor( jarFileLocation + "!" + path + "HAzoomdrag.gif", "zoomdrag" );
					this.zoomInCursor = createCursor( jarFileLocation + "!" + path + "HAzoomin.gif", "zoomin" );
					this.zoomInHorizontalCursor = createCursor( jarFileLocation + "!" + path + "HAzoominh.gif", "zoominh" );
					this.zoomInVerticalCursor = createCursor( jarFileLocation + "!" + path + "HAzoominv.gif", "zoominv" );
					this.zoomOutCursor = createCursor( jarFileLocation + "!" + path + "HAzoomout.gif", "zoomout" );
					this.zoomOutHorizontalCursor = createCursor( jarFileLocation + "!" + path + "HAzoomouth.gif", "zoomouth" );
					this.zoomOutVerticalCursor = createCursor( jarFileLocation + "!" + path + "HAzoomoutv.gif", "zoomoutv" );
			
					// Cursors for statistics change.
					this.statsCursor = createCursor( jarFileLocation + "!" + path + "HWstats.gif", "stats" );
					this.statsHandCursor = createCursor( jarFileLocation + "!" + path + "HWstatsHand.gif", "statsHand" );
					this.statsArrowsCursor = createCursor( jarFileLocation + "!" + path + "HWstatsArrows.gif", "statsArrows" );
				} else {
					String path = "Milebex/Images/Tool_Icons/";
					this.crosshairCursor = createCursor( path + "HWcroshair.gif", "croshair" );
					this.grabCursor = createCursor( path + "HWgrab.gif", "grab" );
					this.grabHorizontalCursor = createCursor( path + "HWgrabh.gif", "grabh" );
					this.grabVerticalCursor = createCursor( path + "HWgrabv.gif", "grabv" );
					this.handCursor = createCursor( path + "HWhand.gif", "hand" );
					this.handVerticalCursor = createCursor( path + "HWhandv.gif", "handv" );
					this.handHorizontalCursor = createCursor( path + "HWhandh.gif", "handh" );
					this.invalidCursor = createCursor( path + "HWinvalid.gif", "invalid" );
					this.arrowCursor = createCursor( path + "HWarrow.gif", "arrow" );
					this.zoomCursor = createCursor( path + "HWzoom.gif", "zoom" );
					this.zoomDragCursor = createCursor( path + "HWzoomdrag.gif", "zoomdrag" );
					this.zoomInCursor = createCursor( path + "HWzoomin.gif", "zoomin" );
					this.zoomInHorizontalCursor = createCursor( path + "HWzoominh.gif", "zoominh" );
					this.zoomInVerticalCursor = createCursor( path + "HWzoominv.gif", "zoominv" );
					this.zoomOutCursor = createCursor( path + "HWzoomout.gif", "zoomout" );
					this.zoomOutHorizontalCursor = createCursor( path + "HWzoomouth.gif", "zoomouth" );
					this.zoomOutVerticalCursor = createCursor( path + "HWzoomoutv.gif", "zoomoutv" );
			
					// Cursors for statistics change.
					this.statsCursor = createCursor( path + "HWstats.gif", "stats" );
					this.statsHandCursor = createCursor( path + "HWstatsHand.gif", "statsHand" );
					this.statsArrowsCursor = createCursor( path + "HWstatsArrows.gif", "statsArrows" );
				}
				
				this.cursorsLoaded = true;
			}
			
			this.mCursorID = cursorID;

			switch ( cursorID ) {
				case 152:
				case 153:
					// Use the cursor, you are close to the ends of resize rect.
					if ( this.plotControl.getCursor() != this.statsArrowsCursor) {
						this.plotControl.setCursor( this.statsArrowsCursor );
					}
					break;
					
				case 151:
					// Use the cursor, you are dragging for statistics rect move.
					if ( this.plotControl.getCursor() != this.statsHandCursor) {
						this.plotControl.setCursor( this.statsHandCursor );
				 	}
					break;

				case 150:
					// Use the cursor, you are drawing a statistics rect.
					if ( this.plotControl.getCursor() != this.statsCursor ) {
						this.plotControl.setCursor( this.statsCursor );
				 	}
					break;

				case 149:
					// Watch cursor.
					this.plotControl.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
					break;

				case 148:
					// Dragging the zoom marquee.
					this.plotControl.setCursor( this.zoomDragCursor );
					break;

				case 147:
					// Invalid location cursor.
					this.plotControl.setCursor( this.invalidCursor );
					break;

				case 146:
					//Browse tool cursor.
					this.plotControl.setCursor( this.arrowCursor );
					break;

				case 145:
					// Cross hair tool cursor.
					this.plotControl.setCursor( this.crosshairCursor );
					break;

				case 144:
					// Vertical zoom in.
					this.plotControl.setCursor( this.zoomInVerticalCursor );
					break;

				case 143:
					// Vertical zoom out.
					this.plotControl.setCursor( this.zoomOutVerticalCursor );
					break;

				case 142:
					// Vertical hand.
					this.plotControl.setCursor( this.handVerticalCursor );
					break;

				case 141:
					// Horizontal hand.
					this.plotControl.setCursor( this.handHorizontalCursor );
					break;

				case 140:
					// Vertical grab.
					this.plotControl.setCursor( this.grabVerticalCursor );
					break;

				case 139:
					// Horizontal grab.
					this.plotControl.setCursor( this.grabHorizontalCursor );
					break;

				case 138:
					// Horizontal zoom out.
					this.plotControl.setCursor( this.zoomOutHorizontalCursor );
					break;

				case 137:
					// Horizontal zoom in.
					this.plotControl.setCursor( this.zoomInHorizontalCursor );
					break;

				case 136:
					// Cursor is zoom out magnifier.
					this.plotControl.setCursor( this.zoomOutCursor );
					break;

				case 135:
					// Cursor is zoom in magnifier.
					this.plotControl.setCursor( this.zoomInCursor );
					break;

				case 134:
					// Grab cursor.
					this.plotControl.setCursor( this.grabCursor );
					break;

				case 132:
					// Use the cursor.
					if ( this.plotControl.getCursor() != this.zoomCursor ) {
						this.plotControl.setCursor( this.zoomCursor );
				 	}
					break;

				case 130:
					// Hand cursor.
					this.plotControl.setCursor( this.handCursor );
					break;

				default:
					this.plotControl.setCursor( null );
				break;
			}
		}
		catch ( NullPointerException e ) {
			e.printStackTrace();
		}
	}

	public void DrawRect( LGPixRect r ) {
		// Outlines r in black on this.g2, which has to be set, then restores the paint.
		Graphics2D g2 = this.g2;
		Rectangle2D rect2d = new Rectangle2D.Double( r.R().x, r.R().y, r.R().width, r.R().height );
		Paint paintSave = g2.getPaint();
		g2.setPaint( Color.black );
		g2.draw( rect2d );
		g2.setPaint( paintSave );
	}

	public void SetGraphics( Graphics2D g2 ) {
		// The view has to exist, because the same graphics is handed on to it.
		this.g2 = g2;
		this.view.SetGraphics( this.g2 );
	}

	/** This method is used for the view's undo/redo. */
	public HashMap getStatisticsProperties() {
		// Only the statistics axis is recorded; validateStatisticsToolCommand later compares it
		// with the flagged axis.
		HashMap props = new HashMap();

		props.put( "axis", this.mStatsAxis );

		return props;
	}

	/**
	 * Marks the command valid when the flagged statistics axis differs from the recorded one; an
	 * equal axis leaves the validity as it was. A flagged axis has to exist, since equals is
	 * called on it.
	 */
	public void validateStatisticsToolCommand( Command cmd ) {
		HashMap props = cmd.getProperties();

		LGAbsTimeAxis oldAxis = (LGAbsTimeAxis)props.get( "axis" );

		LGAbsTimeAxis newAxis = getStatsAxis();

		if ( !newAxis.equals( oldAxis ) ) {
			cmd.setValid( true );
		}
	}

	/**  This method is used for the view's undo/redo. */
	public void restoreStatistics( HashMap statistics, OPlotManager plotManager ) {
		// Undo or redo puts back the recorded axis and shows its statistics pane; the axis' range
		// is not changed here.
		this.mStatsAxis = (LGAbsTimeAxis)statistics.get( "axis" );

		plotManager.showStatsPane( this.mStatsAxis );
	}

	public int getMStatsY() {
		return mStatsY;
	}

	public boolean isMDragOccured() {
		return mDragOccured;
	}

	public boolean isMDrawingStats() {
		return mDrawingStats;
	}

	// cursor ids
	public class IDC
	{
	    /**
	     * Ids that SetCursorState chooses and SetCursorID maps to cursors. 131 and 133 have no
	     * entry here and would get the null cursor.
	     */
	    public static final int HANDCURSOR = 130;
	    public static final int ZOOM = 132;
	    public static final int GRAB = 134;
	    public static final int ZOOMIN = 135;
	    public static final int ZOOMOUT = 136;
	    public static final int ZOOMINH = 137;
	    public static final int ZOOMOUTH = 138;
	    public static final int GRABH = 139;
	    public static final int GRABV = 140;
	    public static final int HANDH = 141;
	    public static final int HANDV = 142;
	    public static final int ZOOMOUTV = 143;
	    public static final int ZOOMINV = 144;
	    public static final int CROSHAIR = 145;
	    public static final int LGARROW = 146;
	    public static final int INVALID = 147;

	    public static final int ZOOMDRAG = 148;
	    public static final int WAIT = 149;

	    public static final int STATS = 150;
	    public static final int STATSDRAG = 151;
	    public static final int STATSEXPANDLEFT = 152;
	    public static final int STATSEXPANDRIGHT = 153;

	    /**
	     * The ids are static, so no instance is needed to read them.
	     */
	    public IDC()
	    {
	    }
	}
}

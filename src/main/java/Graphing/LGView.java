/*
 * Holds an ordered list of child panes (series, axes, labels, legend, title and other border
 * panes), lays them out around a central series rectangle, draws them in layers, answers hit tests
 * and selection, and saves and restores view state in property maps for undoable commands. The
 * order of paneList matters everywhere: it sets draw order within each layer, hit-test priority,
 * the stacking of border panes along each side, and the group index of each series. SetPixelBounds
 * must run before Draw so that mSeriesPixBorder and the child bounds are current. BuildSeriesGroup
 * must run again after series are added, moved or removed so that group indexes and the plot
 * control's column ids follow the list order. The property getters write a counter key plus keys
 * numbered from 1, and the matching restore methods read those keys back.
 */
package Graphing;

import Milebex.Command.ChangeUnitMemento;
import Milebex.Command.ViewScaleMemento;
import Milebex.HOBOViewX;
import Milebex.HOBOViewX.HOBOSeriesX;
import Milebex.OSwingUtilities;

import RalreVan.OException;
import RalreVan.OMeasurement;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.TimeZone;
import java.util.UUID;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class LGView extends LGPane implements Serializable {
	
	/**
	 * Ordered child panes, kept as a raw list and cast to LGPane on every read. Position decides
	 * draw order within a layer, hit-test order, border stacking and series group index.
	 */
	protected ArrayList paneList; 
	/**
	 * Inner rectangle left after the border panes on all four sides are subtracted. SetPixelBounds
	 * recomputes it, every series is given exactly this rectangle, and the intersect lines and the
	 * pixel-to-normalized mappings measure against it.
	 */
	protected LGPixRect mSeriesPixBorder; 	
	/**
	 * Replaced with a new group on every BuildSeriesGroup call. It holds the series in list order,
	 * so a series' group index equals its position among the series.
	 */
	protected SeriesGroup mSeriesGroupP; 
	/**
	 * Setting these two fields directly only records the choice. setLegendVisible and
	 * setTitleVisible also copy it into the hidden flag of each legend or title pane.
	 */
	public boolean mShowLegend; 			
	public boolean mShowTitle; 
	/**
	 * mDrawBorder frames the series rectangle in the pane color. mDrawFilled fills it, except
	 * during monochrome printing.
	 */
	public boolean mDrawBorder; 	
	public boolean mDrawFilled; 
	/**
	 * Read by SemiSmartPickStateBounds to size the state range; zero is treated as one.
	 */
	public int mNumStateSeries=0;
	 
	// The plot control passed to this view.
	private PlotControl plotControl = null;

	/**
	 * The Log4j.
	 */
	private static Logger log = Logger.getLogger(LGView.class);

	/**
	 * this() runs first, so the BuildSeriesGroup call in the no-argument constructor still sees a
	 * null plot control and leaves the column ids alone.
	 */
	public LGView(PlotControl plotControl){
		this();
		this.plotControl = plotControl;
	}

	/**
	 * Starts with no panes and a black pane color. The empty series group is built at once, so
	 * GetSeriesGroup returns a group even before any series is added.
	 */
	public LGView(){
		super();
		
		paneList = new ArrayList();
		mSeriesPixBorder = new LGPixRect();
		mSeriesGroupP = null;
		
		mShowLegend = true;
		mShowTitle = true;

		mDrawBorder = false;
		mDrawFilled = false;
		mPaneColor = new Color(0, 0, 0);
		
		// With no plot control yet, the column id mapping would be skipped even if true were
		// passed.
		BuildSeriesGroup(false);
	}
	
	/**
	 * After this call paneList is null, so nearly every other method here, all of which iterate
	 * the list, can no longer be called on this view.
	 */
	public void LGViewDestructor(){
		paneList.clear();
		paneList = null;
		mSeriesGroupP = null;
	}

	/**
	 * Passes the same graphics context to every child so that all panes draw on one surface. Text
	 * antialiasing is switched on before the children receive the context.
	 */
	public void SetGraphics(Graphics2D gc){
		
		super.SetGraphics(gc);
		gc.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			pane.SetGraphics(gc);
		}
	}
	
	/**
	 * Draws in fixed layers, back to front: border frame and fill, gridlines of every axis, series
	 * and other panes that are neither labels nor axes, selection highlights, axes, and labels.
	 * Each later layer therefore paints over the earlier ones.
	 */
	public void Draw(){
		super.Draw();
	
		//-----------------------------------------------------
		// Draw border, background, and grid if necessary
		//-----------------------------------------------------
		log.debug("Drawing border, background, and grid if necessary");
		if(mDrawBorder){
			LGApplyColor(mPaneColor);
			LGFrameRect(mSeriesPixBorder);
			LGRestoreColor();
		}
		// Filling is skipped only when printing in monochrome. On screen, or in colour printing,
		// the series area is filled.
		if(mDrawFilled && (! IsPrinting() || IsColorPrint())){
			LGApplyColor(mPaneColor);
			LGSolidRect(mSeriesPixBorder);
			LGRestoreColor();
		}

		ListIterator iter;
		//-----------------------------------------------------
		// Draw the insides of all panes 
		//-----------------------------------------------------		
		// If drawing gridlines, draw them now
		iter = paneList.listIterator();
		// Besides drawing gridlines, this first pass copies the printing, colour and opaque flags
		// to every child. It has to run before the passes below, which draw the children using
		// those flags.
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			pane.SetPrintingFlag(IsPrinting());
			pane.SetColorPrintFlag(IsColorPrint());
			pane.SetOpaquePrintFlag(IsOpaquePrint());
			if(pane instanceof LGAxis){
				LGAxis axis = ((LGAxis) pane);
				if(mDrawFilled){
					axis.DrawAllGridlines();
				}
				else{
					axis.DrawAllGridlines();
				}
			}
		}
		
		// series and others (no slabels or axes) first
		log.debug("Drawing panes except labels and axes");
		// Anything that is neither an LGLabel nor an LGAxis is drawn here, underneath the
		// selection highlights, axes and labels.
		iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if( (!(pane instanceof LGLabel)) && (!(pane instanceof LGAxis)))
				pane.Draw();
		}
		
		
		// Selections
		log.debug("Drawing selections");
		// Highlights are drawn after the ordinary panes, so a later series cannot cover them, but
		// before the axes and labels.
		iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if(pane.IsSelected())
				pane.DrawSelected();
		}
		
		//-----------------------------------------------------
		// Draw the borders of all panes 
		//-----------------------------------------------------
		// axes last
		log.debug("Drawing axes");
		iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if( (pane instanceof LGAxis))
				pane.Draw();
		}
		
		// And labels
		log.debug("Drawing labels");
		// Labels are drawn last so they always stay on top of the plot.
		iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if( (pane instanceof LGLabel))
				pane.Draw();
		}
	}
	
	/**
	 * Flags every border pane as temporarily hidden, lays the view out again at its current bounds
	 * so the layout sees the flags, draws, and then clears the flags. The clearing loop must
	 * follow, or later normal draws would still see the border panes flagged.
	 */
	public void DrawJustSeries(){
		
		ListIterator iter;
		
		// Temporarily hide all border panes
		iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if( (pane instanceof LGBorderPane)) {
				((LGBorderPane) pane).mTempHidden = true;
			}
		}
		
		// now call the normal Draw! by recalc'ing the view rect
		LGPixRect rc =  new LGPixRect();
		// Feeding the current bounds back through SetPixelBounds forces mSeriesPixBorder and every
		// child rectangle to be recomputed.
		GetPixelBounds(rc);
		SetPixelBounds(rc);
		Draw();
		
		// Unhide the border panes hidden above
		iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if( (pane instanceof LGBorderPane)) {
				((LGBorderPane) pane).mTempHidden = false;
			}
		}
	}

	/**
	 * Returns 0 when there is no series, 1 when series exist but all are empty, and 2 as soon as
	 * any series has a point. The scan stops at the first non-empty series.
	 */
	public int AnyPoints(){
	
		int anyPoints = 0;
		
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){ 
			LGPane pane = (LGPane) iter.next();
			if(!(pane instanceof LGSeries))
				continue;
			anyPoints = 1;
			if(((LGSeries) pane).GetNumPoints() > 0){
				anyPoints = 2;
				break;
			}
		}
		return anyPoints;		
	}

	/**
	 * The test is strict, so an x equal to the left or right edge draws nothing. The line spans
	 * the full height of the series rectangle.
	 */
	public void DrawIntersectLine(int pixX){
		if(mSeriesPixBorder.left < pixX && pixX <  mSeriesPixBorder.right){
			LGMoveTo(pixX, mSeriesPixBorder.top);
			LGLineTo(pixX, mSeriesPixBorder.bottom);
		}
	}
	
	/**
	 * Uses the same strict bounds test, but draws through ReversableLine with the given component
	 * instead of the normal line calls.
	 */
	public void DrawReversableIntersectLine(int pixX, JComponent manager){
		if(mSeriesPixBorder.left < pixX && pixX <  mSeriesPixBorder.right)
			ReversableLine(pixX, mSeriesPixBorder.top , pixX, mSeriesPixBorder.bottom, manager);
	}
	
	/**
	 * Appends the pane, so it is drawn after earlier panes of its layer. Axes get a back-reference
	 * to this view, a legend is bound to it, and a series triggers a group rebuild that also
	 * remaps the column ids.
	 */
	public void AddPane(LGPane pane){
	
		paneList.add(pane);
		log.debug("Adding pane: " + pane.getClass().getName() 
				+ " named: " + pane.getName());

		if (pane instanceof LGAxis){
			((LGAxis)pane).tempyView = this;
		}
		
		if (pane instanceof LGLegend){
			((LGLegend)pane).SetView(this);
		}
		
		if (pane instanceof LGSeries){
			BuildSeriesGroup(true);
		}
	}
	
	/**
	 * Inserts at the given list position, which must lie between 0 and the current size or
	 * ArrayList throws. The per-type hooks are the same as for appending.
	 */
	public void AddPane(LGPane pane, int index){
		
		paneList.add(index,pane);
		log.debug("Adding pane at index: "+ index + "; "+ 
				pane.getClass().getName() 
				+ " named: " + pane.getName());

		if (pane instanceof LGAxis){
			((LGAxis)pane).tempyView = this;
		}
		
		if (pane instanceof LGLegend){
			((LGLegend)pane).SetView(this);
		}
		
		if (pane instanceof LGSeries){
			BuildSeriesGroup(true);
		}
	}
	
	/**
	 * true puts the series at list index 0 and false puts it at the end. The group is then rebuilt
	 * with column id remapping, so the series' group index changes with its new place.
	 */
	public void MoveSeries(LGSeries theSeries, boolean bringToFront) {

		// remove matches with equals. If the series was not in the list, it is still added below.
		paneList.remove(theSeries);
		
		if(bringToFront)
			paneList.add(0, theSeries);
		else
			paneList.add(theSeries);
		
		log.debug("Moving pane to front/back: " + theSeries.getClass().getName() 
				+ " named: " + theSeries.getName());

		BuildSeriesGroup(true);
	}
	
	/**
	 * Restore the position (index) for the moved LGSeries.
	 * @param theSeries
	 * @param bringToFront
	 * @param postion_index
	 */
	public void MoveSeriesRestore(LGSeries theSeries, boolean bringToFront, int postion_index) {

		paneList.remove(theSeries);
		
		// The position is clamped to the list size after the series is taken out. For example,
		// with 5 panes the removal leaves 4, so a stored position of 7 becomes 4 and the series is
		// appended. Negative positions are not clamped.
		if (postion_index > paneList.size())
			postion_index = paneList.size();
		
		paneList.add(postion_index, theSeries);
		
		log.debug("Moving pane to front/back: " + theSeries.getClass().getName() 
				+ " named: " + theSeries.getName());

		BuildSeriesGroup(true);
	}

	/**
	 * Series are removed only when at least one other series remains, along with any axis no other
	 * series uses. An axis is removed only when no series refers to it. Labels are always removed.
	 * Every other pane type is refused and false is returned.
	 */
	public boolean TryRemovePane(LGPane pane){

		boolean removedPane = false;
		
		if(pane instanceof LGSeries) {
			boolean foundSelected = false;
			boolean foundNotSelected = false;
			LGSeries series = (LGSeries) pane; 
			
			ListIterator iter = paneList.listIterator();
			while(iter.hasNext()){
				LGPane somePane = (LGPane) iter.next();
				if(somePane instanceof LGSeries) {
					LGSeries otherSeries = (LGSeries) somePane;
					// A match is by identity or by equal UUID, so any other series sharing the
					// UUID also counts as the one being removed.
					if( otherSeries == series || otherSeries.seriesUUID.equals(series.seriesUUID)){ 
						foundSelected = true;
					} else
						foundNotSelected = true;
				}
			}
			
			//---------------------------------------------------------------------------
			// Do not remove if we don't have one left...
			//---------------------------------------------------------------------------
			if(!foundSelected || ! foundNotSelected)
				return false;

			//---------------------------------------------------------------------------
			// Remove the associated axes if we don't have any series using them...
			//---------------------------------------------------------------------------
			LGAxis axis = series.GetAxis(0);
			// The count includes the series being removed, so a count of one means no other series
			// refers to this axis.
			if(GetNumSeriesUsingAxis(axis) == 1) {
				paneList.remove(axis);
				log.debug("Removing axis pane: " + axis.getClass().getName() 
						+ " named: " + axis.getName());

			}
			axis = series.GetAxis(1);
			if(GetNumSeriesUsingAxis(axis) == 1) {
				paneList.remove(axis);
				log.debug("Removing axis pane: " + axis.getClass().getName() 
						+ " named: " + axis.getName());

			}
			
			//---------------------------------------------------------------------------
			// now remove the series
			//---------------------------------------------------------------------------
			paneList.remove(series);
			
			// Uses the group index before the rebuild renumbers it. It must also run after the
			// series leaves paneList, because the new id array is sized from GetNumSeries.
			removeColumnId(series.GetGroupIndex());
			
			log.debug("Removing pane: " + series.getClass().getName() 
					+ " named: " + series.getName());

			// false because removeColumnId has already rewritten the ids. For example, with group
			// indexes 0,1,2 and column ids [2,0,1], removing index 1 gives [1,0], and the rebuild
			// turns old index 2 into 1, which matches.
			BuildSeriesGroup(false);
			removedPane = true;
			
		} else if(pane instanceof LGAxis) {
			LGAxis axis = (LGAxis) pane;
			if(GetNumSeriesUsingAxis(axis) > 0)
				return false;
			
			paneList.remove(axis);
			
			log.debug("Removing axis pane: " + axis.getClass().getName() 
					+ " named: " + axis.getName());

			removedPane = true;
						
		} else if(pane instanceof LGLabel) {
			paneList.remove(pane);
			
			log.debug("Removing label pane: " + pane.getClass().getName() 
					+ " named: " + pane.getName());

			removedPane = true;
		}
		
		return removedPane;
	}
	

	/**
	 * Layout in four steps. UpdateLocations reorders the legend and title, the view takes the new
	 * rectangle, mSeriesPixBorder is found by subtracting the total border thickness on each side,
	 * and then each child is sized. The code measures location 0 from the top edge, 1 from the
	 * left, 2 from the bottom and 3 from the right.
	 */
	public void SetPixelBounds(LGPixRect rect){
		
		LGPixRect myRect = new LGPixRect(rect.top, rect.left, 
										rect.bottom, rect.right);
		UpdateLocations();
		
		super.SetPixelBounds(myRect);

		// now works backwards from the middle to the outside
		mSeriesPixBorder.left = myRect.left + 
				(GetBorderSize(1, GetNumBorderItems(1)) - 1) * WidthSign();
		mSeriesPixBorder.top = myRect.top +   
				(GetBorderSize(0, GetNumBorderItems(0)) - 1) * HeightSign();
		mSeriesPixBorder.right = myRect.right - 
				(GetBorderSize(3, GetNumBorderItems(3)) - 1) * WidthSign();
		mSeriesPixBorder.bottom = myRect.bottom - 
				(GetBorderSize(2, GetNumBorderItems(2)) + 1) * HeightSign();

		// now size the borders
		LGPixRect tempRect = new LGPixRect();

		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
	
			if((pane instanceof LGBorderPane)){
				LGBorderPane bPane = ((LGBorderPane) pane);
	
				// The pane's position among the border panes on the same side. GetBorderSize with
				// that index sums the thickness of the panes before it.
				short border_index = GetIndex((LGBorderPane) pane);
				switch(bPane.getLocation()){
				
				// On top, index 0 is outermost. A pane after a 15-pixel-high one starts 15 pixels
				// below the view top and ends height minus one further down.
				case 0:
					tempRect.left = mSeriesPixBorder.left;
					tempRect.top =  myRect.top + 
							GetBorderSize(0, border_index) * HeightSign();
					tempRect.right = mSeriesPixBorder.right;
					tempRect.bottom = tempRect.top + 
							(bPane.GetSemiStaticHeight()-1) * HeightSign();
					break;
					
				case 1:
					tempRect.left = myRect.left + 
							GetBorderSize(1, border_index) * WidthSign();
					tempRect.top =  mSeriesPixBorder.top; 
					tempRect.right = tempRect.left + 
							(bPane.GetSemiStaticWidth()-1) * WidthSign();
					tempRect.bottom = mSeriesPixBorder.bottom;
					break;
					
				// Measured up from the bottom edge. For heights 20 (index 0) and 10 (index 1), the
				// total is 30: index 0 starts 31 above the bottom and index 1 starts 11 above it,
				// so here the first pane is innermost.
				case 2:
					tempRect.left = mSeriesPixBorder.left;
					tempRect.top =  myRect.bottom - 
							((GetBorderSize(2, GetNumBorderItems(2)) 
									- (GetBorderSize(2, border_index) - 1) ) 
									* HeightSign());
					tempRect.right = mSeriesPixBorder.right;
					tempRect.bottom = tempRect.top + 
							(bPane.GetSemiStaticHeight()-1) * HeightSign();
					break;
					
				// Measured in from the right edge. For widths 40 (index 0) and 25 (index 1), the
				// total is 65: index 0 spans right-64 to right-25 and index 1 spans right-24 to
				// right, so the first pane is innermost.
				case 3:
					tempRect.left = myRect.right - 
							((GetBorderSize(3, GetNumBorderItems(3)) - 
									GetBorderSize(3, border_index) - 1) * WidthSign());
					tempRect.top =  mSeriesPixBorder.top; 
					tempRect.right = tempRect.left + 
							(bPane.GetSemiStaticWidth()-1) * WidthSign();
					tempRect.bottom = mSeriesPixBorder.bottom;
					break;
					
				// A border pane with any other location ends the layout here. Panes after it in
				// the list, series included, are not resized in this call.
				default:
					return;
				}
				
				bPane.SetPixelBounds(tempRect);
			}
			
			if((pane instanceof LGSeries)){
				// Every series gets the same series rectangle, so all series share one plotting
				// area.
				pane.SetPixelBounds(mSeriesPixBorder);
			}
			
			// Labels are not placed by this layout. Each gets a new rectangle built from its own
			// borderRect.
			if((pane instanceof LGLabel)){
				LGLabel label = (LGLabel) pane; 
				pane.SetPixelBounds(
						new LGPixRect(label.borderRect.top, label.borderRect.left, 
								label.borderRect.bottom, label.borderRect.right)
				);
			}
		}
	}
	
	
	/**
	 * Labels win over every other pane even when they come later in the list. Otherwise the first
	 * pane in list order that contains the point is returned, and null when none does.
	 */
	public LGPane GetPaneAtPoint(int x, int y){

		//---------------------------------------------------------------------------
		// First come labels, always!! 
		//---------------------------------------------------------------------------
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()) {
			LGPane pane = (LGPane)iter.next();
			if((pane instanceof LGLabel) && pane.PixelInPane(x, y))
				return pane;
		}
		iter = paneList.listIterator();
		while(iter.hasNext()) {
			LGPane pane = (LGPane)iter.next();
			if(pane.PixelInPane(x, y))
				return pane;
		}
		
		return null;
	}



	/**
	 * When pane is null, every child of the six listed kinds gets the flag. A child of none of
	 * those kinds always meets the condition and is skipped. For example, passing a series flags
	 * the labels, axes, legend and title but leaves all series unchanged.
	 */
	public void GlobalSelect(LGPane pane, boolean flag){

		if(pane == null || !(pane instanceof LGView))
		   			SetSelectedFlag(flag);

		// Panes of a kind that the given pane does not share get the flag
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()) {
			LGPane someOtherPane = (LGPane)iter.next();
			if(someOtherPane != null
					&& (!(someOtherPane instanceof LGSeries) || (pane instanceof LGSeries))
					&& (!(someOtherPane instanceof LGLabel) || (pane instanceof LGLabel))
					&& (!(someOtherPane instanceof LGValueAxis) || (pane instanceof LGValueAxis))
					&& (!(someOtherPane instanceof LGAbsTimeAxis) || (pane instanceof LGAbsTimeAxis))
					&& (!(someOtherPane instanceof LGLegend) || (pane instanceof LGLegend))
					&& (!(someOtherPane instanceof LGTitle) || (pane instanceof LGTitle)))
				continue;
			
   			someOtherPane.SetSelectedFlag(flag);				
		}
	}

	/**
	 * Makes pane the only selected pane (none for null). While the view's pane-event adapter is
	 * enabled, the details tree and the points table follow.
	 */
	public void SetSelectedPane(LGPane pane){
		// Notification needs both a plot control and an enabled event adapter for this view.
		// Otherwise only the selection flags change.
		boolean notify = plotControl != null && GraphLinker.getAdapterForView(this).isEnabled();
		// Only the first selected pane, which is the view itself when the view is selected, is
		// removed from the details tree and points table. Other selected panes are just cleared by
		// GlobalSelect.
		LGPane oldPane = GetSelectedPaneAtIndex(0);
		if(notify && oldPane != null){
			plotControl.plotViewState.deSelectInDetails(oldPane);
			plotControl.plotViewState.deSelectInPoints(oldPane);
		}
		// Clears the view's own flag and the flag of every child of the listed kinds before the
		// new pane is marked.
		GlobalSelect(null, false);
		if(pane != null){
			pane.SetSelectedFlag(true);
			if(notify){
				plotControl.plotViewState.doSelectionInPoints(pane);
				plotControl.plotViewState.doSelectionInDetails(pane);
			}
		}
	}

	/**
	 * Draws the view again through its plot control.
	 */
	public void Redraw(){
		// Does nothing when the view has no plot control.
		if(plotControl != null)
			plotControl.REFRESH();
	}

	/**
	 * Position is over all panes, not just series. An index out of range makes ArrayList throw.
	 */
	public LGPane GetPaneAtIndex(int thePaneIndex) {
		return (LGPane)paneList.get(thePaneIndex);
	}
	
	/**
	 * Returns the view's own list. Panes added or removed through it skip the AddPane hooks and
	 * BuildSeriesGroup.
	 */
	public ArrayList getPanes() {
		return this.paneList;
	}

	public int GetNumPanes(){
		return paneList.size();
	}
	

	/**
	 * Counted by a full scan on each call.
	 */
	public int GetNumSeries(){
		int count = 0;
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()) {
			LGPane pane = (LGPane)iter.next();
			if(pane instanceof LGSeries)
				count++;
		}
		return count;
	}
	

	/**
	 * Position 0 is the view itself when it is selected, and selected children follow in list
	 * order. For example, with the view and the series at list positions 2 and 5 selected, index 1
	 * returns the series at position 2. Past the last selected pane the result is null.
	 */
	public LGPane GetSelectedPaneAtIndex(int index){
		LGPane result = null;
		int thisIndex = 0;
		
		if(IsSelected() ) {
			if(index == 0)
				return this;
			thisIndex++;
		}
	  	
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if(pane.IsSelected()) {
				if(thisIndex == index)
					return pane;
				thisIndex++;
			}
		}

		return result;
	}
		

	/**
	 * The view itself is counted when selected, matching the numbering of GetSelectedPaneAtIndex.
	 */
	public int GetNumSelectedPanes(){
		int count = 0;
		ListIterator iter;
		
		if(IsSelected())
			count++;
		
		iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if(pane.IsSelected()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns a new rectangle, so a caller that edits it does not change the layout.
	 */
	public LGPixRect GetSeriesBorderPixelBounds(){
	LGPixRect result;
	result =  new LGPixRect(mSeriesPixBorder.top, mSeriesPixBorder.left, 
							mSeriesPixBorder.bottom, mSeriesPixBorder.right);
	return result;
	}


	/**
	 * Sums the thickness of the border panes on side locationDir whose stacking index is below
	 * index: height for sides 0 and 2, width for 1 and 3. An index of 0 gives 0, and the item
	 * count gives the side's total.
	 */
	public int GetBorderSize(int locationDir, int index){
	int bSize = 0;

	ListIterator iter = paneList.listIterator();
	while(iter.hasNext()){
		LGPane pane = (LGPane) iter.next();
		if(!(pane instanceof LGBorderPane))
			continue;
		LGBorderPane lgPane = (LGBorderPane) pane;
		if(locationDir != lgPane.getLocation())
			continue;
		// GetIndex rescans the list for each pane, so this sum costs time quadratic in the number
		// of panes.
		if(index <= GetIndex(lgPane))
			continue;
			
		switch(locationDir){
			case 0:	
			case 2:	
					bSize += lgPane.GetSemiStaticHeight();
					break;
			case 3:
			case 1:
					bSize += lgPane.GetSemiStaticWidth();
					break;
			default:
			break;
		}
	 }
	return(bSize);
	}
	
	public short GetNumBorderItems(int locationDir){
		short count = 0;
	
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if(!(pane instanceof LGBorderPane))
				continue;
			if(locationDir != ((LGBorderPane) pane).getLocation())
				continue;
			count++;
		}
		
		return count;
	}
	
	/**
	 * Counts same-side border panes before the given one. A pane not in the list gets the count of
	 * all panes on its side.
	 */
	public short GetIndex(LGBorderPane theBorderPane){
		short index = 0;
		
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if(!(pane instanceof LGBorderPane))
				continue;
			LGBorderPane lgPane = (LGBorderPane) pane;
			if(theBorderPane == lgPane)
				return(index);
			if(theBorderPane.getLocation() == lgPane.getLocation())
				index++;
		}
	
		return index;
	}
	
	/**
	 * The series area always has normalized bounds of -1..1 on both axes, which is the range
	 * RealXSeriesBorder and RealYSeriesBorder produce.
	 */
	public void GetSeriesBorderRealBounds(double[] realRect){
		
		realRect[0] = -1.0; realRect[1] = 1.0; realRect[2] = -1.0; realRect[3] = 1.0;
	}
	
	/**
	 * Takes normalized corners in -1..1 and maps them onto each unlocked axis's current range. For
	 * example, an axis of 0..100 with minX -0.5 and maxX 0.5 becomes 25..75, the middle half.
	 * Locked axes keep their bounds, but every axis is still pushed to its series.
	 */
	public void SetSeriesBorderRealBounds(double minX, double maxX, double minY, double maxY){
		
		double oldBounds[] = new double[2];
		double oldBoundsY[] = new double[2];
		double newBounds[] = new double[2];
		double newBoundsY[] = new double[2];
		
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if(!(pane instanceof LGAxis))
				continue;
			
			LGAxis axis = (LGAxis) pane;
		
			// Axes on sides 0 and 2 take the x corners, and axes on sides 1 and 3 take the y
			// corners.
			switch(axis.getLocation()){
			case 2:
			case 0:
				if(!axis.getLocked()){
					axis.GetRealBounds(oldBounds);
		 			newBounds[0] = oldBounds[0] + ((minX + 1.0) * 
					 	(oldBounds[1] - oldBounds[0]))/2;
		 			newBounds[1] = oldBounds[0] + ((maxX + 1.0) * 
					 	(oldBounds[1] - oldBounds[0]))/2;
		 			axis.SetRealBounds(newBounds[0], newBounds[1]);
		 			}
				break;
			case 1:
			case 3:
				if(!axis.getLocked()){
					axis.GetRealBounds(oldBoundsY);
		 			newBoundsY[0] = oldBoundsY[0] + ((minY + 1.0) * 
					 	(oldBoundsY[1] - oldBoundsY[0]))/2;
		 			newBoundsY[1] = oldBoundsY[0] + ((maxY + 1.0) * 
					 	(oldBoundsY[1] - oldBoundsY[0]))/2;
		 			axis.SetRealBounds(newBoundsY[0], newBoundsY[1]);
		 			}
				break;
			}
		 				 
		 	UpdateSeriesToAxisBounds(axis);
			
		}
	}
	
	/**
	 * For example, left 100 and right 300 map pixel 200 to 0 and pixel 300 to 1. The division is
	 * in double, so a zero-width border gives infinity or NaN rather than an exception.
	 */
	public double RealXSeriesBorder(int pixX){
		// Maps a pixel x inside the series border to the range -1..1
		return((double) (2*(pixX - mSeriesPixBorder.left))/
				(mSeriesPixBorder.right - mSeriesPixBorder.left) - 1.0);
		
	}
	
	/**
	 * For example, top 50 and bottom 250 map pixel 50 to 1, pixel 150 to 0 and pixel 250 to -1.
	 */
	public double RealYSeriesBorder(int pixY){
		// Maps a pixel y inside the series border to the range 1..-1
		return((double) (2*(pixY - mSeriesPixBorder.top))/
		(mSeriesPixBorder.top - mSeriesPixBorder.bottom) +1.0);
		
	}
	
	
	/**
	 * The Common variants here only forward to the series-border versions.
	 */
	public void CommonRealBounds(double[] realRect){
	
		GetSeriesBorderRealBounds(realRect);
	  	
	}
	
	public double CommonRealX(int pixX){
		return(RealXSeriesBorder(pixX));
	}
	
	public double CommonRealY(int pixY){
		return(RealYSeriesBorder(pixY));
	}
	
	/**
	 * A first pass walks the list backwards, scoring each series by its nearest line intersection
	 * and its nearest data point, and remembers the winner's forward position among the series. A
	 * second pass finds that series. Ties keep the series later in the list. With a threshold of 0
	 * and no score under 10000, the first series is returned. The result is null when there are no
	 * series.
	 */
	public LGSeries FindNearestSeries(int pixX, int pixY, int threshold) {
		LGPixPoint pixPoint = new LGPixPoint();
		int thePointOfInterest;
		double dist;

		LGRealPoint rPoint = new LGRealPoint();
		LGSeries aSeries;

		int count = GetNumSeries() - 1;
		int classPicked = 0;
		double bestDist = 10000.0;
		
		ListIterator iter = paneList.listIterator(paneList.size());
		while(iter.hasPrevious()) {
			try {
				// Panes that are not series make the cast throw. The catch turns them into null so
				// they are skipped.
				aSeries = (LGSeries)iter.previous();
			}
			catch(ClassCastException cce) {
				aSeries = null;
			}
			if(aSeries != null) {				
				// first try if the point intersects the series line
				if (!aSeries.GetSpecialCase(2) && 
					aSeries.NearestIntersect(rPoint, pixX, pixY)) {
						pixPoint.x = aSeries.PixX(rPoint.x);
						pixPoint.y = aSeries.PixY(rPoint.y);	
						if(Distance(pixX, pixY, pixPoint.x, pixPoint.y) < bestDist){
							bestDist = Distance(pixX, pixY, pixPoint.x, pixPoint.y);
							classPicked = count;
						}
				}
				thePointOfInterest = aSeries.FindNearestPoint(pixX, pixY);
				if(thePointOfInterest != -1) {
					aSeries.GetPointLocation(thePointOfInterest, pixPoint);
					if( (dist =Distance(pixX, pixY, pixPoint.x, pixPoint.y)) < bestDist	) {
						bestDist = dist;
						classPicked = count;
					}
					
				}
				count--;
			}
		}
		
		// Maps the chosen position back to a series. A non-zero threshold also requires the best
		// distance to be below it.
		count = 0;
		iter = paneList.listIterator();
		while(iter.hasNext()) {
				try {
					aSeries = (LGSeries)iter.next();
				}
				catch(ClassCastException cce) {
					aSeries = null;
				}
				if(aSeries != null) {
					if(classPicked == count && (bestDist < threshold || threshold == 0))
						return aSeries;
					count++;
				}			
			}
		return null;
	}
	
	/**
	 * Scores each series only by the horizontal pixel distance to its nearest point, and writes
	 * that point's index into pointsList[0], which must have at least one element. Ties keep the
	 * earlier series. If no series finds a point, the first series and point index 0 are returned.
	 * The result is null only when there are no series.
	 */
	public LGSeries FindNearestPoint(int pointsList[], int pixX, int pixY) {
		LGSeries foundSeries = null;
		LGPixPoint pixPoint = new LGPixPoint();
		int thePointOfInterest = 0, count;
		double dist, bestDist, viewDiff = 1000.0;
		
		// A count of series 
		count = 0;
		int classPicked = 0;
		bestDist = viewDiff;
		
		pointsList[0] = 0;
		LGSeries aSeries;
		
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){ 
			LGPane pane = (LGPane) iter.next();
			try {
				aSeries = (LGSeries)pane;
			}
			catch(ClassCastException cce) {
				aSeries = null;
			}
			if(aSeries != null) {					
				dist = viewDiff;
				// pointsList[0] is scratch space during the scan, and the winning index is written
				// back after the second pass.
				pointsList[0] = aSeries.FindNearestPoint(pixX, pixY);
				if ( pointsList[0] != -1) {
					aSeries.GetPointLocation(pointsList[0], pixPoint);
					dist = Math.abs(pixPoint.x - pixX);
				}
				if(dist < bestDist) {
					bestDist = dist;
					classPicked = count;
					thePointOfInterest = pointsList[0];
				}
				count++;
			}			
		}
		count = 0;
		iter = paneList.listIterator();
		while(iter.hasNext()) {
				try {
					aSeries = (LGSeries)iter.next();
				}
				catch(ClassCastException cce) {
					aSeries = null;
				}
				if(aSeries != null) {
					if(classPicked == count) {
						pointsList[0] = thePointOfInterest;
						foundSeries =  aSeries;
						break;
					}
					count++;
				}			
			}
		return foundSeries;
	}
	
	/**
	 * Each series keeps a four-value range: 0 and 1 follow its axis 0, and 2 and 3 follow its axis
	 * 1. The given axis's range overwrites the matching half, the other half is kept, and the
	 * result is written back. A null axis changes nothing.
	 */
	public void UpdateSeriesToAxisBounds(LGAxis axis){

		if(axis == null)
			return;
			
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if((pane instanceof LGSeries)){			
				double[] bounds = new double[4];
				LGSeries theSeries = ((LGSeries) pane);
				theSeries.GetRealBounds(bounds);
				
				if(theSeries.GetAxis(0).equals(axis)){
					// Pre-filled with the series' own values; GetRealBounds overwrites them with
					// the axis range.
					double[] axisBounds = new double[] {bounds[0], bounds[1]};
					axis.GetRealBounds(axisBounds);
					bounds[0] = axisBounds[0];
					bounds[1] = axisBounds[1];
				}
		
				if(theSeries.GetAxis(1) == axis){
					double[] axisBounds = new double[] {bounds[2], bounds[3]};
					axis.GetRealBounds(axisBounds);
					bounds[2] = axisBounds[0];
					bounds[3] = axisBounds[1];
				}
		
				theSeries.SetRealBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
			}
		}
 	} 
	
	/**
	 * Counts axis slots, not series, matching by identity or UUID. Two series that share a time
	 * axis give 2 for that axis, and a series using the axis in both slots adds 2 by itself.
	 */
	public short GetNumSeriesUsingAxis(LGAxis axis){
		short count = 0;
		
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if(!(pane instanceof LGSeries))
				continue;
			
			LGSeries thePane = ((LGSeries) pane);
			if(thePane.GetAxis(0) == axis || thePane.GetAxis(0).axisUUID.equals(axis.axisUUID))
				count++;
			if(thePane.GetAxis(1) == axis || thePane.GetAxis(1).axisUUID.equals(axis.axisUUID))
				count++;
		}
		return(count);
	}
	
	/**
	 * Counts how many other series use each palette color, comparing RGB only, and gives the
	 * series the least used one. The series' own color is not counted. For example, counts
	 * [1,0,0,2] pick palette entry 1.
	 */
	public void SmartPickColor(LGSeries theSeries) {
		int[] thisColor = new int[sSmartColorArray.length];
		int[] minColor = {0};
		int count;
		Color tColor;
		
		for(int i = 0; i < sSmartColorArray.length; i++) {
			thisColor[i] = 0; 
			}
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if(!(pane instanceof LGSeries))
				continue;
			if(((LGSeries) pane) == theSeries)
				continue;
			
			
			
			for(int i = 0; i < sSmartColorArray.length; i++) {
				tColor = ((LGSeries) pane).getPaneColor();
				if((tColor.getRed()==sSmartColorArray[i].getRed()) &&
					(tColor.getGreen()==sSmartColorArray[i].getGreen()) &&
					(tColor.getBlue()==sSmartColorArray[i].getBlue())){
						thisColor[i]++;
				}
			}
		}	
		
		count = 0;
		// Only a strictly smaller count replaces the minimum, so ties go to the lowest palette
		// index.
		minColor[0] = thisColor[0];
		for(int i = 0; i < sSmartColorArray.length; i++) {
			if(thisColor[i] < minColor[0]) {
				minColor[0] = thisColor[i];
				count = i;
				}
		}		
		theSeries.setPaneColor(sSmartColorArray[count]);
	}
	
	public void autoPickColor(LGSeries theSeries) {
	    String sdesc;
	    sdesc = theSeries.m_HOBOseries.getSDesc(); 
	    sdesc = sdesc.toLowerCase();
	    Color thisColor = Color.black;

	    // The description checks do not change the color; every series gets black
	    if (sdesc.indexOf("temp") == -1 && sdesc.indexOf("dew point") == -1
	    		&& sdesc.indexOf("rh") == -1 && sdesc.indexOf("pres") == -1
	    		&& sdesc.indexOf("intensity") == -1 && sdesc.indexOf("wind speed") == -1
	    		&& sdesc.indexOf("gust speed") == -1 && sdesc.indexOf("solar rad") == -1
	    		&& sdesc.indexOf("co2") == -1 && sdesc.indexOf("rain") == -1
	    		&& sdesc.indexOf("par") == -1 && sdesc.indexOf("wind direction") == -1
	    		&& sdesc.indexOf("soil moisture") == -1 && sdesc.indexOf("leaf wetness") == -1) {
	    	sdesc.indexOf("counts");
	    }

        theSeries.setPaneColor(thisColor);
    }

	/**
	 * Works like SmartPickColor over point types 0 to 11. Types outside that range are never
	 * counted, and ties go to the lowest type.
	 */
	public void SmartPickPointType(LGSeries theSeries) {
		short[] thistype = {0,0,0,0,0,0,0,0,0,0,0,0};
		int count;
		short mintype;
			
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if(!(pane instanceof LGSeries))
				continue;
			if(((LGSeries) pane) == theSeries)
				continue;			
				
			for(int i = 0; i < 12; i++) {
				if(((LGSeries) pane).mPointType == (short) i)
					thistype[i]++;
			}
		}	
		
		count = 0;
		mintype = thistype[0];
		for(int i = 0; i < 12; i++) {
			if(thistype[i] < mintype)  {
				mintype = thistype[i];
				count = i;
				}
		}		
		theSeries.mPointType = 	(short) count;
	}
	
	/**
	 * For location 0 it returns the first horizontal axis (side 0 or 2) whose name matches, and
	 * for 1 the first vertical one. Horizontal time axes are filtered first: isFirst skips type 0
	 * and accepts type 1 only with exactly the given start time, while !isFirst skips type 1.
	 */
	public LGAxis FindAxisType(String name, short location, boolean isFirst, double tstart){
		ListIterator iter = paneList.listIterator();

		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if(!(pane instanceof LGAxis))
				continue;

			LGAxis axis = (LGAxis) pane; 
			switch(axis.getLocation()){
			case 0:
			case 2:
				LGAbsTimeAxis time;
				try
				{
					time = (LGAbsTimeAxis) pane;
				
					if (isFirst && time.getType() == 0)
						continue;
					if (!isFirst && time.getType() == 1)
						continue;
					if (isFirst && time.getType() == 1
						&& time.getStartTime() != tstart)
						continue;
				}
				catch(ClassCastException e)
				{
					// A horizontal axis that is not a time axis makes the cast throw. After the
					// trace is printed, it is still matched by name with the type filter skipped.
					e.printStackTrace();
				}

				if (location == 0 &&
				    name.compareTo(axis.getName()) == 0)
					return axis;
				break;
			case 3:
			case 1:
				if (location == 1 &&
				    name.compareTo(axis.getName()) == 0)
					return axis;
				break;
			default:
		}
	}
	
		return null;
	}

	/**
	 * Matches on exact double equality of the unique id. axisType 0 searches the horizontal sides
	 * and 1 the vertical ones.
	 */
	public LGAxis FindAxisType(double theUniqID, short axisType){
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if(!(pane instanceof LGAxis))
				continue;

			LGAxis axis = (LGAxis) pane; 
			switch(axis.getLocation()){
			case 0:
			case 2:
				if (axisType == 0)
					if (theUniqID == axis.mUniqID)
						return axis;
				break;
			case 3:
			case 1:
				if (axisType == 1)
					if (theUniqID == axis.mUniqID)
						return axis;
				break;
			default:
			}
		}
	return(null);
	}
	
	public void SemiSmartPickStateBounds(double[] realRect, Integer numStateSeries)
	// Scale the Y values Respective to the number of series using it so that
	// the states are visible on the plot, unless we have too many, in which
	// case we will have problems 
	{
		double binheight, rh;
		int snum;
		
		// Both values are always overwritten below.
		realRect[1] = 1.1; realRect[0] = -0.1;
		
		ListIterator iter = paneList.listIterator();
		
		// Without a given count, the series with special case 0 are counted.
		if (numStateSeries == null) {
		
			snum = 0;
			while(iter.hasNext()){
				LGPane pane = (LGPane) iter.next();
				if(!(pane instanceof LGSeries))
					continue;
					
				// Check to see if this series is a state series
				LGSeries theSeries = (LGSeries) pane;
				if (!theSeries.GetSpecialCase(0))
					continue;
					
				snum++;
			}
		} else
			snum = numStateSeries.intValue();
			
		// The height of the range comes from mNumStateSeries, not from snum.
		if (mNumStateSeries == 0)
			rh = 1.0;
		else
			rh = (double) mNumStateSeries;
			
		// 2*number of series + 1 bins are neeeded
		binheight = 2.0*rh + 1.0;
		// For example, snum 3 and mNumStateSeries 3 give a lower bound of -5 and a height of 7, so
		// the range is -5..2.
		realRect[0] = -2.0 * snum + 1.0;
		realRect[1] = realRect[0] + binheight;
	} 

	/**
	 * Counts series with special case 2. The range width is always 40, and the lower bound steps
	 * down by one for each series, cycling every ten. For example, 12 series give -1..39 and none
	 * give -9..31. All ten remainders are handled, so the starting 0..2 is always replaced.
	 */
	public void SemiSmartPickNamedEventBounds(double[] realRect)
	// Scale the Y values Respective to the number of series using it so that
	// the state graph are visible on the plot, unless we have too many, in which
	// case we will have problems 
	{
		int snum;
		
		realRect[0] = 0.0; realRect[1] = 2.0;
		
		ListIterator iter = paneList.listIterator();
		snum = 0;
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if(!(pane instanceof LGSeries))
				continue;
					
			// Check to see if this series is a named event series
			LGSeries theSeries = (LGSeries) pane;
			if (!theSeries.GetSpecialCase(2))
				continue;

			snum++;
		} 
		
		switch (snum%10) {
			case 0:
				realRect[0] = -9;
				realRect[1] = 31; 
				break;
			case 1:
				realRect[0] = 0;
				realRect[1] = 40; 
				break;
			case 2:
				realRect[0] = -1;
				realRect[1] = 39; 
				break;
			case 3:
				realRect[0] = -2;
				realRect[1] = 38; 
				break;
			case 4:
				realRect[0] = -3;
				realRect[1] = 37; 
				break;
			case 5:
				realRect[0] = -4;
				realRect[1] = 36; 
				break;
			case 6:
				realRect[0] = -5;
				realRect[1] = 35; 
				break;
			case 7:
				realRect[0] = -6;
				realRect[1] = 34; 
				break;
			case 8:
				realRect[0] = -7;
				realRect[1] = 33; 
				break;
			case 9:
				realRect[0] = -8;
				realRect[1] = 32; 
				break;
		}
		
	}
 
	public SeriesGroup GetSeriesGroup(){
		return(mSeriesGroupP);
	}

	/**
	 * Builds a new group with the series in list order, numbered from 0. The group is named after
	 * the last title in the list, or "" when there is none. When remapping, each column id that
	 * held a series' old group index is replaced by that series' new index.
	 */
	public void BuildSeriesGroup(boolean updateColumnIds) {

		
		
		//----------------------------------------------------------------------------------
		// ONLY update the column id's if we are allowed
		//----------------------------------------------------------------------------------
		int[] newIndex = null;
		int[] oldIndex = null;
		
		// Without a plot control, or without stored column ids, no remapping happens.
		if(plotControl == null)
			updateColumnIds = false;
		else {
			
			oldIndex = plotControl.getColumnIds();
			if (oldIndex == null)
				updateColumnIds = false;
		
			// Column ids with no matching series stay 0 in the new array.
			newIndex = new int[GetNumSeries()];
		}
		
		if(mSeriesGroupP != null)
			mSeriesGroupP=null;
			
		mSeriesGroupP = new SeriesGroup();
		mSeriesGroupP.SetName("");
		int index = 0;
		LGSeries aSeries;
		
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if((pane instanceof LGSeries)){
				
				mSeriesGroupP.AddSeries((LGSeries) pane);
				
				//----------------------------------------------------------------------------------
				// Build the mapping of old column ids to the new ids IF needed
				//----------------------------------------------------------------------------------
				if (updateColumnIds){
					aSeries = ((LGSeries)pane);
					// The old index must be read before SetGroupIndex below overwrites it. For
					// example, ids [1,0] with the two series swapped in the list become [0,1].
					int oldId = aSeries.GetGroupIndex();
					for (int i = 0; i < oldIndex.length; i++){
						if (oldIndex[i] == oldId){
							newIndex[i] = index;
							break;
						}
					}
				}

				((LGSeries) pane).SetGroupIndex(index);				
				index++;
			}

			// With several titles, the last one in the list names the group.
			if((pane instanceof LGTitle))				
				mSeriesGroupP.SetName(((LGTitle)pane).getName());
			
		}
		
		//----------------------------------------------------------------------------------
		// ONLY update the column id's if we are allowed
		//----------------------------------------------------------------------------------
		if (updateColumnIds){
			plotControl.setColumnIds(newIndex);
		}
	}

	/**
	 * Rewrites only the first entry equal to oldId in the array returned by getColumnIds;
	 * setColumnIds is not called. A plot control is required.
	 */
	protected void updateColumnId(int oldId, int newId){
		int[] ids = plotControl.getColumnIds();
		
		if (ids == null){
			return;
		}
		for (int i=0; i < ids.length; i++){
			if (ids[i] == oldId){
				ids[i] = newId;
				return;
			}
		}
	}

	/**
	 * Drops the removed index and shifts every higher index down by one. For example, removing 1
	 * from [2,0,1] gives [1,0]. The new array is sized from GetNumSeries, so the series must
	 * already be out of the list. A plot control is required.
	 */
	protected void removeColumnId(int removedId){
		int[] ids = plotControl.getColumnIds();
		
		if (ids == null){
			return;
		}
		
		int[] newIds = new int[GetNumSeries()];
		
		int index = 0;
		for (int i=0; i < ids.length; i++){
			if (ids[i] == removedId){
				continue;
			}
			
			if (ids[i] > removedId)
				newIds[index] = ids[i] - 1;
			else
				newIds[index] = ids[i];
			
			index++;
		}
		plotControl.setColumnIds(newIds);

	}


	/**
	 * Takes the union of the base ranges of every series attached to the axis: values 2 and 3 when
	 * it is the series' axis 1, values 0 and 1 when it is axis 0. With no attached series the
	 * result is 0..0, which the padding turns into a tiny non-empty range.
	 */
	public void UnionAttachedSeries(LGAxis axes, double[] bounds){
		
		double[] seriesBounds = new double[4];
		boolean flag;
		flag = false;
		bounds[0] = 0.0; bounds[1] = 0.0;
			
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){
					
			LGPane pane = (LGPane) iter.next();		
			if((pane instanceof LGSeries)){	
				((LGSeries) pane).GetRealBaseBounds(seriesBounds);
				
				if(axes == (((LGSeries) pane).GetAxis(1))){ 
					
					if(flag == false) {
						bounds[0] = seriesBounds[2];
						bounds[1] = seriesBounds[3];
						flag = true;
					} else {
						if(bounds[0] > seriesBounds[2])
							bounds[0] = seriesBounds[2];
						if(bounds[1] < seriesBounds[3]) 
							bounds[1] = seriesBounds[3];
					}
				}

				if(axes == (((LGSeries) pane).GetAxis(0))){ 
					if(flag == false) {
						bounds[0] = seriesBounds[0];
						bounds[1] = seriesBounds[1];
						flag = true;
					} else {
						if(bounds[0] > seriesBounds[0])
							bounds[0] = seriesBounds[0];
						if(bounds[1] < seriesBounds[1]) 
							bounds[1] = seriesBounds[1];
					}
				}
			}
		}
		// Pad the bounds slightly
		bounds[0] -= .00001;
		bounds[1] += .00001;	 
	}
	
	/**
	 * Fits each axis to the union of its series, rounds it to convenient limits, applies it
	 * whether or not the axis is locked, and pushes it to the series. UnionAttachedSeries resets
	 * the shared bounds array for each axis.
	 */
	public void  UnionAll(){
	
		double bounds[] = {0,0};
		
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
		if((pane instanceof LGAxis)){
			LGAxis aAxis = (LGAxis) pane;
			UnionAttachedSeries(aAxis, bounds);
			if(aAxis instanceof LGAbsTimeAxis){
				// Takes the padding back off time axes before rounding. Value axes are rounded
				// with the padding still on.
				bounds[0] += 0.00001; bounds[1] -= 0.00001;
				ULGMarker.SmartScaleTime(bounds);
				}
			if(aAxis instanceof LGValueAxis)
				ULGMarker.SmartScaleValue(bounds);
			aAxis.SetRealBounds(bounds[0], bounds[1]);
			UpdateSeriesToAxisBounds(aAxis);
		}
	}
	}
	
	/**
	 * Like UnionAll, but rounds each axis's current range instead of refitting it to the data.
	 */
	public void SmartScaleAll(){
		
		double bounds[] = new double[2];
		
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
		if((pane instanceof LGAxis)){
			LGAxis aAxis = (LGAxis) pane;

			aAxis.GetRealBounds(bounds);
			if(aAxis instanceof LGAbsTimeAxis){
				
				bounds[0] += 0.00001; bounds[1] -= 0.00001;
				
				ULGMarker.SmartScaleTime(bounds);
			}
			if(aAxis instanceof LGValueAxis) {
				ULGMarker.SmartScaleValue(bounds);
			}
			aAxis.SetRealBounds(bounds[0], bounds[1]);

			UpdateSeriesToAxisBounds(aAxis);
		  }
		} 
	}	
	
	
	/**
	 * Direction 0 picks the less crowded of sides 0 and 2, with a tie going to 2. Any other
	 * direction picks between 3 and 1, with a tie going to 3. For example, one pane on each of
	 * sides 0 and 2 gives 2.
	 */
	public int SmartPickLocation(int axisDirection){
		// Direction 0 picks top or bottom, any other picks right or left
		if (axisDirection == 0) {
			if (GetNumBorderItems(0) < 
							GetNumBorderItems(2))
					return(0);
				else return(2);
			}
		else {
			if (GetNumBorderItems(3) <= 
							GetNumBorderItems(1))
					return(3);
				else return(1);
			} 
	}
	
	/**
	 * Runs at the start of every layout. Top or left legend and title go to the list front, which
	 * makes them the outermost panes there. Bottom or right ones go to the end, which is also
	 * outermost on those sides. The title moves after the legend, so it ends up outside it.
	 */
	public void UpdateLocations() {
		// Enforce our Legend and Title location and move it to the front or end of the list
		
		LGLegend theLegend = null;
		LGTitle theTitle = null;
		log.debug("Updating legend and title location as needed");
		ListIterator iter = paneList.listIterator();
		while(iter.hasNext()){
			LGPane pane = (LGPane) iter.next();
			if((pane instanceof LGLegend)){
				theLegend = (LGLegend) pane;
			}
			if((pane instanceof LGTitle)){
				theTitle = (LGTitle) pane;
			}
		}
		
		
		if (theLegend != null){
				if(theLegend.getLocation() == 0 || theLegend.getLocation() == 1) {
					paneList.remove(theLegend);
					paneList.add(0, theLegend);
					log.debug("Moved legend pane: " + theLegend.getClass().getName() 
							+ " named: " + theLegend.getName());
				}
				
				if(theLegend.getLocation() == 3 || theLegend.getLocation() == 2) {
					paneList.remove(theLegend);
					paneList.add(theLegend);
					log.debug("Moved legend pane: " + theLegend.getClass().getName() 
							+ " named: " + theLegend.getName());
				}
		}
		
		if (theTitle != null){
			if(theTitle.getLocation() == 0 || theTitle.getLocation() == 1) {
				paneList.remove(theTitle);
				paneList.add(0, theTitle);
				log.debug("Moved title pane: " + theTitle.getClass().getName() 
						+ " named: " + theTitle.getName());
			}
			if(theTitle.getLocation() == 3 || theTitle.getLocation() == 2) {
				paneList.remove(theTitle);
				paneList.add(theTitle);
				log.debug("Moved title pane: " + theTitle.getClass().getName() 
						+ " named: " + theTitle.getName());
			}
		}
	}
	
	/**
	 * Reads the series group rather than the pane list, so the group must be current.
	 */
	public boolean GetPointIndicatorFlag() {
		LGSeries aSeries;
		for(int i = 0; i < mSeriesGroupP.GetNumSeries(); i++) {
			aSeries = mSeriesGroupP.GetSeriesAtIndex(i);
			if(aSeries.mPointIndicator)
				return true;
		}
		return false;
	}
	
	/**
	 * Also removes crosshair tag 0 from every series in the group.
	 */
	public void ClearPointIndicators() {
		LGSeries aSeries;
		for(int i = 0; i < mSeriesGroupP.GetNumSeries(); i++) {
			aSeries = mSeriesGroupP.GetSeriesAtIndex(i);
			if(aSeries != null){
				aSeries.mPointIndicator = false;
				aSeries.RemoveCrosshairTag(0);
			}
		}
	}
	
	/**
	 * Switches off stats and stats bars on every axis, then hides the stats pane. A plot control
	 * is required.
	 */
	public void clearStatsFlags(){
		ListIterator iter = this.paneList.listIterator();
		
		while (iter.hasNext()){
			
			LGPane pane = (LGPane)iter.next();
			if (pane instanceof LGAxis){
				((LGAxis) pane).setStatsFlag(false);
				((LGAxis) pane).setStatsShowBars(false);
			}
		}
		
		plotControl.plotManager.hideStatsPane();
	}
	
	/**
	 * Labels attached to the series, matched with equals, are detached and left floating at their
	 * last pixel position, with value display off and point index 0.
	 */
	public void freeLabels(LGSeries series){
		
		ListIterator iter = this.paneList.listIterator();
		while (iter.hasNext()){
			LGPane pane = (LGPane)iter.next();
			LGLabel lab;
			if ((pane instanceof LGLabel) && (((LGLabel)pane).GetSeries() != null)){
				lab = (LGLabel)pane;
				if (series.equals(lab.GetSeries())){
					lab.SetSeries(null);
					lab.setFreeFloat(true);
					lab.setFreeFloatLocationInPix(lab.pixX, lab.pixY);
					lab.setShowValue(false);
					lab.setPointIndex(0);
				}
			}
		}		
	}
		
	 /**
	  * Returns the column 0 value of the selected point on the first series whose indicator is
	  * set. 0.0 also means no indicator, so callers store the flag alongside it.
	  */
	 public double GetPointIndicatorTime() {
		 LGSeries aSeries;
		 for(int i = 0; i < mSeriesGroupP.GetNumSeries(); i++) {
			 aSeries = mSeriesGroupP.GetSeriesAtIndex(i);
			 if(aSeries.mPointIndicator)
				 return aSeries.GetValueAtIndex(aSeries.mSelectedPoint, 0);
			 }
		 return 0.0;
		 } 
	 
	 /**
	  * Hides every legend pane when visible is false.
	  */
	 public void setLegendVisible ( boolean visible ){
		 
		 this.mShowLegend = visible;
		 
		 ListIterator<LGPane> iterator = this.paneList.listIterator();
		 while(iterator.hasNext()){
			 LGPane pane = iterator.next();
			 if (pane instanceof LGLegend){
				 ((LGLegend)pane).mHidden = !visible;
			 }
		 }
	 }
	 
	 public boolean isShowLegend(){
		 return this.mShowLegend;
	 }
	 
	 public void setTitleVisible ( boolean visible ){

		 this.mShowTitle = visible;
		 
		 ListIterator<LGPane> iterator = this.paneList.listIterator();
		 while(iterator.hasNext()){
			 LGPane pane = iterator.next();
			 if (pane instanceof LGTitle){
				 ((LGTitle)pane).mHidden = !visible;
			 }
		 }
	 }
	 
	 public boolean isShowTitle(){
		 return this.mShowTitle;
	 }
	 
	/**
	 * Initializes the view's own non-serialized state first, then passes the same graphics context
	 * down to every child.
	 */
	@Override
	public void InitNonSerialized(Graphics2D gc2) {
		super.InitNonSerialized(gc2);
		ListIterator iter = this.paneList.listIterator();
		while (iter.hasNext()){
			LGPane pane = (LGPane)iter.next();
			pane.InitNonSerialized(gc2);
		}
		
	}

	protected void setPlotControl(PlotControl plotControl) {
		this.plotControl = plotControl;
	}

	protected PlotControl getPlotControl() {
		return plotControl;
	}

	/**
	 * The index is a series group index. If the lookup throws IndexOutOfBoundsException, the
	 * display name of the default time zone is returned instead of a series zone id.
	 */
	public String getTimeZoneID(int markedFileIndex) {
		
		String tzID;
		SeriesGroup sg = this.GetSeriesGroup();
		LGSeries series = null;
		
		try {
			series = sg.GetSeriesAtIndex(markedFileIndex);
		} catch (IndexOutOfBoundsException e) {
			return TimeZone.getDefault().getDisplayName();
		}
		
		tzID = series.getTimeZoneID();
		return tzID;
	}

	/**
	 * The keys here are the same ones restore reads.
	 */
	@Override
	public HashMap getCurrentProperties() {
		HashMap resultMap = new HashMap();
		String property;
		
		property = "ViewProperties_ShowTitle";
		boolean showTitle = this.isShowTitle();
		resultMap.put(property, showTitle);

		property = "ViewProperties_ShowBorder";
		boolean showBorder = this.mDrawBorder;
		resultMap.put(property, showBorder);
		
		property = "ViewProperties_ShowLegend";
		boolean showLegend = this.isShowLegend();
		resultMap.put(property, showLegend);
		
		return resultMap;
	}

	/**
	 * All three keys must be present, since a null value fails on toString. Values are parsed from
	 * their text, so a Boolean or a "true" string both work, and any other text gives false.
	 */
	@Override
	public void restore(HashMap properties) {
		boolean showLegend = Boolean.parseBoolean(
		 		properties.get("ViewProperties_ShowLegend").toString());
		boolean showTitle = Boolean.parseBoolean(
		 		properties.get("ViewProperties_ShowTitle").toString());
		boolean showBorder = Boolean.parseBoolean(
		 		properties.get("ViewProperties_ShowBorder").toString());
		
		this.setLegendVisible(showLegend);
		this.setTitleVisible(showTitle);
		this.mDrawBorder = showBorder;
	}
	
	/**
	 * Stores one memento per axis, holding its UUID and current bounds, under keys numbered from 1
	 * in list order, plus the count. For example, three axes give keys 1 to 3 and a counter of 3.
	 */
	public HashMap getViewScaleProperties(){
		HashMap resultMap = new HashMap();
		String property;
		int view_scale_counter = 0;
		for(int i=0; i < this.paneList.size(); i++){
			LGPane pane = (LGPane)this.paneList.get(i);
			if (!(pane instanceof LGAxis))
				continue;
			
			LGAxis axis = (LGAxis)pane;
			view_scale_counter++;
			
			double[] axisBounds = new double[2];
			axis.GetRealBounds(axisBounds);
			
			ViewScaleMemento memento = new ViewScaleMemento(axis.axisUUID, axisBounds);
			property = "VIEW_SCALE_MEMENTO_"+view_scale_counter;
			resultMap.put(property, memento);			
		}
		property = "VIEW_SCALE_COUNTER";
		resultMap.put(property, view_scale_counter);
		
		return resultMap;
	}

	/**
	 * Each axis searches the mementos for its UUID and, when one matches, takes its stored bounds
	 * and pushes them to its series. Axes with no match keep their bounds. Every numbered key up
	 * to the counter must exist.
	 */
	public void restoreScaleLevel(HashMap properties) {
		int view_scale_counter = Integer.parseInt(
		 		properties.get("VIEW_SCALE_COUNTER").toString());
		boolean foundEqualAxisUUIDs = false;
		for(int i=0; i < this.paneList.size(); i++){
			LGPane pane = (LGPane)this.paneList.get(i);
			if (!(pane instanceof LGAxis))
				continue;
			
			LGAxis axis = (LGAxis)pane;
			ViewScaleMemento memento = null;
			for(int j=1; j <= view_scale_counter; j++){
				memento = (ViewScaleMemento)properties.get("VIEW_SCALE_MEMENTO_"+j);
				if (axis.axisUUID.equals(memento.getAxisUUID())){
					foundEqualAxisUUIDs = true;
					break;
				}else{
					foundEqualAxisUUIDs = false;
				}
			}
			if (foundEqualAxisUUIDs && memento != null){
				double[] bounds = memento.getAxisBounds();			
				axis.SetRealBounds(bounds[0],bounds[1]);
				UpdateSeriesToAxisBounds(axis);
				log.debug("Restore the axis(" + axis.getName()
						+ ") to its command state.");
			}
		}
		
	}
	
	/**
	 * Stores at most one memento, for a series that is not an event series, and it goes under an
	 * unnumbered key, unlike the numbered keys of getChangeUnitsProperties. The counter is 1 or 0,
	 * and the crosshair state is added as well.
	 */
	public HashMap getChangeSeriesUnitsProperties(LGSeries currentSeries){
		HashMap resultMap = new HashMap();
		String property;
		int units_counter = 0;
		
    	//---------------------------------------- 
    	// Prevent operation on event or state
    	//----------------------------------------
		HOBOViewX.HOBOSeriesX hsx = currentSeries.m_HOBOseries;
    	if (!hsx.getEvent()) {
    	
			units_counter++;
			ChangeUnitMemento commandMemento = null;
			
			UUID currentSeriesUUID = currentSeries.seriesUUID;
			int currentUnitIndex = currentSeries.getCurrentUnitIndex();
			double[] originalValueAxisBounds = new double[2];
			LGAxis valueAxis = currentSeries.GetAxis(1);
			valueAxis.GetRealBounds(originalValueAxisBounds);
			UUID valueAxisUUID = currentSeries.GetAxis(1).axisUUID;
			double[] originalTimeAxisBounds = new double[2];
			LGAxis timeAxis = currentSeries.GetAxis(0);
			timeAxis.GetRealBounds(originalTimeAxisBounds);
			UUID timeAxisUUID = currentSeries.GetAxis(0).axisUUID;
			
			commandMemento = new ChangeUnitMemento(currentSeriesUUID, currentUnitIndex, originalValueAxisBounds, 
					originalTimeAxisBounds, valueAxisUUID, timeAxisUUID);
			
			property = "CHANGE_SERIES_UNITS_MEMENTO";
			resultMap.put(property, commandMemento);
    	}

		property = "CHANGE_UNITS_COUNTER";
		resultMap.put(property, units_counter);
		
		boolean crosshair_flag 
			= this.GetPointIndicatorFlag();
		property = "CROSSHAIR_TOOL_FLAG";
		resultMap.put(property, crosshair_flag);
		
		double crosshair_markedtime 
			= this.GetPointIndicatorTime();
		property = "CROSSHAIR_TOOL_MARKEDTIME";
		resultMap.put(property, crosshair_markedtime);
		
		return resultMap;
	}

	
	/**
	 * Stores one memento for each non-event series, holding its unit index and both axis ranges
	 * and UUIDs, under keys numbered from 1 in list order. The count and the crosshair state are
	 * added.
	 */
	public HashMap getChangeUnitsProperties(){
		HashMap resultMap = new HashMap();
		String property;
		int units_counter = 0;
		for(int i=0; i < this.paneList.size(); i++){
			LGPane pane = (LGPane)this.paneList.get(i);
			LGSeries currentSeries = null;
	    	//----------------------------------------
			//restrict LGSeries object only
	    	//----------------------------------------
	    	if (!(pane instanceof LGSeries)){ 
	    		continue; 
	    	}
	    	currentSeries = (LGSeries)pane;
	    	
	    	//---------------------------------------- 
	    	// Prevent operation on event or state
	    	//----------------------------------------
			HOBOViewX.HOBOSeriesX hsx = currentSeries.m_HOBOseries;
	    	if (hsx.getEvent()) {
	    		continue;
	    	}
	    	
    		units_counter++;
    		ChangeUnitMemento commandMemento = null;
    		
    		UUID currentSeriesUUID = currentSeries.seriesUUID;
    		int currentUnitIndex = currentSeries.getCurrentUnitIndex();
    		double[] originalValueAxisBounds = new double[2];
    		LGAxis valueAxis = currentSeries.GetAxis(1);
    		valueAxis.GetRealBounds(originalValueAxisBounds);
    		UUID valueAxisUUID = currentSeries.GetAxis(1).axisUUID;
    		double[] originalTimeAxisBounds = new double[2];
    		LGAxis timeAxis = currentSeries.GetAxis(0);
    		timeAxis.GetRealBounds(originalTimeAxisBounds);
    		UUID timeAxisUUID = currentSeries.GetAxis(0).axisUUID;
    		
    		commandMemento = new ChangeUnitMemento(currentSeriesUUID, currentUnitIndex, originalValueAxisBounds, 
    				originalTimeAxisBounds, valueAxisUUID, timeAxisUUID);
    		property = "CHANGE_UNITS_MEMENTO_"+units_counter;
    		resultMap.put(property, commandMemento);	
		}
		
		property = "CHANGE_UNITS_COUNTER";
		resultMap.put(property, units_counter);
		
		boolean crosshair_flag 
			= this.GetPointIndicatorFlag();
		property = "CROSSHAIR_TOOL_FLAG";
		resultMap.put(property, crosshair_flag);
		
		double crosshair_markedtime 
			= this.GetPointIndicatorTime();
		property = "CROSSHAIR_TOOL_MARKEDTIME";
		resultMap.put(property, crosshair_markedtime);
		
		return resultMap;
	}

	/**
	 * For each series, the memento with the same series UUID puts its stored axis UUIDs back onto
	 * the series' current axes. Missing numbered keys are skipped.
	 */
	public void restoreAxisUUIDs(HashMap properties){
		for(int i=0; i < this.getPanes().size(); i++){
			LGPane pane = (LGPane)this.getPanes().get(i);
			LGSeries currentSeries;
			if (pane instanceof LGSeries){
				currentSeries = (LGSeries)pane;
				int change_units_counter 
					= Integer.parseInt(
				 		properties.get("CHANGE_UNITS_COUNTER").toString());
				for(int j=1; j <= change_units_counter; j++){
					ChangeUnitMemento memento 
						= (ChangeUnitMemento)properties.get("CHANGE_UNITS_MEMENTO_"+j);
					if (memento != null) {
						if (currentSeries.seriesUUID.equals(memento.getSeriesUUID())){
							currentSeries.GetAxis(1).axisUUID 
								= memento.getValueAxisUUID();
							currentSeries.GetAxis(0).axisUUID 
								= memento.getTimeAxisUUID();
						}
					}
				}
			}
		}
	}


	/**
	 * For each series with a matching memento, converts the stored value-axis bounds from the
	 * memento's unit index to the series' current unit and restores the time-axis bounds
	 * unchanged. Each axis is then pushed to its series. A conversion failure is logged, and the
	 * remaining series are still processed.
	 */
	public void restoreScaleLevel(
			HashMap properties, OnsetSystem system) {
		int change_units_counter = Integer.parseInt(
		 		properties.get("CHANGE_UNITS_COUNTER").toString());
		boolean foundEqualAxisUUIDs = false;
		for(int i=0; i < this.paneList.size(); i++){
			LGPane pane = (LGPane)this.paneList.get(i);
			LGSeries currentSeries;
			if (!(pane instanceof LGSeries))
				continue;
			
			currentSeries = (LGSeries)pane;
			UUID curSeriesUUID = currentSeries.seriesUUID;
			
			ChangeUnitMemento memento = null;
			for(int j=1; j <= change_units_counter; j++){
				memento = (ChangeUnitMemento)properties.get("CHANGE_UNITS_MEMENTO_"+j);
				if (curSeriesUUID == memento.getSeriesUUID()){
					 foundEqualAxisUUIDs = true;
					 break;
				}else{
					foundEqualAxisUUIDs = false;
				}
			}
			if (foundEqualAxisUUIDs && memento != null) {
				try{
					//---------------------------------------- 
					// Value axis
					//----------------------------------------
					HOBOSeriesX hsx = currentSeries.m_HOBOseries;
		    		OMeasurement oMeasurement 
		    			= system.createMeasurementInstance(
		    					hsx.getOMName(), hsx.getLDesc(), hsx.getSDesc(), 
		    					currentSeries.getUnitName(), hsx.getValPatt(), 
		    					currentSeries.getCurrentUnitIndex());

		    		int oldUnitIndex = memento.getUnitIndex();
					double[] valueBoundsInOldUnits = memento.getValueAxisBounds();
					double[] valueBoundsInNewUnits = new double[2];
					valueBoundsInNewUnits[0] 
					  = oMeasurement.convertFrom(valueBoundsInOldUnits[0], oldUnitIndex);
					valueBoundsInNewUnits[1] 
					  = oMeasurement.convertFrom(valueBoundsInOldUnits[1], oldUnitIndex);

					LGAxis valueAxis = currentSeries.GetAxis(1);
		  			valueAxis.SetRealBounds(valueBoundsInNewUnits[0], valueBoundsInNewUnits[1]);
		  			UpdateSeriesToAxisBounds(valueAxis);
		  			
		  			//---------------------------------------- 
					// Time axis
					//----------------------------------------
					double[] timeAxisBounds = memento.getTimeAxisBounds();
	  				LGAxis timeAxis = currentSeries.GetAxis(0);
	  				timeAxis.SetRealBounds(timeAxisBounds[0], timeAxisBounds[1]);
	  				UpdateSeriesToAxisBounds(timeAxis);
	  				
				}catch (OException e) {
					log.debug(
							"An error while restoring scale level for ChangeUnits action: ");
					OSwingUtilities.printStackTrace(e, system);
				}
			}
		}
		
	}

	/**
	 * Returns the stored unit indexes in key order: key i fills slot i-1. Every numbered key up to
	 * the counter must exist.
	 */
	public int[] retrieveUnits(HashMap properties){
		int change_units_counter =Integer.parseInt(
		 		properties.get("CHANGE_UNITS_COUNTER").toString());
		int[] original_unit_indeice = new int[change_units_counter];
		for (int i=1; i <= change_units_counter; i++){
			ChangeUnitMemento memento 
				= (ChangeUnitMemento)properties.get("CHANGE_UNITS_MEMENTO_"+i);
			original_unit_indeice[i-1] = memento.getUnitIndex();
		}
		return original_unit_indeice;
	}


	public HashMap getCrosshairProperties(){
		String property;
		HashMap resultMap = new HashMap();
		boolean crosshair_flag = this.GetPointIndicatorFlag();
		property = "CROSSHAIR_TOOL_FLAG";
		resultMap.put(property, crosshair_flag);
		
		double crosshair_markedtime = this.GetPointIndicatorTime();
		property = "CROSSHAIR_TOOL_MARKEDTIME";
		resultMap.put(property, crosshair_markedtime);

		return resultMap;
	}
	
	/**
	 * When the flag is set, the crosshair is redrawn at the stored time and that row is marked in
	 * the table, which needs a plot control. Otherwise the marked time is reset and every
	 * indicator cleared. The time key is read only when the flag is true.
	 */
	public void restoreCrosshair(HashMap properties, PlotViewState plotViewState){
		

		boolean crosshairFlag 
		= Boolean.parseBoolean(
				properties.get("CROSSHAIR_TOOL_FLAG").toString());
		
		if (crosshairFlag){
			
			double markedtime = Double.parseDouble(
			 		properties.get("CROSSHAIR_TOOL_MARKEDTIME").toString());

			plotViewState.doCrosshairFromTable(0, markedtime);
			plotControl.markPointInTable(markedtime);
			log.debug("draw the crosshair marker.");
			
		}else{			
			plotViewState.mMARKED_TIME = 0.0;
			this.ClearPointIndicators();
			log.debug("remove the crosshair marker.");
		}
	}
	

	/**
	 * The stored index is the series' position among all panes, which suits AddPane with an index
	 * or MoveSeriesRestore. When the UUID is not found, the index is the list size, so re-adding
	 * appends, the bounds and UUIDs are null and no axis colors are stored.
	 */
	public HashMap getAddRemoveSeriesProperties(LGSeries currentSeries) {
		HashMap resultMap = new HashMap();
		String property;

		boolean foundIndex = false;
		for(int i=0; i < this.paneList.size(); i++){
			LGPane pane = (LGPane)this.paneList.get(i);
			LGSeries series;
			if (!(pane instanceof LGSeries))
				continue;
			series = (LGSeries)pane;
			if (series.seriesUUID.equals(currentSeries.seriesUUID)){
				foundIndex = true;

				property = "ADD_REMOVE_SERIES_INDEX";
				resultMap.put(property, i);
				
				double[] originalValueAxisBounds = new double[2];
				LGAxis valueAxis = currentSeries.GetAxis(1);
				valueAxis.GetRealBounds(originalValueAxisBounds);
				UUID valueAxisUUID = currentSeries.GetAxis(1).axisUUID;
				Color valueAxisColor = currentSeries.GetAxis(1).getPaneColor();

				property = "ADD_REMOVE_SERIES_VALUE_AXIS_BOUNDS";
				resultMap.put(property, originalValueAxisBounds);
				
				property = "ADD_REMOVE_SERIES_VALUE_AXIS_UUID";
				resultMap.put(property, valueAxisUUID);
				
				property = "ADD_REMOVE_SERIES_VALUE_AXIS_COLOR";
				resultMap.put(property, valueAxisColor);

				
				double[] originalTimeAxisBounds = new double[2];
				LGAxis timeAxis = currentSeries.GetAxis(0);
				timeAxis.GetRealBounds(originalTimeAxisBounds);
				UUID timeAxisUUID = currentSeries.GetAxis(0).axisUUID;
				Color timeAxisColor = currentSeries.GetAxis(0).getPaneColor();
				
				LGAxis timeAxisClone = currentSeries.GetAxis(0);
				
				property = "ADD_REMOVE_SERIES_TIME_AXIS_BOUNDS";
				resultMap.put(property, originalTimeAxisBounds);
				
				property = "ADD_REMOVE_SERIES_TIME_AXIS_UUID";
				resultMap.put(property, timeAxisUUID);
				
				property = "ADD_REMOVE_SERIES_TIME_AXIS_COLOR";
				resultMap.put(property, timeAxisColor);

				property = "ADD_REMOVE_SERIES_COPY";
				// Stores the series object itself, so later changes to it show in the map.
				resultMap.put(property, currentSeries);
				
				property = "ADD_REMOVE_SERIES_COPY_COLOR";
				resultMap.put(property, currentSeries.getPaneColor());
				
				break;
			}
		}
		if (!foundIndex){
			property = "ADD_REMOVE_SERIES_INDEX";
			resultMap.put(property, this.paneList.size());
			
			property = "ADD_REMOVE_SERIES_VALUE_AXIS_BOUNDS";
			resultMap.put(property, null);
			
			property = "ADD_REMOVE_SERIES_VALUE_AXIS_UUID";
			resultMap.put(property, null);
			
			property = "ADD_REMOVE_SERIES_TIME_AXIS_BOUNDS";
			resultMap.put(property, null);
			
			property = "ADD_REMOVE_SERIES_TIME_AXIS_UUID";
			resultMap.put(property, null);

			property = "ADD_REMOVE_SERIES_COPY";
			resultMap.put(property, currentSeries);

			property = "ADD_REMOVE_SERIES_COPY_COLOR";
			resultMap.put(property, currentSeries.getPaneColor());
		}
		return resultMap;
	}

	/**
	 * Preserve the current series and their axes for the
	 * merge/crop command.
	 * @param clone whether to store clones of the series and axes
	 * @return the map of stored series and axes
	 */
	public HashMap getMergeCropSeriesProperties(boolean clone){
		HashMap resultMap = new HashMap();
		String property;
		int series_counter = 0;
		for(int i=0; i < this.paneList.size(); i++){
			LGPane pane = (LGPane)this.paneList.get(i);
			LGSeries currentSeries;
			if (!(pane instanceof LGSeries))
				continue;
			LGAxis timeAxis;
			LGAxis valueAxis;
			// With clone set, the axes are cloned from the cloned series' axes. Otherwise the live
			// objects are stored, and later edits show in the map.
			if (clone){
				currentSeries = ((LGSeries)pane).cloneSeries();
				valueAxis = currentSeries.GetAxis(1).cloneAxis();
				timeAxis = currentSeries.GetAxis(0).cloneAxis();
			}else{
				currentSeries = (LGSeries)pane;
				valueAxis = currentSeries.GetAxis(1);
				timeAxis = currentSeries.GetAxis(0);	
			}
			series_counter++;
			property = "MERGE_CROP_SERIES_MEMENTO_"+series_counter;
			resultMap.put(property, currentSeries);
			
			property = "MERGE_CROP_VALUE_AXIS_MEMENTO_"+series_counter;
			resultMap.put(property, valueAxis);
			
			property = "MERGE_CROP_TIME_AXIS_MEMENTO_"+series_counter;
			resultMap.put(property, timeAxis);
		}
		property = "MERGE_CROP_SERIES_COUNTER";
		resultMap.put(property, series_counter);
		return resultMap;
	}

	/**
	 * For each live series, the first stored series with the same UUID supplies its time and value
	 * axes to tryRestoreTimeAxis and tryRestoreValueAxis. Every numbered key up to the counter
	 * must exist.
	 */
	public void restoreAxises(HashMap properties){

		//----------------------------------------
		// Restore each series' axes from the
		// matching stored series
		//----------------------------------------
		for(int i=0; i < this.paneList.size(); i++){
			LGPane pane = (LGPane)this.paneList.get(i);
			if (pane instanceof LGSeries){
				LGSeries series = (LGSeries)pane;
				LGAxis timeAxis = series.GetAxis(0);
				LGAxis valueAxis = series.GetAxis(1);
				int series_counter = Integer.parseInt(
				 		properties.get("MERGE_CROP_SERIES_COUNTER").toString());
				for(int j=1; j <= series_counter; j++){
					LGSeries series_memento 
						= (LGSeries)properties.get("MERGE_CROP_SERIES_MEMENTO_"+j);
					if (series.seriesUUID.equals(series_memento.seriesUUID)){
			
						LGAxis timeAxisMemento 
							= (LGAxis)properties.get("MERGE_CROP_TIME_AXIS_MEMENTO_"+j);
	
						LGAxis valueAxisMemento 
							= (LGAxis)properties.get("MERGE_CROP_VALUE_AXIS_MEMENTO_"+j);
						
						//----------------------------------------
						// Compare and update the time axis
						//----------------------------------------
						series.tryRestoreTimeAxis(timeAxis, timeAxisMemento);

						//----------------------------------------
						// Compare and update the value axis
						//----------------------------------------
						series.tryRestoreValueAxis(valueAxis, valueAxisMemento);
						
						break;
					}
				}
			}
		}	

	}	


}

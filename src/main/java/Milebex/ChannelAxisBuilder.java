package Milebex;

import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGValueAxis;
import Graphing.LGView;
import Graphing.ULGMarker;

import java.util.ResourceBundle;
import java.util.prefs.Preferences;

/**
 * Attaches a series to a time axis and a value axis in a view, reusing a matching axis there or
 * adding a new one.
 */
public class ChannelAxisBuilder {
	
	 private static ResourceBundle bundle = ResourceBundle.getBundle("Milebex/OPlot");

	  public void buildAxes(LGView inPlotView, LGSeries inChan, LGAxis inTimeAxisToUse, LGAxis inValAxisToUse)
	  {
	    // Both flags start false and are set only where this call adds a new axis pane to the
	    // view.
	    inChan.valueAxisbuilt = false;
	    inChan.timeAxisbuilt = false;
	    
	    // Scratch range reused for both the time bounds and the value bounds, so each use
	    // overwrites it before reading.
	    double[] rangex = new double[2];
	    rangex[0] = 0.0;
	    rangex[1] = 0.0;
	 
	    // Filled as time minimum, time maximum, value minimum, value maximum, judging by how the
	    // entries are used below.
	    double[] eySeriesRealBounds = new double[4]; //real bounds of the input series
	    inChan.GetRealBaseBounds(eySeriesRealBounds);

	    LGAxis AdispAxis = null; //the axis the series will be displayed on
	    
	    String nameString = "";

	    Preferences preferences;
	    // The lite build keeps its preferences under a different package node, so the time label
	    // setting is read from there.
	    if (HOBOware.isLiteVersion()) {
	        preferences = Preferences.userNodeForPackage(ElviVik.ElviVik.class).node(PreferencesDialog.GENERAL);
	    } else {
	    	preferences = Preferences.userNodeForPackage(Milebex.class).node(PreferencesDialog.GENERAL);
	    }
	    boolean useTimeLabel = preferences.getBoolean("time_axis_label", false);
	    if (useTimeLabel) {
	    	nameString = bundle.getString("time");
	    }
	    
	    //try to find a preexisting axis of the same type in the view first
	    double viewTime = inChan.GetTimeAtIndex(0);
	    
	    // A null incoming axis means search this view; otherwise the given axis is reused or moved
	    // into the view.
	    if (inTimeAxisToUse == null) //0 is the time axis on the bottom of the view
	    {
	      try
	      {
	          // A failed lookup by array index is treated the same as no matching axis.
	          AdispAxis = inPlotView.FindAxisType(nameString, (short)0, false, viewTime);
	      }
	      catch( java.lang.ArrayIndexOutOfBoundsException exc ) {
	    	  AdispAxis = null;
	      }
	    
	      if (AdispAxis == null) //we didn't find an axis to plot on, let's make one
	      {
	        AdispAxis = new LGAbsTimeAxis(inPlotView.SmartPickLocation(0),
	        		nameString,
	            eySeriesRealBounds[0], eySeriesRealBounds[1], inChan.getTimeZoneID());
	        inPlotView.AddPane(AdispAxis);
	        inChan.timeAxisbuilt = true;
	      }
	      
	      inChan.SetAxis(0, AdispAxis); //0 is the time axis on the bottom of the view
	      
	      // The time axis is widened to cover every series already attached to it, then rounded by
	      // the smart scaler.
	      inPlotView.UnionAttachedSeries(AdispAxis, rangex); //now mimick the displays bounds
	      ULGMarker.SmartScaleTime(rangex);
	      AdispAxis.SetRealBounds(rangex[0], rangex[1]); //now mimick the displays bounds
	    }
	    else { //there is an incoming time axis
	    	//let's see if this view has an axis of this type. if so, we just want to place the series here.
	    	//if we don't, we need to move the whole axis into this document.
	    	AdispAxis = inPlotView.FindAxisType(inTimeAxisToUse.GetUniqID(), (short)0);
	    	// The passed axis itself is added, so it now belongs to this view and takes this
	    	// series' time zone.
	    	if( AdispAxis == null ) //this axis type wasn't here, we simply move the existing one in
	    	{
	    		AdispAxis = inTimeAxisToUse;
	    		((LGAbsTimeAxis)inTimeAxisToUse).SetTimeZoneID( inChan.getTimeZoneID() );
	            inPlotView.AddPane(AdispAxis);
	            inChan.timeAxisbuilt = true;
	    	}
	    	
	    	inChan.SetAxis( 0, AdispAxis );
	    }
	    
	    // Runs after the time axis bounds are final so series on it follow the new range.
	    inPlotView.UpdateSeriesToAxisBounds(AdispAxis);

	    //do the same trick for the value axis

	    if (inValAxisToUse == null) {
	      //make sure we are ready to get the name
	      if( inChan.mValueAxisName == null )
	    	  inChan.mValueAxisName = inChan.getUnitName();
	      
	      //try to find a preexisting axis of the same type in the view first
	      AdispAxis = inPlotView.FindAxisType(inChan.mValueAxisName, (short)1, false, 0.0);
	      
	      // special case 0 (state series) always gets its own axis
	      if ((AdispAxis == null) || ( inChan.GetSpecialCase( 0 ) )) //we didn't find an axis to plot on, let's make one
	      {
	        // Reads index 1, so the axis is renamed only when there are at least two state
	        // names.
	        if (inChan.GetSpecialCase( 0 ) && (inChan.getStateNames() != null) && (inChan.getStateNames().length > 1)) {
	        	inChan.mValueAxisName = inChan.getStateNames()[0] + "/" + inChan.getStateNames()[1];
	        }
	
	        // State series never share an axis, even when one with the same name exists.
	        AdispAxis = new LGValueAxis( inPlotView.SmartPickLocation( 1 ), inChan.mValueAxisName,
	        		eySeriesRealBounds[2], eySeriesRealBounds[3], inChan.getCustomFormatter() );
	        
	        if( inChan.GetSpecialCase( 0 ) ) {
	        	// Axis 1 of a state series is locked and hidden with ticks every 1.0, so the user
	        	// cannot rescale it.
	        	inPlotView.SemiSmartPickStateBounds( rangex, null )	;
	        	
	        	AdispAxis.SetRealBounds( rangex[0], rangex[1] );
	        	((LGValueAxis) AdispAxis).mCustomTicksFlag = true;
	            ((LGValueAxis) AdispAxis).mMajorTickValue = 1.0;
	            ((LGValueAxis) AdispAxis).mMinorTickValue = 1.0;
	            AdispAxis.setLocked(true);
	            AdispAxis.mHidden = true;
	        } 
	        // special case 2 uses a fixed, locked range around 0..1
	        if( inChan.GetSpecialCase( 2 ) ) {
	        	// Range -0.1 to 1.1 leaves a margin around 0 and 1; the axis is locked and hidden.
	        	AdispAxis.SetRealBounds( -0.1, 1.1 );
	        	((LGValueAxis) AdispAxis).mCustomTicksFlag = true;
	            ((LGValueAxis) AdispAxis).mMajorTickValue = 0.0;
	            ((LGValueAxis) AdispAxis).mMinorTickValue = 0.0;
	            AdispAxis.setLocked(true);
	            AdispAxis.mHidden = true;
	        }

	        AdispAxis.setPaneColor( inChan.getPaneColor() );
	        inPlotView.AddPane(AdispAxis);
	        inChan.valueAxisbuilt = true;
	      }
	      else {
	        //get the user preference if all series on the same axis should have the same color or not
	        boolean userPreferenceConnectSeries = preferences.getBoolean("use_same_series_color", PreferencesDialog.bUSE_SAME_SERIES_COLOR);
	        //decide if we should set channel color to value axis if needed at this point
	        if (userPreferenceConnectSeries && !(inChan.GetSpecialCase(2))) {
		        //count the number of channels already on this axis, and change line style/color accordingly
		        int channelsOnThisAxis = 0;
		        // Counts series in the view already on this axis to give the new one a distinct
		        // line style.
		        int currentSeries;
		        for (currentSeries = 0; currentSeries < inPlotView.GetNumPanes(); ++currentSeries) {
		          LGPane tempPane = inPlotView.GetPaneAtIndex(currentSeries);
		          if (tempPane instanceof LGSeries) {
		            LGAxis vAxis = ((LGSeries) tempPane).GetAxis(1);
		            if (AdispAxis == vAxis) {
		              ++channelsOnThisAxis;
		            }
		          }
		        }
		        // Zero to three sharers get styles 1 to 4; a fifth or later series gets point
		        // markers instead.
		        switch (channelsOnThisAxis) {
		          case 0:
		            inChan.mLineStyle = 1;
		            break;
		          case 1:
		            inChan.mLineStyle = 2;
		            break;
		          case 2:
		            inChan.mLineStyle = 3;
		            break;
		          case 3:
		            inChan.mLineStyle = 4;
		            break;
		          default:
		            inPlotView.SmartPickPointType(inChan);
		            inChan.setShowPoints(true);
		            break;
		        }
		        
		        // With the shared colour preference on, the series takes the axis colour.
		        inChan.setPaneColor(AdispAxis.getPaneColor());
	        }
	      }
	      inChan.SetAxis(1, AdispAxis); //1 is the value axis on the left side of the view
	      // The rescale also runs for a reused axis, so adding a series can widen an existing
	      // axis.
	      inPlotView.UnionAttachedSeries(AdispAxis, rangex); //now mimick the displays bounds
	      ULGMarker.SmartScaleValue(rangex);

	      AdispAxis.SetRealBounds(rangex[0], rangex[1]); //now mimick the displays bounds
	    }
	    else { //there is an incoming value axis
	    	AdispAxis = inPlotView.FindAxisType(inValAxisToUse.GetUniqID(), (short)1);
	    	if( AdispAxis == null ) //this axis type wasn't here, we simply move the existing one in
	    	{
	    		AdispAxis = inValAxisToUse;
	    		((LGValueAxis) inValAxisToUse).mUniqID = ((LGValueAxis) inValAxisToUse).mUniqID;
	            inPlotView.AddPane(AdispAxis);
	            inChan.valueAxisbuilt = true;
	    	}
	        
	        // Same two-name requirement as above when renaming an incoming state axis.
	        if( inChan.GetSpecialCase( 0 ) && (inChan.getStateNames() != null) && (inChan.getStateNames().length > 1) ) {
	        	AdispAxis.setName(inChan.getStateNames()[0] + "/" + inChan.getStateNames()[1]);
	        }
	        
	    	inChan.SetAxis(1, AdispAxis); //1 is the value axis
	    }

	    // Runs for both branches so every series on the final value axis follows its bounds.
	    inPlotView.UpdateSeriesToAxisBounds(AdispAxis);
	  }
}

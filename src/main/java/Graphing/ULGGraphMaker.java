/*
 * Static helpers that add LGSeries panes to an LGView and style them by kind, plus helpers that
 * build an RF view and append single (x, y) points to it. Each AppendSeriesToView overload adds
 * the pane, may let the view pick color and point type, forces step drawing for state series,
 * replaces the look of event series by event code, and last builds axes with a new
 * ChannelAxisBuilder. AddRFPointToView grows a series by copying it into a larger one, appending
 * that through AppendSeriesToView, restoring the old look and then removing the old pane.
 * BuildRFView gives the starting view with legend and title panes.
 */
package Graphing;

import Milebex.ChannelAxisBuilder;

import java.awt.Color;

public abstract class ULGGraphMaker
{
    /**
     * Reassigned to a new ChannelAxisBuilder on every AppendSeriesToView call and read nowhere
     * else in this class.
     */
    private static ChannelAxisBuilder axisBuilder;

    /**
     * Appends at the view's default position and always lets the view pick color and point type
     * before the special cases below override them.
     */
    public static boolean AppendSeriesToView(LGSeries newSeries, LGView graphView)
    {
        graphView.AddPane(newSeries);
        graphView.SmartPickColor(newSeries);
        graphView.SmartPickPointType(newSeries);

        // Special cases 0 and 1 force steps; case 2 runs afterwards and sets mStepFlag false, so a
        // series flagged both ways draws without steps.
        if (newSeries.GetSpecialCase(0) || newSeries.GetSpecialCase(1) )
        { //graphs of states always use STEPs
            newSeries.mStepFlag = true;
        }

        // This look replaces what SmartPickColor and SmartPickPointType chose, because it runs
        // after them.
        if (newSeries.GetSpecialCase(2) )
        { //we are an event
            newSeries.setPaneColor(Color.darkGray);
            newSeries.setShowPoints(true);
            newSeries.mLinesFlag = false;
            newSeries.mPtRadius = 4;
            newSeries.mStepFlag = false;

            // The event code selects the point marker; codes 4 and 5 also recolor to red and
            // green. Unlisted codes keep the picked point type but stay dark gray.
            switch ( newSeries.mEventCode )
            {
                case 0:
                    newSeries.mPointType = 3;
                    break;
                case 1:
                    newSeries.mPointType = 4;
                    break;
                case 2:
                    newSeries.mPointType = 0;
                    break;
                case 3:
                    newSeries.mPointType = 7;
                    break;
                case 4:
                    newSeries.mPointType = 1;
                    newSeries.setPaneColor(Color.red);
                    break;
                case 5:
                    newSeries.mPointType = 8;
                    newSeries.setPaneColor(Color.green);
                    break;
                case 6:
                    newSeries.mPointType = 2;
                    break;
                case 14:
                    newSeries.mPointType = 9;
                    break;
                case 15:
                    newSeries.mPointType = 5;
                    break;

                default:
                    break;

            }
        }

        // Axes are built last, after all flags and colors are set, and no explicit axes are
        // passed, unlike the six-argument overload.
        axisBuilder = new ChannelAxisBuilder();
        axisBuilder.buildAxes(graphView, newSeries, null, null);

        return true;
    }

    /**
     * Inserts at insertIndex; the view picks color and point type only when sameUnits is true,
     * otherwise the series keeps its own until the event rules below.
     */
    public static boolean AppendSeriesToView(LGSeries newSeries, LGView graphView, int insertIndex, boolean sameUnits)
    {
        graphView.AddPane(newSeries, insertIndex);
        if (sameUnits)
        {
            graphView.SmartPickColor(newSeries);
            graphView.SmartPickPointType(newSeries);
        }

        if (newSeries.GetSpecialCase(0) || newSeries.GetSpecialCase(1) )
        { //graphs of states always use STEPs
            newSeries.mStepFlag = true;
        }

        if (newSeries.GetSpecialCase(2) )
        { //we are an event
            newSeries.setPaneColor(Color.darkGray);
            newSeries.setShowPoints(true);
            newSeries.mLinesFlag = false;
            newSeries.mPtRadius = 4;
            newSeries.mStepFlag = false;

            switch ( newSeries.mEventCode )
            {
                case 0:
                    newSeries.mPointType = 3;
                    break;
                case 1:
                    newSeries.mPointType = 4;
                    break;
                case 2:
                    newSeries.mPointType = 0;
                    break;
                case 3:
                    newSeries.mPointType = 7;
                    break;
                case 4:
                    newSeries.mPointType = 1;
                    newSeries.setPaneColor(Color.red);
                    break;
                case 5:
                    newSeries.mPointType = 8;
                    newSeries.setPaneColor(Color.green);
                    break;
                case 6:
                    newSeries.mPointType = 2;
                    break;

                // Unlike the other two overloads, code 14 here maps the sub event type to a
                // marker: unlisted sub events get 5, and 32 and 33 share 11.
                case 14:
                    // the point type depends on the sub event
                    switch (newSeries.getSubEventType())
                    {
                        case 0:
                            newSeries.mPointType = 2;
                            break;
                        case 1:
                            newSeries.mPointType = 0;
                            break;
                        case 2:
                            newSeries.mPointType = 7;
                            break;
                        case 3:
                            newSeries.mPointType = 3;
                            break;
                        case 4:
                            newSeries.mPointType = 4;
                            break;
                        case 5:
                            newSeries.mPointType = 1;
                            newSeries.setPaneColor(Color.red);
                            break;
                        case 6:
                            newSeries.mPointType = 8;
                            newSeries.setPaneColor(Color.green);
                            break;
                        case 32:
                            newSeries.mPointType = 11;
                            break;
                        case 33:
                            newSeries.mPointType = 11;
                            break;
                        case 34:
                            newSeries.mPointType = 4;
                            newSeries.setPaneColor(Color.red);
                            break;

                        default:
                            newSeries.mPointType = 5;
                            break;
                    }
                    // A name containing Alarm gets dark red, overriding any color set by the sub
                    // event cases above.
                    if ( newSeries.getName().indexOf( "Alarm" ) != -1 )
                    {
                        newSeries.setPaneColor(Color.red.darker());
                    }
                    break;

                case 15:
                    newSeries.mPointType = 5;
                    break;

                default:
                    break;

            }
        }

        axisBuilder = new ChannelAxisBuilder();
        axisBuilder.buildAxes(graphView, newSeries, null, null);

        return true;
    }



    /**
     * Uses the same event rules as the two-argument overload, but inserts at insertIndex, honors
     * sameUnits and hands the given axes to buildAxes.
     */
    public static boolean AppendSeriesToView(LGSeries newSeries, LGView graphView, int insertIndex, boolean sameUnits, LGAxis horizontalAxis, LGAxis verticalAxis)
    {
        graphView.AddPane(newSeries, insertIndex);
        if (sameUnits)
        {
            graphView.SmartPickColor(newSeries);
            graphView.SmartPickPointType(newSeries);
        }

        if (newSeries.GetSpecialCase(0) || newSeries.GetSpecialCase(1) )
        {
            //graphs of states always use STEPs
            newSeries.mStepFlag = true;
        }

        if( newSeries.GetSpecialCase( 2 ) )
        { //we are an event
            newSeries.setPaneColor( Color.darkGray );
            newSeries.setShowPoints( true );
            newSeries.mLinesFlag = false;
            newSeries.mPtRadius = 4;
            newSeries.mStepFlag = false;

            switch ( newSeries.mEventCode )
            {
                case 0:
                    newSeries.mPointType = 3;
                    break;
                case 1:
                    newSeries.mPointType = 4;
                    break;
                case 2:
                    newSeries.mPointType = 0;
                    break;
                case 3:
                    newSeries.mPointType = 7;
                    break;
                case 4:
                    newSeries.mPointType = 1;
                    newSeries.setPaneColor(Color.red);
                    break;
                case 5:
                    newSeries.mPointType = 8;
                    newSeries.setPaneColor(Color.green);
                    break;
                case 6:
                    newSeries.mPointType = 2;
                    break;
                case 14:
                    newSeries.mPointType = 9;
                    break;
                case 15:
                    newSeries.mPointType = 5;
                    break;

                default:
                    break;

            }
        }

        axisBuilder = new ChannelAxisBuilder();
        axisBuilder.buildAxes(graphView, newSeries, horizontalAxis, verticalAxis);

        return true;
    }


	 /* 
	  * AddRFPointToView
	  * returns void
	  * appends the point (x, y) to the series named after yUnits,
	  * creating the series when the view has none to extend
	  */
    public static void AddRFPointToView(
    int specialCase,
    double x,
    double y,
    String yUnits,
    LGView graphView )
	{
            try
            {
                for(int  v= 0; v < 1; v++)
                {
                        // Series are keyed by units, with a nonzero special case appended, e.g.
                        // yUnits "V" and specialCase 3 give "V#3".
                        String seriesName = specialCase != 0 ? yUnits + "#" + specialCase : yUnits;
                        LGSeries newSeries = null;
                        // check to see if we already have a pane
                        // that we can use
                        for ( short i = 0; i < graphView.GetNumPanes(); i++ )
                        {
                                LGSeries oldSeries;
                                try
                                {
                                        // Panes that are not LGSeries fail the cast and are
                                        // skipped.
                                        oldSeries = (LGSeries)graphView.GetPaneAtIndex( i );
                                }
                                catch ( ClassCastException e )
                                {
                                        oldSeries = null;
                                }

                                // A pane named "No Points" is also taken over and replaced by a
                                // series named seriesName.
                                if ( oldSeries == null
                                || ( oldSeries.getName().compareTo( seriesName ) != 0
                                && oldSeries.getName().compareTo( "No Points" ) != 0 ) )
                                {
                                        continue;
                                }

                                // too many points
                                if ( oldSeries.GetNumPoints() > 100000 )
                                {
                                        // At this limit the series is not grown; the checked
                                        // exception leaves through the catch below.
                                        throw new Exception( "Too Many Points" );
                                }

                                // copy the old series into a new one with room for the new point
                                newSeries = new LGSeries( (short) 2, oldSeries.GetNumPoints() + 1 );
                                // The new series has two channels with one more slot than the old;
                                // name, unit options and unit index are carried over.
                                newSeries.SetName( seriesName );
                                newSeries.SetUnitOptions(oldSeries.GetUnitOptions());
                                newSeries.setCurrentUnitIndex(oldSeries.getCurrentUnitIndex());
                                newSeries.setUnitName(yUnits);
                                newSeries.m_HOBOseries.getOMName();
                                newSeries.mValueAxisName = yUnits;
                                SeriesChannel xx = newSeries.GetChannel( (short) 0 );
                                SeriesChannel yy = newSeries.GetChannel( (short) 1 );

                                // Channel 0 gets times and channel 1 values; e.g. an old series of
                                // 3 points gives 4 slots, with the old points at 0 to 2 and (x, y)
                                // at 3.
                                int j = 0;
                                for ( ; j < oldSeries.GetNumPoints() + 1; j++ )
                                {

                                        if ( j == oldSeries.GetNumPoints() )
                                        { // last point
                                                xx.SetValueAtIndex(j, x);
                                                yy.SetValueAtIndex(j, y);

                                        }
                                        else
                                        {
                                                xx.SetValueAtIndex(j, oldSeries.GetTimeAtIndex(j));
                                                // Only column 1 of the old series is copied.
                                                yy.SetValueAtIndex(j, oldSeries.GetValueAtIndex(j, 1));
                                        }
                                }
                                // The no-points time comes from the old series, not from x.
                                newSeries.SetNoPointsTime(oldSeries.GetNoPointsTime());
                                newSeries.CalcBaseBounds();

                                // add the new LGSeries to the graphView and take over the old look
                                ULGGraphMaker.AppendSeriesToView(newSeries, graphView);
                                // Copied after AppendSeriesToView so the old look overrides the
                                // defaults and event styling that call applied.
                                newSeries.setPaneColor(oldSeries.getPaneColor());
                                newSeries.mPointType = oldSeries.mPointType;
                                newSeries.mLineStyle = oldSeries.mLineStyle;
                                newSeries.mLineWidth = oldSeries.mLineWidth;
                                newSeries.mPtRadius = oldSeries.mPtRadius;
                                newSeries.mLinesFlag = oldSeries.mLinesFlag;
                                newSeries.mPointIndicator = oldSeries.mPointIndicator;
                                newSeries.mStepFlag = oldSeries.mStepFlag;
                                newSeries.setShowPoints(oldSeries.getShowPoints());

                                // The old pane goes only after the new one is in, and the loop
                                // ends at the first matching pane.
                                graphView.TryRemovePane(oldSeries);
                                break;
                        }

                    // No matching pane: a one-point series is started whose no-points time is x,
                    // styled only by AppendSeriesToView.
                    if (newSeries == null)
                    {
                            newSeries = new LGSeries((short) 2, 1);
                            SeriesChannel xx = newSeries.GetChannel((short) 0);
                            SeriesChannel yy = newSeries.GetChannel((short) 1);
                            newSeries.SetName( seriesName );
                            newSeries.setUnitName(yUnits);
                            xx.SetValueAtIndex(0, x);
                            newSeries.mValueAxisName = yUnits;
                            yy.SetValueAtIndex(0, y);
                            newSeries.SetNoPointsTime(x);
                            newSeries.CalcBaseBounds();
                            AppendSeriesToView(newSeries, graphView);
                    }

                    // the LI series is drawn as steps
                    if ( seriesName.equals( "LI" ) )
                    {
                            // Applied after both paths, so it also overrides a step flag copied
                            // from the old series.
                            newSeries.mStepFlag = true;
                    }

                }
            }
            catch (Throwable thrown)
            {
                // the checked "Too Many Points" exception passes through undeclared
                throw sneakyThrow(thrown);
            }
	}


    public static LGView BuildRFView( String title )
    {
        // Starts with only a legend and a title pane; series are added later, e.g. by
        // AddRFPointToView.
        LGView rfView = new LGView();

        LGLegend theLegend = new LGLegend();
        LGTitle theTitle = new LGTitle( 0, title );
        rfView.AddPane( theLegend );
        rfView.AddPane( theTitle );
        return rfView;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}

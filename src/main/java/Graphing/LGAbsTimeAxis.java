/*
 * Draws a horizontal date-time axis: its title, the formatted start and end date at its two ends,
 * ticks, grid lines and tick labels that show either a clock time or an elapsed time. Tick
 * positions come from ULGMarker.CalcTimeTicks in two passes, first with a null array to count the
 * ticks and then through BuildTickArray to fill an array of exactly that size. Date formatting
 * flags are read from the user preferences each time labels are drawn. DrawLabel ends by calling
 * DrawTimeStartLabel, which also stores the formatted start and end strings that getStartDate and
 * getEndtDate return, so both stay null until the axis has been drawn once.
 */
package Graphing;

import java.util.Calendar;
import java.util.ListIterator;
import java.util.Objects;
import java.util.TimeZone;
import java.util.prefs.Preferences;

/**
 * <code>LGAbsTimeAxis</code> represents a date-time axis in a graph.
 * Tick labels show either absolute date-time or elapsed time.
 */
public class LGAbsTimeAxis extends LGTimeAxis {
	
	/**
	 * Values for type: TYPE_ABS labels ticks as date-time, and TYPE_ELAPSED labels them as elapsed
	 * time.
	 */
	public static final int TYPE_ABS = 0;
	public static final int TYPE_ELAPSED = 1;
	
	/**
	 * Offset subtracted from every tick value before it is formatted as a label, and passed to
	 * CalcTimeTicks when tick positions are computed.
	 */
	public double startTime = 0;
	
	public int type = TYPE_ABS;
	
	/**
	 * Stores the display name of the JVM's default time zone in the current locale, and that
	 * string is later passed to the formatters.
	 */
	public LGAbsTimeAxis( ) {
		timeZoneId = TimeZone.getDefault().getDisplayName();
	}	
	
	public LGAbsTimeAxis( int location, String name, double min, double max, String zoneId ) {
		super( location, name, min, max );
		timeZoneId = zoneId;
	}	
	
	/**
	 * When the source is a plain LGAxis, timeZoneId stays null, and startTime and type keep their
	 * defaults.
	 */
	public LGAbsTimeAxis( LGAxis copy ) {
		super( copy );
		if( copy instanceof LGAbsTimeAxis ) {
			timeZoneId = ((LGAbsTimeAxis) copy).GetTimeZoneID();
		}
	}
	
	/**
	 * Returns a clone of the axis.
	 */
	public LGAbsTimeAxis cloneAxis( ) {
		LGAbsTimeAxis newAxis = null;
		try {
			// The cast holds only if super.cloneAxis builds an object of the runtime class, and
			// any exception here makes the method return null instead of throwing.
			newAxis = (LGAbsTimeAxis) super.cloneAxis();
			newAxis.SetTimeZoneID( timeZoneId );
			// The cached date strings are copied directly, so a clone made before the first draw
			// carries nulls.
			newAxis.startDate = startDate;
			newAxis.endDate = endDate;
			newAxis.setStartTime( startTime );
			newAxis.setType( type );			
			return( newAxis );
		} catch ( Exception e ) {
			System.out.println("Error in Clone LGAbsTimeAxis");
			return null;
		}
	}
	
	String startDate;
	String endDate;
	
	public String getStartDate() {
		return startDate;
	}

	public String getEndtDate() {
		return endDate;
	}
	
	/**
	 * Returns true if the two axes are equal;
	 * False otherwise.
	 */
	public boolean equals( Object object ) {
		if ( object == this ) return true;
		if ( object == null ) return false;
		// Comparing exact classes means an instance of a subclass is never equal to an
		// LGAbsTimeAxis, even when every field matches.
		if ( getClass() != object.getClass())
			return false;
		LGAbsTimeAxis otherAxis = (LGAbsTimeAxis)object;		
		if ( super.equals( object ) &&
			 Objects.equals( timeZoneId, otherAxis.timeZoneId ) &&
			 Objects.equals( startDate, otherAxis.startDate ) &&
			 Objects.equals( endDate, otherAxis.endDate ) &&
			 startTime == otherAxis.startTime &&
			 type == otherAxis.type ) {
			return( true );
		}
		else {
			return false;	
		}
	}
	
	/**
	 * Tests valid bounds for this axis.  Values must lie between
	 * 1980 and 2038, and the span must be greater than .0005.
	 */
	public boolean ValidBounds( double min, double max ) {
		// The base class checks are applied first, and the date range check below runs only if
		// they pass.
		if( super.ValidBounds( min, max )) {
			// Both limits are built in the default time zone at local midnight, so the exact
			// millisecond bounds depend on where the program runs.
			Calendar minCal = Calendar.getInstance();
			minCal.set( 1980, 1, 1, 0, 0, 0 );
			minCal.set( Calendar.MILLISECOND, 0 );
			double minMillis = ULGHelp.DateTimeToDoubleMillis( minCal, null );
			
			Calendar maxCal = Calendar.getInstance();
			maxCal.set( 2038, 01, 01, 0, 0, 0 );
			maxCal.set( Calendar.MILLISECOND, 0 );
			double maxMillis = ULGHelp.DateTimeToDoubleMillis( maxCal, null );
			// The span must exceed .0005 in axis units: min 1000 with max 1000.0004 is rejected
			// even when both lie inside the date range.
			if( (max - min > .0005) && ( minMillis <= min ) && ( max <= maxMillis )) {
				return true;
			}
		}
		return false;
	}	

	public String GetTimeZoneID() { 
		return timeZoneId; 
	}
	
	public void SetTimeZoneID( String zoneID ) { 
		timeZoneId = zoneID; 
	}
	/**
	 * Passed to every date formatter in this class, and it can be null after the copy constructor.
	 */
	String timeZoneId;	
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}		
	
	public double getStartTime() {
		return startTime;
	}

	public void setStartTime(double startTime) {
		this.startTime = startTime;
	}

	/**
	 * Returns the minimum time in milliseconds over the series on this axis
	 * (measured as milliseconds elapsed since 01/01/1970).  Returns 0 if there is no view. 
	 */
	public long getSeriesMinTimeInMillis() {
		if( tempyView == null )
			return 0L;
		
		// If no series uses this axis, the value stays positive infinity, and the cast on return
		// turns it into Long.MAX_VALUE.
		double minMillis = Double.POSITIVE_INFINITY;
		ListIterator iterator = tempyView.getPanes().listIterator();
		while( iterator.hasNext()) {
			LGPane pane = (LGPane) iterator.next();
			// Only series whose first axis is this exact object count, compared by reference.
			if( pane instanceof LGSeries && ((LGSeries) pane).GetAxis(0) == this ) {
				double[] bounds = new double[ 4 ];				
				((LGSeries) pane).GetRealBaseBounds( bounds );	
				if( ((LGSeries) pane).getTimeData().get( 0 ) < minMillis  )
					minMillis = bounds[ 0 ];
			}
		}	
		// The narrowing cast drops any fractional milliseconds.
		return( (long) minMillis );
	}
	
	/**
	 * Returns the maximum time in milliseconds over the series on this axis
	 * (measured as milliseconds elapsed since 01/01/1970).  Returns 0 if there is no view.
	 */
	public long getSeriesMaxTimeInMillis() {	
		if( tempyView == null )
			return 0L;
		
		// With no matching series this stays negative infinity, and the cast on return gives
		// Long.MIN_VALUE.
		double maxMillis = Double.NEGATIVE_INFINITY;
		ListIterator iterator = tempyView.getPanes().listIterator();
		while( iterator.hasNext()) {
			LGPane pane = (LGPane) iterator.next();
			if( pane instanceof LGSeries && ((LGSeries) pane).GetAxis(0) == this ) {
				double[] bounds = new double[ 4 ];				
				((LGSeries) pane).GetRealBaseBounds( bounds );	
				if( ((LGSeries) pane).getTimeData().get( ((LGSeries) pane).GetNumPoints() - 1 ) > maxMillis )
					maxMillis = bounds[ 1 ];
			}
		}			
		return( (long) maxMillis );		
	}	
	
	/**
	 * Draws axis title in a date axis.
	 */
	protected void DrawLabel() {
		// Only locations 0 and 2 draw a title, at the top and bottom pixel edges, and any other
		// location draws none but still draws the start and end labels.
		LGPixRect labelRect = new LGPixRect();
		int labelHeight = LGStringHeight( mName );

		switch ( mLocation ) 
		{
			case 0 :
				labelRect.top    = LGPixTop();
				labelRect.bottom = LGPixTop() + ( labelHeight * HeightSign());
				labelRect.left   = LGPixLeft();
				labelRect.right  = LGPixRight();
				LGHorizString( mName, labelRect );
			  break;
			case 2 :
				labelRect.top = LGPixBottom() - ( labelHeight * HeightSign() );
				labelRect.bottom = LGPixBottom();
				labelRect.left  = LGPixLeft();
				labelRect.right = LGPixRight();
				LGHorizString( mName, labelRect );
			  break;
			default :
			  break;
		} 	// end of switch
		
		DrawTimeStartLabel();
	}	
	
	/**
	 * Formats mMinReal and mMaxReal as dates and draws each one centred on an end of the axis, the
	 * start on the left pixel edge and the end on the right.
	 */
	protected void DrawTimeStartLabel()
	{	
		int yearFormat;
		int timeFormat;
		int dateFormat;
		int dateSeparator;
		
		try
		{	
			Preferences guiSettings =
						GraphLinker.m_UserPrefs.node( GraphLinker.GENERAL );

			//get the date formatting flags
			yearFormat = guiSettings.getInt( GraphLinker.YEAR_FORMAT, 
					GraphLinker.iYEAR_FORMAT );
	
			timeFormat = guiSettings.getInt( GraphLinker.TIME_FORMAT, 
					GraphLinker.iTIME_FORMAT );
			dateFormat = guiSettings.getInt( "date_format", 0 );
			
			// A '-' separator maps to flag 1, and any other stored character, including the
			// default '/', maps to 0.
			int dateFormatChar = guiSettings.getInt( "date_separator", '/' );
			switch( dateFormatChar )
			{
				case '-':
					dateSeparator = 1;
					break;
				case '/':
				default:
					dateSeparator = 0;
					break;
			}
		}
		catch( IllegalStateException e )
		{
			// Preferences methods throw IllegalStateException when the node has been removed, and
			// then every format flag falls back to 0.
			yearFormat = 0;
			timeFormat = 0;
			dateFormat = 0;
			dateSeparator = 0;
		}
		
		
		LGPixRect labelRect = new LGPixRect();
		// These assignments are the only place startDate and endDate get set.
		startDate = ULGMarker.DateTimeStr( yearFormat, timeFormat, dateFormat, dateSeparator, true, mMinReal, timeZoneId );
		endDate = ULGMarker.DateTimeStr( yearFormat, timeFormat, dateFormat, dateSeparator, true, mMaxReal, timeZoneId );           
		int startLabelWidth = LGStringWidth( startDate );
		int labelHeight = LGStringHeight( startDate );

		// Halving uses integer division, so a label 51 pixels wide spans 25 pixels on each side of
		// the edge, and WidthSign sets the direction.
		labelRect.left = LGPixLeft() - ((startLabelWidth/2) * WidthSign() );
		labelRect.right = LGPixLeft() + ((startLabelWidth/2) * WidthSign() );
		switch ( mLocation ) {
			case 0:
				labelRect.top = LGPixTop();
				labelRect.bottom = LGPixTop() + ( labelHeight * HeightSign() );
				LGHorizString( startDate, labelRect );
			  	break;
			case 2:
				labelRect.top = LGPixBottom() - ( labelHeight * HeightSign() );
				labelRect.bottom = LGPixBottom();
				LGHorizString( startDate, labelRect );
			  	break;
			default:
			  	break;
		}
		
		//endtime
		int endLabelWidth = LGStringWidth( endDate );
		labelHeight = LGStringHeight( endDate );

		labelRect.left = LGPixRight() - ((endLabelWidth/2) * WidthSign() );
		labelRect.right = LGPixRight() + ((endLabelWidth/2) * WidthSign() );
		switch ( mLocation ) {
			case 0:
				labelRect.top = LGPixTop();
				labelRect.bottom = LGPixTop() + ( labelHeight * HeightSign() );
				LGHorizString( endDate, labelRect );
			  	break;
			case 2:
				labelRect.top = LGPixBottom() - ( labelHeight * HeightSign() );
				labelRect.bottom = LGPixBottom();
				LGHorizString( endDate, labelRect );
			  	break;
			default:
			  	break;
		}
	}
	
	/**
	 * Draws major tick labels on a the axis.
	 */
	protected void DrawTickLabels() 
	{
		double [] tickArray;
		double interval;
		short arraySize;

		// Custom ticks use the stored major step, and otherwise a label interval is chosen from
		// the visible range.
		if ( mCustomTicksFlag == true )
		{
			arraySize = ULGMarker.CalcTimeTicks( mMinReal, mMaxReal, mMajorTickValue,
												 null, mCustomTicksFlag, startTime );
			tickArray = BuildTickArray( mMajorTickValue, arraySize );
		}
		else
		{
			interval = ULGMarker.SmartCalcTimeLabelInterval( mMinReal, mMaxReal );
			arraySize = ULGMarker.CalcTimeTicks( mMinReal, mMaxReal, interval,
												 null, mCustomTicksFlag, startTime );
			tickArray = BuildTickArray( interval, arraySize );
		}
		LGPixRect labelRect = new LGPixRect();
		
		int dateSeparator;
	
		Preferences guiSettings =
						GraphLinker.m_UserPrefs.node( GraphLinker.GENERAL );
		
		// Unlike DrawTimeStartLabel, these reads are not wrapped in a catch for
		// IllegalStateException.
		switch (guiSettings.getInt("date_separator", '/') )
		{
			case '-':
				dateSeparator = 1;
				break;
			case '/':
			default:
				dateSeparator = 0;
				break;
		}
		
		String timeFormat =
			ULGMarker.GetTimeFormatString( 
			    guiSettings.getInt( GraphLinker.YEAR_FORMAT, GraphLinker.iYEAR_FORMAT ),
				guiSettings.getInt( GraphLinker.TIME_FORMAT, GraphLinker.iTIME_FORMAT ),
		        guiSettings.getInt( "date_format", 0 ),
		        dateSeparator,
	            mMinReal,
				mMaxReal );							
		// right edge of the last drawn label, used to skip overlapping labels
		int prevRightSide = 0;
		// When arraySize is 0, tickArray is null but the loop body never runs.
		for( short i = 0; i < arraySize; i++ )
		{		
			String label;
			// In both modes the label shows the tick value minus startTime.
			if( type == TYPE_ABS )
				label = ULGMarker.GetTimeString( tickArray[i] - startTime, timeFormat, timeZoneId );
			else
				label = ULGMarker.getElapsedTimeString( tickArray[i] - startTime );
			
			int labelWidth = LGStringWidth( label );
			int labelHeight = LGStringHeight( label );
					
			// A label is drawn only if its left edge clears the last drawn label's right edge by
			// more than 4 pixels: with the previous right edge at 100 and a 40 pixel label at x
			// 130, the left edge is 110, which beats 104, so it is drawn and the right edge
			// becomes 150.
			if ( prevRightSide + 4 < ( PixX( tickArray[i] ) - labelWidth/2 ) )
			{
				prevRightSide = PixX( tickArray[i] ) + labelWidth/2;
			
				switch ( mLocation ) {
					case 0:
						// At location 0 labels sit just inside the bottom edge, offset by the tick
						// length, and at location 2 they sit just inside the top edge.
						labelRect.top = LGPixBottom() - (( MAX_TICK_LENGTH + labelHeight ) * HeightSign() );
						labelRect.bottom = LGPixBottom() - ( MAX_TICK_LENGTH * HeightSign() );
						labelRect.left  = PixX( tickArray[i] ) - (( labelWidth/2 ) * WidthSign() );
						labelRect.right = PixX( tickArray[i] ) + (( labelWidth/2 ) * WidthSign() );
						LGHorizString( label, labelRect );
						break;
					case 2:
						labelRect.top = LGPixTop() + ( MAX_TICK_LENGTH * HeightSign() );
						labelRect.bottom = LGPixTop() + (( labelHeight + MAX_TICK_LENGTH ) * HeightSign() );
						labelRect.left  = PixX( tickArray[i] ) - (( labelWidth/2 ) * WidthSign() );
						labelRect.right = PixX( tickArray[i] ) + (( labelWidth/2 ) * WidthSign() );
						LGHorizString( label, labelRect );
  						break;
					default:
						break;
				}
			}
		}
			
			
	}
	
	/**
	 *  Draws ticks along the axis.
	 */
	protected void DrawTicks( int level, short tickLength ) 
	{
		double [] tickArray = null;
		double interval;
		short arraySize = 0;

		if ( mCustomTicksFlag == true )
		{	
			// With custom ticks, level 0 uses the minor step and level 1 the major step, and any
			// other level leaves a null array with size 0 for DrawTickArray.
			if ( level == 0 )
			{
				arraySize = ULGMarker.CalcTimeTicks( mMinReal, mMaxReal, 
													 mMinorTickValue, null, 
													 mCustomTicksFlag, startTime );
				tickArray = BuildTickArray( mMinorTickValue, arraySize );
			}
			if ( level == 1 )
			{
				arraySize = ULGMarker.CalcTimeTicks( mMinReal, mMaxReal, 
													 mMajorTickValue, null, 
													 mCustomTicksFlag, startTime );
				tickArray = BuildTickArray( mMajorTickValue, arraySize );
			}
		}
		else
		{
			// Without custom ticks, the interval is chosen from the visible range and the
			// requested level.
			interval = ULGMarker.SmartCalcTimeInterval( mMinReal, mMaxReal, level );
			arraySize = ULGMarker.CalcTimeTicks( mMinReal, mMaxReal, interval,
												 null, mCustomTicksFlag, startTime );
			tickArray = BuildTickArray( interval, arraySize );
		}
		DrawTickArray( tickArray, arraySize, tickLength );
	}
	
	/**
	 * Draws grid lines: vertical lines across x-axis.
	 */
	protected void DrawGridLines( int level ) {
		// Needs tempyView to be set, because the lines run from the top to the bottom of the
		// series border.
		LGPixRect borderBlock = tempyView.GetSeriesBorderPixelBounds();
		
		double [] tickArray = null;
		double interval;
		short arraySize = 0;

		if ( mCustomTicksFlag == true )
		{	
			if ( level == 0 )
			{
				arraySize = ULGMarker.CalcTimeTicks( mMinReal, mMaxReal, 
													 mMinorTickValue, null, 
													 mCustomTicksFlag, startTime );
				tickArray = BuildTickArray( mMinorTickValue, arraySize );
			}
			if ( level == 1 )
			{
				arraySize = ULGMarker.CalcTimeTicks( mMinReal, mMaxReal, 
													 mMajorTickValue, null, 
													 mCustomTicksFlag, startTime );
				tickArray = BuildTickArray( mMajorTickValue, arraySize );
			}
		}
		else
		{
			interval = ULGMarker.SmartCalcTimeInterval( mMinReal, mMaxReal, level );
			arraySize = ULGMarker.CalcTimeTicks( mMinReal, mMaxReal, interval,
												 null, mCustomTicksFlag, startTime );
			tickArray = BuildTickArray( interval, arraySize );
		}
			
		// The null check covers a zero tick count and custom ticks drawn at a level other than 0
		// or 1.
		if( tickArray != null )
		{
			for( short i = 0; i < arraySize; i++ )
			{
				LGMoveTo( PixX( tickArray[i] ), borderBlock.top );
				LGLineTo( PixX( tickArray[i] ), borderBlock.bottom );
			}
		}
	}
	
	/**
	 * This function fills the array of ticks.
	 */
	protected double[] BuildTickArray( double interval, short arraySize ) {
		double minReal = mMinReal;
		double maxReal = mMaxReal;
		double [] tickArray = null;
		
		if ( arraySize != 0 )
		{
			// The array is sized by arraySize, so the caller must pass the count that
			// CalcTimeTicks returned for this same interval and startTime, since the second call
			// then fills it.
			tickArray = new double[ arraySize ];
			ULGMarker.CalcTimeTicks( minReal, maxReal, interval, tickArray, 
									 mCustomTicksFlag, startTime );
		}
		// Returns null when arraySize is 0.
		return( tickArray );
	
	}
}

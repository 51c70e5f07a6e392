package Milebex.Command;

/***************************************************
 * All the properties keys that can be associated
 * to the Undo/Redo action
 * 
 *
 ***************************************************/
public class PropertiesKeys 
{
	
	/**
	 * Properties of the Title	 
	 * property
	 * ************************
	 * 1)LGTitle_TITLE_NAME
	 * 2)LGTitle_TITLE_FONT
	 * 3)LGTitle_TITLE_LOCATION
	 * 
	 */	
	public static final String LGTitle_TITLE_NAME = "TITLE_NAME";//string	
	/**
	 * Keys are shared by every command's property map, so two keys with the same string value
	 * would overwrite each other's saved state.
	 */
	public static final String LGTitle_TITLE_FONT = "TITLE_FONT";//Font		
	public static final String LGTitle_TITLE_LOCATION = "TITLE_LOCATION";//int
	
	
	
	
	
	
	/**
	 * Properties of the Legend
	 * property
	 * ************************
	 * 1)LGLegend_TITLE_NAME
	 * 2)LGLegend_LOCATION
	 * 3)LGLegend_BORDER
	 * 
	 * 
	 */
	public static final String LGLegend_TITLE_NAME = "LGLegend_TITLE_NAME";//string
	/**
	 * The bounds of the legend are stored as a Rectangle under this key, distinct from the title's
	 * integer location.
	 */
	public static final String LGLegend_LOCATION = "LGLegend_LOCATION";//Rectangle		
	public static final String LGLegend_BORDER = "LGLegend_BORDER";//ArrayList
	
	
	
	/**
	 * Properties of PlotViewState
	 * ************************
	 * ViewProperties_ShowLegend;
	 * ViewProperties_ShowTitle;   
	 * ViewProperties_ShowBorder;   
	 */
	public static final String ViewProperties_ShowLegend = "ViewProperties_ShowLegend";//string
	/**
	 * The trailing type notes in this group differ from one another although all three keys are
	 * show flags; check the value actually put before casting.
	 */
	public static final String ViewProperties_ShowTitle = "ViewProperties_ShowTitle";//Rectangle 
	public static final String ViewProperties_ShowBorder = "ViewProperties_ShowBorder";//int   
	
	
	
	
	/**
	 * Properties of the Axis
	 * property
	 * ************************
	 * 1)AXIS_PROPERTIES_NAME
	 * 2)AXIS_PROPERTIES_LOCATION
	 * 3)AXIS_PROPERTIES_BOUNDMIN
	 * 4)AXIS_PROPERTIES_BOUNDMAX
	 * 5)AXIS_PROPERTIES_MMAJORTICKVALUE
	 * 6)AXIS_PROPERTIES_MMINORTICKVALUE
	 * 7)AXIS_PROPERTIES_MGRIDFLAG
	 * 8)AXIS_PROPERTIES_MHIDDEN
	 * 9)AXIS_PROPERTIES_MCROSSHAIR
	 * 10)AXIS_PROPERTIES_MLOCKED;
	 * 11)AXIS_PROPERTIES_LABELTEXTCOLOR;
	 * 12)AXIS_PROPERTIES_PANECOLOR;
	 * 13)AXIS_PROPERTIES_MPAINTSAVE;
	 * 14)AXIS_PROPERTIES_MSTROKESAVE; 
	 * 15)AXIS_PROPERTIES_MPEN; 
	 * 16)AXIS_PROPERTIES_PENCOLOR; 
	 * 
	 * customTicks 
	 */	
	public static final String AXIS_PROPERTIES_NAME = "AXIS_PROPERTIES_NAME";//string
	/**
	 * Value-axis keys carry their own string prefix so they never collide with the time-axis keys
	 * below, even where the field meaning is the same.
	 */
	public static final String AXIS_PROPERTIES_LOCATION = "AXIS_PROPERTIES_LOCATION";//Rectangle
	public static final String AXIS_PROPERTIES_BOUNDMIN = "AXIS_PROPERTIES_BOUNDMIN";//double
	public static final String AXIS_PROPERTIES_BOUNDMAX = "AXIS_PROPERTIES_BOUNDMAX";//double
	/*custom ticks fields*/
	public static final String AXIS_PROPERTIES_MCUSTOMTICKSFLAG = "AXIS_PROPERTIES_MCUSTOMTICKSFLAG";//boolean
	/**
	 * Major and minor tick values are stored with the custom ticks flag; restoring only the values
	 * without the flag leaves them unused by the axis.
	 */
	public static final String AXIS_PROPERTIES_MMAJORTICKVALUE = "AXIS_PROPERTIES_MMAJORTICKVALUE";//double
	public static final String AXIS_PROPERTIES_MMINORTICKVALUE = "AXIS_PROPERTIES_MMINORTICKVALUE";//double
	
	public static final String AXIS_PROPERTIES_MGRIDFLAG = "AXIS_PROPERTIES_MGRIDFLAG";//boolean
	public static final String AXIS_PROPERTIES_MHIDDEN = "AXIS_PROPERTIES_MHIDDEN";//boolean
	public static final String AXIS_PROPERTIES_MCROSSHAIR = "AXIS_PROPERTIES_MCROSSHAIR";//boolean
	public static final String AXIS_PROPERTIES_MLOCKED = "AXIS_PROPERTIES_MLOCKED";//boolean;
	
	/**
	 * Colors, paint and stroke are stored as separate entries, so an undo must restore each key it
	 * saved rather than a single style object.
	 */
	public static final String AXIS_PROPERTIES_LABELTEXTCOLOR = "AXIS_PROPERTIES_LABELTEXTCOLOR";//Color;
	public static final String AXIS_PROPERTIES_PANECOLOR = "AXIS_PROPERTIES_PANECOLOR";//Color;
	public static final String AXIS_PROPERTIES_MPAINTSAVE = "AXIS_PROPERTIES_MPAINTSAVE";//Paint
	public static final String AXIS_PROPERTIES_MSTROKESAVE = "AXIS_PROPERTIES_MSTROKESAVE"; //Stroke
	/**
	 * The stored value here is an NButtonData object, not a primitive, so it is kept by reference
	 * in the property map.
	 */
	public static final String AXIS_PROPERTIES_MPEN = "AXIS_PROPERTIES_MPEN"; //NButtonData
	public static final String AXIS_PROPERTIES_PENCOLOR = "AXIS_PROPERTIES_PENCOLOR"; //Color
	
	
	
	/**
	 * Properties of the Time Axis
	 * ************************
	 * 1)TIMEAXIS_PROPERTIES_NAME
	 * 2)TIMEAXIS_PROPERTIES_LOCATION
	 * 3)TIMEAXIS_PROPERTIES_BOUNDMIN
	 * 4)TIMEAXIS_PROPERTIES_BOUNDMAX
	 * 5)TIMEAXIS_PROPERTIES_MMAJORTICKVALUE
	 * 6)TIMEAXIS_PROPERTIES_MMINORTICKVALUE
	 * 7)TIMEAXIS_PROPERTIES_MGRIDFLAG
	 * 8)TIMEAXIS_PROPERTIES_MHIDDEN
	 * 9)TIMEAXIS_PROPERTIES_MCROSSHAIR
	 * 10)TIMEAXIS_PROPERTIES_MLOCKED;
	 * 11)TIMEAXIS_PROPERTIES_COLOR;
	 * 
	 * 
	 * 12)TIMEAXIS_PROPERTIES_STATSFLAG;
	 * 13)TIMEAXIS_PROPERTIES_STATSSHOWBARS;
	 * 14)TIMEAXIS_PROPERTIES_MCLIPLEFT; 
	 * 15)TIMEAXIS_PROPERTIES_MCLIPRIGHT; 
	 * 16)TIMEAXIS_PROPERTIES_MMINSTATS;
	 * 17)TIMEAXIS_PROPERTIES_MMAXSTATS;
	 * 18)TIMEAXIS_PROPERTIES_MSTATSYPIX;
	 * 19)TIMEAXIS_PROPERTIES_MTEMPSTATSRECLEFT;
	 * 20)TIMEAXIS_PROPERTIES_MTEMPSTATSRECRIGHT;
	 * 21)TIMEAXIS_PROPERTIES_MTEMPSTATSRECTOP;
	 * 22)TIMEAXIS_PROPERTIES_MTEMPSTATSRECBOTTOM; 
	 * 23)TIMEAXIS_PROPERTIES_STATS_SHOWING
	 * 
	 */
	public static final String TIMEAXIS_PROPERTIES_NAME = "TIMEAXIS_PROPERTIES_NAME";//string
	/**
	 * Time-axis keys mirror the value-axis keys one for one, with a distinct prefix to keep both
	 * sets usable in one map.
	 */
	public static final String TIMEAXIS_PROPERTIES_LOCATION = "TIMEAXIS_PROPERTIES_LOCATION";//Rectangle
	public static final String TIMEAXIS_PROPERTIES_BOUNDMIN = "TIMEAXIS_PROPERTIES_BOUNDMIN";//double
	public static final String TIMEAXIS_PROPERTIES_BOUNDMAX = "TIMEAXIS_PROPERTIES_BOUNDMAX";//double
	/*custom ticks fields*/
	public static final String TIMEAXIS_PROPERTIES_MCUSTOMTICKSFLAG = "TIMEAXIS_PROPERTIES_MCUSTOMTICKSFLAG";//boolean
	public static final String TIMEAXIS_PROPERTIES_MMAJORTICKVALUE = "TIMEAXIS_PROPERTIES_MMAJORTICKVALUE";//double
	public static final String TIMEAXIS_PROPERTIES_MMINORTICKVALUE = "TIMEAXIS_PROPERTIES_MMINORTICKVALUE";//double
	
	public static final String TIMEAXIS_PROPERTIES_MGRIDFLAG = "TIMEAXIS_PROPERTIES_MGRIDFLAG";//boolean
	public static final String TIMEAXIS_PROPERTIES_MHIDDEN = "TIMEAXIS_PROPERTIES_MHIDDEN";//boolean
	public static final String TIMEAXIS_PROPERTIES_MCROSSHAIR = "TIMEAXIS_PROPERTIES_MCROSSHAIR";//boolean
	public static final String TIMEAXIS_PROPERTIES_MLOCKED = "TIMEAXIS_PROPERTIES_MLOCKED";//boolean
	public static final String TIMEAXIS_PROPERTIES_COLOR = "TIMEAXIS_PROPERTIES_COLOR";//Color
	
	
	
	/*stats tool fields*/
	public static final String TIMEAXIS_PROPERTIES_STATSFLAG = "TIMEAXIS_PROPERTIES_STATSFLAG";//boolean
	public static final String TIMEAXIS_PROPERTIES_STATSSHOWBARS = "TIMEAXIS_PROPERTIES_STATSSHOWBARS";//boolean
	public static final String TIMEAXIS_PROPERTIES_MCLIPLEFT = "TIMEAXIS_PROPERTIES_MCLIPLEFT";//boolean
	public static final String TIMEAXIS_PROPERTIES_MCLIPRIGHT = "TIMEAXIS_PROPERTIES_MCLIPRIGHT";//boolean
	public static final String TIMEAXIS_PROPERTIES_MMINSTATS = "TIMEAXIS_PROPERTIES_MMINSTATS";//double
	public static final String TIMEAXIS_PROPERTIES_MMAXSTATS = "TIMEAXIS_PROPERTIES_MMAXSTATS";//double
	public static final String TIMEAXIS_PROPERTIES_MSTATSYPIX = "TIMEAXIS_PROPERTIES_MSTATSYPIX";//int
	/**
	 * The four edges are stored as separate doubles rather than one rectangle object.
	 */
	public static final String TIMEAXIS_PROPERTIES_MTEMPSTATSRECLEFT = "TIMEAXIS_PROPERTIES_MTEMPSTATSRECLEFT";//double
	public static final String TIMEAXIS_PROPERTIES_MTEMPSTATSRECRIGHT = "TIMEAXIS_PROPERTIES_MTEMPSTATSRECRIGHT";//double
	public static final String TIMEAXIS_PROPERTIES_MTEMPSTATSRECTOP = "TIMEAXIS_PROPERTIES_MTEMPSTATSRECTOP";//double
	public static final String TIMEAXIS_PROPERTIES_MTEMPSTATSRECBOTTOM = "TIMEAXIS_PROPERTIES_MTEMPSTATSRECBOTTOM";//double
	public static final String TIMEAXIS_PROPERTIES_STATS_SHOWING = "TIMEAXIS_PROPERTIES_STATS_SHOWING";//int
	
	
	
	
	
	/**
	 * Properties of LGSeries
	 * ************************
	 * 1)LGSERIES_NAME
	 * 2)LGSERIES_DESC
	 * 3)LGSERIES_UNITNAME
	 * 4)LGSERIES_SHOWLINES
	 * 5)LGSERIES_LINESTYLE
	 * 6)LGSERIES_LINEWIDTH
	 * 7)LGSERIES_STEPFLAG;
	 * 8)LGSERIES_SHOWPOINTS
	 * 9)LGSERIES_POINTTYPE
	 * 10)LGSERIES_POINTSIZE
	 * 11)LGSERIES_SHOWALARMLOW;
	 * 12)LGSERIES_ALARMLOW;
	 * 13)LGSERIES_SHOWALARMHIGHT;
	 * 14)LGSERIES_ALARMHIGH;
	 * 15)LGSERIES_COLOR;
	 * 16)LGSERIES_SERIES_VALUEAXIS;
	 * 17)LGSERIES_SERIES_TIMEAXIS;
	 * 18)LGSERIES_SERIES_VALUEAXIS_PANECOLOR (axis in Edit menu) 
	 */
	public static final String LGSERIES_NAME = "LGSERIES_NAME";//String
	public static final String LGSERIES_DESC = "LGSERIES_DESC";//String
	public static final String LGSERIES_UNITNAME = "LGSERIES_UNITNAME";//String
	public static final String LGSERIES_SHOWLINES = "LGSERIES_SHOWLINES";//boolean
	public static final String LGSERIES_LINESTYLE = "LGSERIES_LINESTYLE";//int
	public static final String LGSERIES_LINEWIDTH = "LGSERIES_LINEWIDTH";//int
	public static final String LGSERIES_STEPFLAG = "LGSERIES_STEPFLAG";//boolean
	public static final String LGSERIES_SHOWPOINTS = "LGSERIES_SHOWPOINTS";//boolean
	public static final String LGSERIES_POINTTYPE = "LGSERIES_POINTTYPE";//int
	public static final String LGSERIES_POINTSIZE = "LGSERIES_POINTSIZE";//double
	public static final String LGSERIES_SHOWALARMLOW = "LGSERIES_SHOWALARMLOW";//boolean 
	public static final String LGSERIES_ALARMLOW = "LGSERIES_ALARMLOW";//double
	public static final String LGSERIES_SHOWALARMHIGHT = "LGSERIES_SHOWALARMHIGHT";//boolean 
	public static final String LGSERIES_ALARMHIGH = "LGSERIES_ALARMHIGH";//double 
	public static final String LGSERIES_COLOR = "LGSERIES_COLOR";//Color
	/**
	 * Axes are referenced by a string here, not by the axis object, so a restore must look the
	 * axis up again.
	 */
	public static final String LGSERIES_SERIES_VALUEAXIS = "LGSERIES_SERIES_VALUEAXIS";//String
	public static final String LGSERIES_SERIES_TIMEAXIS = "LGSERIES_SERIES_TIMEAXIS";//String
	public static final String LGSERIES_SERIES_VALUEAXIS_PANECOLOR = "LGSERIES_SERIES_VALUEAXIS_PANECOLOR";//Color
	
	
	
	
	
	
	/**
	 * Properties of toggle command
	 * Recorded in main menu List
	 * ************************
	 * 1)TOGGLEPOINTMARKERS_MARK
	 * 2)TOGGL_HORIZ_GRIDLINES_HORIZGRID
	 * 3)TOGGL_VERT_GRIDLINES_VERTGRID
	 * 4)TOGGLE_FLAG
	 * 5)TOGGLE_SELECTED
	 * 
	 */
	public static final String TOGGLEPOINTMARKERS_MARK = "TOGGLEPOINTMARKERS_MARK";//boolean ***
	
	/**
	 * The string values differ from the constant names; lookups must use the constant, never a
	 * literal built from its name.
	 */
	public static final String TOGGL_HORIZ_GRIDLINES_HORIZGRID = "TOGGL_HORIZANTAL";//boolean 
	public static final String TOGGL_VERT_GRIDLINES_VERTGRID = "TOGGL_VERTICAL";//boolean
	
	public static final String TOGGLE_FLAG = "TOGGLE_FLAG";//boolean
	/**
	 * The trailing underscore marks a prefix: callers append a suffix to form one key per series.
	 */
	public static final String TOGGLE_FLAG_SERIES_MARKED = "TOGGLE_FLAG_SERIES_MARKED_";//boolean
	
	public static final String TOGGLE_SELECTED = "TOGGLE_SELECTED";//boolean
	
	
	
	/**
	 * Properties of statstool
	 * Recorded by statstool
	 * ************************
	 * 1)STATS_TOOL_STATS_SHOWING
	 * 2)STATS_TOOL_STATS_MIN
	 * 3)STATS_TOOL_STATS_MAX;    
	 * 4)STATS_TOOL_STATS_Y_PIX;   
	 * 5)STATS_TOOL_STATS_RECT;    
	 * 6)STATS_TOOL_STATS_FLAG;    
	 * 7)STATS_TOOL_STATS_SHOW_BARS; 
	 * 8)STATS_TOOL_MSTATS_AXIS; 
	 * 
	 * 
	 */
	
	public static final String STATS_TOOL_STATS_SHOWING = "STATS_TOOL_STATS_SHOWING";//String
	/**
	 * The type note is String although the name suggests a flag; check the stored value before
	 * casting.
	 */
	public static final String STATS_TOOL_STATS_MIN = "STATS_TOOL_STATS_MIN";//double
	public static final String STATS_TOOL_STATS_MAX = "STATS_TOOL_STATS_MAX";//double    
	public static final String STATS_TOOL_STATS_Y_PIX = "STATS_TOOL_STATS_Y_PIX";//int    
	/**
	 * Stored as Rectangle2D.Double, unlike the time-axis stats rectangle which is stored as four
	 * separate doubles.
	 */
	public static final String STATS_TOOL_STATS_RECT = "STATS_TOOL_STATS_RECT";//Rectangle2D.Double
	public static final String STATS_TOOL_STATS_FLAG = "STATS_TOOL_STATS_FLAG";//boolean    
	public static final String STATS_TOOL_STATS_SHOW_BARS = "STATS_TOOL_STATS_SHOW_BARS";//boolean  
	public static final String STATS_TOOL_MSTATS_AXIS = "STATS_TOOL_MSTATS_AXIS";//LGAxis 
	
	
	
	
	/**
	 * Properties of crosshair tool
	 * Recorded by crosshair Command
	 * ************************
	 * 1)CROSSHAIR_TOOL_FLAG
	 * 2)CROSSHAIR_TOOL_MARKEDTIME
	 * 
	 * 
	 */
	
	public static final String CROSSHAIR_TOOL_FLAG = "CROSSHAIR_TOOL_FLAG";//Boolean
	public static final String CROSSHAIR_TOOL_MARKEDTIME = "CROSSHAIR_TOOL_MARKEDTIME";//ZonedDateTime 
	
	/**
	 * Change series units in time series panes
	 * ************************
	 * 1)CHANGE_UNITS_MEMENTO_
	 * 2)CHANGE_SERIES_UNITS_MEMENTO
	 * 
	 * 
	 */
	public static final String CHANGE_UNITS_MEMENTO = "CHANGE_UNITS_MEMENTO_";//PlotViewStateMemento
	public static final String CHANGE_SERIES_UNITS_MEMENTO = "CHANGE_SERIES_UNITS_MEMENTO";//LGSeriesMemento
	/**
	 * Holds how many numbered mementos were stored under the prefix keys above.
	 */
	public static final String CHANGE_UNITS_COUNTER = "CHANGE_UNITS_COUNTER";//Integer
	public static final String CHANGE_UNITS_CROSSHAIR_FLAG = "CHANGE_UNITS_CROSSHAIR_FLAG";//Boolean
	public static final String CHANGE_UNITS_CROSSHAIR_MARKED_TIME = "CHANGE_UNITS_CROSSHAIR_MARKED_TIME";//ZonedDateTime 
	
	/**
	 * vector view series and panes  | time series 
	 * horizontal | vertical scale change
	 * ************************
	 * 1)VIEW_SCALE_MEMENTO
	 * 2)VIEW_SCALE_COUNTER
	 * 
	 * 
	 */
	public static final String VIEW_SCALE_MEMENTO = "VIEW_SCALE_MEMENTO_";//PlotViewStateMemento
	public static final String VIEW_SCALE_COUNTER = "VIEW_SCALE_COUNTER";//Integer
		
	/**
	 * time series seriesLabelHandler
	 * ************************
	 * 1)LGLABEL_MNAME
	 * 2)LGLABEL_ATTSER
	 * 3)LGLABEL_SERIES_INDEX
	 * 4)LGLABEL_SERIES
	 * 5)LGLABEL_POINT_INDEX
	 * 6)LGLABEL_SHOW_VALUE
	 * 7)LGLABEL_QUADRANT
	 * 8)LGLABEL_TEXT_COLOR
	 * 9)LGLABEL_BORDER_SHOWN
	 * 10)LGLABEL_BKGCOLOR
	 * 11)LGLABEL_FONT
	 * 
	 *   
	 */
	public static final String LGLABEL_MNAME = "LGLABEL_MNAME";//String
	public static final String LGLABEL_ATTSER = "LGLABEL_ATTSER";//boolean
	public static final String LGLABEL_SERIES_INDEX = "LGLABEL_SERIES_INDEX";//Integer
	public static final String LGLABEL_SERIES = "LGLABEL_SERIES";//LGSeries
	public static final String LGLABEL_POINT_INDEX = "LGLABEL_POINT_INDEX";//Integer
	public static final String LGLABEL_SHOW_VALUE = "LGLABEL_SHOW_VALUE";//boolean
	public static final String LGLABEL_QUADRANT = "LGLABEL_QUADRANT";//Integer
	public static final String LGLABEL_TEXT_COLOR = "LGLABEL_TEXT_COLOR";//Color
	public static final String LGLABEL_BORDER_SHOWN = "LGLABEL_BORDER_SHOWN";//boolean
	public static final String LGLABEL_BKGCOLOR = "LGLABEL_BKGCOLOR";//Color
	public static final String LGLABEL_FONT = "LGLABEL_FONT";//Font
	
	
	/**
	 * Properties current index
	 * ************************
	 * DELETED_SERIES_INDEX
	 * DELETED_SERIES_COPY
	 *  
	 */
	public static final String DELETED_SERIES_INDEX = "DELETED_SERIES_INDEX";//Integer
	public static final String DELETED_SERIES_COPY = "DELETED_SERIES_COPY";//LGSeries
	/**
	 * Axis bounds are saved with a deleted series so its axes can be put back as they were when
	 * the series returns.
	 */
	public static final String DELETED_SERIES_VALUE_AXIS_BOUNDS = "DELETED_SERIES_VALUE_AXIS_BOUNDS";//BOUNDS
	public static final String DELETED_SERIES_TIME_AXIS_BOUNDS = "DELETED_SERIES_TIME_AXIS_BOUNDS";//BOUNDS
	
	public static final String ADD_REMOVE_SERIES_INDEX = "ADD_REMOVE_SERIES_INDEX";//Integer
	public static final String ADD_REMOVE_SERIES_COPY = "ADD_REMOVE_SERIES_COPY";//LGSeries
	public static final String ADD_REMOVE_SERIES_COPY_COLOR = "ADD_REMOVE_SERIES_COPY_COLOR";//LGSeries
	public static final String ADD_REMOVE_SERIES_VALUE_AXIS_BOUNDS = "ADD_REMOVE_SERIES_VALUE_AXIS_BOUNDS";//BOUNDS
	/**
	 * The axis is referenced by its UUID rather than by the object, so it can be found again after
	 * panes are rebuilt.
	 */
	public static final String ADD_REMOVE_SERIES_VALUE_AXIS_UUID = "ADD_REMOVE_SERIES_VALUE_AXIS_UUID";//UUID as series homepane value axis
	
	public static final String ADD_REMOVE_SERIES_TIME_AXIS_BOUNDS = "ADD_REMOVE_SERIES_TIME_AXIS_BOUNDS";//BOUNDS
	public static final String ADD_REMOVE_SERIES_TIME_AXIS_UUID = "ADD_REMOVE_SERIES_TIME_AXIS_UUID";//UUID as series home page value time axis
	
	public static final String ADD_REMOVE_SERIES_VALUE_AXIS_COLOR = "ADD_REMOVE_SERIES_VALUE_AXIS_COLOR";//Color
	public static final String ADD_REMOVE_SERIES_TIME_AXIS_COLOR = "ADD_REMOVE_SERIES_TIME_AXIS_COLOR";//Color
	
	
	
	
	
	/**
	 * Prefix keys combined with MERGE_CROP_SERIES_COUNTER to hold one memento per affected pane or
	 * axis.
	 */
	public static final String MERGE_CROP_SERIES_MEMENTO = "MERGE_CROP_SERIES_MEMENTO_";//PlotViewStateMemento
	public static final String MERGE_CROP_SERIES_COUNTER = "MERGE_CROP_SERIES_COUNTER";//Integer
	
	public static final String MERGE_CROP_VALUE_AXIS_MEMENTO = "MERGE_CROP_VALUE_AXIS_MEMENTO_";//AxisMemento
	public static final String MERGE_CROP_TIME_AXIS_MEMENTO = "MERGE_CROP_TIME_AXIS_MEMENTO_";//AxisMemento
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * General
	 *  
	 */
	
	public static final String SERIES_INDEX = "SERIES_INDEX";//int
	public static final String SERIES_GROUP_INDEX = "SERIES_GROUP_INDEX";//int
	public static final String SERIES_COLUMN_INDEX = "SERIES_COLUMN_INDEX";//int
	public static final String LABEL_DRAG_X = "LABEL_DRAG_X";//double
	public static final String LABEL_DRAG_Y = "LABEL_DRAG_Y";//double
	public static final String LABEL_DRAG_FREE_FLOAT = "LABEL_DRAG_FREE_FLOAT";//boolean
	public static final String LABEL_DRAG_LABEL_INDEX = "LABEL_DRAG_LABEL_INDEX";//int
	public static final String LABEL_DRAG_ATT_SER = "LABEL_DRAG_ATT_SER";//boolean
	public static final String LABEL_DRAG_SERIES_INDEX = "LABEL_DRAG_SERIES_INDEX";//int
	
		
	
}

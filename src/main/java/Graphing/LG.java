/*
 * Holds integer constants for the graph code, grouped in nested classes so callers write names
 * such as LG.PointType.Pt_X; the nested classes are inner classes, yet their compile-time
 * constants need no LG instance.
 */
package Graphing;

public class LG 
{
	//Constants used for Keyboard Actions
	public class MODIFER_KEY {
		/**
		 * MKEY_ values are small indices 0 to 2, kept apart from the MK_ key codes below.
		 */
		public static final int MKEY_SHIFT = 0;		
		public static final int MKEY_OPTION = 1;
		public static final int MKEY_CONTROL = 2;

		public static final int MK_OPTIONKEY = 58;
		public static final int MK_SHIFTKEY  = 56;
		public static final int MK_CONTROLKEY = 59;
		public static final int MK_SPACEKEY = 49;

		public static final int MK_COMMANDKEY = 55;	
	}

	public class PointEnums {
		public static final int POINT_RADIUS = 2;
		/**
		 * Equals the number of codes from Pt_Oval through Pt_Frame_Inv_Tri, 0 to 11; PointType
		 * codes 12 to 18 fall outside this count.
		 */
		public static final int TOTAL_POINT_TYPES = 12;
	}	
		
	public class PointType
	{
		public static final int Pt_Oval = 0;
		public static final int Pt_Rect = 1;
		public static final int Pt_Diamond = 2;
		public static final int Pt_Triangle = 3;
		public static final int Pt_Inverse_Triangle = 4;
		public static final int Pt_X = 5;
		public static final int Pt_Cross = 6;
		
		public static final int Pt_Frame_Oval = 7;
		public static final int Pt_Frame_Rectangle = 8;
		public static final int Pt_Frame_Diamond = 9;
		public static final int Pt_Frame_Triangle = 10;
		public static final int Pt_Frame_Inv_Tri = 11;
		
		/**
		 * Numbering continues from 12 so every point type keeps a distinct value.
		 */
		public static final int Pt_RightArrow = 12;
		public static final int Pt_UpArrow = 13;
		public static final int Pt_DownArrow = 14;
		public static final int Pt_LeftArrow = 15;
		public static final int Pt_Marker = 16;
		public static final int Pt_Thin_Rect = 17;
		public static final int Pt_Dot = 18;
	}

	public class TimerDelays {
		public static final int SLOW_ZOOM_REDRAW_TIMER_ID = 50;
		public static final int SLOW_ZOOM_DELAY_TIMER_ID = 500;
		public static final int MARQUEE_REDRAW_TIMER_ID = 100;
		public static final int HAND_DRAG_REDRAW_TIMER_ID = 51;
	}
}

/*
 * Holds the last known state of four lines, each ON, OFF or UNDEFINED, together with a time offset
 * for the event. It is a plain value holder: every field is read and written only through its own
 * getter and setter, and no method checks or combines the lines.
 */
package RalreVan;

public class OEventStates 
	{
		private LastStates line1State; 
		private LastStates line2State;
		private LastStates line3State;
		private LastStates line4State;
		/**
		 * Neither constructor sets this, so it stays 0 until setEventTimeOffset is called.
		 */
		private long       eventTimeOffset;

		/* states a line can be left in */
		public enum LastStates {ON, OFF, UNDEFINED};

		public OEventStates()
			{
				setLine1State(LastStates.UNDEFINED); 
				setLine2State(LastStates.UNDEFINED); 
				setLine3State(LastStates.UNDEFINED); 
				setLine4State(LastStates.UNDEFINED); 
			}

		public OEventStates(LastStates objLine1, 
							LastStates objLine2, 
							LastStates objLine3, 
							LastStates objLine4)
			{
				setLine1State(objLine1); 
				setLine2State(objLine2); 
				setLine3State(objLine3); 
				setLine4State(objLine4); 
			}

		public LastStates getLine1State()
			{
				return this.line1State;
			}

		public void setLine1State(LastStates objLine1State)
			{
				this.line1State = objLine1State;
			}
		
		public LastStates getLine2State()
			{
				return this.line2State;
			}
		
		public void setLine2State(LastStates objLine2State)
			{
				this.line2State = objLine2State;
			}
		
		public LastStates getLine3State()
			{
				return this.line3State;
			}
		
		public void setLine3State(LastStates objLine3State)
			{
				this.line3State = objLine3State;
			}

		public LastStates getLine4State()
			{
				return this.line4State;
			}
		
		public void setLine4State(LastStates objLine4State)
			{
				this.line4State = objLine4State;
			}

		public long getEventTimeOffset()
			{
				return this.eventTimeOffset;
			}

		public void setEventTimeOffset(long intEventTimeOffset)
			{
				this.eventTimeOffset = intEventTimeOffset;
			}
	}

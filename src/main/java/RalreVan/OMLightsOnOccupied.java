/*
 * Builds a 0/1 series for a channel from two line states. establishInitialState must run first to
 * put a value at time 0 into the data and time arrays. Xfer then updates the series per event,
 * acting only for types 6 to 9 and only when oStates shows the pair that the case tests.
 */
package RalreVan;

public class OMLightsOnOccupied extends OMeasurementPhoenix {
	public OMLightsOnOccupied() {
		m_strLongProp = olmessageBundle.getString("lights.on.occupied"); // Translatable
		m_strProp = olmessageBundle.getString("lton.occ"); // Translatable
	}
	public boolean establishInitialState(OChannel channel, OEventStates oStates) {
		// The seed is 1.0 only when both lines are ON, otherwise 0.0.
		if (oStates.getLine1State() == OEventStates.LastStates.ON &&
				oStates.getLine2State() == OEventStates.LastStates.ON)
			channel.getDataOArray().addItem(1.0);
		else
			channel.getDataOArray().addItem(0.0);
		channel.getEventTimeOArray().addItem(0.0);
		return true;
	}
	public boolean Xfer(OChannel channel, OEvent oEvent, OEventStates oStates,
			long lngEvent) {
		switch (oEvent.getEventType()) {
		// Type 6 with both lines ON records 0.0.
		case 6:
			if(oStates.getLine1State() ==
					OEventStates.LastStates.ON &&
				oStates.getLine2State() ==
					OEventStates.LastStates.ON) {
				boolean boolUpdatePrevious = false;
				// An event at the states' time offset that also equals the channel's last recorded
				// time rewrites that last value. Two events at one instant therefore yield one
				// sample holding the later result.
				if (oStates.getEventTimeOffset() == lngEvent) {
					if (channel.getEventTimeOArray().getTopItem() == lngEvent) {
						boolUpdatePrevious = true;
					}
				}
				if(!boolUpdatePrevious) {
					channel.getDataOArray().addItem(0.0);
					channel.getEventTimeOArray().addItem(lngEvent);
				} else {
					double[] dblTemp = channel.getDataOArray().getArray();
					// The slot before the data array's tail holds the newest value, and its time
					// stays as it was.
					dblTemp[(channel.getDataOArray().getTail()-1)] = 0;
				}
			}
			break;
		case 7:
			if(oStates.getLine1State() ==
					OEventStates.LastStates.OFF &&
				oStates.getLine2State() ==
					OEventStates.LastStates.ON) {
				boolean boolUpdatePrevious = false;
				if (oStates.getEventTimeOffset() == lngEvent) {
					if (channel.getEventTimeOArray().getTopItem() == lngEvent) {
						boolUpdatePrevious = true;
					}
				}
				if(!boolUpdatePrevious) {
					channel.getDataOArray().addItem(1.0);
					channel.getEventTimeOArray().addItem(lngEvent);
				} else {
					double[] dblTemp = channel.getDataOArray().getArray();
					dblTemp[(channel.getDataOArray().getTail()-1)] = 1;
				}
			}
			break;
		// Type 8 tests the same both-ON pair as type 6 and likewise records 0.0.
		case 8:
			if(oStates.getLine1State() ==
					OEventStates.LastStates.ON &&
				oStates.getLine2State() ==
					OEventStates.LastStates.ON) {
				boolean boolUpdatePrevious = false;
				if (oStates.getEventTimeOffset() == lngEvent) {
					if (channel.getEventTimeOArray().getTopItem() == lngEvent) {
						boolUpdatePrevious = true;
					}
				}
				if(!boolUpdatePrevious) {
					channel.getDataOArray().addItem(0.0);
					channel.getEventTimeOArray().addItem(lngEvent);
				} else {
					double[] dblTemp = channel.getDataOArray().getArray();
					dblTemp[(channel.getDataOArray().getTail()-1)] = 0;
				}
			}
			break;
		case 9:
			if(oStates.getLine1State() ==
					OEventStates.LastStates.ON &&
				oStates.getLine2State() ==
					OEventStates.LastStates.OFF) {
				boolean boolUpdatePrevious = false;
				if (oStates.getEventTimeOffset() == lngEvent) {
					if (channel.getEventTimeOArray().getTopItem() == lngEvent) {
						boolUpdatePrevious = true;
					}
				}
				if(!boolUpdatePrevious) {
					channel.getDataOArray().addItem(1.0);
					channel.getEventTimeOArray().addItem(lngEvent);
				} else {
					double[] dblTemp = channel.getDataOArray().getArray();
					dblTemp[(channel.getDataOArray().getTail()-1)] = 1;
				}
			}
			break;
		default:
			// Other event types return false and leave both arrays untouched. A handled type with
			// a non-matching pair still returns true.
			return false;
		}
		return true;
	}
}

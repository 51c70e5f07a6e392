/*
 * Builds a 0/1 series for a channel from two line states. establishInitialState adds the first
 * value at time 0, after which Xfer processes events of types 6 to 9. Xfer either appends a value
 * plus its time, or overwrites the latest value when the event shares the channel's last time.
 */
package RalreVan;

public class OMLightsOnUnoccupied extends OMeasurementPhoenix {
	public OMLightsOnUnoccupied() {
		m_strLongProp = olmessageBundle.getString("lights.on.unoccupied"); // Translatable
		m_strProp = olmessageBundle.getString("lton.unocc"); // Translatable
	}
	public boolean establishInitialState(OChannel channel, OEventStates oStates) {
		if (oStates.getLine1State() == OEventStates.LastStates.ON &&
				oStates.getLine2State() == OEventStates.LastStates.OFF)
			channel.getDataOArray().addItem(1.0);
		else
			channel.getDataOArray().addItem(0.0);
		channel.getEventTimeOArray().addItem(0.0);
		return true;
	}
	public boolean Xfer(OChannel channel, OEvent oEvent, OEventStates oStates,
			long lngEvent) {
		switch (oEvent.getEventType()) {
		case 6:
			if(oStates.getLine1State() ==
					OEventStates.LastStates.ON &&
				oStates.getLine2State() ==
					OEventStates.LastStates.OFF) {
				boolean boolUpdatePrevious = false;
				// Both the states' time offset and the channel's last time must equal lngEvent for
				// the overwrite path. Otherwise a new value and time are appended, so the arrays
				// grow by one each.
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
					// Only the newest data value changes here, at getTail()-1, while the matching
					// time is kept.
					dblTemp[(channel.getDataOArray().getTail()-1)] = 0;
				}
			}
			break;
		// Type 7 with both lines OFF records 1.0.
		case 7:
			if(oStates.getLine1State() ==
					OEventStates.LastStates.OFF &&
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
		// Type 8 with both lines ON records 1.0.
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
					channel.getDataOArray().addItem(1.0);
					channel.getEventTimeOArray().addItem(lngEvent);
				} else {
					double[] dblTemp = channel.getDataOArray().getArray();
					dblTemp[(channel.getDataOArray().getTail()-1)] = 1;
				}
			}
			break;
		// Type 9 checks the same ON/OFF pair as type 6 and likewise records 0.0.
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
					channel.getDataOArray().addItem(0.0);
					channel.getEventTimeOArray().addItem(lngEvent);
				} else {
					double[] dblTemp = channel.getDataOArray().getArray();
					dblTemp[(channel.getDataOArray().getTail()-1)] = 0;
				}
			}
			break;
		default:
			// Unknown event types return false with no change. True from a handled type does not
			// mean a value was recorded.
			return false;
		}
		return true;
	}
}

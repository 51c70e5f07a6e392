/*
 * Builds a 0/1 series for a channel from two line states. establishInitialState seeds one sample
 * at time 0, then Xfer runs once per event and may append or rewrite a sample. Only event types 6
 * to 9 act, each only when the state pair in oStates matches. Values and times are appended
 * together so the two arrays stay in step.
 */
package RalreVan;

public class OMLightsOffOccupied extends OMeasurementPhoenix {
	public OMLightsOffOccupied() {
		m_strLongProp = olmessageBundle.getString("lights.off.occupied"); // Translatable
		m_strProp = olmessageBundle.getString("ltoff.occ"); // Translatable
	}
	public boolean establishInitialState(OChannel channel, OEventStates oStates) {
		if (oStates.getLine1State() == OEventStates.LastStates.OFF &&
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
		// Type 6 with both lines ON records 1.0.
		case 6:
			if(oStates.getLine1State() ==
					OEventStates.LastStates.ON &&
				oStates.getLine2State() ==
					OEventStates.LastStates.ON) {
				boolean boolUpdatePrevious = false;
				// If the event lies at the states' time offset and the channel's last time equals
				// it, the last value is overwritten rather than appended. Several events at one
				// instant thus leave one sample; with offset 0 and lngEvent 0 the time-0 seed is
				// replaced.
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
					// getTail()-1 indexes the latest value in the data array's backing array, and
					// the time array is left unchanged.
					dblTemp[(channel.getDataOArray().getTail()-1)] = 1;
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
					channel.getDataOArray().addItem(0.0);
					channel.getEventTimeOArray().addItem(lngEvent);
				} else {
					double[] dblTemp = channel.getDataOArray().getArray();
					dblTemp[(channel.getDataOArray().getTail()-1)] = 0;
				}
			}
			break;
		// Type 8 checks the same OFF/ON pair and also records 0.0.
		case 8:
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
					channel.getDataOArray().addItem(0.0);
					channel.getEventTimeOArray().addItem(lngEvent);
				} else {
					double[] dblTemp = channel.getDataOArray().getArray();
					dblTemp[(channel.getDataOArray().getTail()-1)] = 0;
				}
			}
			break;
		// Type 9 with both lines OFF records 1.0.
		case 9:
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
		default:
			// Other event types change nothing and return false. A handled type whose pair does
			// not match still returns true.
			return false;
		}
		return true;	}
}

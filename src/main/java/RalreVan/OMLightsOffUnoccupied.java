/*
 * Builds a 0/1 series for a channel from two line states. establishInitialState seeds one sample
 * at time 0, and Xfer handles each later event. Event types 6 to 9 act only when oStates holds a
 * given pair, either appending a value with its time or rewriting the latest value.
 */
package RalreVan;

public class OMLightsOffUnoccupied extends OMeasurementPhoenix {
	public OMLightsOffUnoccupied() {
		m_strLongProp = olmessageBundle.getString("lights.off.unoccupied"); // Translatable
		m_strProp = olmessageBundle.getString("ltoff.unocc"); // Translatable
	}
	public boolean establishInitialState(OChannel channel, OEventStates oStates) {
		// The seed is 1.0 only when both lines are OFF, otherwise 0.0, and it is paired with time
		// 0.
		if (oStates.getLine1State() == OEventStates.LastStates.OFF &&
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
				// Matching times on both the states and the channel's last entry mean an event at
				// the same instant, so the latest value is replaced instead of growing both
				// arrays. With lngEvent 0 right after seeding, the seed itself is overwritten.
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
					// Index getTail()-1 is the most recent stored value, and the event-time array
					// is not touched on this path.
					dblTemp[(channel.getDataOArray().getTail()-1)] = 1;
				}
			}
			break;
		// Type 7 with both lines OFF records 0.0.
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
					channel.getDataOArray().addItem(0.0);
					channel.getEventTimeOArray().addItem(lngEvent);
				} else {
					double[] dblTemp = channel.getDataOArray().getArray();
					dblTemp[(channel.getDataOArray().getTail()-1)] = 0;
				}
			}
			break;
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
					channel.getDataOArray().addItem(1.0);
					channel.getEventTimeOArray().addItem(lngEvent);
				} else {
					double[] dblTemp = channel.getDataOArray().getArray();
					dblTemp[(channel.getDataOArray().getTail()-1)] = 1;
				}
			}
			break;
		// Type 9 checks the same both-OFF pair as type 7 and also records 0.0.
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
					channel.getDataOArray().addItem(0.0);
					channel.getEventTimeOArray().addItem(lngEvent);
				} else {
					double[] dblTemp = channel.getDataOArray().getArray();
					dblTemp[(channel.getDataOArray().getTail()-1)] = 0;
				}
			}
			break;
		default:
			// Unhandled event types return false without touching the channel. For types 6–9, true
			// is returned even when nothing is recorded.
			return false;
		}
		return true;	}
}

package BrinoRia;

import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.Deployments;

import java.util.HashSet;
import java.util.List;

/**
 * A payload whose set fields depend on the event type; fields that are not set stay null, or 0 for
 * the integers.
 */
public class BrinoRiaFrame$CEObservableObject 
	{
		private BrinoRiaFrame$OBSERVABLE_EVENTS eventType;
		private HashSet serialNums;
		private Deployments deployment;
		private List observations;
		private Alarms alarms;
		private String errorDescription;
		private int errorCode = 0;
		private String fwVersion;
		private int integerFWVersion;

		
		/**
		 * The frame argument is ignored by both constructors; this one leaves the event type null.
		 */
		public BrinoRiaFrame$CEObservableObject(BrinoRiaFrame f) {}
		public BrinoRiaFrame$CEObservableObject(BrinoRiaFrame f, BrinoRiaFrame$OBSERVABLE_EVENTS events) {
			setEventType(events);
		}
		
		public BrinoRiaFrame$OBSERVABLE_EVENTS getEventType() 	{ return eventType; }
		public String getSerialNum() 
		{ 
			if (serialNums == null)
				return null; 
			else
				return (String)serialNums.toArray()[0];
		}
		public void setSerialNum(String s) 
		{
			// Replaces any earlier set instead of adding to it.
			serialNums = new HashSet(1);
			serialNums.add(s);
		}
		public HashSet getSerialNums() 
		{ 
			return serialNums; 
		}
		public void setSerialNums(HashSet hs) 		{ serialNums = hs;  }
		public void setEventType(BrinoRiaFrame$OBSERVABLE_EVENTS events) 	{ eventType = events;  }
		public Deployments getDeployment() 	{ return deployment; }
		public void setDeployment(Deployments d) 		{ deployment = d;  }
		public List getObservations() 		{ return observations; }
		public void setObservations(List l) 			{ observations = l;  }
		public Alarms getAlarms() 			{ return alarms; }
		public void setAlarms(Alarms a) 				{ alarms = a; }
		public String getErrorDescription() { return errorDescription; }
		public void setErrorDescription(String d) 	{ errorDescription = d; }
		public int getErrorCode() 			{ return errorCode; }
		public void setErrorCode(int errorcode) 		{ errorCode = errorcode; }
		public String getFWVersion() { return fwVersion; }
		public void setFWVersion(String s) {fwVersion = s; }
		public int getIntegerFWVersion() { return integerFWVersion; }
		public void setIntegerFWVersion(int i) { integerFWVersion = i; }
	}

/*
 * Contract for alarm handling: reload a named deployment's alarms from two sources, or check an
 * untyped event object.
 */
package BrinoRia;

public interface OCEDataAlarmsProcessor {
	public boolean refreshAlarmsFromDatabase(String deploymentName);
	
	public void refreshAlarmsFromDeployment(String deployment);
	
	public abstract void alarmCheck(Object evt);
}

// Stands in for the persistence library's AlarmActionTypes pojo: the kind of an alarm action, a seeded reference row.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class AlarmActionTypes implements Serializable
{
	public enum ActionTypes
	{
		EMAIL, TEXT_MESSAGE, VISIBLE, AUDIBLE
	}

	private Integer	id;

	private String	alarmActionType;

	/** 1 when the action sends a message (e-mail, text message) */
	private Integer	isMessage;

	/** Position in lists */
	private Integer	sort;

	public ActionTypes getActionType()
	{
		return getActionType(alarmActionType);
	}

	public static ActionTypes getActionType(String alarmActionType)
	{
		return "Email".equals(alarmActionType) ? ActionTypes.EMAIL : "Text Message".equals(alarmActionType) ? ActionTypes.TEXT_MESSAGE
				: "Visible".equals(alarmActionType) ? ActionTypes.VISIBLE : "Audible".equals(alarmActionType) ? ActionTypes.AUDIBLE : null;
	}

	public String getAlarmActionType()
	{
		return alarmActionType;
	}

	public Integer getIsMessage()
	{
		return isMessage;
	}

	/** The name the action-type lists show */
	@Override
	public String toString()
	{
		return alarmActionType;
	}
}

package de.pririto.ticketing;

/**
 * This class provides some persistent app preferences that need to be stored
 * during app lifetime.
 * 
 */
public class AppPreferences
{

	// this constant will be used as a file name
	public static final String APPLICATION_PREFERENCES_NAME = "application_preferences";

	private long _lastTerminationDate;
	public static final String KEY_APPPREF_LAST_TERMINATION_DATE_KEY = "LAST_TERMINATION_DATE_KEY";

	public long getLastTerminationDate()
	{
		return _lastTerminationDate;
	}

	public void setLastTerminationDate(long lastTerminationDate)
	{
		this._lastTerminationDate = lastTerminationDate;
	}

}

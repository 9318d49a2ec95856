package de.pririto.ticketing;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferenceManager
{

	/**
	 * Loaded lazily on the first get and cleared after every save, so the next get reads storage
	 * again.
	 */
	private static AppPreferences applicationPreferences;
	private static final String TAG = PreferenceManager.class.getName();

	// load application preferences from shared preferences
	public static AppPreferences getAppPreferences(Context context)
	{
		if (applicationPreferences != null)
		{
			return applicationPreferences;
		}
		// A missing key gives a last termination date of 0, which the idle check in
		// TicketshopMainActivity treats as long idle.
		applicationPreferences = new AppPreferences();
		// get shared preferences from device for the specified
		// APPLICATION_PREFERENCES_NAME
		SharedPreferences sharedAppPrefs = context.getSharedPreferences(AppPreferences.APPLICATION_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// set values retrieved from shared preferences to our data structure.
		applicationPreferences.setLastTerminationDate(sharedAppPrefs.getLong(AppPreferences.KEY_APPPREF_LAST_TERMINATION_DATE_KEY, 0));
		return applicationPreferences;
	}

	// Save application preferences to shared preferences storage
	public static void saveAppPreferences(Context context, AppPreferences appPreferences)
	{
		// A null argument writes nothing and keeps the cache.
		if (appPreferences != null)
		{
			SharedPreferences existingAppPreferences = context.getSharedPreferences(AppPreferences.APPLICATION_PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor spedit = existingAppPreferences.edit();
			spedit.putLong(AppPreferences.KEY_APPPREF_LAST_TERMINATION_DATE_KEY, appPreferences.getLastTerminationDate());
			// commit writes synchronously, so the value is stored before the cache is cleared.
			spedit.commit();
			Log.d(TAG, "App preferences saved!");
			// invalidate applicationPreferences in memory cache
			applicationPreferences = null;
		}
	}

}

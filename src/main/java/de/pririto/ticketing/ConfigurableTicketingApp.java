/*
 * Interface for apps that expose a URL and an Android context.
 */
package de.pririto.ticketing;

import android.content.Context;

public interface ConfigurableTicketingApp {
	
	public String getUrl();

	public Context getContext();

}

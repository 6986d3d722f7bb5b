/* Stand-in for AdColony's com.jirbo.adcolony.AdColonyAdAvailabilityListener. */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}

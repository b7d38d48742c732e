/*
 * Callback interface through which status changes arrive as StatusEvent objects.
 */
package com.velnevo.events;

public interface StatusListener {
	public void onStatusChanged(StatusEvent event);
}

/*
 * Carries a numeric status code and, optionally, the parsed BaseEvent behind it to StatusListener
 * callbacks; the SE_ constants name the codes this class defines.
 */
package com.velnevo.events;

public class StatusEvent {
	
	// Provide our own status code.
	public static final int SE_NO_RESPONSE = 1;
	public static final int SE_ALIVE       = 2;
	public static final int SE_GAIN        = 7;
	public static final int SE_TEST        = 9;
	public static final int SE_POWERSTAT   = 12;
	public static final int SE_MIC_EQ      = 13;
	public static final int SE_MIC_ERROR   = 14;
	public static final int SE_MIC_OK      = 15;

	private int event;
	private BaseEvent baseEvent;
	
	public StatusEvent(int event) {
		this.event = event;
	}
	
	public StatusEvent(int event, BaseEvent baseEvent) {
		this.event = event;
		this.baseEvent = baseEvent;
	}

	/**
	 * Leaves the code at 0, which matches none of the SE_ constants, so a listener must look at
	 * getBaseEvent instead.
	 */
	public StatusEvent(BaseEvent baseEvent) {
		this.baseEvent = baseEvent;
	}

	public int getEvent() {
		return event;
	}
	
	public BaseEvent getBaseEvent() {
		return baseEvent;
	}

}

/*
 * Parses a status line such as "LR:PP SHUT 3 0" into an event kind, a channel number and a code.
 * The line is split on spaces and braces, and any parse failure becomes a StatusException.
 */
package com.velnevo.events;

import java.util.StringTokenizer;

public class PPEvent extends BaseEvent {
	static final long serialVersionUID = 1L;
	
    public static enum EventType { SHUT, UNKNOWN }
	private EventType event = EventType.UNKNOWN;
	private int       channel;
	private int       code;
	
	public PPEvent(String t) throws StatusException {
		super();
		try {
			// Braces count as delimiters, so a payload wrapped in braces splits the same way as a
			// bare one.
			StringTokenizer st = new StringTokenizer(t, " {}");
			String token = st.nextToken();    // LR:PP
			token = st.nextToken();           // SHUT
			// Any second token other than "shut", in any letter case, leaves the kind UNKNOWN, but
			// channel and code are still parsed.
			if (token.equalsIgnoreCase("shut"))
				event     = EventType.SHUT;
			token = st.nextToken();           // channel
			channel   = Integer.parseInt(token);
			token = st.nextToken();           // code
			code      = Integer.parseInt(token);
			
		} catch (Throwable ex) {
			throw new StatusException();
		}
	}
	
	public EventType getEvent() {
		return event;
	}
	
	public int getChannel() { 
		return channel; 
	}

	public String toString() {
		return String.format("pp %s %d %d", event, channel, code);
	}
}

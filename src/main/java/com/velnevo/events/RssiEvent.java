/*
 * Parses an RSSI report of the form shown below into integers for microphone, frequency, slot and
 * signal strength. A caller can shift the microphone number by a group index, and any parse
 * failure becomes a StatusException.
 */
package com.velnevo.events;

import java.util.StringTokenizer;

public class RssiEvent extends BaseEvent {
	static final long serialVersionUID = -6292310866486360170L;
	
    // LR:RSSI {<mic_id> <frequency> <slot> <rssi_value>}
	private int mic;
	private int slot;
	private int freq;
	private int rssi;
	
	/**
	 * Group index set by changeMic; it starts at 0, so getMic returns the raw microphone number
	 * until it is changed.
	 */
	private int id;
	
	public RssiEvent(String t) throws StatusException {
		super();
		try {
			StringTokenizer st = new StringTokenizer(t, " {}");
			String token = st.nextToken();    // LR:RSSI
			token = st.nextToken();           // mic_id
			mic   = Integer.parseInt(token);
			token = st.nextToken();           // frequency
			freq  = Integer.parseInt(token);
			token = st.nextToken();           // slot
			slot  = Integer.parseInt(token);
			token = st.nextToken();           // rssi_value
			rssi  = Integer.parseInt(token);
		} catch (Throwable ex) {
			// Reached on any missing or non-numeric field.
			throw new StatusException();
		}
	}
	
	public void changeMic(int id) {
		this.id = id;
	}
	
	public int getMic() {
		// Each group spans eight microphones: raw mic 2 with id 1 gives 2 + 8 = 10.
		return mic + 8 * id;
	}
	
	public int getSlot() {
		return slot;
	}

	public int getFreq() {
		return freq;
	}
	
	public int getRssi() {
		return rssi;
	}

	@Override
	public String toString() {
		return "Rssi event";
	}


}

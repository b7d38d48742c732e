/*
 * Checked throwable for failed parsing that can wrap a cause and append that cause's message in
 * toString.
 */
package com.velnevo.events;

public class StatusException extends Throwable {
	private Throwable t;
	public StatusException() {
		t = null;
	}
	public StatusException(Throwable t) {
		this.t = t;
	}
	public String toString() {
		String s = getMessage();
		if (t != null) {
			s += (" parent: " + t.getMessage());
		}
		return s;
	}
}

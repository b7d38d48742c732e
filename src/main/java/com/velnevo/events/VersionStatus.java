/*
 * Parses a version status text into a system name, a version and a build date, which toString
 * joins as "system version, built m/d/y"; the constructor takes the third and fourth whitespace
 * tokens as system and version, and the text after the first comma as the timestamp that
 * formatDateTime rewrites.
 */
package com.velnevo.events;

import java.util.StringTokenizer;

@SuppressWarnings("serial")
public class VersionStatus extends BaseEvent {
	private String system;
	private String version;
	private String timestamp;

	public VersionStatus(String t) throws StatusException {
		super();
		try {
			// Parse the date and system.
			StringTokenizer st = new StringTokenizer(t);
			st.nextToken();
			st.nextToken();

			// Parse the system name.
			system = st.nextToken();
			// The cut happens only when the comma is past the first character, so "ABC," becomes
			// "ABC" but a token starting with a comma is kept whole.
			if (system.indexOf(',') > 0) {
				system = system.substring(0, system.indexOf(','));
				system = system.trim();
			}
			// Parse the version.
			version = st.nextToken();
			if (version.indexOf(',') > 0) {
				version = version.substring(0, version.indexOf(','));
				version = version.trim();
			}
			int first = t.indexOf(",") + 1;
			// This ends one character before the closing brace, and substring excludes that index,
			// so the character just before the brace is dropped too; with no brace last is -2 and
			// the resulting exception becomes a StatusException.
			int last = t.indexOf("}") - 1;
			timestamp = t.substring(first, last);
			timestamp = timestamp.trim();
			timestamp = formatDateTime(timestamp);
		} catch (Throwable ex) {
			throw new StatusException();
		}
	}

	public String toString() {
		return String.format("%s %s, %s", system, version, timestamp);
	}
	
	public String toShortString() {
		return version;
	}

	/**
	 * "Mar 5 2020", optionally led by a token containing "built", gives "built 3/5/2020"; an
	 * unrecognised month gives 0, and missing day or year tokens raise a StatusException.
	 */
	private String formatDateTime(String dt) throws StatusException {
		int m = 0;
		String retval = "";
		try {
			StringTokenizer st = new StringTokenizer(dt);
			String month = st.nextToken();
			if (month.contains("built"))
				month = st.nextToken();
			
			if (month.equalsIgnoreCase("jan"))
				m = 1;
			else if (month.equalsIgnoreCase("feb"))
				m = 2;
			else if (month.equalsIgnoreCase("mar"))
				m = 3;
			else if (month.equalsIgnoreCase("apr"))
				m = 4;
			else if (month.equalsIgnoreCase("may"))
				m = 5;
			else if (month.equalsIgnoreCase("jun"))
				m = 6;
			else if (month.equalsIgnoreCase("jul"))
				m = 7;
			else if (month.equalsIgnoreCase("aug"))
				m = 8;
			else if (month.equalsIgnoreCase("sep"))
				m = 9;
			else if (month.equalsIgnoreCase("oct"))
				m = 10;
			else if (month.equalsIgnoreCase("nov"))
				m = 11;
			else if (month.equalsIgnoreCase("dec"))
				m = 12;
			retval = String.format("built %d/", m); // month
			retval += st.nextToken() + "/"; // day
			retval += st.nextToken(); // year
		} catch (Throwable ex) {
			throw new StatusException();
		}
		return retval;
	}
	
	public String getSystem() {
		return system;
	}
	
	public String getVersion() {
		return version;
	}
}

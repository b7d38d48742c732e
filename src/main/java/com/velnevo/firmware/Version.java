/*
 * Holds a three-part firmware version, built from numbers or parsed from a name containing
 * "firmware-X.Y.Z". It compares versions part by part, major first.
 */
package com.velnevo.firmware;

public class Version {
	
	public Version(int major, int minor, int bug){
		this.major = major;
		this.minor = minor;
		this.bug   = bug;
	}
	
	public Version(String bundle) {
		
		// firmware-X.Y.Z
		int beg = bundle.indexOf("firmware-") + 9;
		
		char c;
		try {
			// Each loop consumes its digits plus the one separator after them; "firmware-1.12.3"
			// gives 1, 12 and 3. Running off the end throws, which is caught below, keeping the
			// parts read so far.
			while ((c = bundle.charAt(beg++)) >= '0' && c <= '9')
				major = major * 10 + c - '0';
			while ((c = bundle.charAt(beg++)) >= '0' && c <= '9')
				minor = minor * 10 + c - '0';
			while ((c = bundle.charAt(beg++)) >= '0' && c <= '9')
				bug = bug * 10 + c - '0';
		} catch (Throwable ex) {}
	}
	
	public boolean lessThan(Version v) {
		if (major < v.major) return true;
		if (major > v.major) return false;
		
		if (minor < v.minor) return true;
		if (minor > v.minor) return false;
		
		// Equal versions are neither less than nor greater than each other.
		return bug < v.bug;
	}
	
	public boolean greaterThan(Version v) {
		if (major > v.major) return true;
		if (major < v.major) return false;
		
		if (minor > v.minor) return true;
		if (minor < v.minor) return false;
		
		return bug > v.bug;
	}
	
	public String toString() {
		return String.format("%d.%d.%d", major,minor,bug);
	}
	
	private int major = 0;
	private int minor = 0;
	private int bug = 0;
}

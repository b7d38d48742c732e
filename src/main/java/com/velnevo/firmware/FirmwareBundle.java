/*
 * Opens a firmware package as a zip archive and hands out streams for its named entries, such as
 * the readme, manifest, version list, network module image and startup script. Every lookup goes
 * through getStream, which falls back to the same name with the ".rev" extension and decrypts such
 * entries with the cipher given to setCipher, so setCipher must be called before any encrypted
 * entry is read. readScript loads the script into shared state that getScript and hasScript then
 * report.
 */
package com.velnevo.firmware;

import com.velnevo.Sitel;
import com.velnevo.encryption.DesCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FirmwareBundle extends ZipFile {

	public final static String LantronixRomFile = "matchport_ar.romz";
	public final static String Manifest  = "manifest";
	public final static String Readme    = "readme";
	public final static String Versions  = "versions.txt";
	
	
	public final static String CIPHER_EXT = ".rev";

	public final static String Topaz_pre_script  = "topazcmd";

	private static final String  OpalMic = "solo_pp.bin";
	private static final String AmberMic = "amber_pp.bin";
	
	private DesCipher cipher;
	private String name;
	private Vector<String> theScript;

	public FirmwareBundle(String filename) throws IOException {
		super(filename);
		File f = new File(filename);
		name = f.getName();
	}

	/**
	 * Only the Sitel_14480 processor gets the solo image; every other value, null included, gets
	 * the amber image.
	 */
	public static String getMicFirmware(Sitel.Processor p) {
		return (p == Sitel.Processor.Sitel_14480) ? OpalMic : AmberMic;
	}
	
	public void setCipher(DesCipher cipher) {
		this.cipher = cipher;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return getName();
	}

	public boolean hasReadme() {
		return getEntry(Readme) != null;
	}

	public InputStream getReadme() throws IOException {
		return getStream(Readme);
	}

	/**
	 * Four channels select "manifest4"; any other count, zero included, reads "manifest".
	 */
	public InputStream getManifest(int nbChannel) throws IOException {
		String m = Manifest;
		// If we have 4 channels we use a different name
		if (nbChannel == 4) {
			m += "4";
		}
		return getStream(m);
	}

	public InputStream getVersions() throws IOException {
		return getStream(Versions);
	}
	
	public boolean existsLantronix() {
		ZipEntry z = getEntry(LantronixRomFile);
		return (z != null);
	}

	public InputStream getLantronix() throws IOException {
		return getStream(LantronixRomFile);
	}

	public static String getEncryptedName(String name) {
		return name + CIPHER_EXT;
	}

	/**
	 * An exact match is decrypted only if its own name ends with ".rev"; otherwise "name.rev" is
	 * tried and always decrypted, so "versions.txt" may be stored as "versions.txt.rev". If
	 * neither entry exists an IOException is thrown.
	 */
	public InputStream getStream(String name) throws IOException {
		InputStream i;
		ZipEntry z = getEntry(name);
		if (z != null) {
			// Entry found under the requested name; decrypt it if it carries the cipher extension.
			if (name.endsWith(CIPHER_EXT))
				i = cipher.getDECipher(getInputStream(z));
			else
				i = getInputStream(z);
		} else {
			z = getEntry(getEncryptedName(name));
			if (z != null) {
				i = cipher.getDECipher(getInputStream(z));
			} else
				throw new IOException("File not found: " + name);
		}
		return i;
	}

	public void readScript(String name) {
		InputStream stream = null;
		// Cleared first so that a failed lookup leaves hasScript false instead of still reporting
		// an earlier script.
		theScript = null;
		try {
			try {
				stream = getStream(name);
			} catch (IOException ex) {
				// No exact match: use the first entry whose name starts with the requested one.
				Enumeration<ZipEntry> e = (Enumeration<ZipEntry>) entries();
				while(e.hasMoreElements()) {
					ZipEntry z = e.nextElement();
					if (z.getName().startsWith(name)) {
						stream = getStream(z.getName());
						break;
					}
				}
			}
			// If we cannot find the startup script we do not want to raise any error.
			if (stream != null) {
				InputStreamReader isr = new InputStreamReader(stream);
				BufferedReader br = new BufferedReader(isr);
				// The list is created only once a stream is found; an IOException while reading
				// keeps the lines read so far, so hasScript can be true for a partial script.
				theScript = new Vector<String>();
				String s;
				while ((s = br.readLine()) != null) {
					if (s.startsWith("#"))
						continue; // ignore comments
					theScript.add(s);
				}
			}
		} catch (IOException ex) {
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException e) {
			}
		}
	}

	public Vector<String> getScript() {
		return theScript;
	}

	public boolean hasScript() {
		return (theScript != null);
	}

}

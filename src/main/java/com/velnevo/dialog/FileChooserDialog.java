/*
 * File chooser that remembers, for each key, the directory it was last approved in, kept in a user
 * preferences node named by that key.
 */
package com.velnevo.dialog;

import java.awt.Component;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;

public class 
FileChooserDialog extends JFileChooser
{
	private Preferences myPreferences;
	private String key;
	
	public 
	FileChooserDialog(String key)
	{
		super();
		
		this.key = key;
		myPreferences = Preferences.userNodeForPackage(FileChooserDialog.class).node(key);
		String cd = myPreferences.get(this.key, "");
		File f = new File(cd);
		setCurrentDirectory(f);
	}
	
	public int
	showOpenDialog(Component parent)
	{
		int rc = super.showOpenDialog(parent);
		
		if(rc == JFileChooser.APPROVE_OPTION)
		{
			File f = getCurrentDirectory();
			// Saves the directory being shown, not the chosen file; a cancelled dialog leaves the
			// saved directory unchanged.
			myPreferences.put(key, f.getAbsolutePath());
		}
		return rc;
	}
}

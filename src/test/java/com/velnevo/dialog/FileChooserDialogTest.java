/*
 * Checks that a FileChooserDialog remembers, per key, the directory of the last approved file.
 */
package com.velnevo.dialog;

import static com.velnevo.Gui.approve;
import static com.velnevo.Gui.waitFor;
import static org.junit.Assert.assertNotEquals;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileChooserDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opensInTheDirectoryLastApprovedUnderItsKey() throws Exception {
        File dir = tmp.newFolder("bundles");
        FileChooserDialog chooser = new FileChooserDialog("test bundles");
        // showOpenDialog blocks until the chooser closes, so it is started on the event thread
        // while approve works it from this one.
        SwingUtilities.invokeLater(() -> chooser.showOpenDialog(null));
        approve(new File(dir, "topaz-firmware-1.0.0.zip"));
        // Polled because the directory may be stored after approve returns; a dialog under another
        // key must not open there.
        waitFor(() -> dir.equals(new FileChooserDialog("test bundles").getCurrentDirectory()));
        assertNotEquals(dir, new FileChooserDialog("test recordings").getCurrentDirectory());
    }
}

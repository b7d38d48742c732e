/*
 * Writes a zip bundle into a temporary folder, with plain entries and one DES-encrypted entry,
 * then reads every part back through FirmwareBundle. The cipher is set before any encrypted entry
 * is read, and readScript picks an entry by its exact name or else by prefix.
 */
package com.velnevo.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velnevo.Sitel;
import com.velnevo.encryption.DesCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FirmwareBundleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String text(InputStream is) throws IOException {
        // Reads only the first line, which is all these checks need except for the script.
        return new BufferedReader(new InputStreamReader(is)).readLine();
    }

    @Test
    public void readsEveryPartOfABundle() throws Exception {
        byte[] key = "8bytekey".getBytes();
        Cipher des = Cipher.getInstance("DES");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
        File file = new File(tmp.getRoot(), "topaz-firmware-2.10.3.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        String[][] entries = { { "readme", "read me" }, { "manifest", "two channels" }, { "manifest4", "four channels" },
                { "versions.txt", "topaz 2.10.3" }, { "matchport_ar.romz", "rom" }, { "topazcmd_v2", "# comment\nset mode 2\n" } };
        for (String[] e : entries) {
            zip.putNextEntry(new ZipEntry(e[0]));
            zip.write(e[1].getBytes());
        }
        zip.putNextEntry(new ZipEntry("topaz.bin.rev"));
        // doFinal pads the plain text to a multiple of eight bytes, and the decrypting stream
        // removes that padding on reading.
        zip.write(des.doFinal("secret firmware".getBytes()));
        zip.close();

        FirmwareBundle fb = new FirmwareBundle(file.getPath());
        fb.setCipher(new DesCipher(key));
        assertEquals("topaz-firmware-2.10.3.zip", fb.toString());
        assertTrue(fb.hasReadme());
        assertEquals("read me", text(fb.getReadme()));
        assertEquals("two channels", text(fb.getManifest(2)));
        assertEquals("four channels", text(fb.getManifest(4)));
        assertEquals("topaz 2.10.3", text(fb.getVersions()));
        assertTrue(fb.existsLantronix());
        assertEquals("rom", text(fb.getLantronix()));
        // Asking without the .rev suffix also finds the encrypted entry; both names give the
        // decrypted text.
        assertEquals("secret firmware", text(fb.getStream("topaz.bin")));
        assertEquals("secret firmware", text(fb.getStream("topaz.bin.rev")));
        try {
            // A name with no entry fails with "File not found: " followed by the name.
            fb.getStream("mic.bin");
            fail();
        } catch (IOException ex) {
            assertEquals("File not found: mic.bin", ex.getMessage());
        }

        fb.readScript("topazcmd");   // no entry of that exact name: the first that starts with it
        // The comment line is dropped and only the command is kept.
        assertEquals(Arrays.asList("set mode 2"), fb.getScript());
        fb.readScript("topazcmd_v2");
        assertEquals(Arrays.asList("set mode 2"), fb.getScript());
        // No entry starts with this name, so no script is held afterwards.
        fb.readScript("othercmd");
        assertFalse(fb.hasScript());

        // The version is parsed from the bundle's name.
        Version v = new Version(fb.getName());
        assertEquals("2.10.3", v.toString());
        // 2.10.3 lies between 2.9.12 and 2.10.4, so the parts compare as numbers, not as text.
        assertTrue(v.greaterThan(new Version(2, 9, 12)) && v.lessThan(new Version(2, 10, 4)));
        // Neither comparison holds for equal versions.
        assertFalse(v.lessThan(v) || v.greaterThan(v));
        // The mic firmware file name is chosen by processor.
        assertEquals("solo_pp.bin", FirmwareBundle.getMicFirmware(Sitel.Processor.Sitel_14480));
    }
}

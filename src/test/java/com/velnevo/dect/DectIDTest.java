/*
 * Checks the parsing of DECT identifiers and masks, including which input is rejected and what the
 * exceptions carry.
 */
package com.velnevo.dect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DectIDTest {

    @Test
    public void idsDropPrefixesBlanksAndLineEnds() throws Throwable {
        // The input has 0x prefixes, blanks, a two-digit 0a and a CRLF; toString keeps only the
        // lower-case hex digits.
        DectID id = new IPUI("0x01 0x02 0x03 0x0a 0xff\r\n");
        assertEquals("0102030aff", id.toString());
        assertEquals("0x01 0x02 0x03 0x0a 0xff ", id.getHexByte());
        assertEquals("1 2 3 10 255 ", id.getByte());
        // Equality ignores the case of the hex digits.
        assertTrue(id.equals(new IPUI("0102030AFF")));
        assertFalse(id.equals(new IPUI("0102030a00")));
        assertEquals("ffffffffff", new RFPI("ffffffffff").toString());
        try {
            // A plain DectID rejects this ten-digit value, and the exception text is "Bad DECT Id:
            // " followed by the input.
            new DectID("1234567890");
            fail();
        } catch (BadDectID_Exception ex) {
            assertEquals("Bad DECT Id: 1234567890", ex.toString());
        }
    }

    @Test
    public void masksAreTheFourRegions() throws Throwable {
        // Each of these four masks is accepted and reads back without its line end; another value
        // is rejected below, and the exception keeps it.
        for (String m : new String[] { "000001f0", "ffc00000", "00f80000", "000ffc00" }) {
            assertEquals(m, new Mask(m + "\r\n").toString());
        }
        assertTrue(new Mask("ffc00000").equal(new Mask("ffc00000\n")));
        assertFalse(new Mask("ffc00000").equal(new Mask("000001f0")));
        try {
            new Mask("ffffffff");
            fail();
        } catch (BadMask_Exception ex) {
            assertEquals("ffffffff", ex.getMask());
        }
    }
}

/*
 * Builds each event type straight from its text and checks how its fields are read: Config keys
 * with their numbers, Mic commands with a mic index and values, the Version line with its date,
 * and the LR:PP and LR:RSSI lines. Malformed text must throw StatusException.
 */
package com.velnevo.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velnevo.CountryCode;
import com.velnevo.Products.ProductCode;
import com.velnevo.mic.MicShutdownReason;

import org.junit.Test;

public class EventsTest {

    /**
     * Wraps the rest of a Config line in the braces and blanks the parser expects.
     */
    private static ConfigEvent config(String s) {
        return new ConfigEvent("{ Config " + s + " }");
    }

    @Test
    public void configEventsByKey() {
        String[] keys = { "mode", "addr", "master", "frontlock", "pairlock", "xmtpower", "channel", "dip" };
        int[] types = { ConfigEvent.MODE, ConfigEvent.ADDR, ConfigEvent.MASTER, ConfigEvent.FRONTLOCK,
                ConfigEvent.PAIRINGLOCKED, ConfigEvent.XMTPOWER, ConfigEvent.NBCHANNEL, ConfigEvent.DIP };
        for (int i = 0; i < keys.length; i++) {
            // Each key gets a different value, 20 + i, so a value read from the wrong place would
            // show.
            ConfigEvent e = config(keys[i] + " " + (20 + i));
            assertEquals(keys[i], types[i], e.getType());
            assertEquals(20 + i, e.getValue());
        }
        // The ip key keeps its four numbers as text, each with a leading blank.
        assertEquals(" 127 0 0 1", config("ip 127 0 0 1").toString());
        assertEquals(ConfigEvent.BOOTED, config("booted").getType());
        assertEquals(CountryCode.JP, config("country 2").getCountryCode());
        // Country numbers go through CountryCode.byValue, which returns null for 9 because only 0
        // to 3 are defined.
        assertNull(config("country 9").getCountryCode());
        assertEquals("A1B2", config("license A1B2").toString());
        assertEquals(ProductCode.HD_DUAL, config("product 51").getProductCode());
        // A key the parser does not know gives UNKNOWN rather than an exception.
        assertEquals(ConfigEvent.UNKNOWN, config("colour 1").getType());
        // 19 is 16 + 3; it reads as zone 3 and audio master, while 3 alone is not master.
        ConfigEvent audio = config("mode 19");
        assertTrue(audio.getAudioMaster());
        assertEquals(3, audio.getAudioZone());
        assertFalse(config("mode 3").getAudioMaster());
    }

    @Test
    public void micStatusForEachCommand() throws Throwable {
        // The first number after the command is a zero-based mic index, printed one higher: 1
        // becomes Mic 2.
        assertEquals("Mic 2 type 3 codec 1", new MicStatus("{ Mic type 1 3 1 }").toString());
        assertEquals("Mic 1 mute: 1", new MicStatus("{ Mic muted 0 1 }").toString());
        assertEquals("Mic 3 lock: 0", new MicStatus("{ Mic lock 2 0 }").toString());
        assertEquals("Mic 3 lock: 1", new MicStatus("{ Mic locked 2 1 }").toString());
        MicStatus shut = new MicStatus("{ Mic shut 0 4 }");
        assertEquals(MicShutdownReason.SHTD_UNPAIRED, shut.getShutdownReason());
        assertEquals("Mic 1 shut(SHTD_UNPAIRED)", shut.toString());
        assertEquals("Mic 1 relink", new MicStatus("{ Mic relink 0 }").toString());
        // The two numbers after the index become the dotted version 1.2.3.
        assertEquals("Mic 1 version: 1.2.3", new MicStatus("{ Mic version 0 219 39 }").toString());
        assertEquals("Mic 1 gain: -6", new MicStatus("{ Mic gain 0 -6 }").toString());
        // pairing keeps its value but has no text of its own, so toString falls back to "Unknown
        // MIC event".
        MicStatus pairing = new MicStatus("{ Mic pairing 1 2 }");
        assertEquals(MicStatus.MIC_PAIRING_STARTED, pairing.getValue());
        assertEquals("Unknown MIC event", pairing.toString());
        // audio and out carry one number, which is taken as the value with no mic index.
        MicStatus audio = new MicStatus("{ Mic audio 5 }");
        assertEquals(MicStatus.MIC_AUDIO_CONFIG, audio.getEventType());
        assertEquals(5, audio.getValue());
        MicStatus out = new MicStatus("{ Mic out 7 }");
        assertEquals(MicStatus.MIC_OUT_EVENT, out.getEventType());
        assertEquals(7, out.getValue());
    }

    @Test
    public void versionPpAndRssiEventsAndTheirBadInput() throws Throwable {
        VersionStatus v = new VersionStatus("{ Version Topaz 2.1.0, built Dec 4 2014 }");
        // The month name Dec becomes 12 in the printed date.
        assertEquals("Topaz 2.1.0, built 12/4/2014", v.toString());
        assertEquals("Topaz", v.getSystem());
        PPEvent pp = new PPEvent("LR:PP {SHUT 2 4}");
        assertEquals(PPEvent.EventType.SHUT, pp.getEvent());
        assertEquals("pp SHUT 2 4", pp.toString());
        // An unknown event name inside LR:PP gives UNKNOWN, not an exception.
        assertEquals(PPEvent.EventType.UNKNOWN, new PPEvent("LR:PP {WAKE 2 4}").getEvent());
        // The numbers are taken in order as mic, frequency, slot and RSSI; changeMic(1) below
        // turns mic 3 into 11.
        RssiEvent rssi = new RssiEvent("LR:RSSI {3 5 7 40}");
        assertEquals(5, rssi.getFreq());
        assertEquals(7, rssi.getSlot());
        assertEquals(40, rssi.getRssi());
        assertEquals(3, rssi.getMic());
        rssi.changeMic(1);
        assertEquals(11, rssi.getMic());

        String[] bad = { "{ Version }", "LR:PP {SHUT two 4}", "LR:RSSI {3 5}" };
        for (String s : bad) {
            // The text's prefix picks which constructor runs, and each of these bad inputs must
            // throw StatusException.
            try {
                if (s.startsWith("{")) {
                    new VersionStatus(s);
                } else if (s.startsWith("LR:PP")) {
                    new PPEvent(s);
                } else {
                    new RssiEvent(s);
                }
                fail(s);
            } catch (StatusException expected) {
            }
        }
    }
}

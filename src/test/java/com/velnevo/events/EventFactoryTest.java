/*
 * Feeds text to an EventFactory and checks two things: what filterEvent returns, which is the text
 * with the events cut out, and which events reach the registered StatusListener, in order.
 */
package com.velnevo.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventFactoryTest {
    private final EventFactory factory = new EventFactory();
    private final List<BaseEvent> heard = new ArrayList<BaseEvent>();
    private final StatusListener listener = e -> heard.add(e.getBaseEvent());

    @Test
    public void returnsTheTextAndHandsEachEventToItsListeners() {
        factory.addStatusListener(listener);
        // Only the braced event is cut, so the blanks on both sides stay and two spaces remain.
        assertEquals("abc  def", factory.filterEvent("abc { Config mode 2 } def"));
        // Line ends after each event are dropped along with it.
        assertEquals("", factory.filterEvent("{ Mic muted 1 1 }\r\n{ Version Topaz 2.1.0, built Mar 4 2014 }\n"));
        assertEquals(3, heard.size());
        assertEquals(ConfigEvent.MODE, ((ConfigEvent) heard.get(0)).getType());
        assertEquals(MicStatus.MIC_MUTED_EVENT, ((MicStatus) heard.get(1)).getEventType());
        assertEquals("2.1.0", ((VersionStatus) heard.get(2)).getVersion());
    }

    @Test
    public void anEventMayComeInPieces() {
        factory.addStatusListener(listener);
        // An unclosed event is held back: "x" is returned now, and the event is parsed once " 37
        // }" closes it two calls later.
        assertEquals("x", factory.filterEvent("x{ Mic"));
        assertEquals("", factory.filterEvent(" bat 2"));
        assertEquals("y", factory.filterEvent(" 37 }\ny"));
        assertEquals(1, heard.size());
        // Mic index 2 is shown as Mic 3, and 37 as 3.70000 volts.
        assertEquals("Mic 3 battery: 3.70000 Volts", heard.get(0).toString());
    }

    @Test
    public void malformedEventsAreLoggedAndRemovedListenersHearNothing() {
        factory.addStatusListener(listener);
        // Each malformed event, including "{Config" without a blank, is cut from the text but
        // reaches no listener.
        assertEquals("", factory.filterEvent("{ Mic type x }{Config booted }{ Version }"));
        assertTrue(heard.isEmpty());
        factory.removeStatusListener(listener);
        factory.filterEvent("{ Config booted }");
        assertTrue(heard.isEmpty());
    }
}

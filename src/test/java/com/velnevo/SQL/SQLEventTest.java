/*
 * Checks that an SQLEvent's type letter picks its DataType, 'F' for FLOAT and 'S' for STRING, and
 * that an int, a float and a string each read back from the index they were set at.
 */
package com.velnevo.SQL;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SQLEventTest {

    @Test
    public void keepsTypedValuesAtTheirIndex() {
        SQLEvent e = new SQLEvent('F');
        assertEquals(SQLEvent.DataType.FLOAT, e.getType());
        assertEquals(SQLEvent.DataType.STRING, new SQLEvent('S').getType());
        e.setInt(0, 7);
        e.setFloat(1, 2.5f);
        e.setString(2, "mic");
        assertEquals(7, e.getInt(0), 0);
        assertEquals(2.5f, e.getFloat(1), 0);
        assertEquals("mic", e.getString(2));
    }
}

/*
 * Checks the RSSI table's shape for a country and density, and where a cell's data lands.
 */
package com.velnevo.dect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velnevo.CountryCode;

import org.junit.Test;

public class RssiDataModelTest {

    @Test
    public void rowsColumnsAndCellsByCountryAndDensity() {
        // US at low density gives 5 rows and 6 columns, with names for slot pairs; EU at high
        // density doubles both, one slot per column.
        RssiDataModel us = new RssiDataModel(CountryCode.US, false);
        assertEquals(5, us.getRowCount());
        assertEquals(6, us.getColumnCount());
        assertEquals("Slot 4-5", us.getColumnName(2));
        RssiDataModel eu = new RssiDataModel(CountryCode.EU, true);
        assertEquals(10, eu.getRowCount());
        assertEquals(12, eu.getColumnCount());
        assertEquals("Slot 7", eu.getColumnName(7));

        RssiData data = new RssiData();
        data.setRssi(2, 63, 4, 9);
        us.setValueAt(data, 1, 9);   // low density: slots 8 and 9 share column 4
        assertSame(data, us.getValueAt(1, 4));
        // The renderer hands back the stored data object itself as the cell component.
        assertSame(data, us.getTableCellRendererComponent(null, null, false, false, 1, 4));
        eu.setValueAt(data, 1, 9);
        assertSame(data, eu.getValueAt(1, 9));
        // The cell's HTML text names the mic, shown as M3 here, next to the value 63, and gives a
        // dBm reading.
        assertTrue(data.getText(), data.getText().contains("<b>M3</b> 63"));
        assertTrue(data.getText(), data.getText().contains("-28.0 dBm"));
    }
}

/*
 * Types gains into a GainSlider's text field and moves its knob, checking the clamped text, the
 * knob position and what the listeners hear.
 */
package com.velnevo.ui;

import static com.velnevo.Gui.find;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.Test;

public class GainSliderTest {

    @Test
    public void aTypedGainIsClampedMovesTheSliderAndIsTold() {
        GainSlider slider = new GainSlider();
        slider.setRange(-10, 10);
        // Gain indices 0 to 40 cover -10 to 10 dB, so the index is (dB + 10) * 2: -2.5 dB gives 15
        // and 2.0 dB gives 24.
        slider.setGainRange(0, 40, -10f, 10f);
        slider.setChannel(3);
        List<String> told = new ArrayList<String>();
        slider.addGainSliderListener((channel, dB, fix) -> told.add(channel + " " + dB + " " + fix));
        JTextField field = find(slider, JTextField.class, f -> true);
        JSlider knob = find(slider, JSlider.class, s -> true);

        // 25 and -25 are clamped to 10 and -10; the knob shows twice the dB, so -2.5 puts it at
        // -5.
        String[] typed = { "25", "-25", "-2.5" };
        String[] shown = { "10.0", "-10.0", "-2.5" };
        int[] position = { 20, -20, -5 };
        for (int i = 0; i < typed.length; i++) {
            field.setText(typed[i]);
            field.postActionEvent();
            assertEquals(shown[i], field.getText());
            assertEquals(position[i], knob.getValue());
        }
        knob.setValue(4);
        assertEquals("2.0", field.getText());
        assertEquals(Arrays.asList("3 10.0 40", "3 -10.0 0", "3 -2.5 15", "3 2.0 24"), told);

        // Index 10 gives -5.0 dB and knob -10, but setGainIx tells no listener, so the count stays
        // at 4.
        slider.setGainIx(10);
        assertEquals("-5.0", field.getText());
        assertEquals(-10, knob.getValue());
        assertEquals(4, told.size());
    }
}

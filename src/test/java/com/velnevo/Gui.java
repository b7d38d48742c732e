/*
 * Drives Swing windows from test threads. waitFor polls a condition until it holds, and approve
 * uses it to retry openChooser until a showing dialog appears, then selects and approves a file on
 * the event thread. find walks a component tree for the first match.
 */
package com.velnevo;

import static org.junit.Assert.assertTrue;

import com.velnevo.thread.Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * What a user does in the tests' windows.
 */
public class Gui {

    public static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms; once 10 seconds pass without the condition holding, the assertion
        // fails the test instead of waiting forever.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Util.Sleep(20);
        }
    }

    /** Picks the file in the file chooser that is open, and approves it. */
    public static void approve(final File file) throws Exception {
        // A one-element array lets the lambda store the chooser it found for the next step.
        final JFileChooser[] chooser = new JFileChooser[1];
        waitFor(() -> (chooser[0] = openChooser()) != null);
        SwingUtilities.invokeAndWait(() -> {
            chooser[0].setSelectedFile(file);
            chooser[0].approveSelection();
        });
    }

    /** The first component of the type under root that matches. */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> matches) {
        // Depth first: a component is tested before its children, so an outer match wins over a
        // nested one.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && matches.test(type.cast(c))) {
                return type.cast(c);
            }
            T found = (c instanceof Container) ? find((Container) c, type, matches) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JFileChooser openChooser() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof JDialog) {
                // Takes the first showing JDialog and casts the first component of its content
                // pane to JFileChooser.
                return (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
            }
        }
        return null;
    }
}

/*
 * Opens a Swing window with a DECT monitor's chart and a row of buttons that drive it. startup
 * takes the first monitor the finder reports, or a bare DECTMonitor when none is attached. It then
 * sets the country and the chart, builds the panel and starts collecting data. Each button runs
 * the @Action method of the same name, and most of these pass straight to the monitor. The
 * file-based actions first ask for a file through chooseFile and do nothing if the dialog is
 * cancelled.
 */
package dectmonitor;

import com.velnevo.CountryCode;
import com.velnevo.dectmonitor.Chart;
import com.velnevo.dectmonitor.DECTMonitor;
import com.velnevo.dectmonitor.DECTMonitorFinder;
import com.velnevo.dialog.FileChooserDialog;
import com.velnevo.firmware.FirmwareBundle;
import com.velnevo.thread.StopableThread;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The DECT Monitor program: one curve per DECT band, drawn from the RSSI that the monitor streams.
 * The first argument is the country (EU, US, JP or CN), EU when there is none.
 */
public class DECTMonitorApp extends SingleFrameApplication {
    static Logger theLogger = Logger.getRootLogger();

    private static final String[] ACTIONS = { "program", "live", "squelchUp", "squelchDown", "shiftLeft", "shiftRight",
            "record", "stopRecording", "play", "pause", "resume" };

    private CountryCode country = CountryCode.EU;
    private DECTMonitor monitor;

    public static void main(String[] args) {
        launch(DECTMonitorApp.class, args);
    }

    @Override
    protected void initialize(String[] args) {
        if (args.length > 0) {
            // valueOf accepts only the exact constant name, such as EU; lowercase or unknown text
            // throws IllegalArgumentException.
            country = CountryCode.valueOf(args[0]);
        }
    }

    @Override
    protected void startup() {
        DECTMonitorFinder finder = new DECTMonitorFinder();
        // Without a monitor, a recording can still be played
        monitor = (finder.getNumberOfDevices() > 0) ? finder.getMonitor(0) : new DECTMonitor();
        // The country and the display are set before collectData starts, so the first data drawn
        // already uses them.
        monitor.setCountryCode(country);
        // The chart title comes from the application's resource bundle under the key
        // Application.title.
        Chart chart = new Chart(getContext().getResourceMap().getString("Application.title"));
        monitor.setDisplay(chart);

        JPanel buttons = new JPanel();
        ActionMap actionMap = getContext().getActionMap();
        for (String action : ACTIONS) {
            buttons.add(new JButton(actionMap.get(action)));
        }
        JLabel squelch = new JLabel();
        JLabel time = new JLabel();
        JPanel status = new JPanel();
        status.add(squelch);
        status.add(time);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(status, BorderLayout.NORTH);
        panel.add(chart.getPanel(), BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);

        // The monitor keeps these labels and writes the squelch and time into them; they sit in
        // the NORTH strip above the chart.
        monitor.setStatusLabel(squelch, time);
        monitor.collectData();
        show(panel);
    }

    @Override
    protected void shutdown() {
        // The app's worker threads are stopped before the framework closes the window and exits.
        StopableThread.stopAllThreads();
        super.shutdown();
    }

    @Action
    public void program() {
        File file = chooseFile("firmware", false);
        if (file == null) return;
        try {
            FirmwareBundle fb = new FirmwareBundle(file.getPath());
            // A running reader would eat the boot loader's answers
            monitor.stopReader();
            monitor.programMonitor(fb);
            // The bundle is closed only after programming has returned.
            fb.close();
            // The reader was stopped above, so the monitor is connected again and data collection
            // resumes on the new firmware.
            monitor.connect();
            monitor.collectData();
        } catch (IOException ex) {
            // Any IOException from opening the bundle or programming the monitor ends here and is
            // only logged.
            theLogger.error("Not a firmware bundle: " + file, ex);
        }
    }

    @Action
    public void live() {
        monitor.startReader();
        monitor.collectData();
    }

    @Action
    public void squelchUp() {
        monitor.shiftUp();
    }

    @Action
    public void squelchDown() {
        monitor.shiftDown();
    }

    @Action
    public void shiftLeft() {
        monitor.shiftLeft();
    }

    @Action
    public void shiftRight() {
        monitor.shiftRight();
    }

    @Action
    public void record() {
        File file = chooseFile("recording", true);
        if (file == null) return;
        try {
            // FileOutputStream creates the file, or empties an existing one, before recording
            // starts.
            monitor.startRecording(new FileOutputStream(file));
        } catch (IOException ex) {
            theLogger.error("Cannot record to " + file, ex);
        }
    }

    @Action
    public void stopRecording() {
        monitor.stopRecording();
    }

    @Action
    public void play() {
        File file = chooseFile("recording", false);
        if (file == null) return;
        try {
            // Playback reads from this stream in place of the device; live() then restarts the
            // reader and collection.
            monitor.play(new FileInputStream(file));
            // A reader ends with its playback: start it again
            live();
        } catch (IOException ex) {
            theLogger.error("Cannot play " + file, ex);
        }
    }

    @Action
    public void pause() {
        monitor.pause();
    }

    @Action
    public void resume() {
        // Resuming calls play() with no stream, so playback continues from where pause left it.
        monitor.play();
    }

    private File chooseFile(String key, boolean save) {
        FileChooserDialog fc = new FileChooserDialog(key);
        // The save dialog is used for recording and the open dialog for firmware and playback,
        // both keyed by the same name string.
        int rc = save ? fc.showSaveDialog(getMainFrame()) : fc.showOpenDialog(getMainFrame());
        // Cancel or close gives null, which every caller checks before going on.
        return (rc == JFileChooser.APPROVE_OPTION) ? fc.getSelectedFile() : null;
    }
}

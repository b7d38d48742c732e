/*
 * A named, ordered list of command lines that registers itself with MacroManager on construction
 * and is replayed through a ChatInputSender. execute walks the lines from the shared index,
 * sending each plain line and evaluating lines that start with "!" in BeanShell. reset must run
 * first to replay from the start, which MacroManager.getMacro does. Lines after the first are
 * spaced by the delay in milliseconds.
 */
package com.velnevo.macro;

import bsh.EvalError;

import com.velnevo.chat.ChatInputSender;
import com.velnevo.cli.Interpretor;
import com.velnevo.thread.Util;

import java.util.Collection;
import java.util.Vector;

public class Macro {

    public Macro(String name) {
        this.name = name;
        lines = new Vector<String>();
        // Registration is by name, so a new macro replaces any earlier one with the same name.
        MacroManager.addMacro(this);
    }

    public void setChatInputSender(ChatInputSender cis) {
        this.cis = cis;
    }

    /**
     * The sender must be set first; hasMoreLines and getNextLine advance the same index.
     */
    public void execute() {
        MacroManager.theLogger.info("Executing " + getName());
        try {
            while (hasMoreLines()) {
                cis.sendCommand(getNextLine());
            }
        } catch (MacroExceptionEnd end) {
        } catch (MacroException ex) {
            MacroManager.theLogger.error("Macro error: ", ex);
            Collection<Macro> c = MacroManager.getAll();
            MacroManager.theLogger.info("Current macros:");
            for (Macro x : c)
                MacroManager.theLogger.info("  " + x.getName());
        }
    }

    public void reset() {
        index = 0;
    }

    public void setDelay(int ms) {
        delay = ms;
    }

    public int getDelay() {
        return delay;
    }

    public String getName() {
        return name;
    }

    public void addLine(String line) {
        lines.add(line);
    }

    private boolean hasMoreLines() {
        return (index < lines.size());
    }

    private String getNextLine() throws MacroException {
        String line;
        while (true) {
            if (index < lines.size()) {
                // There is no pause before the first line, but "!" lines count too, so each of
                // them adds one delay.
                if (index > 0)
                    Util.Sleep(getDelay());
                line = lines.get(index++);
                MacroManager.theLogger.debug(line);
                if (!line.startsWith("!"))
                    break;
                // Lines starting with '!' are evaluated by BeanShell
                try {
                    Interpretor.BeanShell.eval(line.substring(1));
                }  catch (EvalError ex) {
                    MacroManager.theLogger.debug("Exception in macro: " + ex);
                }
            } else
                throw new MacroExceptionEnd(name);
        }
        return line;
    }

    private String   name;
    private int      delay = 10;      // milli seconds
    private Vector<String>  lines;
    private int      index;

    private ChatInputSender cis;


}

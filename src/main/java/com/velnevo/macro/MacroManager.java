/*
 * Static registry of macros keyed by name, plus a search path for loading macro scripts on demand
 * through the shared BeanShell interpreter. getMacro returns a known macro, or else sources name +
 * ".bsh" from each path in turn and expects the script to create and register that macro; the
 * macro returned is always rewound. Creating an instance exposes it to scripts so they can call
 * newMacro. The class also holds a process-wide product type, Opal by default.
 */
package com.velnevo.macro;

import bsh.EvalError;

import com.velnevo.cli.Interpretor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MacroManager {
    public final static String ScriptInit = "cp.bsh";
    public static Logger theLogger = Logger.getLogger(MacroManager.class);

    public MacroManager() {
        init();
    }

    private void init() {
        try {
            // Scripts reach this object under the name MacroManager, which is how they call
            // newMacro.
            Interpretor.BeanShell.set("MacroManager", this);
        } catch (bsh.EvalError ex) {
            theLogger.debug("Cannot export: ", ex);
        }
    }

    public static void setProductType(ProductType p) {
        producttype = p;
    }

    public static ProductType getProductType() {
        return producttype;
    }

    public static void addMacro(Macro m) {
        allMacro.put(m.getName(), m);
    }

    public static void addPath(String path) {
        allPath.add(path);
    }

    private static boolean searchPath(String path, String macro) {
        // The path is prepended as is, so it must end with a separator to name a file inside a
        // directory.
        String fileName = path + macro;
        boolean found = false;
        try {
            try {
                Interpretor.BeanShell.source(fileName);
                // Found means the file was sourced without error, not that it defined the macro
                // asked for.
                found = true;
            } catch (FileNotFoundException ex) {
                // ignore this error.
            } catch (IOException ex) {
                theLogger.error("Error reading file " + fileName, ex);
            } catch (EvalError ex) {
                theLogger.error("Error in file " + fileName, ex);
            }
        } catch (Throwable e) {

        }
        return found;
    }

    private static boolean searchMacro(String name) {
        String MacroFile = name + ".bsh";
        // Paths are tried in the order they were added; the first file that sources cleanly stops
        // the search.
        for (String path : allPath) {
            if (searchPath(path, MacroFile) == true) {
                return true;
            }
        }
        return false;
    }

    public static Macro getMacro(String name) throws MacroException {
        Macro m = allMacro.get(name);
        if (m == null) {
            if (searchMacro(name) == false)
                throw new MacroException("No such macro " + name);
            else
                m = allMacro.get(name);
        }
        m.reset();
        return m;
    }

    public static void readInitFile(String file) {
        try {
            // Lets scripts sourced from the init file log through the same logger.
            Interpretor.BeanShell.set("theLogger", theLogger);
        } catch (EvalError ex) {
            theLogger.error("Cannot export theLogger: " + ex.getMessage());
        }
        try {
            Interpretor.BeanShell.source(file);
        } catch (FileNotFoundException ex) {
            // A missing init file is logged only at debug level and otherwise ignored.
            theLogger.debug("File not found: " + file);
        } catch (IOException ex) {
            theLogger.debug("IO error: " + file);
        } catch (EvalError ex) {
            theLogger.error("Eval error: " + ex.getMessage());
        }
    }

    public Macro newMacro(String name) {
        // Construction alone registers the macro with the static map.
        Macro m = new Macro(name);
        theLogger.info("Added macro " + name);
        return m;
    }

    public static Collection<Macro> getAll() {
        // HashMap.values returns a live view, so macros added later appear in it.
        Collection<Macro> c = allMacro.values();
        return c;
    }

    private static HashMap<String, Macro> allMacro = new HashMap<String, Macro>();
    private static Vector<String>         allPath  = new Vector<String>();
    private static ProductType producttype = ProductType.Opal;
}

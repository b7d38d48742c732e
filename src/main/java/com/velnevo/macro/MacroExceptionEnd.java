/*
 * MacroException signalling that the named macro has run out of lines.
 */
package com.velnevo.macro;

public class MacroExceptionEnd extends MacroException {

    public MacroExceptionEnd(String name) {
        super("End of macro " + name);
    }
}

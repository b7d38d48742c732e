/*
 * Checked exception for macro lookup and playback errors; its toString prefixes the stored
 * message.
 */
package com.velnevo.macro;

public class MacroException extends Exception {

    private String message;

    public MacroException(String message) {
        this.message = message;
    }

    public String toString() {
        return "MacroException " + message;
    }

}

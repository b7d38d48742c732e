/*
 * Checked throwable with no fields or message, extending Throwable directly.
 */
package com.velnevo.usb;

public class NoMICException extends Throwable {
    
}

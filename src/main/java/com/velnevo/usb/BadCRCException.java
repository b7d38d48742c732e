/*
 * Checked throwable with no fields or message; it extends Throwable directly, not Exception.
 */
package com.velnevo.usb;

public class BadCRCException extends Throwable {
    
}

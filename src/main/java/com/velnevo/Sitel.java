/*
 * Loads the boot loader image from a class-path resource named relative to this class's package,
 * and returns it as an array of unsigned byte values.
 */
package com.velnevo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Sitel {

    public enum Processor { Sitel_14480 }

    public final static String BootLoader = "sitel_boot.bin";

    /**
     * The boot loader sent to the chip's UART boot ROM, one byte (0 to 255) per entry.
     */
    public int[] getBootLoaderCode() throws IOException {
        InputStream is = Sitel.class.getResourceAsStream(BootLoader);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = is.read()) != -1) {
                bos.write(b);
            }
        } finally {
            is.close();
        }
        byte[] bytes = bos.toByteArray();
        int[] code = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns Java's signed bytes into the 0 to 255 range, so a byte read as -1
            // becomes 255.
            code[i] = bytes[i] & 0xff;
        }
        return code;
    }
}

package com.velnevo.encryption;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES decryption of firmware entries, with the 8-byte key handed in by the caller.
 */
public class DesCipher {

    private final SecretKeySpec key;

    public DesCipher(byte[] key) {
        this.key = new SecretKeySpec(key, "DES");
    }

    /**
     * Returns a stream that decrypts the given one as it is read.
     */
    public InputStream getDECipher(InputStream is) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new CipherInputStream(is, cipher);
        } catch (GeneralSecurityException ex) {
            throw new IOException("Cannot decrypt: " + ex.getMessage());
        }
    }
}

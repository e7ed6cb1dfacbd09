/*
 * Encrypts and decrypts strings with AES in ECB mode under one fixed key, with ByteCodec
 * converting both the key and the ciphertext between text and bytes. encrypt space-pads its input
 * to a multiple of 16 characters before encrypting, so decrypt returns the text with those
 * trailing spaces still attached. decrypt returns null when any step throws, for example on
 * malformed input or a ciphertext made under another key.
 */
package com.solsatra.android.wrapper;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil
{
    private static String secretKey;
    
    static {
        CipherUtil.secretKey = "SECRET_KEY_PLACEHOLDER";
    }
    
    public static String encrypt(String s) {
        byte[] array = null;
        try {
            // Pad the input with spaces up to a multiple of the AES block size
            int n;
            // For a 5-character input n is 11, giving 16 characters. For a 32-character input n is
            // 16, so no padding is added.
            if ((n = 16 - s.length() % 16) > 0 && n < 16) {
                final StringBuffer sb;
                (sb = new StringBuffer(s.length() + n)).insert(0, s);
                while (n > 0) {
                    sb.append(" ");
                    --n;
                }
                s = sb.toString();
            }
            final SecretKeySpec key = new SecretKeySpec(ByteCodec.decode(CipherUtil.secretKey), "AES");
            final Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
            instance.init(Cipher.ENCRYPT_MODE, key);
            array = instance.doFinal(s.getBytes());
        }
        catch (Exception ex) {}
        return new String(ByteCodec.encode(array));
    }
    
    public static String decrypt(final String s) {
        byte[] array = null;
        try {
            final SecretKeySpec key = new SecretKeySpec(ByteCodec.decode(CipherUtil.secretKey), "AES");
            final Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
            instance.init(Cipher.DECRYPT_MODE, key);
            array = instance.doFinal(ByteCodec.decode(s));
        }
        catch (Exception ex) {
            return null;
        }
        return new String(array);
    }
}

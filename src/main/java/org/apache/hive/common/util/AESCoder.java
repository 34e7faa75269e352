package org.apache.hive.common.util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of column values and of their keys.
 */
public final class AESCoder {

    private static final String KEY_ALGORITHM = "AES";

    private AESCoder() {
    }

    /**
     * Derives a 128-bit key from a seed: the same seed gives the same key on every JVM.
     */
    public static byte[] initSecondRoundKey(byte[] seed) throws GeneralSecurityException {
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 16);
    }

    /**
     * AES/ECB/PKCS5Padding.
     *
     * @param mode Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
     */
    public static byte[] doCryption(byte[] data, byte[] key, int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, KEY_ALGORITHM));
        return cipher.doFinal(data);
    }

    /**
     * AES/CBC/PKCS5Padding.
     *
     * @param mode Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
     */
    public static byte[] doCryptionCBC(byte[] data, byte[] key, IvParameterSpec iv, int mode)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, KEY_ALGORITHM), iv);
        return cipher.doFinal(data);
    }
}

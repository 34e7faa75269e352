package org.apache.hive.common.util;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * SM4 encryption of column values and of their keys.
 */
public final class SM4Coder {

    private static final Provider PROVIDER = new BouncyCastleProvider();

    private static final int BLOCK_SIZE = 16;

    private SM4Coder() {
    }

    /**
     * Derives a 128-bit key from a seed, as {@link AESCoder#initSecondRoundKey} does.
     */
    public static byte[] initSecondRoundKey(byte[] seed) throws GeneralSecurityException {
        return AESCoder.initSecondRoundKey(seed);
    }

    /**
     * SM4/ECB. Encryption pads data with zero bytes to a whole block; decryption
     * leaves them in place.
     *
     * @param mode Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
     */
    public static byte[] doCryption(byte[] data, byte[] key, int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("SM4/ECB/NoPadding", PROVIDER);
        cipher.init(mode, new SecretKeySpec(key, "SM4"));
        if (mode == Cipher.ENCRYPT_MODE) {
            data = Arrays.copyOf(data, (data.length + BLOCK_SIZE - 1) / BLOCK_SIZE * BLOCK_SIZE);
        }
        return cipher.doFinal(data);
    }
}

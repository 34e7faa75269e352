package org.apache.hive.common.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Decrypts the table keys that the key chain and the job's credentials hold.
 */
public final class EncryptDecryptUtil {

    private EncryptDecryptUtil() {
    }

    /**
     * Decrypts hex text that was AES encrypted under the key derived from secret.
     */
    public static String decrypt(String hexCipher, String secret) throws IOException {
        try {
            byte[] key = AESCoder.initSecondRoundKey(secret.getBytes(StandardCharsets.UTF_8));
            byte[] plain = AESCoder.doCryption(parseHexStr2Byte(hexCipher), key, Cipher.DECRYPT_MODE);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Decrypts hex text encrypted under the product's own secret, its class name.
     */
    public static String decrypt(String hexCipher) throws IOException {
        return decrypt(hexCipher, EncryptDecryptUtil.class.getName());
    }

    /**
     * Hex digits to bytes.
     *
     * @throws IllegalArgumentException on an odd length or a non-hex digit
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        try {
            return Hex.decodeHex(hexStr.toCharArray());
        } catch (DecoderException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

package org.apache.hadoop.hive.serde2.lazy;

import org.apache.hive.common.util.EncryptDecryptUtil;

/**
 * Helpers for reading field text.
 */
public final class LazyUtils {

  private LazyUtils() {
  }

  /**
   * Hex digits to bytes: "0aFF" gives 0x0a 0xff.
   *
   * @throws IllegalArgumentException on an odd length or a non-hex digit
   */
  public static byte[] convertHexStringToBinary(String hexString) {
    return EncryptDecryptUtil.parseHexStr2Byte(hexString);
  }
}

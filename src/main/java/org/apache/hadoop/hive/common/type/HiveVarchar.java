package org.apache.hadoop.hive.common.type;

/**
 * The value of a Hive VARCHAR column: at most its maximum length of characters.
 */
public class HiveVarchar {

  private final String value;

  public HiveVarchar(String val, int maxLength) {
    if (val.codePointCount(0, val.length()) > maxLength) {
      val = val.substring(0, val.offsetByCodePoints(0, maxLength));
    }
    this.value = val;
  }

  @Override
  public String toString() {
    return value;
  }
}

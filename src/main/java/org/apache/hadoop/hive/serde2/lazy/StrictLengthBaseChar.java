/*
 * Lets a char value record and report whether it went over its maximum length.
 */
package org.apache.hadoop.hive.serde2.lazy;

public interface StrictLengthBaseChar {
  
  boolean isExceedingMaxLength();

  void setExceedingMaxLength(boolean exceedingMaxLength);
}

package org.apache.hadoop.hive.common.type;

import java.sql.Date;

/**
 * The value of a Hive DATE column.
 */
public class HiveDate extends Date {

  private static final long serialVersionUID = 1L;

  private HiveDate(long date) {
    super(date);
  }

  /**
   * @param s a date as yyyy-[m]m-[d]d
   * @throws IllegalArgumentException when s is no such date
   */
  public static HiveDate valueOf(String s) {
    return new HiveDate(Date.valueOf(s).getTime());
  }
}

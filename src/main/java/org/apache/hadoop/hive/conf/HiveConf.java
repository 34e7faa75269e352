package org.apache.hadoop.hive.conf;

import org.apache.hadoop.conf.Configuration;

/**
 * Hive's configuration.
 */
public class HiveConf extends Configuration {

  private boolean isSparkConfigUpdated = false;

  /**
   * The settings this module reads, with their names and defaults.
   */
  public static enum ConfVars {
    // folder of the tables' column encryption keys, such as hdfs:///user/hive/keychain
    HIVE_KEYCHAIN_DIR("hive.keychain.dir", "");

    public final String varname;
    public final String defaultStrVal;

    ConfVars(String varname, String defaultStrVal) {
      this.varname = varname;
      this.defaultStrVal = defaultStrVal;
    }
  }

  public static String getVar(Configuration conf, ConfVars var) {
    return conf.get(var.varname, var.defaultStrVal);
  }

  public boolean getSparkConfigUpdated() {
    return isSparkConfigUpdated;
  }

  /**
   * Marks that a setting the Spark session must see has changed.
   */
  public void setSparkConfigUpdated(boolean isSparkConfigUpdated) {
    this.isSparkConfigUpdated = isSparkConfigUpdated;
  }
}

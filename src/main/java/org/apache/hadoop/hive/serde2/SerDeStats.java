package org.apache.hadoop.hive.serde2;

/**
 * Statistics a SerDe gathers while it works.
 */
public class SerDeStats {
}

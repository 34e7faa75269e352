package org.apache.hadoop.hive.serde2.objectinspector.primitive;

import org.apache.hadoop.hive.common.type.HiveTime;
import org.apache.hadoop.hive.serde2.io.HiveTimeWritable;

public interface SettableTimeObjectInspector extends TimeObjectInspector {

  Object create(HiveTime value);

  /**
   * Set the field to the provided value and return it. If the value is null, return null.
   */
  Object set(Object o, HiveTime value);

  Object set(Object o, HiveTimeWritable value);

}

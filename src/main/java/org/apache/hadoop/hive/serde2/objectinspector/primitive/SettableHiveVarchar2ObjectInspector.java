package org.apache.hadoop.hive.serde2.objectinspector.primitive;

import org.apache.hadoop.hive.common.type.HiveVarchar2;

/**
 * SettableHiveVarchar2ObjectInspector works on HiveVarchar2 objects and
 * can enforce maxLength settings.
 *
 */
public interface SettableHiveVarchar2ObjectInspector
  extends HiveVarchar2ObjectInspector {

  Object set(Object o, HiveVarchar2 value);
  Object set(Object o, String value);
  Object create(HiveVarchar2 value);
}

package org.apache.hadoop.hive.serde2.objectinspector.primitive;

import org.apache.hadoop.hive.common.Dialect;
import org.apache.hadoop.hive.common.type.HiveVarchar2;
import org.apache.hadoop.hive.serde2.io.HiveVarchar2Writable;

/**
 * HiveVarchar2ObjectInspector works on HiveVarchar2 objects.
 *
 */
public interface HiveVarchar2ObjectInspector extends HiveBaseCharObjectInspector {

  /**
   * Get the HiveVarchar2Writable for the given object.
   *
   * @param o  Object
   * @return HiveVarchar2Writable object
   */
  HiveVarchar2Writable getPrimitiveWritableObject(Object o);

  /**
   *
   * @param o  Object
   * @return HiveVarchar2
   */
  HiveVarchar2 getPrimitiveJavaObject(Object o);

  /**
   * Get the dialect
   */
  Dialect getDialect();
}

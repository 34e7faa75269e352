/*
 * Varchar2 writable inspector that also carries one fixed value, set by the two-argument
 * constructor and left null by the no-argument one.
 */
package org.apache.hadoop.hive.serde2.objectinspector.primitive;

import org.apache.hadoop.hive.serde2.io.HiveVarchar2Writable;
import org.apache.hadoop.hive.serde2.objectinspector.ConstantObjectInspector;
import org.apache.hadoop.hive.serde2.typeinfo.Varchar2TypeInfo;

public class WritableConstantHiveVarchar2ObjectInspector
  extends WritableHiveVarchar2ObjectInspector implements
    ConstantObjectInspector {

  protected HiveVarchar2Writable value;
  WritableConstantHiveVarchar2ObjectInspector() {
    super();
  }
  WritableConstantHiveVarchar2ObjectInspector(Varchar2TypeInfo typeInfo,
      HiveVarchar2Writable value) {
    super(typeInfo);
    this.value = value;
  }

  /**
   * Returns the stored writable itself, not a copy, so a caller that changes it changes the
   * constant.
   */
  @Override
  public HiveVarchar2Writable getWritableConstantValue() {
    return value;
  }

}

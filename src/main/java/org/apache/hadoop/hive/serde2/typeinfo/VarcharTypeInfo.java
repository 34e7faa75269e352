/*
 * Holds a varchar column's length, from which the name is rebuilt: 20 gives varchar(20).
 */
package org.apache.hadoop.hive.serde2.typeinfo;

import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector.PrimitiveCategory;

/**
 * The type varchar(length).
 */
public class VarcharTypeInfo extends PrimitiveTypeInfo {

  private final int length;

  VarcharTypeInfo(int length) {
    super("varchar(" + length + ")", PrimitiveCategory.VARCHAR);
    this.length = length;
  }

  public int getLength() {
    return length;
  }
}

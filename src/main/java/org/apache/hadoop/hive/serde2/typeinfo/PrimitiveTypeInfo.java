/*
 * Holds a primitive column's type name and category, both fixed at construction.
 */
package org.apache.hadoop.hive.serde2.typeinfo;

import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector.PrimitiveCategory;

/**
 * The type of a primitive column, such as int, string or decimal(10,2).
 */
public class PrimitiveTypeInfo extends TypeInfo {

  private final String typeName;
  private final PrimitiveCategory primitiveCategory;

  /**
   * Package-private, so instances come from this package; TypeInfoUtils passes the name lowercased
   * and without whitespace, such as int.
   */
  PrimitiveTypeInfo(String typeName, PrimitiveCategory primitiveCategory) {
    this.typeName = typeName;
    this.primitiveCategory = primitiveCategory;
  }

  @Override
  public String getTypeName() {
    return typeName;
  }

  public PrimitiveCategory getPrimitiveCategory() {
    return primitiveCategory;
  }
}

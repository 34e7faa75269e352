/*
 * Holds the precision and scale of a decimal column, as TypeInfoUtils reads them.
 */
package org.apache.hadoop.hive.serde2.typeinfo;

import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector.PrimitiveCategory;

/**
 * The type decimal(precision,scale).
 */
public class DecimalTypeInfo extends PrimitiveTypeInfo {

  private final int precision;
  private final int scale;

  DecimalTypeInfo(int precision, int scale) {
    // The type name is rebuilt from the numbers: precision 10 and scale 2 give decimal(10,2).
    super("decimal(" + precision + "," + scale + ")", PrimitiveCategory.DECIMAL);
    this.precision = precision;
    this.scale = scale;
  }

  public int precision() {
    return precision;
  }

  public int scale() {
    return scale;
  }
}

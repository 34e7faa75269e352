/*
 * Picks an inspector for a primitive type: decimal types get one that applies the column's
 * precision and scale, all others one that returns values as they are.
 */
package org.apache.hadoop.hive.serde2.objectinspector.primitive;

import org.apache.hadoop.hive.common.type.HiveDecimal;
import org.apache.hadoop.hive.serde2.typeinfo.DecimalTypeInfo;
import org.apache.hadoop.hive.serde2.typeinfo.PrimitiveTypeInfo;

/**
 * Creates inspectors of primitive values.
 */
public final class PrimitiveObjectInspectorFactory {

  private PrimitiveObjectInspectorFactory() {
  }

  /**
   * Each call returns a new inspector.
   */
  public static AbstractPrimitiveJavaObjectInspector getPrimitiveJavaObjectInspector(
      PrimitiveTypeInfo typeInfo) {
    if (typeInfo instanceof DecimalTypeInfo) {
      final DecimalTypeInfo decimalTypeInfo = (DecimalTypeInfo) typeInfo;
      return new AbstractPrimitiveJavaObjectInspector(typeInfo) {
        @Override
        public Object getPrimitiveJavaObject(Object o) {
          // Values must be HiveDecimal or the cast throws; decimal(10,2) passes 10 and 2 to
          // enforcePrecisionScale.
          return HiveDecimal.enforcePrecisionScale((HiveDecimal) o, decimalTypeInfo.precision(),
              decimalTypeInfo.scale());
        }
      };
    }
    return new AbstractPrimitiveJavaObjectInspector(typeInfo) {
    };
  }
}

package org.apache.hadoop.hive.serde2.objectinspector.primitive;

import org.apache.hadoop.hive.serde2.typeinfo.PrimitiveTypeInfo;

/**
 * Creates inspectors of primitive values.
 */
public final class PrimitiveObjectInspectorFactory {

  private PrimitiveObjectInspectorFactory() {
  }

  public static AbstractPrimitiveJavaObjectInspector getPrimitiveJavaObjectInspector(
      PrimitiveTypeInfo typeInfo) {
    return new AbstractPrimitiveJavaObjectInspector(typeInfo) {
    };
  }
}

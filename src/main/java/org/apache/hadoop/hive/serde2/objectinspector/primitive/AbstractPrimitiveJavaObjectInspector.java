/*
 * Inspects values already held as plain Java objects of one primitive type, taking its type name
 * and category from its PrimitiveTypeInfo.
 */
package org.apache.hadoop.hive.serde2.objectinspector.primitive;

import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector;
import org.apache.hadoop.hive.serde2.typeinfo.PrimitiveTypeInfo;

/**
 * An inspector of plain Java values of one primitive type.
 */
public abstract class AbstractPrimitiveJavaObjectInspector implements PrimitiveObjectInspector {

  private final PrimitiveTypeInfo typeInfo;

  protected AbstractPrimitiveJavaObjectInspector(PrimitiveTypeInfo typeInfo) {
    this.typeInfo = typeInfo;
  }

  @Override
  public String getTypeName() {
    return typeInfo.getTypeName();
  }

  @Override
  public Category getCategory() {
    return Category.PRIMITIVE;
  }

  @Override
  public PrimitiveCategory getPrimitiveCategory() {
    return typeInfo.getPrimitiveCategory();
  }

  /**
   * Returns o unchanged, since the value already is the Java object; subclasses override this to
   * convert or check it.
   */
  @Override
  public Object getPrimitiveJavaObject(Object o) {
    return o;
  }
}

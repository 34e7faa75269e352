package org.apache.hadoop.hive.serde2.objectinspector;

/**
 * Describes the values of one primitive type.
 */
public interface PrimitiveObjectInspector extends ObjectInspector {

  /**
   * The primitive types.
   */
  public static enum PrimitiveCategory {
    BOOLEAN, BYTE, SHORT, INT, LONG, FLOAT, DOUBLE, STRING, DATE, TIMESTAMP,
    BINARY, DECIMAL, VARCHAR
  };

  PrimitiveCategory getPrimitiveCategory();

  /**
   * The value of o as a Java object: Integer, String, HiveDecimal and so on.
   */
  Object getPrimitiveJavaObject(Object o);
}

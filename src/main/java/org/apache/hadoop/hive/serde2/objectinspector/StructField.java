package org.apache.hadoop.hive.serde2.objectinspector;

/**
 * A field of a struct.
 */
public interface StructField {

  String getFieldName();

  ObjectInspector getFieldObjectInspector();
}

package org.apache.hadoop.hive.serde2.objectinspector;

/**
 * Describes the objects of a type and how to read them.
 */
public interface ObjectInspector {

  /**
   * The kinds of objects an inspector describes.
   */
  public static enum Category {
    PRIMITIVE, STRUCT
  };

  String getTypeName();

  Category getCategory();
}

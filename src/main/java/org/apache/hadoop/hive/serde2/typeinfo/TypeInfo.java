package org.apache.hadoop.hive.serde2.typeinfo;

/**
 * The type of a column, as Hive reads it from <code>columns.types</code>.
 */
public abstract class TypeInfo {

  public abstract String getTypeName();

  @Override
  public String toString() {
    return getTypeName();
  }
}

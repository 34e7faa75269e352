package org.apache.hadoop.hive.serde2.objectinspector;

import java.util.List;

/**
 * Describes a struct, such as a row, and reads its fields.
 */
public abstract class StructObjectInspector implements ObjectInspector {

  public abstract List<? extends StructField> getAllStructFieldRefs();

  public abstract Object getStructFieldData(Object data, StructField fieldRef);
}

/*
 * Builds struct inspectors over rows held as Lists. Each field name is paired with the inspector
 * at the same index into a field that remembers its position, and reading a field indexes the row
 * by that position. Lookups therefore work only with the field objects this inspector hands out.
 */
package org.apache.hadoop.hive.serde2.objectinspector;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates object inspectors.
 */
public final class ObjectInspectorFactory {

  private ObjectInspectorFactory() {
  }

  /**
   * A struct inspector over rows held as a List, one element a field.
   */
  public static StructObjectInspector getStandardStructObjectInspector(
      List<String> structFieldNames, List<ObjectInspector> structFieldObjectInspectors) {
    return new StandardStructObjectInspector(structFieldNames, structFieldObjectInspectors);
  }

  /**
   * A field of a standard struct; fieldID is its index in the row List.
   */
  private static class MyField implements StructField {
    private final int fieldID;
    private final String fieldName;
    private final ObjectInspector fieldObjectInspector;

    MyField(int fieldID, String fieldName, ObjectInspector fieldObjectInspector) {
      this.fieldID = fieldID;
      this.fieldName = fieldName;
      this.fieldObjectInspector = fieldObjectInspector;
    }

    @Override
    public String getFieldName() {
      return fieldName;
    }

    @Override
    public ObjectInspector getFieldObjectInspector() {
      return fieldObjectInspector;
    }
  }

  private static class StandardStructObjectInspector extends StructObjectInspector {
    private final List<MyField> fields;

    StandardStructObjectInspector(List<String> structFieldNames,
        List<ObjectInspector> structFieldObjectInspectors) {
      fields = new ArrayList<MyField>(structFieldNames.size());
      // Names and inspectors are paired by index, so the inspector list must be at least as long
      // as the names list, or get throws IndexOutOfBoundsException.
      for (int i = 0; i < structFieldNames.size(); i++) {
        fields.add(new MyField(i, structFieldNames.get(i), structFieldObjectInspectors.get(i)));
      }
    }

    @Override
    public String getTypeName() {
      // For example, names a and b with int and string inspectors give struct<a:int,b:string>.
      final StringBuilder sb = new StringBuilder("struct<");
      for (int i = 0; i < fields.size(); i++) {
        if (i > 0) {
          sb.append(',');
        }
        sb.append(fields.get(i).getFieldName()).append(':')
            .append(fields.get(i).getFieldObjectInspector().getTypeName());
      }
      return sb.append('>').toString();
    }

    @Override
    public Category getCategory() {
      return Category.STRUCT;
    }

    @Override
    public List<? extends StructField> getAllStructFieldRefs() {
      return fields;
    }

    @Override
    public Object getStructFieldData(Object data, StructField fieldRef) {
      // The cast requires a fieldRef from this factory, and a row List shorter than the field's
      // index throws.
      return ((List<?>) data).get(((MyField) fieldRef).fieldID);
    }
  }
}

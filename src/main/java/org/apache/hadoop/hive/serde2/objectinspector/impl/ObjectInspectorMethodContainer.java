/*
 * Gives a throwing body to every accessor that primitive, list, map and struct object inspectors
 * may need, so a subclass can implement ObjectInspector by overriding just the methods its kind
 * supports. A call that reaches one of these bodies fails at once with the same RuntimeException
 * message. ObjectInspector methods not defined here stay abstract and must come from each concrete
 * subclass.
 */
package org.apache.hadoop.hive.serde2.objectinspector.impl;

import java.util.List;
import java.util.Map;

import org.apache.hadoop.hive.common.globalization.LinguisticSortConstants;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.StructField;
import org.apache.hadoop.hive.serde2.objectinspector.optimizer.ObjectInspectorTrait;
import org.apache.hadoop.hive.serde2.typeinfo.BaseTypeParams;
import org.apache.hadoop.hive.serde2.typeinfo.PrimitiveTypeInfo;

public abstract class ObjectInspectorMethodContainer implements ObjectInspector {

  /**
   * Primitive value getters. A subclass for one numeric type overrides only its own getter, so
   * calling getLong on an inspector that overrides only getInt throws here instead of converting.
   */
  public boolean getBoolean(Object o) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public int getInt(Object o) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public long getLong(Object o) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public float getFloat(Object o) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }
  public double getDouble(Object o) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public byte getByte(Object o) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }
  public short getShort(Object o) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  /**
   * List accessors; they are usable only once a list-shaped subclass overrides them, and that
   * subclass defines what index and length mean.
   */
  public ObjectInspector getListElementObjectInspector() {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public Object getListElement(Object data, int index) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public int getListLength(Object data) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public List<?> getList(Object data) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  /**
   * Map accessors; getMapValueElement, getMap and getMapSize all take the container object as
   * data, and none works until a map-shaped subclass overrides it.
   */
  public ObjectInspector getMapKeyObjectInspector() {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public ObjectInspector getMapValueObjectInspector() {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public Object getMapValueElement(Object data, Object key) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public Map<?, ?> getMap(Object data) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public int getMapSize(Object data) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  /**
   * Primitive type metadata; the PrimitiveTypeInfo return type means only primitive-kind
   * subclasses can usefully override getTypeInfo.
   */
  public PrimitiveTypeInfo getTypeInfo() {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public PrimitiveObjectInspector.PrimitiveCategory getPrimitiveCategory() {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public Class<?> getPrimitiveWritableClass() {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  /**
   * Class identifier used by the optimizer trait code; the varchar2 inspectors return
   * JAVA_HIVE_VARCHAR2 or WRITABLE_HIVE_VARCHAR2 here.
   */
  public ObjectInspectorTrait.primitiveObjectInspectorClassNameID getCurrClass() {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public Object getPrimitiveWritableObject(Object o) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public Class<?> getJavaPrimitiveClass() {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public Object getPrimitiveJavaObject(Object o) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  /**
   * The default copy also throws, so a subclass whose values can be copied must override
   * copyObject rather than rely on an inherited copy.
   */
  public Object copyObject(Object o) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public boolean preferWritable() {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  /**
   * Getter and setter for type parameters; both throw until a subclass overrides them.
   */
  public BaseTypeParams getTypeParams() {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public void setTypeParams(BaseTypeParams newParams) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  /**
   * Precision and scale; kinds that carry no such parameters leave these throwing.
   */
  public int precision() {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public int scale() {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  /**
   * Hashing a value goes through its inspector; the varchar2 inspectors override this to hash the
   * writable form.
   */
  public int hashCode(Object o) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  /**
   * Struct accessors, where fields are found either by name or through a StructField reference
   * returned by getAllStructFieldRefs or getStructFieldRef.
   */
  public List<? extends StructField> getAllStructFieldRefs() {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public StructField getStructFieldRef(String fieldName) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public Object getStructFieldData(Object data, StructField fieldRef) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public List<Object> getStructFieldsDataAsList(Object data) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  /**
   * Whether values can be set in place also throws by default, so callers must not probe it on
   * subclasses that leave it unoverridden.
   */
  public boolean isSettable() {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public List<ObjectInspector> getObjectInspectors() {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public byte getTag(Object o) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  public Object getField(Object o) {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }

  /**
   * Linguistic sort type; the varchar2 inspectors read it from their Varchar2TypeInfo and pass it
   * into every value they build or set.
   */
  public LinguisticSortConstants.LinguisticSortType getLinguisticSortType() {
    throw new RuntimeException("method in ObjectInspectorMethodContainer should not be called");
  }


}

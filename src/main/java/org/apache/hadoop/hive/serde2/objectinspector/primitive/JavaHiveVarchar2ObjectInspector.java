/*
 * Inspects varchar2 values held as plain HiveVarchar2 objects. The maximum length, dialect and
 * linguistic sort type are all read from the inspector's Varchar2TypeInfo. Java-object reads
 * return the stored object only when it already matches those parameters, and otherwise build a
 * new value limited to them. Writable reads always build a new writable. The set methods update
 * the passed object in place, while create builds a fresh one.
 */
package org.apache.hadoop.hive.serde2.objectinspector.primitive;

import org.apache.hadoop.hive.common.Dialect;
import org.apache.hadoop.hive.common.globalization.LinguisticSortConstants;
import org.apache.hadoop.hive.common.type.HiveVarchar2;
import org.apache.hadoop.hive.serde2.io.HiveVarchar2Writable;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.optimizer.ObjectInspectorTrait;
import org.apache.hadoop.hive.serde2.typeinfo.BaseCharUtils;
import org.apache.hadoop.hive.serde2.typeinfo.Varchar2TypeInfo;

public class JavaHiveVarchar2ObjectInspector
  extends AbstractPrimitiveJavaObjectInspector
  implements SettableHiveVarchar2ObjectInspector {

  public JavaHiveVarchar2ObjectInspector() {
    super();
  }

  public JavaHiveVarchar2ObjectInspector(Varchar2TypeInfo typeInfo) {
    super(typeInfo);
  }

  /**
   * Returns the same instance when it already fits the type's parameters, so callers must not
   * assume a copy. A value that does not match, such as one longer than the declared length,
   * becomes a new instance built with this type's length and sort type.
   */
  @Override
  public HiveVarchar2 getPrimitiveJavaObject(Object o) {
    if ( o == null ) {
      return null;
    }

    HiveVarchar2 value = (HiveVarchar2)o;
    if (BaseCharUtils.doesPrimitiveMatchTypeParams(
        value, (Varchar2TypeInfo)typeInfo)) {
      return value;
    } else {
      // Otherwise value may be too long, convert to appropriate value based on params
      return getPrimitiveWithParams(value);
    }
  }

  /**
   * Always allocates a new writable, even when the value already matches the type.
   */
  @Override
  public HiveVarchar2Writable getPrimitiveWritableObject(Object o) {
    if ( o == null ) {
      return null;
    }

    return getWritableWithParams((HiveVarchar2)o);
  }

  private HiveVarchar2 getPrimitiveWithParams(HiveVarchar2 val) {
    HiveVarchar2 hc = HiveVarchar2.createInstance(val.getDialect(), getMaxLength(), val.getValue(),
        getLinguisticSortType());
    return hc;
  }

  private HiveVarchar2Writable getWritableWithParams(HiveVarchar2 val) {
    if (val == null) {
      return null;
    }
    return HiveVarchar2Writable.createInstance(val.getDialect(), getMaxLength(), val.getValue(),
        getLinguisticSortType());
  }

  /**
   * o must be a non-null HiveVarchar2; it is changed in place and returned, so the result is the
   * same object.
   */
  @Override
  public Object set(Object o, HiveVarchar2 value) {
    HiveVarchar2 setValue = (HiveVarchar2)o;
    setValue.setValue(value, getMaxLength(), getLinguisticSortType());
    return setValue;
  }

  @Override
  public Object set(Object o, String value) {
    HiveVarchar2 setValue = (HiveVarchar2)o;
    setValue.setValue(value, getMaxLength(), getLinguisticSortType());
    return setValue;
  }

  /**
   * Uses this inspector's dialect rather than the one carried by value, so a value from another
   * dialect is rebuilt under this type's rules.
   */
  @Override
  public Object create(HiveVarchar2 value) {
    if (value == null) {
      return null;
    }
    HiveVarchar2 hv = HiveVarchar2.createInstance(getDialect(), getMaxLength(), value.getValue(),
        getLinguisticSortType());
    return hv;
  }

  @Override
  public int getMaxLength() {
    Varchar2TypeInfo ti = (Varchar2TypeInfo) typeInfo;
    return ti.getLength();
  }

  @Override
  public LinguisticSortConstants.LinguisticSortType getLinguisticSortType() {
    return ((Varchar2TypeInfo) typeInfo).getLinguisticSortType();
  }

  @Override
  public Dialect getDialect() {
    Varchar2TypeInfo ti = (Varchar2TypeInfo) typeInfo;
    return ti.getDialect();
  }

  /**
   * Hashes the writable rebuilt with this type's length and sort type rather than the raw object.
   */
  @Override
  public int hashCode(Object o) {
    HiveVarchar2Writable hcw = getPrimitiveWritableObject(o);
    return hcw.hashCode();
  }

  @Override
  public ObjectInspectorTrait.primitiveObjectInspectorClassNameID getCurrClass() {
    return ObjectInspectorTrait.primitiveObjectInspectorClassNameID.JAVA_HIVE_VARCHAR2;
  }

  /**
   * ORACLE values count as binary-equal and DB2 or TD values do not; any other dialect throws
   * IllegalArgumentException.
   */
  @Override
  public ObjectInspector.BinaryEquality getBinaryEquality() {
    switch (getDialect()) {
      case ORACLE:
        return ObjectInspector.BinaryEquality.TRUE;
      case DB2:
      case TD:
        return ObjectInspector.BinaryEquality.FALSE;
      default:
        throw new IllegalArgumentException("Unsupported dialect: " + getDialect());
    }
  }

}

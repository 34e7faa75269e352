/*
 * Inspects varchar2 values held as HiveVarchar2Writable, with the maximum length, dialect and
 * linguistic sort type read from the inspector's Varchar2TypeInfo. Each read first checks whether
 * the writable already matches those type parameters. A matching writable is used as is. One that
 * does not match is rebuilt from its text under this type's length and sort type, keeping its own
 * dialect. The set methods change the passed writable in place, and copyObject and create always
 * allocate.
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

public class WritableHiveVarchar2ObjectInspector extends
    AbstractPrimitiveWritableObjectInspector implements SettableHiveVarchar2ObjectInspector {

  public WritableHiveVarchar2ObjectInspector() {
    super();
  }

  public WritableHiveVarchar2ObjectInspector(Varchar2TypeInfo typeInfo) {
    super(typeInfo);
  }

  /**
   * A matching writable yields its own HiveVarchar2. Otherwise a new one is built from the text,
   * limited to this type's length.
   */
  @Override
  public HiveVarchar2 getPrimitiveJavaObject(Object o) {
    if ( o == null ) {
      return null;
    }

    HiveVarchar2Writable writable = ((HiveVarchar2Writable) o);
    if (doesWritableMatchTypeParams(writable)) {
      return writable.getHiveVarchar2();
    } else {
      // Otherwise value may be too long, convert to appropriate value based on params
      return getPrimitiveWithParams(writable);
    }
  }

  /**
   * Returns the very same writable when it matches, so changes made through the result reach the
   * caller's object; only a mismatch allocates.
   */
  @Override
  public HiveVarchar2Writable getPrimitiveWritableObject(Object o) {
    if (o == null) {
      return null;
    }

    HiveVarchar2Writable writable = ((HiveVarchar2Writable) o);
    if (doesWritableMatchTypeParams((HiveVarchar2Writable) o)) {
      return writable;
    }

    return getWritableWithParams(writable);
  }

  private HiveVarchar2 getPrimitiveWithParams(HiveVarchar2Writable val) {
    HiveVarchar2 hv = HiveVarchar2.createInstance(val.getDialect(), getMaxLength(),
        val.getTextValue().toString(), getLinguisticSortType());
    return hv;
  }

  private HiveVarchar2Writable getWritableWithParams(HiveVarchar2Writable val) {
    return HiveVarchar2Writable.createInstance(val.getDialect(), getMaxLength(),
        val.getTextValue().toString(), getLinguisticSortType());
  }

  private boolean doesWritableMatchTypeParams(HiveVarchar2Writable writable) {
    return BaseCharUtils.doesWritableMatchTypeParams(writable, (Varchar2TypeInfo)typeInfo);
  }

  /**
   * Both branches allocate. A matching value is copied with -1 passed as the length instead of
   * getMaxLength. A value that does not match is rebuilt with getMaxLength, as in
   * getPrimitiveWritableObject.
   */
  @Override
  public Object copyObject(Object o) {
    if ( o == null )
      return null;

    HiveVarchar2Writable writable = (HiveVarchar2Writable) o;
    if (doesWritableMatchTypeParams((HiveVarchar2Writable) o)) {
      return HiveVarchar2Writable.createInstance(writable.getDialect(), -1,
          writable.getTextValue().toString(), getLinguisticSortType());
    } else {
      return getWritableWithParams(writable);
    }
  }

  /**
   * o must be a non-null HiveVarchar2Writable; it is updated in place under this type's length and
   * sort type, and that same object is returned.
   */
  @Override
  public Object set(Object o, HiveVarchar2 value) {
    HiveVarchar2Writable writable = (HiveVarchar2Writable)o;
    writable.set(value, getMaxLength(), getLinguisticSortType());
    return o;
  }

  @Override
  public Object set(Object o, String value) {
    HiveVarchar2Writable writable = (HiveVarchar2Writable)o;
    writable.set(value, getMaxLength(), getLinguisticSortType());
    return o;
  }

  /**
   * Uses this inspector's dialect rather than the one carried by value.
   */
  @Override
  public Object create(HiveVarchar2 value) {
    if (value == null) {
      return null;
    }
    HiveVarchar2Writable ret = HiveVarchar2Writable.createInstance(getDialect(), getMaxLength(),
        value.getValue(), getLinguisticSortType());
    return ret;
  }

  @Override
  public int getMaxLength() {
    return ((Varchar2TypeInfo)typeInfo).getLength();
  }

  @Override
  public LinguisticSortConstants.LinguisticSortType getLinguisticSortType() {
    return ((Varchar2TypeInfo) typeInfo).getLinguisticSortType();
  }

  @Override
  public Dialect getDialect() {
    return ((Varchar2TypeInfo)typeInfo).getDialect();
  }

  /**
   * Hashes the writable as this type's parameters shape it: the original when it matches,
   * otherwise a rebuilt copy.
   */
  @Override
  public int hashCode(Object o) {
    HiveVarchar2Writable hcw = getPrimitiveWritableObject(o);
    return hcw.hashCode();
  }

  @Override
  public ObjectInspectorTrait.primitiveObjectInspectorClassNameID getCurrClass() {
    return ObjectInspectorTrait.primitiveObjectInspectorClassNameID.WRITABLE_HIVE_VARCHAR2;
  }

  /**
   * Same mapping as the Java-object inspector: ORACLE is binary-equal, DB2 and TD are not, and
   * other dialects throw.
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

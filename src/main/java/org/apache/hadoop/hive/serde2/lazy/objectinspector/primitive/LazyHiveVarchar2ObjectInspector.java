/*
 * Object inspector for lazily parsed VARCHAR2 values that reads dialect, maximum length and sort
 * type from its Varchar2TypeInfo. The writable and Java accessors return the lazy object's value
 * unchanged when it already fits those type parameters, and otherwise build a new instance under
 * them without changing the lazy object. The escape settings given at construction are only stored
 * and returned. Binary equality is reported as true for ORACLE and false for DB2 and TD.
 */
package org.apache.hadoop.hive.serde2.lazy.objectinspector.primitive;

import org.apache.hadoop.hive.common.Dialect;
import org.apache.hadoop.hive.common.globalization.LinguisticSortConstants;
import org.apache.hadoop.hive.common.type.HiveVarchar2;
import org.apache.hadoop.hive.serde2.io.HiveVarchar2Writable;
import org.apache.hadoop.hive.serde2.lazy.LazyHiveVarchar2;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.optimizer.ObjectInspectorTrait;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.HiveVarchar2ObjectInspector;
import org.apache.hadoop.hive.serde2.typeinfo.BaseCharUtils;
import org.apache.hadoop.hive.serde2.typeinfo.Varchar2TypeInfo;

public class LazyHiveVarchar2ObjectInspector
  extends AbstractPrimitiveLazyObjectInspector<HiveVarchar2Writable>
  implements HiveVarchar2ObjectInspector {
  private boolean escaped;
  private byte escapeChar;
  private boolean escapeEncode;

  LazyHiveVarchar2ObjectInspector(
      Varchar2TypeInfo typeInfo, boolean escaped, byte escapeChar,
      boolean escapeEncode) {
    super(typeInfo);
    this.escaped = escaped;
    this.escapeChar = escapeChar;
    this.escapeEncode = escapeEncode;
  }

  @Override
  public Object copyObject(Object o) {
    if (o == null) {
      return null;
    }

    // The copy is bound to this inspector and filled through setValue; o must be a
    // LazyHiveVarchar2 or the cast throws ClassCastException.
    LazyHiveVarchar2 ret = new LazyHiveVarchar2(this);
    ret.setValue((LazyHiveVarchar2) o);

    return ret;
  }

  @Override
  public HiveVarchar2Writable getPrimitiveWritableObject(Object o) {
    if (o == null) {
      return null;
    }

    HiveVarchar2Writable ret =
        ((LazyHiveVarchar2) o).getWritableObject();
    Varchar2TypeInfo varchar2TypeInfo = (Varchar2TypeInfo) typeInfo;
    if (!BaseCharUtils.doesWritableMatchTypeParams(
        ret, varchar2TypeInfo)) {
      // The rebuilt writable takes the calling thread's current sort type, not the one in the type
      // info, and createInstance returns null for an empty ORACLE string, so a non-null o can
      // yield null here.
      HiveVarchar2Writable newValue = HiveVarchar2Writable.createInstance(
          varchar2TypeInfo.getDialect(),
          varchar2TypeInfo.getLength(),
          ret.getTextValue().toString());
      return newValue;
    }

    return ret;
  }

  @Override
  public HiveVarchar2 getPrimitiveJavaObject(Object o) {
    if (o == null) {
      return null;
    }
    
    HiveVarchar2 ret = ((LazyHiveVarchar2) o).
        getWritableObject().getHiveVarchar2();
    Varchar2TypeInfo varchar2TypeInfo = (Varchar2TypeInfo) typeInfo;
    if (!BaseCharUtils.doesPrimitiveMatchTypeParams(
        ret, varchar2TypeInfo)) {
      // Unlike the writable path, the sort type here comes from the type info.
      HiveVarchar2 newValue = HiveVarchar2.createInstance(
          varchar2TypeInfo.getDialect(),
          varchar2TypeInfo.getLength(),
          ret.getValue(), getLinguisticSortType());
      return newValue;
    }

    return ret;
  }

  public boolean isEscaped() {
    return escaped;
  }

  public byte getEscapeChar() {
    return escapeChar;
  }

  public boolean getEscapeEncode() { return escapeEncode; }

  @Override
  public ObjectInspectorTrait.primitiveObjectInspectorClassNameID getCurrClass() {
    return ObjectInspectorTrait.primitiveObjectInspectorClassNameID.LAZY_HIVE_VARCHAR2;
  }

  @Override
  public int hashCode(Object o) {
    // Hashes through HiveVarchar2Writable.hashCode, so the dialect and collator rules of that
    // class decide the hash.
    HiveVarchar2Writable hcw = getPrimitiveWritableObject(o);
    return hcw.hashCode();
  }

  @Override
  public String toString() {
    return getTypeName();
  }

  @Override
  public Dialect getDialect() {
    return ((Varchar2TypeInfo) typeInfo).getDialect();
  }

  @Override
  public int getMaxLength() {
    return ((Varchar2TypeInfo) typeInfo).getLength();
  }

  @Override
  public LinguisticSortConstants.LinguisticSortType getLinguisticSortType() {
    return ((Varchar2TypeInfo) typeInfo).getLinguisticSortType();
  }
  
  @Override
  public ObjectInspector.BinaryEquality getBinaryEquality() {
    // DB2 and TD report FALSE because HiveVarchar2Writable.equals compares their stripped text, so
    // byte-different values can still be equal.
    switch (getDialect()) {
    case ORACLE:
      return ObjectInspector.BinaryEquality.TRUE;
    case DB2:
    case TD:
      return ObjectInspector.BinaryEquality.FALSE;
    default:
      throw new IllegalArgumentException(
            "Unsupported dialect: " + getDialect());
    }
  }
}

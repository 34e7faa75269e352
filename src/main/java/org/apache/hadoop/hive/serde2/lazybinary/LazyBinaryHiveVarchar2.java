/*
 * Exposes a varchar2 field of a lazy binary row through one reused writable whose dialect and
 * maximum length come from the inspector's Varchar2TypeInfo. Each init copies the given byte range
 * into the writable's text and then trims it to that length. The copy constructor instead builds a
 * fresh writable from the source's current text.
 */
package org.apache.hadoop.hive.serde2.lazybinary;

import org.apache.hadoop.hive.serde2.io.HiveVarchar2Writable;
import org.apache.hadoop.hive.serde2.lazy.ByteArrayRef;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.WritableHiveVarchar2ObjectInspector;
import org.apache.hadoop.hive.serde2.typeinfo.Varchar2TypeInfo;
import org.apache.hadoop.io.Text;

public class LazyBinaryHiveVarchar2 extends
    LazyBinaryPrimitive<WritableHiveVarchar2ObjectInspector, HiveVarchar2Writable> {

  /**
   * Stays -1 only until the constructor reads the declared length from the type info.
   */
  protected int maxLength = -1;

  LazyBinaryHiveVarchar2(WritableHiveVarchar2ObjectInspector oi) {
    super(oi);
    maxLength = ((Varchar2TypeInfo)oi.getTypeInfo()).getLength();
    data = new HiveVarchar2Writable();
    data.setDialect(oi.getDialect());
  }

  LazyBinaryHiveVarchar2(LazyBinaryHiveVarchar2 copy) {
    super(copy);
    maxLength = copy.maxLength;
    data = HiveVarchar2Writable.createInstance(copy.data.getDialect(),
        copy.maxLength, copy.getWritableObject().getTextValue().toString());
  }

  @Override
  public void init(ByteArrayRef bytes, int start, int length) {
    Text textValue = data.getTextValue();
    textValue.set(bytes.getData(), start, length);
    data.enforceMaxLength(maxLength);
  }
}

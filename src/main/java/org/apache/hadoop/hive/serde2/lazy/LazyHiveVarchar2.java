package org.apache.hadoop.hive.serde2.lazy;

import java.nio.charset.CharacterCodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.hive.serde2.io.HiveVarchar2Writable;
import org.apache.hadoop.hive.serde2.lazy.objectinspector.primitive.LazyHiveVarchar2ObjectInspector;
import org.apache.hadoop.hive.serde2.typeinfo.Varchar2TypeInfo;
import org.apache.hadoop.io.Text;

public class LazyHiveVarchar2
  extends LazyPrimitive<LazyHiveVarchar2ObjectInspector, HiveVarchar2Writable>
  implements StrictLengthBaseChar {
  private static final Log LOG = LogFactory.getLog(LazyHiveVarchar2.class);
  
  /**
   * maxLength, maximum number of UTF-8
   * characters this VARCHAR2 should contain.
   */
  protected int maxLength = -1;

  /**
   * exceedingMaxLength is TRUE if actual length in string
   * exceeds maximum length.
   */
  boolean exceedingMaxLength;
  
  /**
   * Construct an empty LazyHiveVarchar2 object
   */
  public LazyHiveVarchar2(LazyHiveVarchar2ObjectInspector oi) {
    super(oi);
    // The inspector's type info must be a Varchar2TypeInfo, or this cast fails.
    maxLength = ((Varchar2TypeInfo) oi.getTypeInfo()).getLength();
    data = new HiveVarchar2Writable();
    data.setDialect(oi.getDialect());
  }
  
  public LazyHiveVarchar2(LazyHiveVarchar2 copy) {
    super(copy);
    maxLength = copy.maxLength;
    data = HiveVarchar2Writable.createInstance(
        copy.data.getDialect(), copy.maxLength,
        copy.getWritableObject().getTextValue().toString());
  }
  
  public void setValue(LazyHiveVarchar2 copy) {
    data.set(copy.data, maxLength);
  }
  
  /**
   * Byte data that cannot be decoded as UTF-8 is converted to NULL.
   */
  @Override
  public void init(ByteArrayRef bytes, int start, int length) {
    // The dialect decides from the length alone whether the field is NULL. Returning here leaves
    // exceedingMaxLength and data as the previous init set them.
    if (HiveVarchar2Writable.isNull(
        getInspector().getDialect(), length)) {
      isNull = true;
      return;
    }
    
    // check if current text exceeds maximum length, in characters:
    // count the UTF-8 lead bytes, not the continuation bytes
    int charLength = 0;
    for (int i = start; i < start + length; i++) {
      // Bytes of the form 10xxxxxx are UTF-8 continuation bytes and are skipped. For example, "é"
      // (0xC3 0xA9) counts as one character.
      if ((bytes.getData()[i] & 0xC0) != 0x80) {
        charLength++;
      }
    }
    // The count is taken on the raw bytes, so escape characters count too. The flag stays set even
    // if decoding below fails.
    setExceedingMaxLength(
        oi.getMaxLength() < charLength);
    
    if (oi.isEscaped()) {
      Text textData = data.getTextValue();
      // textData is the writable's own buffer, refilled in place with the unescaped bytes.
      LazyUtils.copyAndEscapeStringDataToText(
          bytes.getData(), start, length,
          oi.getEscapeChar(), textData, oi.getEscapeEncode());
      
      data.set(textData.toString(), maxLength);
      isNull = false;
    } else {
      String byteData = null;
      try {
        byteData = Text.decode(bytes.getData(), start, length);
        // utf8 string conversion
        data.set(byteData, maxLength);
        isNull = false;
      } catch (CharacterCodingException e) {
        // Undecodable bytes become NULL, and data keeps its previous value.
        isNull = true;
        LOG.debug("Data not in the HiveVarchar2 data type range so converted to null.", e);
      }
    }
  }
  
  @Override
  public boolean isExceedingMaxLength() {
    return exceedingMaxLength;
  }
  
  @Override
  public void setExceedingMaxLength(boolean exceedingMaxLength) {
    this.exceedingMaxLength = exceedingMaxLength;
  }
}

/*
 * Holds a VARCHAR2 text value with the SQL dialect and linguistic sort type that decide how it is
 * compared, hashed and turned into sortable bytes. Values come in through createInstance or the
 * set overloads, which cut the string with HiveBaseChar.enforceMaxLength and record the sort type;
 * the dialect lives only in this class. ORACLE works on the raw text, while DB2 and TD work on
 * padded or stripped text, each through an ICU collator when the factory returns one.
 * Serialization carries the text and the dialect ordinal; readFields restores only those two and
 * leaves the sort type as already set.
 */
package org.apache.hadoop.hive.serde2.io;

import com.ibm.icu.text.Collator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.hive.common.Dialect;
import org.apache.hadoop.hive.common.ThreadLocalHiveConf;
import org.apache.hadoop.hive.common.globalization.CollatorFactory;
import org.apache.hadoop.hive.common.globalization.LinguisticSortConstants;
import org.apache.hadoop.hive.common.type.HiveBaseChar;
import org.apache.hadoop.hive.common.type.HiveVarchar2;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.WritableComparable;

public class HiveVarchar2Writable extends HiveBaseCharWritable
  implements WritableComparable<HiveVarchar2Writable> {
  
  /**
   * Null after the no-arg constructor until createInstance, setDialect or readFields assigns it;
   * the dialect switches in compareTo, equals, hashCode and getBinarySortableText throw
   * NullPointerException while it is null.
   */
  private Dialect dialect;

  public HiveVarchar2Writable() {
    super();
  }

  /**
   * Takes the sort type from the current thread's ThreadLocalHiveConf, so the same call can sort
   * differently on different threads.
   */
  public static HiveVarchar2Writable createInstance(
      Dialect dialect, int maxLength, String value)
  {
    return createInstance(dialect, maxLength, value,
        ThreadLocalHiveConf.getCurrentLinguisticSortType());
  }
  
  public static HiveVarchar2Writable createInstance(
      Dialect dialect, int maxLength, String value,
      LinguisticSortConstants.LinguisticSortType linguisticSortType)
  {
    // Callers get null instead of an object both for a null string and, through isNull, for an
    // empty ORACLE string.
    if (null == value) {
      return null;
    }
    if (isNull(dialect, value.length())) {
      return null;
    }
    HiveVarchar2Writable varchar2Writable = new HiveVarchar2Writable();
    // The dialect is assigned here because none of the set overloads touch it.
    varchar2Writable.dialect = dialect;
    varchar2Writable.set(value, maxLength, linguisticSortType);
    return varchar2Writable;
  }
  
  /**
   * Only the pair (ORACLE, 0) counts as null: ("", ORACLE) gives true, while ("", DB2) or ("", TD)
   * give false.
   */
  public static boolean isNull(
      Dialect dialect, int length) {
    if (Dialect.ORACLE == dialect &&
        length == 0) {
      return true;
    }
    return false;
  }
  
  /**
   * Set the new value
   */
  public void set(HiveVarchar2 val) {
    set(val.getValue(), -1, val.getLinguisticSortType());
  }

  public void set(HiveVarchar2 val, int len) {
    set(val.getValue(), len, val.getLinguisticSortType());
  }

  public void set(HiveVarchar2 val, int len,
      LinguisticSortConstants.LinguisticSortType linguisticSortType)
  {
    set(val.getValue(), len, linguisticSortType);
  }

  /**
   * Copies text and sort type only; the dialect stays as it was and no length limit is applied.
   */
  public void set(HiveVarchar2Writable val) {
    value.set(val.value);
    linguisticSortType = val.getLinguisticSortType();
  }

  public void set(HiveVarchar2Writable val, int maxLength) {
    set(val.getTextValue().toString(), maxLength, val.getLinguisticSortType());
  }
  
  public void set(HiveVarchar2Writable val, int maxLength,
      LinguisticSortConstants.LinguisticSortType linguisticSortType)
  {
    set(val.getTextValue().toString(), maxLength, linguisticSortType);
  }

  /**
   * The single-argument overloads pass -1 as the maximum length to enforceMaxLength.
   */
  public void set(String val) {
    set(val, -1);
  }

  public void set(String val, int maxLength) {
    set(val, maxLength, ThreadLocalHiveConf.getCurrentLinguisticSortType());
  }

  /**
   * All other set overloads end here, so truncation and the sort type are always applied together.
   */
  public void set(String val, int maxLength,
      LinguisticSortConstants.LinguisticSortType linguisticSortType)
  {
    value.set(HiveBaseChar.enforceMaxLength(val, maxLength));
    setLinguisticSortType(linguisticSortType);
  }
  
  public HiveVarchar2 getHiveVarchar2() {
    return HiveVarchar2.createInstance(
        dialect, -1, value.toString(), linguisticSortType);
  }
  
  /**
   * Round-trips through HiveVarchar2 and back through set(HiveVarchar2, int), which keeps the
   * current sort type.
   */
  public void enforceMaxLength(int maxLength) {
    set(getHiveVarchar2(), maxLength);
  }
  
  /**
   * Returns the value with its padding stripped.
   */
  public Text getStrippedValue() {
    return new Text(getHiveVarchar2().getStrippedValue());
  }

  /**
   * ORACLE uses the raw text; DB2 and TD right-pad with spaces so the code point count reaches
   * maxLen. For "ab" with maxLen 5 the target length is 2 + (5 - 2) = 5, giving "ab   ". A
   * surrogate pair has length 2 but one code point, so with maxLen 3 the target is 2 + 2 = 4. When
   * maxLen is below the code point count the target falls under the length and rightPad leaves the
   * string as is.
   */
  public Text getBinarySortableText(int maxLen) {
    Collator collator =
        CollatorFactory.getOrCreateCollator(linguisticSortType);
    switch (dialect) {
    case ORACLE:
      return collator != null ?
          new Text(collator.getCollationKey(
              getTextValue().toString()).toByteArray()) :
            getTextValue();
    case DB2:
    case TD:
      // padding is counted in code points, not string length
      String str = getTextValue().toString();
      str = StringUtils.rightPad(str,
          str.length() + (maxLen - str.codePointCount(0, str.length())));
      return collator != null ?
          new Text(collator.getCollationKey(str).
              toByteArray()) :
            new Text(str);
    default:
      throw new IllegalArgumentException(
          "Not Supported Dialect: " + dialect.toString());
    }
  }
  
  @Override
  public int compareTo(HiveVarchar2Writable rhs) {
    Collator collator =
        CollatorFactory.getOrCreateCollator(linguisticSortType);
    switch (dialect) {
    case ORACLE:
      // Without a collator, Text.compareTo orders by the encoded bytes.
      return collator != null ?
          collator.compare(getTextValue().toString(),
              rhs.getTextValue().toString()) :
            getTextValue().compareTo(rhs.getTextValue());
    case DB2:
    case TD:
    {
      // Both sides are padded to the larger character length before comparing, e.g. "a" against
      // "abc" pads "a" to 3. Only this object's dialect and collator are used, whatever rhs holds.
      int maxLength = Math.max(getCharacterLength(),
          rhs.getCharacterLength());
      String lpaddedValue = HiveBaseChar.getPaddedValue(
          getTextValue().toString(), maxLength);
      String rpaddedValue = HiveBaseChar.getPaddedValue(
          rhs.getTextValue().toString(), maxLength);
      return collator != null ?
          collator.compare(lpaddedValue, rpaddedValue) :
            lpaddedValue.compareTo(rpaddedValue);
    }
    default:
      throw new IllegalArgumentException(
          "Not Supported Dialect for VARCHAR2 type comparison operation: " +
          dialect.toString());
    }
  }

  @Override
  public boolean equals(Object rhs) {
    if (rhs == this) {
      return true;
    }
    if (!(rhs instanceof HiveVarchar2Writable)) {
      return false;
    }
    Collator collator =
        CollatorFactory.getOrCreateCollator(linguisticSortType);
    switch (dialect) {
    case ORACLE:
      return collator != null ?
          collator.compare(getTextValue().toString(),
              ((HiveVarchar2Writable) rhs).getTextValue().toString()) == 0 :
            getTextValue().equals(((HiveVarchar2Writable) rhs).getTextValue());
    case DB2:
    case TD:
      // DB2 and TD compare the stripped text, so values that differ only in the padding that
      // getStrippedValue removes count as equal.
      return collator != null ?
          collator.compare(getStrippedValue().toString(),
              ((HiveVarchar2Writable) rhs).getStrippedValue().toString()) == 0 :
                getStrippedValue().equals(
                    ((HiveVarchar2Writable) rhs).getStrippedValue());
    default:
      throw new IllegalArgumentException(
          "Not Supported Dialect for VARCHAR2 type equals operation: " +
          dialect.toString());
    }
  }
  
  @Override
  public int hashCode() {
    Collator collator = 
        CollatorFactory.getOrCreateCollator(linguisticSortType);
    switch (dialect) {
    case ORACLE:
      // Uses the same raw-or-stripped choice and the same collator as equals, so values that
      // collate equal share a collation key and therefore a hash.
      return collator != null ?
          collator.getCollationKey(getTextValue().toString()).hashCode() :
            getTextValue().hashCode();
    case DB2:
    case TD:
      return collator != null ?
          collator.getCollationKey(getHiveVarchar2().getStrippedValue()).hashCode() :
            getStrippedValue().hashCode();
    default:
      throw new IllegalArgumentException(
          "Not Supported Dialect for VARCHAR2 type hashCode operation: " +
          dialect.toString());
    }
  }

  @Override
  public String toString() {
    return getTextValue().toString();
  }

  public Dialect getDialect() {
    return dialect;
  }

  public void setDialect(Dialect dialect) {
    this.dialect = dialect;
  }
  
  @Override
  public void readFields(DataInput in) throws IOException {
    value.readFields(in);
    // The stored int is an index into Dialect.values(), so reordering the Dialect constants
    // changes what old data decodes to; an out-of-range value throws
    // ArrayIndexOutOfBoundsException.
    dialect = Dialect.values()[in.readInt()];
  }

  @Override
  public void write(DataOutput out) throws IOException {
    // The text must be written before the dialect ordinal, matching the read order in readFields.
    value.write(out);
    out.writeInt(dialect.ordinal());
  }
}

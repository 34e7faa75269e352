/*
 * Describes a varchar2 type by its length, dialect and linguistic sort type, all folded into one
 * qualified name that serves as its type name, string form and hash source. Constructors without a
 * dialect or sort type fall back to the Oracle dialect and to the calling thread's current sort
 * type.
 */
package org.apache.hadoop.hive.serde2.typeinfo;

import org.apache.hadoop.hive.common.Dialect;
import org.apache.hadoop.hive.common.ThreadLocalHiveConf;
import org.apache.hadoop.hive.common.globalization.LinguisticSortConstants.LinguisticSortType;

/**
 * VARCHAR2TypeInfo. Carries the length, the dialect and the linguistic sort type.
 *
 */
public class Varchar2TypeInfo extends BaseCharTypeInfo {

  private static final long serialVersionUID = 1L;

  private Dialect dialect;

  public Varchar2TypeInfo() {
  }

  public Varchar2TypeInfo(int length) {
    this(length, Dialect.ORACLE);
  }

  public Varchar2TypeInfo(int length, Dialect dialect) {
    // The sort type is read from the constructing thread, so the same call can yield different
    // types on different threads.
    this(length, dialect, ThreadLocalHiveConf.getCurrentLinguisticSortType());
  }

  public Varchar2TypeInfo(int length, Dialect dialect, LinguisticSortType linguisticSortType) {
    super("varchar2", length, linguisticSortType);
    this.dialect = dialect;
    BaseCharUtils.validateVarchar2Parameter(length);
  }

  @Override
  public String getTypeName() {
    return getQualifiedName();
  }

  @Override
  public boolean equals(Object other) {
    if (!super.equals(other)) {
      return false;
    }
    if (other != null && other instanceof Varchar2TypeInfo) {
      Varchar2TypeInfo pti = (Varchar2TypeInfo) other;
      // Each part of the qualified name besides the type name is compared here, on top of the base
      // class check.
      return this.getDialect() == pti.getDialect()
          && this.getLength() == pti.getLength()
          && this.getLinguisticSortType() == pti.getLinguisticSortType();
    }
    return false;
  }

  @Override
  public int hashCode() {
    return getQualifiedName().hashCode();
  }

  @Override
  public String toString() {
    return getQualifiedName();
  }

  @Override
  public String getQualifiedName() {
    return getQualifiedName(typeName, length, dialect, linguisticSortType);
  }

  /**
   * Uses the calling thread's sort type, so the result may differ from an instance's own name.
   */
  public static String getQualifiedName(String typeName, int length, Dialect dialect) {
    return getQualifiedName(typeName, length, dialect, ThreadLocalHiveConf.getCurrentLinguisticSortType());
  }

  public static String getQualifiedName(String typeName, int length, Dialect dialect, LinguisticSortType linguisticSortType) {
    StringBuilder sb = new StringBuilder(typeName);
    sb.append("(");
    sb.append(length);
    sb.append(",");
    sb.append(dialect.getDialectStr());
    // BINARY is left implicit: length 10 gives "varchar2(10,<dialect>)", while any other sort type
    // gives "varchar2(10,<dialect>,NAME)" with the enum constant's name.
    if (linguisticSortType == LinguisticSortType.BINARY) {
      sb.append(")");
    } else {
      sb.append(",");
      sb.append(linguisticSortType.name());
      sb.append(")");
    }
    return sb.toString();
  }

  /**
   * Changing the dialect changes the qualified name and the hash code, which breaks lookups if the
   * instance is already stored in a hash-based collection.
   */
  @Deprecated
  public void setDialect(Dialect dialect) {
    this.dialect = dialect;
  }

  public Dialect getDialect() {
    return this.dialect;
  }

}

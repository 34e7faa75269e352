/*
 * Splits a column type string at top-level separators and turns each piece into a TypeInfo.
 * Primitives are looked up by name, decimal and varchar keep their parameters, and array, map,
 * struct and uniontype become opaque types holding only their normalized text. A piece it cannot
 * read ends the parse with IllegalArgumentException.
 */
package org.apache.hadoop.hive.serde2.typeinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.hadoop.hive.common.type.HiveDecimal;
import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector.PrimitiveCategory;

/**
 * Reads the column types of a table from their type string.
 */
public final class TypeInfoUtils {

  private static final Pattern TYPE = Pattern.compile("([a-z]+)(?:\\((\\d+)(?:,(\\d+))?\\))?");
  private static final Pattern COMPLEX = Pattern.compile("(?:array|map|struct|uniontype)<.*>");

  /**
   * Maps Hive type names to categories, such as tinyint to BYTE and bigint to LONG.
   */
  private static final Map<String, PrimitiveCategory> CATEGORIES;
  static {
    CATEGORIES = new HashMap<>();
    CATEGORIES.put("boolean", PrimitiveCategory.BOOLEAN);
    CATEGORIES.put("tinyint", PrimitiveCategory.BYTE);
    CATEGORIES.put("smallint", PrimitiveCategory.SHORT);
    CATEGORIES.put("int", PrimitiveCategory.INT);
    CATEGORIES.put("bigint", PrimitiveCategory.LONG);
    CATEGORIES.put("float", PrimitiveCategory.FLOAT);
    CATEGORIES.put("double", PrimitiveCategory.DOUBLE);
    CATEGORIES.put("string", PrimitiveCategory.STRING);
    CATEGORIES.put("binary", PrimitiveCategory.BINARY);
    CATEGORIES.put("date", PrimitiveCategory.DATE);
    CATEGORIES.put("timestamp", PrimitiveCategory.TIMESTAMP);
    CATEGORIES.put("decimal", PrimitiveCategory.DECIMAL);
    CATEGORIES.put("varchar", PrimitiveCategory.VARCHAR);
  }

  private TypeInfoUtils() {
  }

  /**
   * Parses types separated by ':', ',' or ';', such as
   * "int:string:decimal(10,2):varchar(20):map<string,int>".
   */
  public static ArrayList<TypeInfo> getTypeInfosFromTypeString(String typeString) {
    final ArrayList<TypeInfo> typeInfos = new ArrayList<TypeInfo>();
    int depth = 0;
    int begin = 0;
    // The index runs one past the end and reads a ':' there, so the last piece is parsed too; an
    // empty string or a trailing separator yields an empty piece, which throws.
    for (int i = 0; i <= typeString.length(); i++) {
      final char c = i < typeString.length() ? typeString.charAt(i) : ':';
      // Depth counts open brackets, so separators inside decimal(10,2) or map<string,int> do not
      // split: int:map<string,int> gives two types.
      if (c == '(' || c == '<') {
        depth++;
      } else if (c == ')' || c == '>') {
        depth--;
      } else if (depth == 0 && (c == ':' || c == ',' || c == ';')) {
        typeInfos.add(parseTypeInfo(typeString.substring(begin, i)));
        begin = i + 1;
      }
    }
    return typeInfos;
  }

  private static TypeInfo parseTypeInfo(String type) {
    // Whitespace is removed and case lowered first, so Decimal(10, 2) becomes decimal(10,2).
    final String typeName = type.replaceAll("\\s", "").toLowerCase();
    if (COMPLEX.matcher(typeName).matches()) {
      return new TypeInfo() {
        @Override
        public String getTypeName() {
          return typeName;
        }
      };
    }
    final Matcher m = TYPE.matcher(typeName);
    if (m.matches()) {
      final PrimitiveCategory category = CATEGORIES.get(m.group(1));
      final boolean params = m.group(2) != null;
      // varchar needs exactly one parameter: varchar(20) gives length 20, while varchar and
      // varchar(2,3) fall through to the throw.
      if (category == PrimitiveCategory.VARCHAR && params && m.group(3) == null) {
        return new VarcharTypeInfo(Integer.parseInt(m.group(2)));
      }
      if (category == PrimitiveCategory.DECIMAL) {
        // decimal(10) keeps precision 10 with the default scale; bare decimal takes both defaults.
        return new DecimalTypeInfo(params ? Integer.parseInt(m.group(2)) : HiveDecimal.USER_DEFAULT_PRECISION,
            m.group(3) != null ? Integer.parseInt(m.group(3)) : HiveDecimal.USER_DEFAULT_SCALE);
      }
      // Other known names take no parameter, so int(3) throws; unknown names have a null category
      // and throw.
      if (category != null && category != PrimitiveCategory.VARCHAR && !params) {
        return new PrimitiveTypeInfo(m.group(), category);
      }
    }
    throw new IllegalArgumentException("Unknown type: " + type);
  }
}

/*
 * Turns each text row into a reused list of typed Java values, one per declared column, and never
 * writes rows back. initialize reads the column names and types from the table properties, builds
 * a struct inspector of Java primitive inspectors, and sizes the shared row list, so it must run
 * before deserialize. deserialize splits the line with the quote-aware parser, then converts each
 * field by its column's primitive category, using toText and removeQuotes to strip quotes and
 * resolve escapes. A field that fails to convert becomes null instead of failing the row.
 */
package org.apache.hadoop.hive.serde2;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hive.common.type.HiveDate;
import org.apache.hadoop.hive.common.type.HiveDecimal;
import org.apache.hadoop.hive.common.type.HiveVarchar;
import org.apache.hadoop.hive.serde2.lazy.LazyUtils;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspectorFactory;
import org.apache.hadoop.hive.serde2.objectinspector.StructObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.AbstractPrimitiveJavaObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.hive.serde2.typeinfo.PrimitiveTypeInfo;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfo;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfoUtils;
import org.apache.hadoop.hive.serde2.typeinfo.VarcharTypeInfo;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.Writable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Read-only SerDe for comma separated rows with single-quoted, backslash
 * escaped fields. Only primitive column types are supported.
 */
@SerDeSpec(schemaProps = { "columns", "columns.types" })
public class CSVSerde extends AbstractSerDe {

  public static final Logger LOG = LoggerFactory.getLogger(CSVSerde.class.getName());
  private int numCols;
  StructObjectInspector rowOI;
  // The single list returned by every deserialize call. Its contents are overwritten for each row,
  // so a caller must finish with one row before reading the next.
  private List<Object> row;
  List<TypeInfo> columnTypes;

  public static final char DEFAULT_SEPARATOR = ',';
  public static final char DEFAULT_ESCAPE_CHARACTER = '\\';
  public static final char DEFAULT_QUOTE_CHARACTER = '\'';
  // Only an exact, unquoted field equal to this text becomes null. A quoted 'NULL' in a string
  // column yields the string NULL, because toText strips the quotes.
  public static final String NULL_VALUE = "NULL";

  // An escaped character keyed in REPLACEMENTS loses its backslash and is replaced by the mapped
  // value. One keyed in IGNORED_REPLACEMENTS keeps its backslash and character as written. Any
  // other escaped character is kept without its backslash.
  private static final Map<Character, Character> REPLACEMENTS;
  private static final Map<Character, Character> IGNORED_REPLACEMENTS;
  static {
    IGNORED_REPLACEMENTS = new TreeMap<>();
    IGNORED_REPLACEMENTS.put('0', new Character('\0'));
    IGNORED_REPLACEMENTS.put('n', new Character('\n'));
    IGNORED_REPLACEMENTS.put('r', new Character('\r'));
    IGNORED_REPLACEMENTS.put('Z', new Character((char) 0x1A));
    IGNORED_REPLACEMENTS.put('"', new Character('"'));

    REPLACEMENTS = new TreeMap<>();
    REPLACEMENTS.put('\'', new Character('\''));
  }

  @Override
  public void initialize(Configuration conf, Properties tbl)
      throws SerDeException {
    // Both properties must be present. The names are split on commas and paired by position with
    // the parsed types.
    final String columnNameProperty = tbl.getProperty("columns");
    final String columnTypeProperty = tbl.getProperty("columns.types");
    final List<String> columnNames = Arrays.asList(columnNameProperty.split(","));
    columnTypes = TypeInfoUtils.getTypeInfosFromTypeString(columnTypeProperty);

    // This is checked only when assertions are enabled; otherwise the name count alone sets
    // numCols.
    assert (columnNames.size() == columnTypes.size());

    numCols = columnNames.size();

    final List<ObjectInspector> columnOIs = new ArrayList<ObjectInspector>(numCols);

    for (int i = 0; i < numCols; i++) {
      final TypeInfo typeInfo = columnTypes.get(i);
      // Only primitive types can be read, since each field is converted from a single string; any
      // other type stops initialization.
      if (!(typeInfo instanceof PrimitiveTypeInfo)) {
        throw new SerDeException(getClass().getName() + " doesn't all column ["+ i +
            "] named "+columnNames.get(i) +" with type " + columnTypes.get(i));
      }
      PrimitiveTypeInfo pti = ((PrimitiveTypeInfo)(columnTypes.get(i)));
      final AbstractPrimitiveJavaObjectInspector oi = PrimitiveObjectInspectorFactory.
          getPrimitiveJavaObjectInspector(pti);
      columnOIs.add(oi);
    }

    // StandardStruct uses ArrayList to store the row.
    rowOI = ObjectInspectorFactory.getStandardStructObjectInspector(
      columnNames, columnOIs);

    // Constructing the row object, etc, which will be reused for all rows.
    row = new ArrayList<Object>(numCols);
    // Pre-filling with nulls gives the list numCols slots. deserialize needs these because
    // List.set fails on an index past the current size.
    for (int i = 0; i < numCols; i++) {
      row.add(null);
    }
  }

  // Returns the first character of the property's value, or def when the property is absent.
  private char getProperty(final Properties tbl, final String property,
      final char def) {
    final String val = tbl.getProperty(property);
    if (val != null) {
      return val.charAt(0);
    }
    return def;
  }

  // Splits a line on unquoted commas and keeps quotes and backslashes in each field for toText to
  // resolve. A quote toggles the in-quote state unless it follows an unpaired backslash, so in
  // 'it\'s' the middle quote does not close the field. Example: 1,'a,b',NULL gives the three
  // fields 1, 'a,b' and NULL. A null line yields null.
  private String[] customSqoopCSVParser(final String csvString) {
    if(csvString != null && csvString != ""){
      boolean qUnclosed = false;
      boolean escaped =false;
      final List<String> parsedData = new LinkedList<String>();
      StringBuilder sb = new StringBuilder();

      for (int i = 0; i < csvString.length(); i++) {
        final char c = csvString.charAt(i);
        switch (c) {
          case DEFAULT_QUOTE_CHARACTER:
            sb.append(c);
            if (escaped) {
              escaped = false;
            } else {
              qUnclosed = !qUnclosed;
            }
            break;
          case DEFAULT_SEPARATOR:
            if (qUnclosed) {
              sb.append(c);
            } else {
              parsedData.add(sb.toString());
              sb = new StringBuilder();
            }
            break;
          case DEFAULT_ESCAPE_CHARACTER:
            // The backslash stays in the field. Two in a row cancel, so in \\' the quote is not
            // escaped and still toggles the quote state.
            sb.append('\\');
            escaped = !escaped;
            break;
          default:
            // Any other character ends an escape, so a backslash affects only the character right
            // after it.
            if (escaped) {
              escaped = false;
            }
            sb.append(c);
            break;
        }
      }
      // lastfield
      parsedData.add(sb.toString());
      return parsedData.toArray(new String[parsedData.size()]);
    }
    return null;
  }

  // Strips one pair of surrounding quotes, then resolves backslash escapes. Example: 'it\'s'
  // becomes it\'s and then it's, because the quote is in REPLACEMENTS. \n keeps both its
  // characters, and \\ becomes a single backslash. A trailing lone backslash is dropped.
  public static String toText(final String escapedString) {
    boolean escaped = false;
    final StringBuilder sb = new StringBuilder();
    String csvString = removeQuotes(escapedString);
    for (int i = 0; i < csvString.length(); i++) {
      char c = csvString.charAt(i);
      if (escaped) {
        escaped = false;
        if (REPLACEMENTS.containsKey(c)) {
          c = REPLACEMENTS.get(c);
          sb.append(c);
        } else if (IGNORED_REPLACEMENTS.containsKey(c)) {
          sb.append('\\').append(c);
        } else {
          sb.append(c);
        }
      } else {
        switch (c) {
        case '\\':
          escaped = true;
          break;
        default:
          sb.append(c);
          break;
        }
      }
    }
    return sb.toString();
  }

  // Time and date text only loses its surrounding quotes; its escapes are not resolved.
  public static String toTime(final String csvString) {
    return removeQuotes(csvString);
  }

  public static String toDate(final String csvString) {
    return removeQuotes(csvString);
  }

  // Removes the first and last character only when both are the quote character; otherwise the
  // input is returned unchanged.
  public static String removeQuotes(final String string) {
    if (string.startsWith(String.valueOf(DEFAULT_QUOTE_CHARACTER)) && string.endsWith(String.valueOf(DEFAULT_QUOTE_CHARACTER))) {
      return string.substring(1, string.length() - 1);
    }
    return string;
  }

  @Override
  public Writable serialize(Object obj, ObjectInspector objInspector)
      throws SerDeException {
    throw new UnsupportedOperationException("CSV SerDe doesn't support the serialize() method");
  }

  @Override
  public Object deserialize(final Writable blob) throws SerDeException {
    // The cast requires the input to be Text.
    Text rowText = (Text) blob;
    try {
      final String read[] = customSqoopCSVParser(rowText.toString());
      // Parse each field according to its column type; unparsable fields become null
      for (int i = 0; i < numCols; i++) {
        try {
        // A line with fewer fields than columns, or a null split result, throws here and leaves
        // that column null through the catch below. Extra fields are ignored.
        final String t= read[i];
        final TypeInfo typeInfo = columnTypes.get(i);
        if (read[i].equals(NULL_VALUE)) {
          row.set(i, null);
        } else {
          final PrimitiveTypeInfo pti = (PrimitiveTypeInfo)typeInfo;
          switch (pti.getPrimitiveCategory()) {
          // Strings go through toText, so quotes and escapes are removed. Numeric types parse the
          // raw field, so a quoted number fails to parse and becomes null.
          case STRING:
            row.set(i, toText(t));
            break;
          case BINARY:
            // The unescaped text is treated as hexadecimal and converted to bytes by LazyUtils.
            row.set(i, LazyUtils.convertHexStringToBinary(toText(t)));
            break;
          case BYTE:
            final Byte b = Byte.valueOf(t);
            row.set(i, b);
            break;
          case SHORT:
            final Short s = Short.valueOf(t);
            row.set(i, s);
            break;
          case INT:
            final Integer inte = Integer.valueOf(t);
            row.set(i, inte);
            break;
          case LONG:
            final Long l = Long.valueOf(t);
            row.set(i, l);
            break;
          case FLOAT:
            final Float f = Float.valueOf(t);
            row.set(i, f);
            break;
          case DOUBLE:
            final Double d = Double.valueOf(t);
            row.set(i, d);
            break;
          case BOOLEAN:
            // Boolean.valueOf gives true only for true in any letter case. Any other text,
            // including 1, gives false rather than null.
            final Boolean bool = Boolean.valueOf(toText(t));
            row.set(i, bool);
            break;
          case TIMESTAMP:
            // Timestamp.valueOf needs the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...]. Other text
            // throws IllegalArgumentException, and the column becomes null.
            final Timestamp ts = Timestamp.valueOf(toTime(t));
            row.set(i, ts);
            break;
          case DATE:
            final HiveDate date = HiveDate.valueOf(toDate(t));
            row.set(i, date);
            break;
          case DECIMAL:
            final HiveDecimal hd = HiveDecimal.create(t);
            row.set(i, hd);
            break;
          case VARCHAR:
            // The declared varchar length from the column type is passed along with the unescaped
            // text.
            final HiveVarchar hv = new HiveVarchar(toText(t), ((VarcharTypeInfo)typeInfo).getLength());
            row.set(i, hv);
            break;
          default:
            // SerDeException is checked, so the RuntimeException handler below does not catch it.
            // It reaches the outer handler and fails the whole row.
            throw new SerDeException("Unsupported type " + typeInfo);
          }
        }
      } catch (RuntimeException re) {
        // Conversion errors such as NumberFormatException are swallowed per column, so one bad
        // field does not discard the rest of the row.
        row.set(i, null);
      }
      }
      return row;
    } catch (Exception e) {
      // Any checked exception, including the unsupported-type error, is wrapped and ends the row.
      throw new SerDeException(e);
    }
  }

  @Override
  public ObjectInspector getObjectInspector() throws SerDeException {
    // This is built in initialize and stays null until then.
    return rowOI;
  }

  @Override
  public Class<? extends Writable> getSerializedClass() {
    return Text.class;
  }

  @Override
  public SerDeStats getSerDeStats() {
    return null;
  }

}

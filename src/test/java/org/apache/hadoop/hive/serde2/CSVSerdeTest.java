/*
 * Checks CSVSerde the way Hive drives it. Each test builds the SerDe by reflection from a columns
 * and columns.types pair, then reads lines through the row's struct inspector and compares each
 * field's Java value. load must come first, because read takes the inspector from the initialized
 * SerDe. The cases cover every primitive type, NULL, unparsable and over-long values, quoting and
 * short lines, plus the refusal of non-primitive or unknown types and of serialize.
 */
package org.apache.hadoop.hive.serde2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hive.common.type.HiveDecimal;
import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.StructField;
import org.apache.hadoop.hive.serde2.objectinspector.StructObjectInspector;
import org.apache.hadoop.io.Text;
import org.junit.Test;

public class CSVSerdeTest {

  /**
   * The names are comma-separated and the types colon-separated. initialize can throw
   * SerDeException or IllegalArgumentException; callers either let these through or expect them.
   */
  private static AbstractSerDe load(String columns, String types) throws Exception {
    Properties tbl = new Properties();
    tbl.setProperty("columns", columns);
    tbl.setProperty("columns.types", types);
    // The SerDe is built by class name through its no-argument constructor, the way a SerDe is
    // created by name.
    AbstractSerDe serde = (AbstractSerDe) Class.forName("org.apache.hadoop.hive.serde2.CSVSerde")
        .getDeclaredConstructor().newInstance();
    serde.initialize(new Configuration(), tbl);
    return serde;
  }

  /** Reads a line as Hive does: through the row's inspector, field by field. */
  private static List<Object> read(AbstractSerDe serde, String line) throws Exception {
    // Every field inspector is cast to PrimitiveObjectInspector, so this helper fits only tables
    // of primitive columns; a struct or map column would throw ClassCastException.
    StructObjectInspector rowOI = (StructObjectInspector) serde.getObjectInspector();
    Object row = serde.deserialize(new Text(line));
    List<Object> values = new ArrayList<Object>();
    for (StructField field : rowOI.getAllStructFieldRefs()) {
      PrimitiveObjectInspector oi = (PrimitiveObjectInspector) field.getFieldObjectInspector();
      // getStructFieldData picks the field out of the row, and getPrimitiveJavaObject turns it
      // into a plain Java value. The list gets one entry per declared column, in declaration
      // order, with null for a null field.
      values.add(oi.getPrimitiveJavaObject(rowOI.getStructFieldData(row, field)));
    }
    return values;
  }

  @Test
  public void readsEveryColumnType() throws Exception {
    // Thirteen columns, one for each PrimitiveCategory value; decimal and varchar carry their
    // parameters.
    AbstractSerDe serde = load("s,b,t,sm,i,l,f,d,bo,ts,dt,dec,vc",
        "string:binary:tinyint:smallint:int:bigint:float:double:boolean:timestamp:date:decimal(10,2):varchar(10)");
    StructObjectInspector rowOI = (StructObjectInspector) serde.getObjectInspector();
    // The row's type name lists each column as name:type, in declaration order, inside struct<>.
    assertEquals("struct<s:string,b:binary,t:tinyint,sm:smallint,i:int,l:bigint,f:float,d:double,"
        + "bo:boolean,ts:timestamp,dt:date,dec:decimal(10,2),vc:varchar(10)>", rowOI.getTypeName());

    // Strings, timestamp, date and varchar are single-quoted, while numbers, boolean and the hex
    // binary are bare; the expected values below have the quotes removed.
    List<Object> v = read(serde, "'hello',0aFF,-8,300,70000,9000000000,1.5,2.25,true,"
        + "'2024-01-15 10:30:00','2024-01-15',12.34,'varchar'");
    assertEquals("hello", v.get(0));
    // 0aFF reads as hex, giving the two bytes 0x0a and 0xff.
    assertArrayEquals(new byte[] { 0x0a, (byte) 0xff }, (byte[]) v.get(1));
    // Each integral width is boxed as its own Java type: -8 must be a Byte and 300 a Short, so
    // comparing with an Integer would fail.
    assertEquals(Byte.valueOf((byte) -8), v.get(2));
    assertEquals(Short.valueOf((short) 300), v.get(3));
    assertEquals(70000, v.get(4));
    assertEquals(9000000000L, v.get(5));
    assertEquals(1.5f, v.get(6));
    assertEquals(2.25d, v.get(7));
    assertEquals(true, v.get(8));
    assertEquals(Timestamp.valueOf("2024-01-15 10:30:00"), v.get(9));
    assertEquals(Date.valueOf("2024-01-15"), v.get(10));
    // The decimal is compared as a BigDecimal; BigDecimal.equals also checks scale, so 12.34 must
    // keep scale 2.
    assertEquals(new BigDecimal("12.34"), ((HiveDecimal) v.get(11)).bigDecimalValue());
    assertEquals("varchar", v.get(12).toString());
  }

  @Test
  public void nullsBadValuesQuotingShortLinesAndLengths() throws Exception {
    // decimal(6,2) leaves room for four digits before the point.
    AbstractSerDe serde = load("a,b,c,d,e", "int:string:binary:varchar(3):decimal(6,2)");
    // the literal NULL
    assertEquals("[null, x, null, null, null]", read(serde, "NULL,'x',NULL,NULL,NULL").toString());
    // an unparsable int and a non-hex binary give null for those fields only; a long varchar is
    // cut; a decimal rounds to its scale, and is null past its precision
    assertEquals("[null, x, null, abc, 123.46]", read(serde, "x1,'x',zz,'abcdef',123.456").toString());
    // 12345.6 needs five integer digits where decimal(6,2) allows four, so e is null while a, b
    // and d read normally; zz is not hex, so c is null.
    assertEquals("[1, x, null, abc, null]", read(serde, "1,'x',zz,'abc',12345.6").toString());
    // commas and an escaped quote inside quotes stay one field, unquoted and unescaped;
    // the columns a short line lacks are null
    assertEquals("[1, a,b'c, null, null, null]", read(serde, "1,'a,b\\'c'").toString());
  }

  @Test
  public void refusesUnknownTypesAndSerialize() throws Exception {
    try {
      load("a,b", "int:map<string,int>");
      fail("a non-primitive type was accepted");
    } catch (SerDeException expected) {
      // The message names the SerDe class, the column's zero-based index (1 for b, the second
      // column), its name and its type.
      assertEquals(CSVSerde.class.getName() + " doesn't all column [1] named b with type map<string,int>",
          expected.getMessage());
    }
    try {
      // An unknown type name is expected to fail with IllegalArgumentException, not with the
      // SerDeException that a known non-primitive type gives.
      load("a", "blob");
      fail("an unknown type was accepted");
    } catch (IllegalArgumentException expected) {
    }
    AbstractSerDe serde = load("a", "int");
    try {
      // serialize is expected to refuse any row; an empty list is enough to reach that.
      serde.serialize(new ArrayList<Object>(), serde.getObjectInspector());
      fail("serialize did not refuse");
    } catch (UnsupportedOperationException expected) {
    }
  }
}

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hive.serde2.AbstractSerDe;
import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.StructField;
import org.apache.hadoop.hive.serde2.objectinspector.StructObjectInspector;
import org.apache.hadoop.io.Text;

/**
 * Plays Hive's part for CSVSerde: loads the SerDe by class name, initializes it with the table
 * properties columns and columns.types, deserializes each CSV line and prints every field of the
 * row through the row's object inspector.
 * Usage: java CsvSerdeExample.java COLUMNS TYPES [FILE]   (standard input without FILE)
 */
public class CsvSerdeExample {

  public static void main(String[] args) throws Exception {
    Properties tbl = new Properties();
    tbl.setProperty("columns", args[0]);
    tbl.setProperty("columns.types", args[1]);
    AbstractSerDe serde = (AbstractSerDe) Class.forName("org.apache.hadoop.hive.serde2.CSVSerde")
        .getDeclaredConstructor().newInstance();
    serde.initialize(new Configuration(), tbl);
    StructObjectInspector rowOI = (StructObjectInspector) serde.getObjectInspector();

    BufferedReader in = args.length > 2 ? Files.newBufferedReader(Paths.get(args[2]))
        : new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null;) {
      Object row = serde.deserialize(new Text(line));
      System.out.println(line);
      for (StructField field : rowOI.getAllStructFieldRefs()) {
        PrimitiveObjectInspector oi = (PrimitiveObjectInspector) field.getFieldObjectInspector();
        Object value = oi.getPrimitiveJavaObject(rowOI.getStructFieldData(row, field));
        System.out.println("  " + field.getFieldName() + " " + oi.getTypeName() + " = "
            + (value instanceof byte[] ? Arrays.toString((byte[]) value) : value));
      }
    }
  }
}

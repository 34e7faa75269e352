import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.apache.hadoop.hive.serde2.io.ArrayListWritable;
import org.apache.hadoop.hive.serde2.io.HashMapWritable;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.Writable;

/**
 * Plays Hadoop's part for ArrayListWritable and HashMapWritable: writes each to bytes, as a
 * job's output does, and reads the bytes back into a new instance.
 * Usage: java WritablesExample.java
 */
public class WritablesExample {

  public static void main(String[] args) throws Exception {
    ArrayListWritable<Object> list = new ArrayListWritable<Object>();
    list.add("a string");
    list.add(new IntWritable(42));
    list.add(new Text("a text"));
    HashMapWritable<Object, Object> map = new HashMapWritable<Object, Object>();
    map.put("count", new IntWritable(7));
    map.put(new Text("name"), new Text("value"));

    System.out.println(list + " -> " + roundTrip(list, new ArrayListWritable<Object>()));
    System.out.println(map + " -> " + roundTrip(map, new HashMapWritable<Object, Object>()));
  }

  private static Writable roundTrip(Writable written, Writable read) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    written.write(new DataOutputStream(bytes));
    read.readFields(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    return read;
  }
}

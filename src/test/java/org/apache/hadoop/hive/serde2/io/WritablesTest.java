/*
 * Checks that ArrayListWritable and HashMapWritable survive serialization by writing each to an
 * in-memory byte stream, reading it into a fresh empty instance and comparing with equals. The
 * collections mix plain Strings with IntWritable and Text, so each kind of element must come back
 * equal.
 */
package org.apache.hadoop.hive.serde2.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.Writable;
import org.junit.Test;

public class WritablesTest {

  /**
   * Writes `written` to a byte buffer, replays those bytes into `read` through readFields, and
   * returns `read` for comparison.
   */
  private static <W extends Writable> W roundTrip(Writable written, W read) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    written.write(new DataOutputStream(bytes));
    read.readFields(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    return read;
  }

  @Test
  public void listAndMapReadBackWhatTheyWrote() throws IOException {
    ArrayListWritable<Object> list = new ArrayListWritable<Object>();
    list.add("a string");
    list.add(new IntWritable(42));
    list.add(new Text("a text"));
    assertEquals(list, roundTrip(list, new ArrayListWritable<Object>()));

    HashMapWritable<Object, Object> map = new HashMapWritable<Object, Object>();
    map.put("int", new IntWritable(7));
    map.put(new Text("text"), new Text("value"));
    map.put("string", "value");
    assertEquals(map, roundTrip(map, new HashMapWritable<Object, Object>()));
  }
}

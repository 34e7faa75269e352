/*
 * Makes a HashMap a Hadoop Writable: write emits the entry count, then each key and its value,
 * each wrapped in an ObjectWritable, and readFields reads that layout back into this map.
 */
package org.apache.hadoop.hive.serde2.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.hadoop.io.ObjectWritable;
import org.apache.hadoop.io.Writable;

public class HashMapWritable<K,V> extends HashMap<K,V> implements Writable {

  public HashMapWritable(int initialCapacity, float loadFactor) {
    super(initialCapacity, loadFactor);
  }

  public HashMapWritable(int initialCapacity) {
    super(initialCapacity);
  }

  public HashMapWritable() {
    super();
  }

  public HashMapWritable(Map<? extends K, ? extends V> m) {
    super(m);
  }

  @Override
  public void write(DataOutput out) throws IOException {
    Iterator<Entry<K, V>> iter = this.entrySet().iterator();
    // The count goes first so that readFields knows how many key/value pairs follow.
    out.writeInt(this.size());
    while(iter.hasNext()) {
      Entry<K,V> e = iter.next();
      new ObjectWritable(e.getKey()).write(out);
      new ObjectWritable(e.getValue()).write(out);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void readFields(DataInput in) throws IOException {
    int size = in.readInt();
    for (int i = 0; i < size; i++) {
      ObjectWritable keyWritable = new ObjectWritable();
      keyWritable.readFields(in);
      K key = (K) keyWritable.get();
      ObjectWritable valueWritable = new ObjectWritable();
      valueWritable.readFields(in);
      V value = (V) valueWritable.get();
      // Existing entries are not cleared first, so a key already present, or repeated in the
      // stream, keeps the value read last.
      this.put(key, value);
    }
  }

}

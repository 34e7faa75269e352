/*
 * Makes an ArrayList a Hadoop Writable: write emits the size, then each element wrapped in an
 * ObjectWritable, and readFields reads that count back and appends the unwrapped elements in
 * order.
 */
package org.apache.hadoop.hive.serde2.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.hadoop.io.ObjectWritable;
import org.apache.hadoop.io.Writable;

public class ArrayListWritable<E> extends ArrayList<E> implements Writable {

  public ArrayListWritable(int initialCapacity) {
    super(initialCapacity);
  }

  public ArrayListWritable() {
    super();
  }

  public ArrayListWritable(Collection<? extends E> c) {
    super(c);
  }

  @Override
  public void write(DataOutput out) throws IOException {
    out.writeInt(size());
    for (int i = 0; i < size(); i++) {
      new ObjectWritable(get(i)).write(out);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void readFields(DataInput in) throws IOException {
    // Nothing is cleared first, so reading into a non-empty list appends after its existing
    // elements.
    int size = in.readInt();
    for (int i = 0; i < size; i++) {
      ObjectWritable ow = new ObjectWritable();
      ow.readFields(in);
      add((E) ow.get());
    }
  }

}

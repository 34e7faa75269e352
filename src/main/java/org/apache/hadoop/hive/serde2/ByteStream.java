package org.apache.hadoop.hive.serde2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Byte streams over one field's bytes, as a SerDe hands them to a
 * {@link FieldRewriter}.
 */
public class ByteStream {

  /**
   * The bytes of one field within a buffer.
   */
  public static class Input extends ByteArrayInputStream {

    public Input(byte[] buf, int offset, int length) {
      super(buf, offset, length);
    }

    public byte[] toBytes() {
      return Arrays.copyOfRange(buf, pos, count);
    }
  }

  /**
   * A growing byte buffer that a rewriter writes a field to.
   */
  public static class Output extends ByteArrayOutputStream {
  }
}

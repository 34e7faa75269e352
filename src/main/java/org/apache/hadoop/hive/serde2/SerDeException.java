package org.apache.hadoop.hive.serde2;

/**
 * Thrown by a SerDe when it cannot initialize, serialize or deserialize.
 */
public class SerDeException extends Exception {

  private static final long serialVersionUID = 1L;

  public SerDeException(String message) {
    super(message);
  }

  public SerDeException(Throwable cause) {
    super(cause);
  }
}

package org.apache.hadoop.hive.serde2;

import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.io.Writable;

/**
 * A SerDe turns the rows of a table into Writables and back. Hive creates it
 * by class name and calls {@link #initialize} with the table's properties.
 */
public abstract class AbstractSerDe {

  public abstract void initialize(Configuration conf, Properties tbl)
      throws SerDeException;

  public abstract Class<? extends Writable> getSerializedClass();

  public abstract Writable serialize(Object obj, ObjectInspector objInspector)
      throws SerDeException;

  public abstract SerDeStats getSerDeStats();

  public abstract Object deserialize(Writable blob) throws SerDeException;

  public abstract ObjectInspector getObjectInspector() throws SerDeException;
}

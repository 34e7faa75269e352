package org.apache.hadoop.hive.serde2.objectinspector.primitive;

import org.apache.hadoop.hive.serde2.io.HiveTimeWritable;
import org.apache.hadoop.hive.serde2.objectinspector.ConstantObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.optimizer.ObjectInspectorTrait;

/**
 * Time inspector for a fixed writable value given at construction; it reads other time objects
 * like its parent but reports its own class ID and hands back the stored HiveTimeWritable instance
 * itself as the constant.
 */
public class WritableConstantTimeObjectInspector extends WritableTimeObjectInspector
    implements ConstantObjectInspector {

  private HiveTimeWritable value;
  
  WritableConstantTimeObjectInspector(HiveTimeWritable value) {
    this.value = value;
  }

  @Override
  public ObjectInspectorTrait.primitiveObjectInspectorClassNameID getCurrClass(){
    return ObjectInspectorTrait.primitiveObjectInspectorClassNameID.WRITABLE_CONSTANT_TIME;
  }
  
  @Override
  public HiveTimeWritable getWritableConstantValue() {
    return value;
  }
}

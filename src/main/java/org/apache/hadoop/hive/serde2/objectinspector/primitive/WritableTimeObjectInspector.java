/*
 * Lets Hive read and write time values held in HiveTimeWritable objects, unwrapping them to
 * HiveTime on request and overwriting an existing writable in place through the set methods.
 */
package org.apache.hadoop.hive.serde2.objectinspector.primitive;

import org.apache.hadoop.hive.common.type.HiveTime;
import org.apache.hadoop.hive.serde2.io.HiveTimeWritable;
import org.apache.hadoop.hive.serde2.objectinspector.optimizer.ObjectInspectorTrait;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfoFactory;

/**
 * A WritableTimeObjectInspector inspects a HiveTimeWritable Object.
 *
 */
public class WritableTimeObjectInspector extends AbstractPrimitiveWritableObjectInspector
    implements SettableTimeObjectInspector {

  public WritableTimeObjectInspector() {
    super(TypeInfoFactory.timeTypeInfo, PrimitiveObjectInspectorUtils.timeTypeEntry);
  }

  @Override
  public HiveTimeWritable getPrimitiveWritableObject(Object o) {
    return o == null ? null : (HiveTimeWritable) o;
  }
  
  @Override
  public ObjectInspectorTrait.primitiveObjectInspectorClassNameID getCurrClass(){
    return ObjectInspectorTrait.primitiveObjectInspectorClassNameID.WRITABLE_TIME;
  }

  @Override
  public HiveTime getPrimitiveJavaObject(Object o) {
    return o == null ? null : ((HiveTimeWritable) o).get();
  }

  @Override
  public Object copyObject(Object o) {
    // The copy is a different object from o, which matters because the set methods mutate o in
    // place.
    return o == null ? null : new HiveTimeWritable((HiveTimeWritable) o);
  }

  @Override
  public int hashCode(Object o) {
    return o.hashCode();
  }

  @Override
  public Object set(Object o, HiveTime d) {
    // Null yields null and leaves o untouched; otherwise o must be a HiveTimeWritable, and its
    // content is replaced by d.
    if (d == null) {
      return null;
    }
    ((HiveTimeWritable) o).set(d);
    return o;
  }

  @Override
  public Object set(Object o, HiveTimeWritable d) {
    if (d == null) {
      return null;
    }
    ((HiveTimeWritable) o).set(d);
    return o;
  }

  @Override
  public Object create(HiveTime d) {
    // Unlike set, this always builds a fresh writable rather than reusing an existing one.
    return new HiveTimeWritable(d);
  }
}

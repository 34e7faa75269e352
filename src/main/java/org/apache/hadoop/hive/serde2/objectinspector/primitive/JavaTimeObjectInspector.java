/*
 * Lets Hive treat bare HiveTime objects as values of its time type: readers get the object itself
 * or a new HiveTimeWritable wrapping it, and the set methods overwrite the time of an existing
 * HiveTime in place.
 */
package org.apache.hadoop.hive.serde2.objectinspector.primitive;

import org.apache.hadoop.hive.common.type.HiveTime;
import org.apache.hadoop.hive.serde2.io.HiveTimeWritable;
import org.apache.hadoop.hive.serde2.objectinspector.optimizer.ObjectInspectorTrait;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfoFactory;

/**
 * A JavaTimeObjectInspector inspects a HiveTime Object.
 *
 */
public class JavaTimeObjectInspector
    extends AbstractPrimitiveJavaObjectInspector
    implements SettableTimeObjectInspector {

  public JavaTimeObjectInspector() {
    super(TypeInfoFactory.timeTypeInfo);
  }

  @Override
  public HiveTimeWritable getPrimitiveWritableObject(Object o) {
    // A new wrapper is built on every call, so repeated reads of one value give separate
    // writables.
    return o == null ? null : new HiveTimeWritable((HiveTime) o);
  }
  
  @Override
  public ObjectInspectorTrait.primitiveObjectInspectorClassNameID getCurrClass(){
    return ObjectInspectorTrait.primitiveObjectInspectorClassNameID.JAVA_TIME;
  }

  @Override
  public HiveTime getPrimitiveJavaObject(Object o) {
    return o == null ? null : (HiveTime) o;
  }

  @Override
  public int hashCode(Object o) {
    return o.hashCode();
  }

  public HiveTime get(Object o) {
    return (HiveTime) o;
  }

  @Override
  public Object set(Object o, HiveTime value) {
    // Null yields null and leaves o unchanged; otherwise o must be a HiveTime and only its time is
    // overwritten.
    if(value == null) {
      return null;
    }
    ((HiveTime) o).setTime(value.getTime());
    return o;
  }

  @Override
  public Object set(Object o, HiveTimeWritable d) {
    if(d == null) {
      return null;
    }
    ((HiveTime) o).setTime(d.get().getTime());
    return o;
  }

  @Override
  public Object create(HiveTime value) {
    return new HiveTime(value.getTime());
  }
}

package org.apache.hadoop.hive.serde2.objectinspector.primitive;

import org.apache.hadoop.hive.common.type.HiveTime;
import org.apache.hadoop.hive.serde2.io.HiveTimeWritable;
import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector;

/**
 * A TimeObjectInspector inspects an Object representing a Time
 */
public interface TimeObjectInspector extends PrimitiveObjectInspector {

   /**
   * Get the Hive Time which is the primitive object as HiveTimeWritable.
   */
  HiveTimeWritable getPrimitiveWritableObject(Object o);

  /**
   * Get the Hive Time which is the primitive object as HiveTime.
   */
  HiveTime getPrimitiveJavaObject(Object o);

}

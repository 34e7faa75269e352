package org.apache.hadoop.hive.serde2.objectinspector.primitive;

import org.apache.hadoop.hive.common.globalization.LinguisticSortConstants;
import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector;

/**
 * HiveBaseCharObjectInspector.
 * A base type for character-based object inspectors,
 * such as varchar, char.
 */
public interface HiveBaseCharObjectInspector extends PrimitiveObjectInspector {
  int getMaxLength();
  LinguisticSortConstants.LinguisticSortType getLinguisticSortType();
}

package org.apache.hadoop.hive.serde2;

/**
 * 可重写的反序列化器
 */
public interface FieldRewritable {

}

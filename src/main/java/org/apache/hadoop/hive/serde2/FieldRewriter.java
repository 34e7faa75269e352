package org.apache.hadoop.hive.serde2;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfo;

/**
 * 字段重写器，包括编码器和解码器
 */
public interface FieldRewriter {

    /**
     * 序列化/反序列化时触发，用于对重写器初始化
     *
     * @param columnNames
     * @param columnTypes
     * @param properties
     * @param conf
     * @throws IOException
     */
    void init(List<String> columnNames, List<TypeInfo> columnTypes, Properties properties, Configuration conf)
            throws IOException;

    /**
     * 重写编码，决定字段编码方式
     *
     * @param index  目标编码字段顺序
     * @param input  目标编码字段在行中的输入流
     * @param output 重写后的字段输出流
     * @throws IOException
     */
    void encode(int index, ByteStream.Input input, ByteStream.Output output) throws IOException;

    /**
     * 重写解码，决定字段解码方式
     *
     * @param index  目标解码字段顺序
     * @param input  目标解码字段在行中的输入流
     * @param output 重写后的字段输出流
     * @throws IOException
     */
    void decode(int index, ByteStream.Input input, ByteStream.Output output) throws IOException;
}

package org.apache.hive.common.util;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Reads files of the key chain through their FileSystem.
 */
public final class HDFSUtils {

    private HDFSUtils() {
    }

    /**
     * The whole content of a key file.
     */
    public static byte[] readSecretKeyFile(Path path, Configuration conf) throws IOException {
        FileSystem fs = path.getFileSystem(conf);
        byte[] content = new byte[(int) fs.getFileStatus(path).getLen()];
        try (FSDataInputStream in = fs.open(path)) {
            in.readFully(content);
        }
        return content;
    }
}

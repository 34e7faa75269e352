/*
 * Encrypts and decrypts single column values with a per-table AES key. init finds the table's key
 * file, named coder, under the directory in the column.encode.key.dir property. It turns that file
 * into secretKey, plus ivspec for the wcc type, and keeps type. encode and decode then use this
 * shared state for every field. init must run first: each early return leaves secretKey null, and
 * encode and decode then throw IOException.
 */
package org.apache.hadoop.hive.serde2;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.permission.FsPermission;
import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfo;
import org.apache.hive.common.util.AESCoder;
import org.apache.hive.common.util.EncryptDecryptUtil;
import org.apache.hive.common.util.HDFSUtils;
import org.apache.hive.common.util.TokenEncryptUtil;

public class AESRewriter extends AbstractFieldRewriter {

    private static final Log LOG = LogFactory.getLog(AESRewriter.class);

    private static final String CODER = "coder";

    private static final int FILEPERMISSION = 0770;

    private static final String WCC_TYPE = "wcc";

    private String type;
    private byte[] secretKey = null;
    /**
     * Set only on the wcc path, from the first 16 bytes of secretKey; it stays null for other
     * types, which never read it.
     */
    private IvParameterSpec ivspec;

    @Override
    public void init(List<String> columnNames, List<TypeInfo> columnTypes, Properties properties, Configuration conf) throws IOException {
        String keyChainDir = HiveConf.getVar(conf, HiveConf.ConfVars.HIVE_KEYCHAIN_DIR);
        if (null == keyChainDir || keyChainDir.isEmpty()) {
            LOG.error("Key chain url is empty.");
            return;
        }
        String name = properties.getProperty("name");

        if (null == name || name.isEmpty()) {
            LOG.error("Failed to get table name,propertie value of name is null.");
            return;
        }
        // The name property must be db.table: "sales.orders" splits into two parts and passes,
        // while "orders" (one part) or "a.b.c" (three parts) makes init return with no key.
        String[] tblName = name.split("\\.");
        if (tblName.length != 2) {
            LOG.error("Split in table name should be between 0 and 2." + "Table name is " + name);
            return;
        }
        String dbName = tblName[0];
        String tableName = tblName[1];

        Path keychainPath = new Path(keyChainDir);
        FileSystem fs = keychainPath.getFileSystem(conf);

        //创建加解密算法的key文件夹
        if (!fs.exists(keychainPath)) {
            FsPermission fsPermission = new FsPermission((short) FILEPERMISSION);
            fs.mkdirs(keychainPath);
            fs.setOwner(keychainPath, System.getenv("HIVE_DEFAULT_USER"), System.getenv("HIVE_DEFAULT_GROUP"));
            fs.setPermission(keychainPath, fsPermission);
        }

        //读取密钥文件
        String tableKeyChainUri = properties.getProperty("column.encode.key.dir");
        if (StringUtils.isEmpty(tableKeyChainUri))
            return;

        String keyFile = tableKeyChainUri + File.separator + CODER;
        LOG.info("column encode keyfile is: " + keyFile);

        Path keyFilePath = new Path(keyFile);
        FileSystem kfs = keyFilePath.getFileSystem(conf);
        try {
            // A missing key file only logs a warning; init returns and secretKey stays null until
            // a later encode or decode throws.
            if (!kfs.exists(keyFilePath)) {
                LOG.warn("AES key file is not exist,database name is :" + dbName + ",table name is :" + tableName);
                return;
            }
            byte[] secondRoundKey = HDFSUtils.readSecretKeyFile(keyFilePath, conf);
            if (null == secondRoundKey) {
                LOG.error("Content of secret key getting from hdfs is null. ");
                return;
            }
            // Kept in a field because encode and decode pick the cipher mode from it on every
            // call. The fs.defaultFS copied into properties next is what getSecretKeyFromContext
            // reads to find the HDFS token.
            type = properties.getProperty("column.encode.type");
            //为使用hdfs token做准备
            properties.setProperty("fs.defaultFS", conf.get("fs.defaultFS"));

            //密钥解密
            if (WCC_TYPE.equals(type)) {
                // The wcc key comes from one of three places, depending on the running process.
                // HiveServer decrypts the key file itself. A Tez child or any other process
                // rebuilds the key from credentials through the base-class helpers and does not
                // use the file's bytes.
                if (TokenEncryptUtil.isInHiveServer()) {
                    //hiveserver中直接解密密钥文件内容，并写入conf
                    String decrypted = EncryptDecryptUtil.decrypt(new String(secondRoundKey, "utf-8"));
                    secretKey = EncryptDecryptUtil.parseHexStr2Byte(decrypted);
                    // The IV is the first 16 bytes of the key itself; a key shorter than 16 bytes
                    // makes IvParameterSpec throw, which the catch below turns into an
                    // IOException.
                    ivspec = new IvParameterSpec(secretKey, 0, 16);
                    String keyName = properties.getProperty("name") + TokenEncryptUtil.SECRET_KEY;
                    // The decrypted hex string is published under name plus SECRET_KEY, and the
                    // HiveConf Spark-update flag is raised only when that entry is absent or holds
                    // a different value.
                    if ((conf.get(keyName) == null) || (!decrypted.equals(conf.get(keyName)))) {
                        conf.set(keyName, decrypted);
                        if (conf instanceof HiveConf) {
                            ((HiveConf) conf).setSparkConfigUpdated(true);
                        }
                    }
                } else if (TokenEncryptUtil.isInTezChild()) {
                    //tez任务中从用户凭据的token获取密钥
                    String decrypted = getTezSecretKey(properties);
                    secretKey = EncryptDecryptUtil.parseHexStr2Byte(decrypted);
                    ivspec = new IvParameterSpec(secretKey, 0, 16);
                } else {
                    //其他情况从token或spark env conf获取密钥
                    String decrypted = getSecretKeyFromContext(properties);
                    secretKey = EncryptDecryptUtil.parseHexStr2Byte(decrypted);
                    ivspec = new IvParameterSpec(secretKey, 0, 16);
                }
            } else {
                //获取第一轮密钥
                byte[] firstRoundKey = AESCoder.initSecondRoundKey(AESRewriter.class.getName().getBytes());
                //用第一轮密钥解密从hdfs读取的密钥
                secretKey = AESCoder.doCryption(secondRoundKey, firstRoundKey, Cipher.DECRYPT_MODE);
            }
        } catch (Exception e) {
            // Any exception from reading or decrypting the key becomes one IOException with the
            // cause attached; the early returns inside the try skip the success log below.
            throw new IOException("Error while trying to decrypt secret key which read from key chain.", e);
        }

        LOG.info("**** initialize secret key successful. ****");
    }


    /**
     * The index is not used, so every column of the table is encrypted with the same key. wcc uses
     * CBC with ivspec; other types use AESCoder.doCryption without an IV, and the ciphertext is
     * then written as Base64 text.
     */
    @Override
    public void encode(int index, ByteStream.Input input, ByteStream.Output output) throws IOException {
        if (null != secretKey) {
            try {
                byte[] toEncode;
                if (WCC_TYPE.equals(type)) {
                    toEncode = AESCoder.doCryptionCBC(input.toBytes(), secretKey, ivspec, Cipher.ENCRYPT_MODE);
                } else {
                    toEncode = AESCoder.doCryption(input.toBytes(), secretKey, Cipher.ENCRYPT_MODE);
                }
                byte[] toWrite = Base64.encodeBase64(toEncode);
                output.write(toWrite);
            } catch (Exception e) {
                throw new IOException(e);
            }
        } else {
            throw new IOException("Secret key of AES is null,encode column fails.");
        }
    }

    /**
     * Reverses encode: the input must be the Base64 text that encode wrote. It is decoded, then
     * decrypted with the same type-dependent mode, and any exception along the way is rethrown as
     * IOException.
     */
    @Override
    public void decode(int index, ByteStream.Input input, ByteStream.Output output) throws IOException {
        byte[] ctx = input.toBytes();
        if (null != secretKey) {
            try {
                byte[] toDecode = Base64.decodeBase64(ctx);
                byte[] toWrite;
                if (WCC_TYPE.equals(type)) {
                    toWrite = AESCoder.doCryptionCBC(toDecode, secretKey, ivspec, Cipher.DECRYPT_MODE);
                } else {
                    toWrite = AESCoder.doCryption(toDecode, secretKey, Cipher.DECRYPT_MODE);
                }
                output.write(toWrite);
            } catch (Exception e) {
                throw new IOException(e);
            }
        } else {
            throw new IOException("Secret key of AES is null,decode column fails.");
        }
    }
}

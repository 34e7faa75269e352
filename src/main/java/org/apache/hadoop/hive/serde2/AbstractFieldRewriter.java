/*
 * Base for field rewriters: init does nothing, and encode and decode copy the input bytes
 * unchanged, so a subclass keeps pass-through behaviour for any method it does not override. Two
 * helpers let subclasses fetch a table's key string from the current user's credentials, stored
 * under the table property name plus SECRET_KEY. That string is decrypted with a second secret
 * only when Hadoop security is enabled.
 */
package org.apache.hadoop.hive.serde2;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfo;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hive.common.util.EncryptDecryptUtil;
import org.apache.hive.common.util.TokenEncryptUtil;

public abstract class AbstractFieldRewriter implements FieldRewriter {
    /**
     * With no credential entry for the table, the key is read from the Spark environment conf
     * under spark.<name>SECRET_KEY and, in secure mode, decrypted with
     * spark.client.authentication.secret. With an entry, it is decrypted with the HDFS token
     * instead.
     */
    protected String getSecretKeyFromContext(Properties properties) throws IOException {
        // 先从用户凭据的token中取加密后的口令，取不到时从spark env conf获取
        String tokenEncryptedPwd = TokenEncryptUtil.extractSecretToken(UserGroupInformation.getCurrentUser().getCredentials(), properties.getProperty("name") + TokenEncryptUtil.SECRET_KEY);
        if (tokenEncryptedPwd == "") {
            String sparkSecret = TokenEncryptUtil.getSparkEnvConf().get("spark.client.authentication.secret");
            tokenEncryptedPwd = TokenEncryptUtil.getSparkEnvConf().get("spark."+properties.getProperty("name") + TokenEncryptUtil.SECRET_KEY);
            if (!UserGroupInformation.isSecurityEnabled()) {
                //非安全模式直接返回
                return tokenEncryptedPwd;
            } else {
                //安全模式使用spark认证密钥解密
                return EncryptDecryptUtil.decrypt(tokenEncryptedPwd, sparkSecret);
            }
        } else {
            // properties must already hold fs.defaultFS, as the subclasses' init sets it; without
            // that entry, toString throws NullPointerException.
            String hdfsToken = TokenEncryptUtil.extractHDFSToken(UserGroupInformation.getCurrentUser().getCredentials(), properties.get("fs.defaultFS").toString());
            if (!UserGroupInformation.isSecurityEnabled()) {
                //非安全模式直接返回
                return tokenEncryptedPwd;
            } else {
                //安全模式使用hdfs token解密
                return EncryptDecryptUtil.decrypt(tokenEncryptedPwd, hdfsToken);
            }
        }
    }

    /**
     * Tez variant with no Spark fallback: a missing table entry throws IOException. In secure mode
     * the second secret is another credential entry, named with TEZ_SECRET_PERFIX before name plus
     * SECRET_KEY.
     */
    protected String getTezSecretKey(Properties properties) throws IOException {
        // 从用户凭据的token中取加密后的口令
        String tokenEncryptedPwd = TokenEncryptUtil.extractSecretToken(UserGroupInformation.getCurrentUser().getCredentials(), properties.getProperty("name") + TokenEncryptUtil.SECRET_KEY);
        if (tokenEncryptedPwd == "") {
            throw new IOException("Error get token encrypted Pwd");
        }
        if (!UserGroupInformation.isSecurityEnabled()) {
            return tokenEncryptedPwd;
        }
        String tezSecret = TokenEncryptUtil.extractSecretToken(UserGroupInformation.getCurrentUser().getCredentials(), TokenEncryptUtil.TEZ_SECRET_PERFIX + properties.getProperty("name") + TokenEncryptUtil.SECRET_KEY);
        return EncryptDecryptUtil.decrypt(tokenEncryptedPwd, tezSecret);
    }

    @Override
    public void init(List<String> columnNames, List<TypeInfo> columnTypes, Properties properties, Configuration conf) throws IOException {

    }

    /**
     * Identity copy that ignores the index; it is also what decode does, so a plain subclass
     * round-trips bytes unchanged.
     */
    @Override
    public void encode(int index, ByteStream.Input input, ByteStream.Output output) throws IOException {
        output.write(input.toBytes());
    }

    @Override
    public void decode(int index, ByteStream.Input input, ByteStream.Output output) throws IOException {
        output.write(input.toBytes());
    }
}

package org.apache.hive.common.util;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.security.Credentials;
import org.apache.hadoop.security.SecurityUtil;
import org.apache.hadoop.security.token.Token;
import org.apache.spark.SparkEnv;

import scala.Tuple2;

/**
 * Finds a table's encrypted key in the context the job runs in: the user's
 * credentials, the running Spark's conf, and the JVM that runs.
 */
public final class TokenEncryptUtil {

    /**
     * Ends the alias of a table's key: table name + SECRET_KEY.
     */
    public static final String SECRET_KEY = ".secret.key";

    /**
     * Begins the alias of the secret that a Tez job's table key is encrypted with.
     */
    public static final String TEZ_SECRET_PERFIX = "tez.";

    private TokenEncryptUtil() {
    }

    /**
     * The secret key stored under alias, as text; "" when there is none.
     */
    public static String extractSecretToken(Credentials credentials, String alias) {
        byte[] secret = credentials.getSecretKey(new Text(alias));
        if (secret == null) {
            return "";
        }
        return new String(secret, StandardCharsets.UTF_8);
    }

    /**
     * The text of the delegation token of the filesystem fsUri, stored under
     * that filesystem's token service; "" when there is none, as for file:///.
     */
    public static String extractHDFSToken(Credentials credentials, String fsUri) throws IOException {
        URI uri = URI.create(fsUri);
        Token<?> token = uri.getAuthority() == null ? null : credentials.getToken(SecurityUtil.buildTokenService(uri));
        if (token == null) {
            return "";
        }
        return token.encodeToUrlString();
    }

    /**
     * The running Spark's conf.
     */
    public static Map<String, String> getSparkEnvConf() {
        Map<String, String> conf = new HashMap<String, String>();
        for (Tuple2<String, String> entry : SparkEnv.get().conf().getAll()) {
            conf.put(entry._1(), entry._2());
        }
        return conf;
    }

    /**
     * Whether this JVM is HiveServer2's.
     */
    public static boolean isInHiveServer() {
        return System.getProperty("sun.java.command", "").contains("org.apache.hive.service.server.HiveServer2");
    }

    /**
     * Whether this JVM is a Tez task's container.
     */
    public static boolean isInTezChild() {
        return System.getProperty("sun.java.command", "").contains("org.apache.tez.runtime.task.TezChild");
    }
}

/*
 * Runs AESRewriter and SMS4Rewriter through init, encode and decode as a SerDe would, with keys
 * placed in a temporary key chain or in the context the rewriter inspects. With column.encode.type
 * unset, the key file holds KEY encrypted under a key derived from the rewriter's class name. With
 * wcc, the key is HEX_KEY, plain or sealed under a secret, taken from the file, the credentials or
 * Spark's conf. Which source applies depends on the faked sun.java.command, the Kerberos switch,
 * the user's credentials and a running Spark. Each result is checked against ciphertext built
 * directly with AESCoder or SM4Coder.
 */
package org.apache.hadoop.hive.serde2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PrivilegedExceptionAction;
import java.util.Collections;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfoUtils;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.security.Credentials;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.security.token.Token;
import org.apache.hadoop.security.token.TokenIdentifier;
import org.apache.hive.common.util.AESCoder;
import org.apache.hive.common.util.EncryptDecryptUtil;
import org.apache.hive.common.util.SM4Coder;
import org.apache.hive.common.util.TokenEncryptUtil;
import org.apache.spark.SparkConf;
import org.apache.spark.SparkContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the rewriters as a SerDe does, with the host's part done here: the key files, the user's
 * credentials, the JVM that the key context is told by, Kerberos security and a local Spark.
 */
public class FieldRewritersTest {

  private static final String AES = AESRewriter.class.getName();
  private static final String SMS4 = SMS4Rewriter.class.getName();
  private static final String VALUE = "6222 0000 1111 2222";
  /**
   * Sixteen bytes, the key size of AES-128 and SM4. HEX_KEY is its 32-character hex form, which
   * wcc mode stores and writes into the conf.
   */
  private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
  private static final String HEX_KEY = Hex.encodeHexString(KEY);

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private File keychain;
  /**
   * Saved so that tearDown can restore the command after tests overwrite it to pose as HiveServer2
   * or a Tez child.
   */
  private final String javaCommand = System.getProperty("sun.java.command");

  @Before
  public void setUp() throws Exception {
    // A new folder for each test, so one test's key files never reach another.
    keychain = tmp.newFolder("keychain");
  }

  @After
  public void tearDown() {
    // Both the command property and the UGI security setting are JVM-wide, so without this reset
    // later tests would run as HiveServer2, as Tez, or with Kerberos on.
    System.setProperty("sun.java.command", javaCommand);
    security(false);
  }

  private static void security(boolean on) {
    Configuration conf = new Configuration();
    // UserGroupInformation keeps this setting statically, so every later UGI check, including the
    // rewriter's, sees the change.
    conf.set("hadoop.security.authentication", on ? "kerberos" : "simple");
    UserGroupInformation.setConfiguration(conf);
  }

  /** The table key's hex, AES encrypted under secret, as the key administrator writes it. */
  private static String seal(String secret) throws Exception {
    // The sealing key is the first 16 bytes of the SHA-256 of secret, the same key
    // EncryptDecryptUtil.decrypt derives, so decrypt(result, secret) gives back HEX_KEY.
    byte[] key = AESCoder.initSecondRoundKey(secret.getBytes(StandardCharsets.UTF_8));
    // The hex text is encrypted, not the raw key bytes. Its 32 bytes pad under PKCS5 to 48, so the
    // result is 96 hex characters.
    return Hex.encodeHexString(AESCoder.doCryption(HEX_KEY.getBytes(StandardCharsets.UTF_8), key,
        Cipher.ENCRYPT_MODE));
  }

  private void writeKeyFile(String table, byte[] content) throws Exception {
    // db.tbl maps to keychain/db/tbl, the same folder load names as column.encode.key.dir; the
    // file there is named coder.
    File keyDir = new File(keychain, table.replace('.', '/'));
    keyDir.mkdirs();
    Files.write(new File(keyDir, "coder").toPath(), content);
  }

  private Configuration conf(Configuration conf) {
    // The file: scheme makes a Hadoop FileSystem lookup on this path resolve to the local temp
    // folder.
    conf.set(HiveConf.ConfVars.HIVE_KEYCHAIN_DIR.varname, "file:" + keychain);
    return conf;
  }

  /** Loads and inits the rewriter as a SerDe does. */
  private FieldRewriter load(String rewriterClass, String table, String type, Configuration conf)
      throws Exception {
    Properties tbl = new Properties();
    tbl.setProperty("column.encode.classname", rewriterClass);
    tbl.setProperty("name", table);
    tbl.setProperty("column.encode.key.dir", "file:" + new File(keychain, table.replace('.', '/')));
    // A null type leaves column.encode.type unset, which the default-mode tests depend on.
    if (type != null) {
      tbl.setProperty("column.encode.type", type);
    }
    FieldRewriter rewriter = (FieldRewriter) Class.forName(tbl.getProperty("column.encode.classname"))
        .getDeclaredConstructor().newInstance();
    // A single string column named card, so encode and decode below pass field index 0.
    rewriter.init(Collections.singletonList("card"), TypeInfoUtils.getTypeInfosFromTypeString("string"),
        tbl, conf);
    return rewriter;
  }

  /** Loads, inits and runs the rewriter as a SerDe does; gives the encoded and the decoded value. */
  private String[] rewrite(String rewriterClass, String table, String type, Configuration conf)
      throws Exception {
    FieldRewriter rewriter = load(rewriterClass, table, type, conf);
    byte[] value = VALUE.getBytes(StandardCharsets.UTF_8);
    ByteStream.Output encoded = new ByteStream.Output();
    // The output is compared as UTF-8 text, and encrypted() gives the expected form as Base64 of
    // the ciphertext.
    rewriter.encode(0, new ByteStream.Input(value, 0, value.length), encoded);
    ByteStream.Output decoded = new ByteStream.Output();
    // decode reads exactly the encoded.size() bytes that encode wrote, so the round trip feeds
    // decode encode's own output.
    rewriter.decode(0, new ByteStream.Input(encoded.toByteArray(), 0, encoded.size()), decoded);
    return new String[] { encoded.toString("UTF-8"), decoded.toString("UTF-8") };
  }

  /** Runs the rewriter in wcc mode on table db.tbl as a user who holds creds. */
  private String[] rewriteAs(Credentials creds, String rewriterClass) throws Exception {
    return rewriteAs(creds, rewriterClass, "db.tbl", conf(new Configuration()));
  }

  private String[] rewriteAs(final Credentials creds, final String rewriterClass, final String table,
      final Configuration conf) throws Exception {
    // Seals HEX_KEY under EncryptDecryptUtil's class name, the same file the HiveServer2 test
    // reads; the Tez case in withoutAKeyInitOrEncodeAndDecodeFail is expected to fail even with
    // this file present.
    writeKeyFile(table, seal(EncryptDecryptUtil.class.getName()).getBytes(StandardCharsets.UTF_8));
    UserGroupInformation ugi = UserGroupInformation.createRemoteUser("hive");
    ugi.addCredentials(creds);
    // Running inside doAs makes the credentials added to this user the current user's while init
    // looks for its key.
    return ugi.doAs((PrivilegedExceptionAction<String[]>) () -> rewrite(rewriterClass, table, "wcc", conf));
  }

  /** What the rewriter must write for VALUE under key. */
  private static String encrypted(String rewriterClass, byte[] key, boolean wcc) throws Exception {
    byte[] value = VALUE.getBytes(StandardCharsets.UTF_8);
    // SMS4Rewriter gets SM4 ECB with zero padding in either mode; AES gets CBC with the key's own
    // 16 bytes as IV under wcc, and ECB with PKCS5 otherwise. VALUE's 19 bytes become 32 bytes of
    // ciphertext in each case, so 44 Base64 characters.
    byte[] cipher = rewriterClass.equals(SMS4) ? SM4Coder.doCryption(value, key, Cipher.ENCRYPT_MODE)
        : wcc ? AESCoder.doCryptionCBC(value, key, new IvParameterSpec(key, 0, 16), Cipher.ENCRYPT_MODE)
        : AESCoder.doCryption(value, key, Cipher.ENCRYPT_MODE);
    return Base64.encodeBase64String(cipher);
  }

  private static void assertRoundTrip(String rewriterClass, boolean wcc, String[] rewritten)
      throws Exception {
    // A match shows the rewriter used exactly KEY; the second check shows decoding gives back
    // VALUE.
    assertEquals(encrypted(rewriterClass, KEY, wcc), rewritten[0]);
    assertEquals(VALUE, rewritten[1]);
  }

  @Test
  public void defaultModeKeyFileIsEncryptedUnderTheRewritersFirstRoundKey() throws Exception {
    // Both files hold raw KEY, encrypted under the SHA-256 prefix of the rewriter's class name;
    // SM4Coder derives its key the same way as AESCoder.
    writeKeyFile("db.aes", AESCoder.doCryption(KEY,
        AESCoder.initSecondRoundKey(AES.getBytes()), Cipher.ENCRYPT_MODE));
    writeKeyFile("db.sms4", SM4Coder.doCryption(KEY,
        SM4Coder.initSecondRoundKey(SMS4.getBytes()), Cipher.ENCRYPT_MODE));
    String[] aes = rewrite(AES, "db.aes", null, conf(new Configuration()));
    String[] sms4 = rewrite(SMS4, "db.sms4", null, conf(new Configuration()));
    // Also rules out an encode that passes the value through unchanged.
    assertTrue(Base64.isBase64(aes[0]) && !aes[0].equals(VALUE));
    assertRoundTrip(AES, false, aes);
    assertRoundTrip(SMS4, false, sms4);
  }

  @Test
  public void wccInHiveServerDecryptsTheKeyFileAndPutsTheKeyInTheConf() throws Exception {
    // TokenEncryptUtil.isInHiveServer reads this property, so from here the JVM counts as
    // HiveServer2.
    System.setProperty("sun.java.command", "org.apache.hive.service.server.HiveServer2");
    // A HiveConf, so the test can see the key written back into it and the Spark flag set.
    HiveConf conf = (HiveConf) conf(new HiveConf());
    writeKeyFile("db.tbl", seal(EncryptDecryptUtil.class.getName()).getBytes(StandardCharsets.UTF_8));
    assertRoundTrip(AES, true, rewrite(AES, "db.tbl", "wcc", conf));
    // The decrypted hex key is stored under the table name plus SECRET_KEY, here
    // db.tbl.secret.key.
    assertEquals(HEX_KEY, conf.get("db.tbl" + TokenEncryptUtil.SECRET_KEY));
    assertTrue(conf.getSparkConfigUpdated());
    // a SerDe may hand on a plain Configuration
    assertRoundTrip(SMS4, false, rewrite(SMS4, "db.tbl", "wcc", conf(new Configuration())));
  }

  @Test
  public void wccInTezChildTakesTheKeyFromTheSecretToken() throws Exception {
    // isInTezChild matches by contains, so the trailing arguments do not matter.
    System.setProperty("sun.java.command", "org.apache.tez.runtime.task.TezChild 127.0.0.1 4000");
    Credentials creds = new Credentials();
    // With security off, this alias holds the plain hex key.
    creds.addSecretKey(new Text("db.tbl" + TokenEncryptUtil.SECRET_KEY), HEX_KEY.getBytes());
    assertRoundTrip(SMS4, false, rewriteAs(creds, SMS4));

    // security on: the key is encrypted under the Tez secret token
    security(true);
    // Under Kerberos the same alias now holds the sealed key, replacing the earlier entry. The
    // secret it is sealed with goes under tez.db.tbl.secret.key.
    creds.addSecretKey(new Text("db.tbl" + TokenEncryptUtil.SECRET_KEY), seal("tez-secret").getBytes());
    creds.addSecretKey(new Text(TokenEncryptUtil.TEZ_SECRET_PERFIX + "db.tbl" + TokenEncryptUtil.SECRET_KEY),
        "tez-secret".getBytes());
    assertRoundTrip(AES, true, rewriteAs(creds, AES));
  }

  @Test
  public void wccElsewhereTakesTheKeyFromTheCredentialsToken() throws Exception {
    Credentials creds = new Credentials();
    // Outside HiveServer2 and Tez, with security off, the plain hex key in the credentials is used
    // as it stands.
    creds.addSecretKey(new Text("db.tbl" + TokenEncryptUtil.SECRET_KEY), HEX_KEY.getBytes());
    assertRoundTrip(AES, true, rewriteAs(creds, AES));

    // security on: the key is encrypted under the text of the default filesystem's delegation token
    security(true);
    Token<TokenIdentifier> hdfsToken = new Token<TokenIdentifier>("id".getBytes(), "pw".getBytes(),
        new Text("HDFS_DELEGATION_TOKEN"), new Text("127.0.0.1:8020"));
    creds.addToken(hdfsToken.getService(), hdfsToken);
    // Sealed under the token's URL-safe string, the same text that extractHDFSToken returns for
    // it.
    creds.addSecretKey(new Text("db.tbl" + TokenEncryptUtil.SECRET_KEY),
        seal(hdfsToken.encodeToUrlString()).getBytes());
    Configuration conf = conf(new Configuration());
    conf.set("fs.defaultFS", "hdfs://localhost:8020");
    assertRoundTrip(SMS4, false, rewriteAs(creds, SMS4, "db.tbl", conf));
  }

  @Test
  public void wccElsewhereWithoutTokenTakesTheKeyFromTheRunningSparksConf() throws Exception {
    // A local single-thread Spark with the UI off and the driver on loopback. Each table's key
    // sits under spark. plus its alias, and the sealed key's secret under
    // spark.client.authentication.secret.
    SparkContext spark = new SparkContext(new SparkConf().setMaster("local[1]").setAppName("rewriters")
        .set("spark.ui.enabled", "false").set("spark.driver.host", "127.0.0.1")
        .set("spark.driver.bindAddress", "127.0.0.1")
        .set("spark.db.plain" + TokenEncryptUtil.SECRET_KEY, HEX_KEY)
        .set("spark.db.sealed" + TokenEncryptUtil.SECRET_KEY, seal("spark-secret"))
        .set("spark.client.authentication.secret", "spark-secret"));
    try {
      // The credentials are empty, so the test expects the key to come from the running Spark's
      // conf.
      assertRoundTrip(SMS4, false, rewriteAs(new Credentials(), SMS4, "db.plain", conf(new Configuration())));
      // security on: the key is encrypted under the Spark client authentication secret
      security(true);
      // With security on, the sealed entry for db.sealed must be decrypted with the client
      // authentication secret.
      assertRoundTrip(AES, true, rewriteAs(new Credentials(), AES, "db.sealed", conf(new Configuration())));
    } finally {
      // Stopped in finally because a JVM runs only one SparkContext at a time; a failed assertion
      // would otherwise leave it running.
      spark.stop();
    }
  }

  @Test
  public void withoutAKeyInitOrEncodeAndDecodeFail() throws Exception {
    // A valid default-mode key file for db.tbl, so the first case can fail only because the conf
    // names no key chain.
    writeKeyFile("db.tbl", AESCoder.doCryption(KEY,
        AESCoder.initSecondRoundKey(AES.getBytes()), Cipher.ENCRYPT_MODE));
    // the key chain setting is empty
    assertRefusesToRewrite(load(AES, "db.tbl", null, new Configuration()));
    // the table has no key file
    assertRefusesToRewrite(load(SMS4, "db.none", null, conf(new Configuration())));
    // the key file does not decrypt
    writeKeyFile("db.bad", "not a key".getBytes());
    // A key file that does not decrypt makes init itself throw, whereas the two missing-key cases
    // above let init pass and fail only on encode and decode.
    assertThrows(IOException.class, () -> load(SMS4, "db.bad", null, conf(new Configuration())));
    // a Tez child whose credentials hold no key
    System.setProperty("sun.java.command", "org.apache.tez.runtime.task.TezChild 127.0.0.1 4000");
    // rewriteAs writes a sealed key file for db.tbl first, so the expected failure means a Tez
    // child does not fall back to that file.
    assertThrows(IOException.class, () -> rewriteAs(new Credentials(), AES));
  }

  private static void assertRefusesToRewrite(FieldRewriter rewriter) {
    byte[] value = VALUE.getBytes(StandardCharsets.UTF_8);
    // A rewriter without a key is expected to throw IOException on encode and on decode, not to
    // pass values through.
    assertThrows(IOException.class,
        () -> rewriter.encode(0, new ByteStream.Input(value, 0, value.length), new ByteStream.Output()));
    assertThrows(IOException.class,
        () -> rewriter.decode(0, new ByteStream.Input(value, 0, value.length), new ByteStream.Output()));
  }
}

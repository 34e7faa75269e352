import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Properties;

import javax.crypto.Cipher;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.serde2.ByteStream;
import org.apache.hadoop.hive.serde2.FieldRewriter;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfoUtils;
import org.apache.hive.common.util.AESCoder;
import org.apache.hive.common.util.SM4Coder;

/**
 * Plays the SerDe's part for a column rewriter, and the key administrator's where it must:
 * writes the table's key file in the default mode (a fresh table key encrypted under the
 * first-round key that the rewriter derives from its own class name), sets the conf and table
 * properties, loads the rewriter by class name, inits it, encodes each value and decodes it back.
 * Usage: java RewriterExample.java REWRITER_CLASS VALUE...
 */
public class RewriterExample {

  public static void main(String[] args) throws Exception {
    String rewriterClass = args[0];
    Path keychain = Files.createTempDirectory("keychain");
    Path keyDir = Files.createDirectories(keychain.resolve("db/tbl"));

    byte[] tableKey = new byte[16];
    new SecureRandom().nextBytes(tableKey);
    byte[] seed = rewriterClass.getBytes();
    byte[] keyFile = rewriterClass.endsWith("SMS4Rewriter")
        ? SM4Coder.doCryption(tableKey, SM4Coder.initSecondRoundKey(seed), Cipher.ENCRYPT_MODE)
        : AESCoder.doCryption(tableKey, AESCoder.initSecondRoundKey(seed), Cipher.ENCRYPT_MODE);
    Files.write(keyDir.resolve("coder"), keyFile);

    Configuration conf = new Configuration();
    conf.set(HiveConf.ConfVars.HIVE_KEYCHAIN_DIR.varname, "file:" + keychain);
    Properties tbl = new Properties();
    tbl.setProperty("column.encode.classname", rewriterClass);
    tbl.setProperty("name", "db.tbl");
    tbl.setProperty("column.encode.key.dir", "file:" + keyDir);

    FieldRewriter rewriter = (FieldRewriter) Class.forName(tbl.getProperty("column.encode.classname"))
        .getDeclaredConstructor().newInstance();
    rewriter.init(Collections.singletonList("c"), TypeInfoUtils.getTypeInfosFromTypeString("string"),
        tbl, conf);
    for (int i = 1; i < args.length; i++) {
      byte[] value = args[i].getBytes(StandardCharsets.UTF_8);
      ByteStream.Output encoded = new ByteStream.Output();
      rewriter.encode(0, new ByteStream.Input(value, 0, value.length), encoded);
      ByteStream.Output decoded = new ByteStream.Output();
      rewriter.decode(0, new ByteStream.Input(encoded.toByteArray(), 0, encoded.size()), decoded);
      System.out.println(args[i] + " -> " + encoded.toString("UTF-8") + " -> " + decoded.toString("UTF-8"));
    }
  }
}

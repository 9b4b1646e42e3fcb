/*
 * Hashes strings (as UTF-8) or byte arrays to lowercase hex MD5, reusing one cached MessageDigest
 * per algorithm name.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Md5Util {

    private static Logger log = LoggerFactory.getLogger(Md5Util.class);

    private static Map<String, MessageDigest> digestCache = new ConcurrentHashMap<String, MessageDigest>();

    /**
     * An empty or null string gives null bytes, which are hashed as empty input.
     */
    public static String md5(String raw) {
        byte[] bytes = ByteStrings.toUtf8Bytes(raw);
        return digest(bytes == null ? new byte[0] : bytes, "MD5");
    }

    public static String md5(byte[] raw) {
        return digest(raw, "MD5");
    }

    private static String digest(byte[] input, String method) {
        // MessageDigest is not thread-safe, so use of the cached instance is serialized by locking
        // the interned algorithm name. digest() also resets the instance for the next call. An
        // unavailable algorithm is logged and gives null.
        synchronized (method.intern()) {
            MessageDigest digest = digestCache.get(method);
            if (digest == null) {
                try {
                    digest = MessageDigest.getInstance(method);
                    digestCache.put(method, digest);
                } catch (NoSuchAlgorithmException e) {
                    log.error("", e);
                    return null;
                }
            }
            digest.update(input);
            byte[] encrypt = digest.digest();

            // The 16 MD5 bytes become 32 hex characters.
            return ByteStrings.toHex(encrypt);
        }
    }
}

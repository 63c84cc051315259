// Stand-in for the state of the native library bw-api-client-android: boot, key table, confidential data pool, registered exceptions.
package host.bw;

import android.content.Context;

import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.CryptoOperation;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyType;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

/**
 * What the native side keeps for the process: the boot state, one table of keys (int-sized handles shared by
 * crypto, safe and channels), the confidential data pool, and the exception classes the client registers,
 * through which errors are thrown (as JNI ThrowNew does, with their String constructor).
 */
final class NativeLibrary {

    static final String VERSION = "bw-api-client-android host stand-in 1.0";

    // crypto exceptions, in the order CryptoAPI.initCryptoExceptions registers them
    static final int CRYPTO = 0, CRYPTO_INVALID_ARGUMENT = 2, CRYPTO_INVALID_KEY = 3,
            CRYPTO_MISSING_ARGUMENT = 4, CRYPTO_NOT_AUTHORIZED = 5, CRYPTO_NOT_EXTRACTABLE = 6, CRYPTO_NOT_SUPPORTED_ALGORITHM = 7,
            CRYPTO_NOT_SUPPORTED_FORMAT = 8;
    static Class<?>[] cryptoErrors;
    static Class<?> poolError;

    static Context context;
    static boolean booted;
    static boolean panicked;
    static int[] compromises = new int[0];
    static Constructor<?> panicConstructor;

    static final Map<Long, KeyEntry> keys = new HashMap<>();
    static final Map<Long, byte[]> pool = new HashMap<>();
    private static long nextHandle = 1;

    private NativeLibrary() { }

    /** A key of the table: algorithm id, KeyType id, usage mask, extractable flag and the JCA key(s). */
    static final class KeyEntry {
        final byte algo;
        final byte type;
        final long usage;
        final boolean extractable;
        final Key key;
        final PublicKey publicKey;

        KeyEntry(byte algo, byte type, long usage, boolean extractable, Key key, PublicKey publicKey) {
            this.algo = algo;
            this.type = type;
            this.usage = usage;
            this.extractable = extractable;
            this.key = key;
            this.publicKey = publicKey;
        }

        SecretKeySpec secret(String jcaName) {
            return new SecretKeySpec(key.getEncoded(), jcaName);
        }
    }

    static synchronized long newHandle() {
        return nextHandle++;
    }

    static long addKey(KeyEntry entry) {
        long handle = newHandle();
        keys.put(handle, entry);
        return handle;
    }

    static KeyEntry key(long handle) {
        KeyEntry entry = keys.get(handle);
        if (entry == null) {
            throw raise(cryptoErrors, CRYPTO_INVALID_KEY, "unknown key handle " + handle);
        }
        return entry;
    }

    /** The key, checked against the key types and usages the client's dictionary accepts for the operation. */
    static KeyEntry key(long handle, CryptoOperation operation) {
        KeyEntry entry = key(handle);
        if (!operation.getAcceptedkeyTypes().contains(KeyType.getTypeFromID(entry.type))) {
            throw raise(cryptoErrors, CRYPTO_INVALID_KEY, operation.getName() + ": key type not accepted");
        }
        for (KeyUsage usage : operation.getAcceptedkeyUsages()) {
            if ((entry.usage & usage.getId()) != 0) {
                return entry;
            }
        }
        throw raise(cryptoErrors, CRYPTO_NOT_AUTHORIZED, operation.getName() + ": key usage not allowed");
    }

    static long addData(byte[] data) {
        long handle = newHandle();
        pool.put(handle, data);
        return handle;
    }

    static byte[] data(long handle) {
        byte[] data = pool.get(handle);
        if (data == null) {
            throw raise(new Class<?>[] {poolError}, 0, "unknown confidential data " + handle);
        }
        return data;
    }

    /** Forgets everything but the registered panic constructor (the library's teardown). */
    static void tearDown() {
        booted = false;
        panicked = false;
        keys.clear();
        pool.clear();
        ShadowNativeStreamOps.safes.clear();
        ShadowFsp.channels.clear();
        cryptoErrors = null;
        poolError = null;
        ShadowNativeStreamOps.errors = null;
        ShadowFsp.errors = null;
    }

    /** Builds the registered exception at the index and throws it (checked exceptions included). */
    static RuntimeException raise(Class<?>[] registered, int index, String message) {
        if (registered == null || registered[index] == null) {
            throw new IllegalStateException("bw-api-client-android: exceptions not registered (not initialised): " + message);
        }
        Throwable error;
        try {
            error = (Throwable) registered[index].getConstructor(String.class).newInstance(message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw NativeLibrary.<RuntimeException>sneaky(error);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable error) throws T {
        throw (T) error;
    }

    // ---- key serialisation: fields 1 algorithm, 2 type, 3 usage, 4 extractable, 5 key (raw, PKCS#8 or X.509)
    // as protobuf (tag varint, length varint, bytes) or as TLV (tag byte, 2-byte length, bytes)

    static byte[] encodeKey(KeyEntry entry, boolean tlv) {
        List<byte[]> fields = new ArrayList<>();
        fields.add(new byte[] {entry.algo});
        fields.add(new byte[] {entry.type});
        fields.add(java.nio.ByteBuffer.allocate(8).putLong(entry.usage).array());
        fields.add(new byte[] {(byte) (entry.extractable ? 1 : 0)});
        fields.add(entry.key.getEncoded());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < fields.size(); i++) {
            byte[] value = fields.get(i);
            if (tlv) {
                out.write(i + 1);
                out.write(value.length >> 8);
                out.write(value.length);
            } else {
                varint(out, ((i + 1) << 3) | 2);
                varint(out, value.length);
            }
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    /** The key read back, or null when the bytes are not a serialised key. */
    static KeyEntry decodeKey(byte[] bytes, boolean tlv) {
        try {
            Map<Integer, byte[]> fields = new HashMap<>();
            int[] at = {0};
            while (at[0] < bytes.length) {
                int tag, length;
                if (tlv) {
                    tag = bytes[at[0]++];
                    length = ((bytes[at[0]++] & 0xff) << 8) | (bytes[at[0]++] & 0xff);
                } else {
                    tag = readVarint(bytes, at) >>> 3;
                    length = readVarint(bytes, at);
                }
                fields.put(tag, java.util.Arrays.copyOfRange(bytes, at[0], at[0] + length));
                at[0] += length;
            }
            byte algo = fields.get(1)[0], type = fields.get(2)[0];
            long usage = java.nio.ByteBuffer.wrap(fields.get(3)).getLong();
            byte[] material = fields.get(5);
            if (type == KeyType.SECRET.getId()) {
                return new KeyEntry(algo, type, usage, fields.get(4)[0] == 1, new SecretKeySpec(material, "RAW"), null);
            }
            KeyFactory rsa = KeyFactory.getInstance("RSA");
            if (type == KeyType.PUBLIC.getId()) {
                PublicKey key = rsa.generatePublic(new X509EncodedKeySpec(material));
                return new KeyEntry(algo, type, usage, fields.get(4)[0] == 1, key, key);
            }
            RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(material));
            PublicKey publicKey = rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
            return new KeyEntry(algo, type, usage, fields.get(4)[0] == 1, key, publicKey);
        } catch (RuntimeException | java.security.GeneralSecurityException e) {
            return null;
        }
    }

    private static void varint(ByteArrayOutputStream out, int value) {
        while ((value & ~0x7f) != 0) {
            out.write((value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    private static int readVarint(byte[] bytes, int[] at) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = bytes[at[0]++];
            value |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /** KDF2 (ISO 18033-2) with SHA-256. */
    static byte[] kdf2(byte[] secret, byte[] info, int length) {
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int counter = 1; out.size() < length; counter++) {
                sha256.update(secret);
                sha256.update(java.nio.ByteBuffer.allocate(4).putInt(counter).array());
                if (info != null) {
                    sha256.update(info);
                }
                out.write(sha256.digest(), 0, 32);
            }
            return java.util.Arrays.copyOf(out.toByteArray(), length);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

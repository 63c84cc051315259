// Stand-in for the safe natives of bw-api-client-android (app.nativeops.NativeStreamOps): AES-GCM under a key bound to the KeyStore entry.
package host.bw;

import static host.bw.NativeLibrary.raise;

import com.talnora.fpl.ita.secu.bw.client.safe.panic.IPanicManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A safe is opened on a KeyStore alias; activating it derives its AES-256 key from the SHA256withRSA signature
 * (deterministic) that the alias's private key gives to a fixed label, so every safe on the same KeyStore entry
 * unwraps what another wrapped, and nothing survives the entry's removal. Wrapped: version, kind (1 data,
 * 2 key), 12-byte random IV, AES-GCM cipher text and tag (header as associated data). Panic calls the
 * registered panic method on the safe's panic manager and closes the safe.
 */
@Implements(value = app.nativeops.NativeStreamOps.class, isInAndroidSdk = false)
public class ShadowNativeStreamOps {

    // safe exceptions, in the order SafeAPI.initSafeExceptions registers them
    static final int FAILED_INTEGRITY = 0, INTERNAL_CRYPTO = 1, INTERNAL_ERROR = 3, INTERNAL_INIT = 4, INVALID_ARGUMENT = 5;
    private static final byte DATA = 1, KEY = 2;
    static Class<?>[] errors;
    static final Map<Long, Safe> safes = new HashMap<>();

    static final class Safe {
        final String alias;
        final IPanicManager panicManager;
        final Method panic;
        SecretKeySpec key;

        Safe(String alias, IPanicManager panicManager, Method panic) {
            this.alias = alias;
            this.panicManager = panicManager;
            this.panic = panic;
        }
    }

    @Implementation
    protected static void registerExceptions(Class a, Class b, Class c, Class d, Class e, Class f, Class g, int value,
            byte[] firstBytes, byte[] secondBytes, boolean firstFlag, long number, byte[] thirdBytes, int secondValue, boolean secondFlag) {
        errors = new Class<?>[] {a, b, c, d, e, f, g};
    }

    @Implementation
    protected static long openSafe(String alias, IPanicManager panicManager, int safeType, Method panic, long number) {
        if (safeType != 0 && safeType != 1) {
            throw raise(errors, INVALID_ARGUMENT, "safe type " + safeType);
        }
        long address = NativeLibrary.newHandle();
        safes.put(address, new Safe(alias, panicManager, panic));
        return address;
    }

    @Implementation
    protected static void activateSafe(long address, byte[] firstBytes, byte[] secondBytes) {
        Safe safe = safe(address);
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            PrivateKey entry = (PrivateKey) keyStore.getKey(safe.alias, null);
            if (entry == null) {
                throw raise(errors, INTERNAL_INIT, "no KeyStore entry " + safe.alias);
            }
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(entry);
            signer.update(("bw-safe:" + safe.alias).getBytes(StandardCharsets.UTF_8));
            safe.key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(signer.sign()), "AES");
        } catch (GeneralSecurityException | java.io.IOException e) {
            throw raise(errors, INTERNAL_INIT, "KeyStore: " + e.getMessage());
        }
    }

    @Implementation
    protected static void closeSafe(long address, long firstNumber, long secondNumber, byte[] bytes) {
        safes.remove(address);
    }

    @Implementation
    protected static byte[] wrapData(long address, byte[] data, boolean firstFlag, byte[] firstBytes, byte[] secondBytes,
            boolean secondFlag, long firstNumber, long secondNumber, boolean thirdFlag) {
        return seal(address, DATA, data);
    }

    @Implementation
    protected static byte[] unwrapData(long address, byte[] data, long firstNumber, boolean firstFlag, long secondNumber, boolean secondFlag) {
        return open(address, DATA, data);
    }

    @Implementation
    protected static byte[] wrapCryptoKey(long address, long keyHandle) {
        return seal(address, KEY, NativeLibrary.encodeKey(NativeLibrary.key(keyHandle), false));
    }

    @Implementation
    protected static long unwrapCryptoKey(long address, byte[] data, boolean firstFlag, byte[] bytes, boolean secondFlag,
            int value, long firstNumber, boolean thirdFlag, boolean fourthFlag, long secondNumber) {
        NativeLibrary.KeyEntry key = NativeLibrary.decodeKey(open(address, KEY, data), false);
        if (key == null) {
            throw raise(errors, INTERNAL_ERROR, "the wrapped key cannot be read");
        }
        return NativeLibrary.addKey(key);
    }

    @Implementation
    protected static void panicSafe(long address, boolean firstFlag, long number, boolean secondFlag, byte[] bytes) {
        panic(safe(address));
    }

    static void panicAll() {
        for (Safe safe : new ArrayList<>(safes.values())) {
            panic(safe);
        }
    }

    private static void panic(Safe safe) {
        safes.values().remove(safe);
        try {
            safe.panic.invoke(safe.panicManager);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Safe safe(long address) {
        Safe safe = safes.get(address);
        if (safe == null) {
            throw raise(errors, INVALID_ARGUMENT, "no open safe at " + address);
        }
        return safe;
    }

    private static Cipher gcm(long address, int mode, byte[] header, byte[] iv) throws GeneralSecurityException {
        Safe safe = safe(address);
        if (safe.key == null) {
            throw raise(errors, INTERNAL_ERROR, "the safe is not activated");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding", "SunJCE");
        cipher.init(mode, safe.key, new GCMParameterSpec(128, iv));
        cipher.updateAAD(header);
        return cipher;
    }

    private static byte[] seal(long address, byte kind, byte[] data) {
        if (data == null) {
            throw raise(errors, INVALID_ARGUMENT, "nothing to wrap");
        }
        byte[] header = {1, kind};
        byte[] iv = ShadowQak.random(12);
        try {
            byte[] sealed = gcm(address, Cipher.ENCRYPT_MODE, header, iv).doFinal(data);
            byte[] out = Arrays.copyOf(new byte[] {1, kind}, 14 + sealed.length);
            System.arraycopy(iv, 0, out, 2, 12);
            System.arraycopy(sealed, 0, out, 14, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw raise(errors, INTERNAL_CRYPTO, e.getMessage());
        }
    }

    private static byte[] open(long address, byte kind, byte[] wrapped) {
        if (wrapped == null) {
            throw raise(errors, INVALID_ARGUMENT, "nothing to unwrap");
        }
        if (wrapped.length < 30 || wrapped[0] != 1) {
            throw raise(errors, FAILED_INTEGRITY, "not wrapped by a safe");
        }
        if (wrapped[1] != kind) {
            throw raise(errors, INVALID_ARGUMENT, kind == KEY ? "not a wrapped key" : "not wrapped data");
        }
        try {
            return gcm(address, Cipher.DECRYPT_MODE, Arrays.copyOf(wrapped, 2), Arrays.copyOfRange(wrapped, 2, 14))
                    .doFinal(wrapped, 14, wrapped.length - 14);
        } catch (AEADBadTagException e) {
            throw raise(errors, FAILED_INTEGRITY, "the wrapped data fails its integrity check");
        } catch (GeneralSecurityException e) {
            throw raise(errors, INTERNAL_CRYPTO, e.getMessage());
        }
    }
}

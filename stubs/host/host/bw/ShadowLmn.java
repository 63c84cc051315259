// Stand-in for the confidential data natives of bw-api-client-android (bov.lmn, reached as app.security.NativeBridge).
package host.bw;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = bov.lmn.class, isInAndroidSdk = false)
public class ShadowLmn {

    @Implementation
    protected static void ldf(Class poolError, int code, long ctx, byte[] key, int len, long start, long end) {
        NativeLibrary.poolError = poolError;
    }

    /** Frees a buffer of the confidential data pool. */
    @Implementation
    protected static void ztv(long handle, byte[] data) {
        NativeLibrary.data(handle);
        NativeLibrary.pool.remove(handle);
    }
}

// Stand-in for the key attribute natives of bw-api-client-android (app.nativebridge.NativeBufferOps): reads the shared key table.
package host.bw;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = app.nativebridge.NativeBufferOps.class, isInAndroidSdk = false)
public class ShadowNativeBufferOps {

    @Implementation
    protected static byte wjg(long handle, byte[] firstBytes, boolean firstFlag, byte[] secondBytes, int firstValue,
            int secondValue, byte[] thirdBytes, boolean secondFlag, byte[] fourthBytes) {
        return NativeLibrary.key(handle).type;
    }

    @Implementation
    protected static boolean jkc(long handle, byte[] bytes, int firstValue, int secondValue, boolean flag) {
        return NativeLibrary.key(handle).extractable;
    }

    @Implementation
    protected static long fek(long handle, boolean firstFlag, int firstValue, byte[] firstBytes, boolean secondFlag,
            int secondValue, boolean thirdFlag, int thirdValue, byte[] secondBytes) {
        return NativeLibrary.key(handle).usage;
    }

    @Implementation
    protected static byte ivu(long handle, int firstValue, boolean firstFlag, boolean secondFlag, int secondValue) {
        return NativeLibrary.key(handle).algo;
    }
}

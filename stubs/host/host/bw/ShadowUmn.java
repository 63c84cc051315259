// Stand-in for the boot natives of bw-api-client-android (lcn.umn, reached as nativeshield.NativeShield).
package host.bw;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/**
 * Boot: keeps the Context and scans for compromises; the boot value is true when none was found and no
 * panic happened since. Dispose tears the native state down.
 */
@Implements(value = lcn.umn.class, isInAndroidSdk = false)
public class ShadowUmn {

    @Implementation
    protected static boolean hqk(Context context, long firstNumber, byte[] firstBytes, int firstValue, boolean firstFlag,
            long secondNumber, byte[] secondBytes, long thirdNumber, int secondValue, boolean secondFlag) {
        NativeLibrary.context = context;
        NativeLibrary.panicked = false;
        NativeLibrary.compromises = ShadowYvw.scan();
        NativeLibrary.booted = NativeLibrary.compromises.length == 0;
        return NativeLibrary.booted;
    }

    @Implementation
    protected static boolean ncl(byte[] firstBytes, byte[] secondBytes, byte[] thirdBytes, int firstValue, byte[] fourthBytes, int secondValue) {
        return NativeLibrary.booted && !NativeLibrary.panicked;
    }

    @Implementation
    protected static void itk(int value, long number, boolean firstFlag, boolean secondFlag) {
        NativeLibrary.tearDown();
    }

    @Implementation
    protected static byte[] mem(boolean firstFlag, boolean secondFlag, boolean thirdFlag, long number, byte[] firstBytes,
            boolean fourthFlag, byte[] secondBytes, boolean fifthFlag) {
        return NativeLibrary.VERSION.getBytes(StandardCharsets.UTF_8);
    }
}

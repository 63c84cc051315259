// Stand-in for the compromise detection natives of bw-api-client-android (dde.yvw, reached as nativecore.NativeCore).
package host.bw;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Scan for compromises (codes: 0x101 build signed with test keys, 0x102 su binary, 0x103 root manager app
 * installed), report as confidential data, and panic: the registered PanicObject constructor is called, the
 * open safes panic and the boot value becomes false.
 */
@Implements(value = dde.yvw.class, isInAndroidSdk = false)
public class ShadowYvw {

    static final int TEST_KEYS = 0x101, SU_BINARY = 0x102, ROOT_MANAGER = 0x103;
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
    private static final String[] ROOT_MANAGERS = {"com.topjohnwu.magisk", "eu.chainfire.supersu"};
    private static byte[] lastReport;

    static int[] scan() {
        List<Integer> found = new ArrayList<>();
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            found.add(TEST_KEYS);
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                found.add(SU_BINARY);
                break;
            }
        }
        Context context = NativeLibrary.context;
        for (String app : ROOT_MANAGERS) {
            try {
                if (context != null) {
                    context.getPackageManager().getPackageInfo(app, 0);
                    found.add(ROOT_MANAGER);
                    break;
                }
            } catch (PackageManager.NameNotFoundException notInstalled) {
                // not this one
            }
        }
        return found.stream().mapToInt(Integer::intValue).toArray();
    }

    @Implementation
    protected static void lie(Context context) {
        NativeLibrary.context = context;
    }

    @Implementation
    protected static void kdd(boolean flag, long id, byte[] key, byte[] cipher) {
        NativeLibrary.compromises = scan();
    }

    @Implementation
    protected static int[] dxc(boolean persist, int count, boolean safeMode, boolean customLayout) {
        return NativeLibrary.compromises.length == 0 ? null : NativeLibrary.compromises.clone();
    }

    @Implementation
    protected static void mbu(Constructor<?> constructor, byte[] data, long id) {
        NativeLibrary.panicConstructor = constructor;
    }

    @Implementation
    protected static int ksl(int value, byte[] firstBytes, boolean firstFlag, boolean secondFlag, byte[] secondBytes,
            boolean thirdFlag, boolean fourthFlag, boolean fifthFlag) {
        lastReport = ("compromises=" + Arrays.toString(NativeLibrary.compromises) + "\nmodel=" + Build.MODEL
                + "\nsdk=" + Build.VERSION.SDK_INT + "\ntime=" + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8);
        return (int) NativeLibrary.addData(lastReport.clone());
    }

    @Implementation
    protected static int viq(byte[] data, int start, int end, boolean flag, int seed) {
        if (lastReport == null) {
            return ksl(0, null, true, true, null, true, true, true);
        }
        return (int) NativeLibrary.addData(lastReport.clone());
    }

    @Implementation
    protected static void kce(byte[] data, boolean firstLevel, boolean wasChanged) {
        NativeLibrary.panicked = true;
        if (NativeLibrary.panicConstructor != null) {
            try {
                NativeLibrary.panicConstructor.newInstance("panic");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowNativeStreamOps.panicAll();
    }
}

package nativecore;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * Compromise detection entry points of the native library, bound under the names of dde.yvw.
 */
public class NativeCore extends dde.yvw {

    protected static void startScan(boolean flag, long id, byte[] key, byte[] cipher) {
        kdd(flag, id, key, cipher);
    }

    protected static int[] fetchCompromises(boolean persist, int count, boolean safeMode, boolean customLayout) {
        return dxc(persist, count, safeMode, customLayout);
    }

    protected static void registerPanicConstructor(Constructor<?> constructor, byte[] data, long id) {
        mbu(constructor, data, id);
    }

    protected static void setNativeContext(Context context) {
        lie(context);
    }

    protected static int createReport(int value, byte[] firstBytes, boolean firstFlag, boolean secondFlag, byte[] secondBytes, boolean thirdFlag, boolean fourthFlag, boolean fifthFlag) {
        return ksl(value, firstBytes, firstFlag, secondFlag, secondBytes, thirdFlag, fourthFlag, fifthFlag);
    }

    protected static int fetchReport(byte[] data, int start, int end, boolean flag, int seed) {
        return viq(data, start, end, flag, seed);
    }

    protected static void triggerPanic(byte[] data, boolean firstLevel, boolean wasChanged) {
        kce(data, firstLevel, wasChanged);
    }
}

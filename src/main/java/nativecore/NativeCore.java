package nativecore;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * Compromise detection entry points of the native library, bound under the names of dde.yvw.
 */
public class NativeCore extends dde.yvw {

    protected static void startScan(boolean flag, long number, byte[] firstBytes, byte[] secondBytes) {
        kdd(flag, number, firstBytes, secondBytes);
    }

    protected static int[] fetchCompromises(boolean firstFlag, int value, boolean secondFlag, boolean thirdFlag) {
        return dxc(firstFlag, value, secondFlag, thirdFlag);
    }

    protected static void registerPanicConstructor(Constructor<?> constructor, byte[] bytes, long number) {
        mbu(constructor, bytes, number);
    }

    protected static void setNativeContext(Context context) {
        lie(context);
    }

    protected static int createReport(int value, byte[] firstBytes, boolean firstFlag, boolean secondFlag, byte[] secondBytes, boolean thirdFlag, boolean fourthFlag, boolean fifthFlag) {
        return ksl(value, firstBytes, firstFlag, secondFlag, secondBytes, thirdFlag, fourthFlag, fifthFlag);
    }

    protected static int fetchReport(byte[] bytes, int firstValue, int secondValue, boolean flag, int thirdValue) {
        return viq(bytes, firstValue, secondValue, flag, thirdValue);
    }

    protected static void triggerPanic(byte[] bytes, boolean firstFlag, boolean secondFlag) {
        kce(bytes, firstFlag, secondFlag);
    }
}

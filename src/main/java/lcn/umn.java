/*
 * Declares seven static native methods whose bodies live in a native library. That library must be
 * loaded before any of them is called, or the JVM throws UnsatisfiedLinkError.
 */
package lcn;

import android.content.Context;

/**
 * Entry points into the native library; class and method names are bound by the native code.
 */
public class umn {

    /**
     * Protected access limits callers to package lcn and to subclasses of umn.
     */
    protected static native void itk(int value, long number, boolean firstFlag, boolean secondFlag);

    protected static native boolean hqk(Context context, long firstNumber, byte[] firstBytes, int firstValue, boolean firstFlag, long secondNumber, byte[] secondBytes, long thirdNumber, int secondValue, boolean secondFlag);

    protected static native void sqh(long handle, long id, int code);

    protected static native byte[] mem(boolean firstFlag, boolean secondFlag, boolean thirdFlag, long number, byte[] firstBytes, boolean fourthFlag, byte[] secondBytes, boolean fifthFlag);

    protected static native void jbl();

    protected static native boolean ncl(byte[] firstBytes, byte[] secondBytes, byte[] thirdBytes, int firstValue, byte[] fourthBytes, int secondValue);

    protected static native void kqo();
}

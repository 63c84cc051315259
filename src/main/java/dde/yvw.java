/*
 * Declares static native methods only, with no Java bodies, so every call passes its arguments
 * straight into native code. The arguments are mostly byte arrays, flags, ints and longs, plus a
 * Context in lie and a Constructor in mbu. Being protected, these methods can be called only from
 * package dde or from subclasses.
 */
package dde;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * Entry points into the native library; class and method names are bound by the native code.
 */
public class yvw {

    /**
     * If no native implementation is linked for a method here when it is first called, the JVM
     * throws UnsatisfiedLinkError at that call.
     */
    protected static native void lie(Context context);

    protected static native boolean zfk(byte[] data);

    protected static native byte[] uss();
    /**
     * Renaming a parameter is harmless, but changing a parameter type, the parameter order or the
     * return type changes the JNI descriptor that the native side must match.
     */
    protected static native boolean kfa(boolean firstFlag, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, boolean fifthFlag, byte[] data, byte[] extra, long id, byte[] target, long size);

    /**
     * Because of generic erasure, the descriptor uses plain java.lang.reflect.Constructor here, so
     * the wildcard has no effect on binding.
     */
    protected static native void mbu(Constructor<?> constructor, byte[] bytes, long number);

    protected static native void kdd(boolean flag, long number, byte[] firstBytes, byte[] secondBytes);

    protected static native int viq(byte[] bytes, int firstValue, int secondValue, boolean flag, int thirdValue);

    protected static native boolean vyk(long firstNumber, long secondNumber, int mode);

    protected static native void xvq(byte[] firstBytes, byte[] secondBytes, long number, byte[] thirdBytes, boolean flag);

    protected static native void kce(byte[] bytes, boolean firstFlag, boolean secondFlag);

    protected static native byte[] xwp(byte[] data);

    protected static native byte[] ewf(int firstValue, int secondValue, int thirdValue, int fourthValue);

    protected static native boolean jju(byte[] bytes, boolean firstFlag, long firstNumber, boolean secondFlag, long secondNumber, long thirdNumber);

    protected static native boolean iid(boolean firstFlag, boolean secondFlag, boolean thirdFlag);

    protected static native void sqe(boolean firstFlag, boolean secondFlag);

    protected static native int rek(boolean firstFlag, boolean secondFlag);

    protected static native int ssj(long firstNumber, long secondNumber);

    protected static native int ksl(int value, byte[] firstBytes, boolean firstFlag, boolean secondFlag, byte[] secondBytes, boolean thirdFlag, boolean fourthFlag, boolean fifthFlag);

    /**
     * The int array comes back from native code, so its length is decided there, and callers
     * should not assume a fixed size.
     */
    protected static native int[] dxc(boolean firstFlag, int value, boolean secondFlag, boolean thirdFlag);

    protected static native int ysq(byte[] firstBytes, byte[] secondBytes, long firstNumber, byte[] thirdBytes, boolean firstFlag, boolean secondFlag, long secondNumber);
}

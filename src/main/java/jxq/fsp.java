/*
 * Holds static native declarations only, whose parameters mix longs, ints, flags and byte arrays,
 * and one method that takes twelve Class values. There is no Java logic here, so each result is
 * produced by the native side. Protected access limits callers to package jxq and to subclasses.
 */
package jxq;

/**
 * Entry points into the native library; class and method names are bound by the native code.
 */
public class fsp {

    /**
     * As with any native method, a call made before a matching implementation is linked fails with
     * UnsatisfiedLinkError.
     */
    protected static native long kot(long firstNumber, byte[] bytes, long secondNumber);

    protected static native byte[] kul(long firstNumber, long secondNumber, byte[] firstBytes, long thirdNumber, byte[] secondBytes, long fourthNumber, byte[] thirdBytes, byte[] fourthBytes, int firstValue, int secondValue);

    protected static native int tbd(int firstValue, int secondValue, byte[] bytes, long number, boolean flag);

    protected static native void fxn(long firstNumber, byte[] firstBytes, int firstValue, boolean flag, int secondValue, byte[] secondBytes, byte[] thirdBytes, long secondNumber, byte[] target);

    /**
     * wfk takes no arguments, so its result depends only on native-side state.
     */
    protected static native int wfk();

    protected static native boolean ewa(long firstNumber, long secondNumber, byte[] bytes, int firstValue, int secondValue, long thirdNumber, long fourthNumber);

    protected static native long vwj(byte[] firstBytes, byte[] secondBytes, int firstValue, int secondValue, int thirdValue, int fourthValue);

    protected static native boolean bdg(long number, boolean firstFlag, boolean secondFlag);

    protected static native void ozz(long firstNumber, byte[] firstBytes, long secondNumber, int value, byte[] secondBytes, byte[] thirdBytes, boolean flag);

    protected static native byte[] clk(long firstNumber, int firstValue, int secondValue, boolean firstFlag, boolean secondFlag, byte[] bytes, long secondNumber, int thirdValue, long thirdNumber, byte[] target);

    protected static native long iqu(long number, byte[] bytes);

    /**
     * The twelve parameters are raw Class, so each one appears as java.lang.Class in the
     * descriptor. Their count and order must stay aligned with the native implementation, or
     * binding fails.
     */
    protected static native void swm(Class firstType, Class secondType, Class thirdType, Class fourthType, Class fifthType, Class sixthType, Class seventhType, Class eighthType, Class ninthType, Class tenthType, Class eleventhType, Class twelfthType, int value, long number, boolean flag);

    protected static native long xrj(boolean firstFlag, boolean secondFlag, byte[] bytes);

    protected static native byte[] pvw(long firstNumber, byte[] firstBytes, long secondNumber, int value, boolean flag, byte[] secondBytes, byte[] thirdBytes, long thirdNumber);

    protected static native byte[] otp(long firstNumber, long secondNumber, byte[] bytes, byte[] target);

    /**
     * wao takes no arguments and returns a byte array allocated on the native side.
     */
    protected static native byte[] wao();

    protected static native boolean mat(long firstNumber, boolean firstFlag, boolean secondFlag, byte[] bytes, int firstValue, long secondNumber, int secondValue);

    protected static native void ufv(byte[] firstBytes, byte[] secondBytes, int value, long number, boolean flag, byte[] target);

    protected static native byte[] zjp(long firstNumber, byte[] firstBytes, byte[] secondBytes, long secondNumber, int firstValue, int secondValue, byte[] target);

    /**
     * pfw is declared with two int parameters and a boolean return, and changing either of those
     * alters its descriptor.
     */
    protected static native boolean pfw(int firstValue, int secondValue);
}

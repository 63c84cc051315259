package bov;

// Class, package and method names are bound by the native library (JNI).
public class lmn {

    protected static native void ztv(long handle, byte[] data);
    protected static native boolean bbx(long first, long second, byte[] data, int length, boolean flag, long third, byte[] input, byte[] output, boolean lastFlag);
    protected static native int jul(int left, int right);
    protected static native boolean kat();
    protected static native void ldf(Class type, int firstValue, long firstNumber, byte[] bytes, int secondValue, long secondNumber, long thirdNumber);
    protected static native long xit();
    protected static native void aqa(byte[] source, byte[] key, byte[] target, int offset, int length);
}

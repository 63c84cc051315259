package app.nativebridge;

/**
 * Key attribute entry points of the native library; class and method names are bound by the native code.
 */
public class NativeBufferOps {

    protected static native byte wjg(long handle, byte[] firstBytes, boolean firstFlag, byte[] secondBytes, int firstValue, int secondValue, byte[] thirdBytes, boolean secondFlag, byte[] fourthBytes);

    protected static native boolean jkc(long handle, byte[] bytes, int firstValue, int secondValue, boolean flag);

    protected static native long fek(long handle, boolean firstFlag, int firstValue, byte[] firstBytes, boolean secondFlag, int secondValue, boolean thirdFlag, int thirdValue, byte[] secondBytes);

    protected static native byte ivu(long handle, int firstValue, boolean firstFlag, boolean secondFlag, int secondValue);
}

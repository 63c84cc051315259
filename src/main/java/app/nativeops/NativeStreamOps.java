package app.nativeops;

import com.talnora.fpl.ita.secu.bw.client.safe.panic.IPanicManager;

import java.lang.reflect.Method;

/**
 * Safe entry points of the native library; class and method names are bound by the native code.
 */
public class NativeStreamOps {

    protected static native long openSafe(String alias, IPanicManager panicManager, int safeType, Method panic, long number);

    protected static native void activateSafe(long address, byte[] firstBytes, byte[] secondBytes);

    protected static native void closeSafe(long address, long firstNumber, long secondNumber, byte[] bytes);

    protected static native byte[] wrapData(long address, byte[] data, boolean firstFlag, byte[] firstBytes, byte[] secondBytes, boolean secondFlag, long firstNumber, long secondNumber, boolean thirdFlag);

    protected static native byte[] unwrapData(long address, byte[] data, long firstNumber, boolean firstFlag, long secondNumber, boolean secondFlag);

    protected static native byte[] wrapCryptoKey(long address, long keyHandle);

    protected static native long unwrapCryptoKey(long address, byte[] data, boolean firstFlag, byte[] bytes, boolean secondFlag, int value, long firstNumber, boolean thirdFlag, boolean fourthFlag, long secondNumber);

    protected static native void panicSafe(long address, boolean firstFlag, long number, boolean secondFlag, byte[] bytes);

    protected static native void registerExceptions(Class firstType, Class secondType, Class thirdType, Class fourthType, Class fifthType, Class sixthType, Class seventhType, int value, byte[] firstBytes, byte[] secondBytes, boolean firstFlag, long number, byte[] thirdBytes, int secondValue, boolean secondFlag);
}

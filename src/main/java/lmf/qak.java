/*
 * Declares static native methods with no Java bodies and no fields, so all behavior lives in the
 * native library, including what the byte tags, flags and returned longs or arrays mean. The
 * library must be loaded before the first call, or the JVM throws UnsatisfiedLinkError. Each
 * declaration's parameter types, order and return type must stay consistent with the native
 * implementation, because the compiler cannot detect a mismatch.
 */
package lmf;

/**
 * Entry points into the native library; class and method names are bound by the native code.
 */
public class qak {

    /**
     * Arrays pass by reference through JNI, so native code can write into the final byte[]
     * argument as well as return a long.
     */
    protected static native long vlz(byte firstTag, long firstNumber, boolean firstFlag, byte secondTag, byte[] bytes, long secondNumber, boolean secondFlag, long thirdNumber, byte[] target);

    protected static native long ldg(byte firstTag, long firstNumber, byte secondTag, boolean flag, long secondNumber, byte[] firstBytes, byte[] secondBytes, long thirdNumber);

    protected static native byte[] vyf(byte tag, byte[] bytes, boolean flag);

    /**
     * gxd takes no arguments, so its boolean result can depend only on state or constants held on
     * the native side.
     */
    protected static native boolean gxd();

    protected static native long voa(byte tag, int firstValue, long firstNumber, boolean flag, byte[] bytes, int secondValue, long secondNumber);

    protected static native byte[] qee(byte tag, long number, byte[] firstBytes, boolean firstFlag, boolean secondFlag, boolean thirdFlag, byte[] target);

    protected static native byte[] mwv(boolean firstFlag, boolean secondFlag, boolean thirdFlag);

    protected static native byte[] llg(byte tag, long number, byte[] bytes);

    protected static native byte[] gvm(int firstValue, boolean firstFlag, int secondValue, long number, boolean secondFlag, boolean thirdFlag);

    protected static native byte[] rwc(byte firstTag, byte[] firstBytes, long firstNumber, byte secondTag, long secondNumber, long thirdNumber, boolean firstFlag, byte[] secondBytes, boolean secondFlag, long fourthNumber, long fifthNumber, byte[] thirdBytes, boolean thirdFlag, boolean fourthFlag);

    protected static native byte[] lrb(byte tag, byte[] firstBytes, long number, byte[] target, int value);

    /**
     * Like gxd, hzd has no inputs, so repeated calls differ only if native-side state changes
     * between them.
     */
    protected static native boolean hzd();

    protected static native long kwp(byte tag, int firstValue, long firstNumber, boolean flag, byte[] firstBytes, long secondNumber, byte[] secondBytes, byte[] target, int secondValue, long thirdNumber, int thirdValue);

    /**
     * crm receives nine Class objects alongside plain data, which lets native code look up fields
     * or methods on those classes through JNI.
     */
    protected static native void crm(Class firstType, Class secondType, Class thirdType, Class fourthType, Class fifthType, Class sixthType, Class seventhType, Class eighthType, Class ninthType, int value, byte[] firstBytes, long firstNumber, boolean flag, long secondNumber, long thirdNumber, byte[] secondBytes, long fourthNumber);

    /**
     * vvi returns an int rather than an array, so any bytes it hands back must be written into one
     * of its array arguments.
     */
    protected static native int vvi(byte[] firstBytes, byte[] secondBytes, long firstNumber, byte[] target, int firstValue, int secondValue, long secondNumber);

    protected static native void dfw(long firstNumber, int value, long secondNumber, byte[] bytes);

    protected static native byte[] kmd(byte tag, byte[] firstBytes, long number, byte[] secondBytes, boolean firstFlag, boolean secondFlag, byte[] target, int value, boolean thirdFlag);

    protected static native long fox(byte firstTag, byte[] firstBytes, long number, byte secondTag, byte[] secondBytes, boolean firstFlag, byte[] thirdBytes, int firstValue, boolean secondFlag, int secondValue, boolean thirdFlag);

    protected static native long roh(byte tag, long number, boolean firstFlag, byte[] firstBytes, byte[] secondBytes, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, int value);

    protected static native long cpy(byte tag, long number, boolean firstFlag, byte[] firstBytes, boolean secondFlag, int firstValue, boolean thirdFlag, int secondValue, boolean fourthFlag, byte[] secondBytes, byte[] thirdBytes, int thirdValue);

    /**
     * olu takes only primitives and returns nothing, so any effect it has stays inside native
     * code.
     */
    protected static native void olu(int firstValue, long number, int secondValue);

    protected static native long rti(byte tag, byte[] bytes, long number);

    protected static native long wfr(byte firstTag, long firstNumber, byte secondTag, int value, boolean firstFlag, long secondNumber, byte[] bytes, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, boolean fifthFlag, long thirdNumber, boolean sixthFlag, boolean seventhFlag);

    protected static native long zue(boolean firstFlag, boolean secondFlag, long firstNumber, byte[] firstBytes, byte[] secondBytes, long secondNumber);

    protected static native boolean icm(boolean firstFlag, boolean secondFlag, byte[] bytes, long number, int firstValue, int secondValue);

    /**
     * ney is the only boolean method here that takes no arrays; its result comes from seven ints,
     * one flag and one long alone.
     */
    protected static native boolean ney(int firstValue, int secondValue, int thirdValue, int fourthValue, boolean flag, long number, int fifthValue, int sixthValue, int seventhValue);

    protected static native boolean vtz(byte tag, long firstNumber, byte[] firstBytes, byte[] secondBytes, byte[] thirdBytes, boolean firstFlag, long secondNumber, int value, boolean secondFlag);
}

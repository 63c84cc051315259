package nativeengine;

/**
 * Secure channel entry points of the native library, bound under the names of jxq.fsp.
 */
public class NativeEngine extends jxq.fsp {
}

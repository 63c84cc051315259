package nativeguard;

/**
 * Crypto entry points of the native library, bound under the names of lmf.qak.
 */
public class NativeGuard extends lmf.qak {
}

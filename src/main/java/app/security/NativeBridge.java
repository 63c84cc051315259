package app.security;

/**
 * Confidential data entry points of the native library, bound under the names of bov.lmn.
 */
public class NativeBridge extends bov.lmn {
}

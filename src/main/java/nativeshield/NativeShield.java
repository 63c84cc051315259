package nativeshield;

/**
 * Boot entry points of the native library, bound under the names of lcn.umn.
 */
public class NativeShield extends lcn.umn {
}

package com.ta.android.error2;

/**
 * <p>
 * Checked exception naming a failed item and the key
 * it concerns.
 * </p>
 * 
 */
public final class SafeException2 extends Exception
{
    /**
     * Construct a new safe exception from the given
     * name and key.
     */
    public SafeException2(
        final String name,
        final String id)
    {
        super("Safe Exception: " + name + " for key [" + id + "]");
    }
}
